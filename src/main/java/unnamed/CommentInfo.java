package unnamed;

/**
 * One comment of a <comment> element.
 */
public final class CommentInfo {

    public String id;

    /**
     * The author's uid.
     */
    public String uid;

    /**
     * The author's name.
     */
    public String name;

    public String content;

    public String dateline;
}
