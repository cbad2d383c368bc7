package unnamed;

/**
 * One feed entry of a <movement> element.
 */
public final class MovementInfo {

    /**
     * The feed text.
     */
    public String message;
}
