/*
 * Checks the community as a standalone MIDlet opens it: the logged-in header, the tab row and the
 * paged player feed. It also covers changing the nickname from the header, with its three refusal
 * messages. Each test reads the screen through text() and, where data changes, the server through
 * ask().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The standalone community, its main page and the nickname. */
public class MainPageTest extends CommunityCase {

    @Test
    public void opensLoggedInOnTheFeedAndPagesIt() throws Exception {
        openCommunity();
        String page = text(screen());
        // The header shows the name and (修改), then the tabs in order, then the feed heading.
        assertTrue(page, page.startsWith(GameApp.loginUser.userName + "(修改)排行成就挑战评论好友消息玩家动态"));
        assertTrue(page, page.contains(GameApp.loginUser.userName + " 加入了社区"));
        // At launch the feed holds four pages of ten entries.
        assertTrue(page, page.endsWith("上一页1/4下一页"));
        // The first DOWN reaches the tab row and the second the feed's first row, so ten more DOWN
        // presses pass the page's ten entries and land on the pager.
        key(DOWN, DOWN);                            // tab row 1, then the feed
        for (int i = 0; i < 10; i++) {
            key(DOWN);                              // past ten entries to the pager
        }
        key(RIGHT, FIRE);                           // 下一页
        waitFor("page 2", () -> text(screen()).endsWith("2/4下一页"));
        // The lazy regex keeps only the first message of page 2 as the server sends it; the screen
        // must show it right after the feed heading.
        String second = ask("/op/games/0/game_movement?pageNo=2&pageSize=10").replaceAll(".*?<message>(.*?)</message>.*", "$1");
        assertTrue(second, text(screen()).contains("玩家动态" + second));
    }

    @Test
    public void changesTheNicknameFromTheHeader() throws Exception {
        openCommunity();
        key(UP, FIRE);                              // (修改)
        // type() confirms the dialog at once, so the popup already holds the result of the change.
        type("连连看王");
        assertEquals("昵称修改成功", text(overlay()));
        assertTrue(text(screen()).startsWith("连连看王(修改)"));
        // The server records the rename as a feed entry.
        assertTrue(ask("/op/games/0/game_movement?pageNo=1&pageSize=10").contains("将昵称改为 连连看王"));
        key(FIRE);                                  // closes the popup
        assertNull(overlay());
    }

    @Test
    public void refusesNicknamesWithSpecialCharactersOrTooLong() throws Exception {
        openCommunity();
        String name = GameApp.loginUser.userName;
        key(UP, FIRE);
        type("a&b");
        assertEquals("含有特殊字符", text(overlay()));
        // FIRE closes the warning and FIRE again reopens the nickname dialog, since focus stays on
        // (修改).
        key(FIRE, FIRE);
        type("一二三四五六七八九");                  // 18 > 16
        assertEquals("输入的昵称长度太长", text(overlay()));
        key(FIRE, FIRE);
        type("");
        assertEquals("昵称不能为空", text(overlay()));
        // None of the three refusals changed the name, either in the login data or in the header.
        assertEquals(name, GameApp.loginUser.userName);
        assertTrue(text(screen()).startsWith(name + "(修改)"));
    }
}
