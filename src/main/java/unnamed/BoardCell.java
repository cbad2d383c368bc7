package unnamed;

/**
 * One LinkBoard cell. index is -1 when empty, 0 and up for a tile type, and below -1 for a
 * path mark. label is the hidden item under the tile, or null. visible belongs to the position:
 * shuffles and slides move only index and label.
 */
public final class BoardCell {
    public int index;
    public HiddenItem label;
    public boolean visible = true;

    public BoardCell() {
    }
}
