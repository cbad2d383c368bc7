/*
 * Drives the message screen: the inbox list with its per-row actions, reading a message, replying,
 * deleting from the list and from the detail screen, and changing the nickname from this screen's
 * header. The inbox and sender UIDs come from the server's starting data, and ask() or askAs()
 * checks each effect there. TIME matches any timestamp, so the list patterns do not depend on when
 * the test runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Messages with their unread marks, reading, replying, deleting; the nickname changed from this screen. */
public class MessageTest extends CommunityCase {

    /**
     * Matches a date and a time to the minute after the 时间 label.
     */
    private static final String TIME = "时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";

    private MessageScreen openMessages() throws Exception {
        openCommunity();
        // The message tab sits two tabs to the right of the focused tab.
        key(DOWN, RIGHT, RIGHT, FIRE);              // 消息
        waitScreen(MessageScreen.class);
        return (MessageScreen) screen();
    }

    @Test
    public void keepsUnreadMarksAcrossReloadsUntilAMessageIsRead() throws Exception {
        MessageScreen page = openMessages();
        // The same pattern must match both before and after the reload, so the rows keep their
        // actions even once the server reports every message as read.
        String list = "小明" + TIME + "今晚一起冲榜？查看回复删除星星" + TIME + "能加个好友吗？一起玩！查看回复删除"
                + "阿花" + TIME + "上次的挑战打得不错！查看删除上一页1/1下一页";
        assertTrue(text(page.messageList), text(page.messageList).matches(list));
        key(DOWN, DOWN, DOWN, FIRE);                // 上一页: the list comes again, the server now sends all as read
        // The reload puts the selection back on index 0; the pager press had moved it away, so
        // this marks the reload as finished.
        waitFor("the reloaded list", () -> !loading() && page.messageList.selectedIndex == 0);
        // No message has status 1 on the server any more, yet the list below must read the same.
        assertFalse(ask("/op/message/receive_messages?pageNo=1&pageSize=10").contains("<status>1</status>"));
        assertTrue(text(page.messageList), text(page.messageList).matches(list));
        key(FIRE);                                  // 查看
        waitScreen(MessageDetailScreen.class);
        assertTrue(text(screen()), text(screen()).matches("小明" + TIME + "今晚一起冲榜？回复删除"));
        key(SOFT_RIGHT);
        waitScreen(MessageScreen.class);
        // Once read, the first row shows 查看删除 without 回复, so reading is what changes the row.
        assertTrue(text(screen()), text(screen()).contains("今晚一起冲榜？查看删除星星"));
    }

    @Test
    public void repliesFromAMessageAndComesBackToIt() throws Exception {
        openMessages();
        key(FIRE);                                  // 查看
        waitScreen(MessageDetailScreen.class);
        key(FIRE);                                  // 回复
        waitScreen(ChatComposeScreen.class);
        assertEquals("回复:发送重置", text(screen()));
        key(FIRE);
        type("好的，八点见");
        key(DOWN, FIRE);
        waitScreen(MessageDetailScreen.class);
        assertEquals("消息发送成功", text(overlay()));
        // The reply lands in the inbox of UID 1001, the opened message's sender.
        assertTrue(askAs("1001", "/op/message/receive_messages?pageNo=1&pageSize=10").contains("<content>好的，八点见</content>"));
    }

    @Test
    public void deletesMessagesFromTheListAndFromAMessage() throws Exception {
        MessageScreen page = openMessages();
        key(DOWN, DOWN, RIGHT, FIRE);               // 阿花's message, 删除
        waitFor("the confirm dialog", () -> overlay() instanceof MessageDeleteDialog);
        key(FIRE);
        waitFor("the message to go", () -> !text(page.messageList).contains("阿花"));
        assertEquals("删除消息成功", text(overlay()));
        key(FIRE, UP, FIRE);                        // the answer closed, 星星's message, 查看
        waitScreen(MessageDetailScreen.class);
        key(RIGHT, FIRE);                           // 删除
        waitFor("the confirm dialog", () -> overlay() instanceof MessageDetailDeleteDialog);
        key(FIRE);
        waitScreen(MessageScreen.class);
        // Only the first message remains, and the server inbox below holds neither deleted one.
        assertTrue(text(screen()), text(screen()).matches(".*信息小明" + TIME + "今晚一起冲榜？查看回复删除上一页1/1下一页"));
        String inbox = ask("/op/message/receive_messages?pageNo=1&pageSize=10");
        assertFalse(inbox, inbox.contains("阿花") || inbox.contains("星星"));
    }

    @Test
    public void changesTheNicknameHereAndOnTheMainPage() throws Exception {
        openMessages();
        key(UP, FIRE);                              // (修改)
        type("消息达人");
        assertEquals("昵称修改成功", text(overlay()));
        // The message screen's header shows the new name right before its title 信息.
        assertTrue(text(screen()).startsWith("消息达人(修改)信息"));
        // FIRE closes the popup and SOFT_RIGHT goes back to the main page, whose header must show
        // the same name.
        key(FIRE, SOFT_RIGHT);
        waitScreen(PlayerFeedPage.class);
        assertTrue(text(screen()).startsWith("消息达人(修改)"));
    }
}
