/*
 * Plain record of a player's account, token, profile and score fields, with a toString that prints
 * the visible ones for logging.
 */
package unnamed;

/**
 * Data carrier capturing the visible attributes of a player.
 */
public final class UserInfo
{

    /**
     * Null until set. ChallengePage compares it with a challenge's challengerUid to choose between
     * the accept and continue labels.
     */
    public String account = null;

    public String token = null;

    public String userName = "";

    public String province = "";

    public String city = "";

    // 头像
    public String profilePictureUrl;

    public String signature = "开心";

    public String gameName = "";

    public int achievement;

    public int score;

    public int rank;

    public String gameFeint = "";

    /**
     * The online part is always printed as false, and account and token are left out.
     */
    public String toString()
    {
        return new StringBuffer().append("User name ").append(userName).append(" province ").append(province)
                .append("  city ").append(city).append(" profilePictureUrl  ").append(profilePictureUrl).append(" sig ")
                .append(signature).append(" gameName ").append(gameName).append(" achieve ").append(achievement)
                .append(" score ").append(score).append(" rank ").append(rank).append(" online ").append(false)
                .append("  gameFeint ").append(gameFeint).toString();
    }
}
