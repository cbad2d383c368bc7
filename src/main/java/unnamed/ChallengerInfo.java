package unnamed;

/**
 * One challenge of a <challenger> element, or the outcome of sponsor_challenger.
 */
public final class ChallengerInfo {

    /**
     * The challenge key, handed to the game when the user takes up the challenge.
     */
    public String challengerId;

    public String content;

    /**
     * The uid of the player who started the challenge.
     */
    public String challengerUid;

    /**
     * The response status of sponsor_challenger, "0" on success.
     */
    public String status;

    /**
     * The response message of sponsor_challenger when status is not "0".
     */
    public String message;
}
