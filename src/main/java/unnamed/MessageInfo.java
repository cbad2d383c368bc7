package unnamed;

/**
 * One received message of a <message> element.
 */
public final class MessageInfo {

    /**
     * The message id (msgid): the local record key and the id for delete_message.
     */
    public String key;

    /**
     * The sender's uid, the receiver of a reply.
     */
    public String msgfromid;

    /**
     * The sender's name (msgfrom).
     */
    public String title;

    public String content;

    /**
     * The send time (dateline).
     */
    public String time;

    /**
     * 1 while unread.
     */
    public int status;
}
