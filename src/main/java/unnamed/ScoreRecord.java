package unnamed;

/**
 * One row of a high-score store: a UTF name, its value and a third int that is kept as read.
 */
public final class ScoreRecord {
    public String name;
    public int value;
    public int ration;

    public ScoreRecord(String name, int value, int ration) {
        this.name = name;
        this.value = value;
        this.ration = ration;
    }
}
