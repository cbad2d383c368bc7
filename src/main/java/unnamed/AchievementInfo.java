package unnamed;

/**
 * One achievement of an <achievement> element, the user's own or a friend's.
 */
public final class AchievementInfo {

    public String title;

    public String description;

    /**
     * The achievement's points, sent as feint.
     */
    public int points;

    /**
     * True when isUnlocked is "true".
     */
    public boolean unlocked;

    public String unlockDate;
}
