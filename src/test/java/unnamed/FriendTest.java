/*
 * Drives the friends screen: filtering the list by name, messaging and deleting a friend,
 * answering friend requests, and searching players and adding one. Each test starts on the
 * community's main page, opens the friends tab and moves only by keys. ask() and askAs() then
 * query the server to prove each effect. One test stops the server after the confirm dialog is up,
 * to check what a failed delete leaves on screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Friends, their filter, messaging and deleting them, requests, searching players. */
public class FriendTest extends CommunityCase {

    /**
     * The logged-in user's friend list, first page of ten, queried after each change.
     */
    private static final String FRIENDS = "/op/friend_requests/friend_list?pageNo=1&pageSize=10";

    private FriendsScreen openFriends() throws Exception {
        openCommunity();
        // DOWN reaches the tab row and RIGHT moves one tab over from the focused tab.
        key(DOWN, RIGHT, FIRE);                     // 好友
        waitScreen(FriendsScreen.class);
        return (FriendsScreen) screen();
    }

    @Test
    public void filtersTheFriendsByNameAndMessagesOne() throws Exception {
        FriendsScreen page = openFriends();
        // endsWith skips the header, whose user name differs from run to run.
        assertTrue(text(page), text(page).endsWith("添加好友请求列表我的好友查找小明发信息删除阿花发信息删除上一页1/1下一页"));
        key(DOWN, FIRE);                            // the name field
        // With this filter, only the matching friend should remain after 查找.
        type("阿");
        key(RIGHT, FIRE);                           // 查找
        assertEquals("阿花发信息删除上一页1/1下一页", text(page.friendList));
        key(DOWN, DOWN, FIRE);                      // focus is back on 添加好友: the field, the list, 发信息
        waitScreen(ChatComposeScreen.class);
        assertEquals("你想对阿花讲:发送重置", text(screen()));
        key(FIRE);
        type("周末 一起玩？");
        key(DOWN, FIRE);                            // 发送
        waitScreen(FriendsScreen.class);
        assertEquals("消息发送成功", text(overlay()));
        // askAs reads the inbox as UID 1002, the message's recipient, so the text is checked where
        // it arrived.
        assertTrue(askAs("1002", "/op/message/receive_messages?pageNo=1&pageSize=10").contains("<content>周末 一起玩？</content>"));
    }

    @Test
    public void deletesAFriendAfterConfirming() throws Exception {
        FriendsScreen page = openFriends();
        key(DOWN, FIRE);                            // the name field
        type("阿");
        key(RIGHT, FIRE);                           // 查找
        key(DOWN, DOWN, RIGHT, FIRE);               // the field, 阿花's row, 删除
        waitFor("the confirm dialog", () -> overlay() instanceof FriendDeleteDialog);
        key(FIRE);                                  // 确定
        // With the only filtered friend gone, only the pager is left in the list.
        waitFor("the friend to go", () -> text(page.friendList).equals("上一页1/1下一页"));
        assertEquals("删除好友成功", text(overlay()));
        assertFalse(ask(FRIENDS).contains("阿花"));
        // FIRE closes the success popup, UP returns to the name field, and FIRE opens its dialog.
        key(FIRE, UP, FIRE);                        // the field again
        // Empty text clears the filter, as the next assertion shows.
        type("");
        key(RIGHT, FIRE);                           // 查找 with no name: all friends
        assertEquals("小明发信息删除上一页1/1下一页", text(page.friendList));
    }

    @Test
    public void aDeleteThatReachesNoServerClosesTheDialogAndKeepsTheFriend() throws Exception {
        FriendsScreen page = openFriends();
        key(DOWN, DOWN, RIGHT, FIRE);               // the field, 小明's row, 删除
        waitFor("the confirm dialog", () -> overlay() instanceof FriendDeleteDialog);
        // The server stops only after the dialog is up, so only the delete request itself fails.
        stopServer();
        key(FIRE);                                  // 确定
        waitFor("the dialog to close", () -> overlay() == null);
        // The dialog still closed, but the row stays, since nothing was removed.
        assertTrue(text(page.friendList), text(page.friendList).startsWith("小明发信息删除阿花"));
    }

    @Test
    public void acceptsAFriendRequest() throws Exception {
        openFriends();
        key(RIGHT, FIRE);                           // 请求列表
        waitScreen(FriendRequestPage.class);
        assertEquals("好友请求老王 想添加你为好友同意拒绝上一页1/1下一页", text(screen()));
        key(FIRE);                                  // 同意
        // The page reloads after the accept, and loading must have ended before the popup read
        // next holds the answer.
        waitFor("the emptied requests", () -> text(screen()).equals("好友请求暂无数据") && !loading());
        assertEquals("添加好友成功", text(overlay()));
        assertTrue(ask(FRIENDS).contains("<name>老王</name>"));
        // FIRE closes the popup, and SOFT_RIGHT goes back to the friends screen, which reloads
        // with the new friend.
        key(FIRE, SOFT_RIGHT);
        waitScreen(FriendsScreen.class);
        assertTrue(text(screen()).contains("老王发信息删除"));
    }

    @Test
    public void ignoresAFriendRequestAfterConfirming() throws Exception {
        openFriends();
        key(RIGHT, FIRE);
        waitScreen(FriendRequestPage.class);
        // 拒绝 sits to the right of 同意 in the only request row.
        key(RIGHT, FIRE);                           // 拒绝
        waitFor("the confirm dialog", () -> overlay() instanceof FriendIgnoreDialog);
        assertEquals("确认忽略?确定取消", text(overlay()));
        key(FIRE);
        waitFor("the emptied requests", () -> text(screen()).equals("好友请求暂无数据") && !loading());
        // Ignoring the request added no friend on the server.
        assertFalse(ask(FRIENDS).contains("老王"));
    }

    @Test
    public void searchesByPhoneAndNameAddsAndViewsThePlayer() throws Exception {
        openFriends();
        key(FIRE);                                  // 添加好友
        waitScreen(SearchPage.class);
        key(FIRE);                                  // 手机号码
        type("13800000004");
        key(DOWN, FIRE);                            // 昵称
        type("星");
        // Both fields show their typed values above the button, so the joined text checks them in
        // order.
        assertEquals("搜索13800000004星搜索", text(screen()));
        key(DOWN, FIRE);                            // 搜索
        waitScreen(SearchResultPage.class);
        assertEquals("搜索结果星星添加好友查看上一页1/1下一页", text(screen()));
        SearchResultPage results = (SearchResultPage) screen();
        key(UP);                                    // from the first result to the pager
        // With one result row at index 0 and the pager at index 1, UP from the result wraps round
        // to the pager instead of stopping.
        assertEquals(1, results.resultList.selectedIndex);
        // DOWN wraps back to the result row.
        key(DOWN);
        key(FIRE);                                  // 添加好友
        waitFor("the answer", () -> overlay() != null);
        assertEquals("添加好友成功", text(overlay()));
        assertTrue(ask(FRIENDS).contains("<name>星星</name>"));
        // FIRE closes the popup, and RIGHT moves from 添加好友 to 查看 in the same row.
        key(FIRE, RIGHT, FIRE);                     // 查看
        waitScreen(PlayerListPage.class);
        // The player's page shows that player's own feed entries from the server.
        assertTrue(text(screen()), text(screen()).matches("星星玩家动态.*星星 获得了900分，刷新了个人最高分星星 加入了社区上一页1/1下一页"));
        // Each SOFT_RIGHT goes back one screen: the search results, the search form, then the
        // friends screen.
        key(SOFT_RIGHT);
        waitScreen(SearchResultPage.class);
        key(SOFT_RIGHT);
        waitScreen(SearchPage.class);
        key(SOFT_RIGHT);
        waitScreen(FriendsScreen.class);
    }
}
