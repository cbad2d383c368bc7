/*
 * Drives the community's comment page by key presses and checks both what the screens show and
 * what the server returns afterwards. Each test opens the community's main page and enters the
 * comment tab, then reads, writes, refuses or deletes comments. text() joins every visible text of
 * a component, so one regex or substring covers a whole page. ask() reads the server as the
 * logged-in user to prove that a change landed, or that it did not.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The comment lists, reading one, writing and deleting one's own. */
public class CommentTest extends CommunityCase {

    /**
     * DOWN leaves the header for the tab row, where the comment tab already holds focus, so FIRE
     * opens it.
     */
    private CommentPage openComments() throws Exception {
        openCommunity();
        key(DOWN, FIRE);                            // 评论
        waitScreen(CommentPage.class);
        return (CommentPage) screen();
    }

    @Test
    public void listsTheCommentsAndReadsOne() throws Exception {
        CommentPage page = openComments();
        // The first row's time is matched as four digits, a dash and eleven characters, and later
        // rows as sixteen characters, so the run's dates do not matter; the .* after the first
        // comment absorbs the rest of its wrapped text.
        assertTrue(text(page), text(page).matches("评论页数:1页我要评论评论我的评论小明\\d{4}-.{11}道具记得留到最后用.*"
                + "阿花.{16}第五关有点难，求攻略老王.{16}这个连连看挺好玩的！上一页1/1下一页"));
        key(FIRE);                                  // someone else's comment opens read-only
        waitScreen(SpeechPage.class);
        // The reader shows the whole comment, including the part the list row's pattern skipped.
        assertEquals("小明说:道具记得留到最后用，时间不够再加", text(screen()));
        key(SOFT_RIGHT);
        waitScreen(CommentPage.class);
    }

    @Test
    public void writesACommentThenDeletesIt() throws Exception {
        openComments();
        key(UP, UP, FIRE);                          // the tab row, the header's 我要评论
        waitScreen(ChatComposeScreen.class);
        assertEquals("我说:发送重置", text(screen()));
        key(FIRE);
        // type() fills the dialog that FIRE opened and confirms it.
        type("第八关 过不去");
        key(DOWN, FIRE);                            // 发送
        waitScreen(CommentPage.class);
        assertEquals("评论发表成功", text(overlay()));
        key(FIRE);
        // The name is read at run time because it comes from the login.
        String me = GameApp.loginUser.userName;
        assertTrue(text(screen()), text(screen()).contains("我的评论" + me));
        assertTrue(text(screen()), text(screen()).contains("第八关 过不去查看删除小明"));
        // The user's own list on the server proves the comment was stored, not only drawn.
        String mine = ask("/op/games/0/comment/user_comment_List?pageNo=1&pageSize=10");
        assertTrue(mine, mine.contains("<content>第八关 过不去</content>"));

        // a delete the server refuses (someone else's comment) lacks 成功 and changes nothing
        String others = ask("/op/games/0/comment/game_comment_List?pageNo=1&pageSize=10")
                .replaceAll(".*<id>(\\d+)</id><uid>1001</uid>.*", "$1");
        // This is called directly, without keys, so the refusal is checked apart from the screen;
        // the test's last assertion proves that comment still exists.
        assertFalse(GameApp.deleteComment(others));

        // The same page object stays on screen after posting, so its friendList field can be
        // watched while the tab reloads.
        CommentPage reloaded = (CommentPage) screen();
        key(UP, RIGHT);                             // the tab row, 我的评论
        // The list counts as shown only once it is a child of the page and loading has ended;
        // checking only for non-null would race the reload.
        waitFor("my comments", () -> reloaded.friendList != null && reloaded.children.contains(reloaded.friendList) && !loading());
        assertTrue(text(reloaded.friendList), text(reloaded.friendList).matches("\\d{4}-.{11}查看删除第八关 过不去上一页1/1下一页"));
        key(DOWN, FIRE);                            // 删除 on the own comment
        waitFor("the confirm dialog", () -> overlay() instanceof CommentDeleteDialog);
        assertEquals("确认删除?确定取消", text(overlay()));
        key(FIRE);
        // 暂无数据 is what an empty list shows.
        waitFor("the comment to go", () -> text(reloaded.friendList).equals("暂无数据"));
        assertNull(overlay());
        // No comment element at all means the user's list on the server is empty.
        assertFalse(ask("/op/games/0/comment/user_comment_List?pageNo=1&pageSize=10").contains("<comment>"));
        assertTrue(ask("/op/games/0/comment/game_comment_List?pageNo=1&pageSize=10").contains("<id>" + others + "</id>"));
    }

    @Test
    public void refusesEmptyTextAndSpecialCharacters() throws Exception {
        openComments();
        key(UP, UP, FIRE);
        waitScreen(ChatComposeScreen.class);
        // Pressing 发送 without ever opening the input dialog sends empty text.
        key(DOWN, FIRE);
        assertEquals("不能为空!", text(overlay()));
        // FIRE closes the warning, UP returns to the text field, and FIRE opens the input dialog.
        key(FIRE, UP, FIRE);
        // The space alone passes, as the posted comment above shows, so the % is what trips the
        // check.
        type("100% 好玩");
        key(DOWN, FIRE);
        assertEquals("含有特殊字符", text(overlay()));
        // The compose screen stays open, so the text can be corrected.
        assertTrue(screen() instanceof ChatComposeScreen);
        assertFalse(ask("/op/games/0/comment/game_comment_List?pageNo=1&pageSize=10").contains("好玩</content>"));
    }
}
