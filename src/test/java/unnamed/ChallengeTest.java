/*
 * Opens the community's challenge page against the community server and checks its flattened text:
 * the win/loss record, the open challenge with its deadline, and the history list. It also checks
 * 应战, which must hand the challenge id to the game, and 取消, which must delete the challenge on the
 * server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The challenge record, open challenges and history; 应战 hands the challenge to the game, 取消 deletes it. */
public class ChallengeTest extends CommunityCase {

    private ChallengePage openChallenges() throws Exception {
        openCommunity();
        // Two RIGHT presses and FIRE pick 挑战 from the community menu.
        key(RIGHT, RIGHT, FIRE);                    // 挑战
        waitScreen(ChallengePage.class);
        return (ChallengePage) screen();
    }

    @Test
    public void showsTheRecordTheOpenChallengesAndTheHistory() throws Exception {
        ChallengePage page = openChallenges();
        String me = GameApp.loginUser.userName;
        // The .* skips the deadline text, which depends on when the challenge was made.
        assertTrue(text(page), text(page).matches("胜:1负:1胜率:50%挑战动态挑战历史阿花 向 " + me
                + " 发起挑战，限时24小时，.*截止应战取消上一页1/1下一页"));
        key(UP, RIGHT);                             // the button row, 挑战历史
        waitFor("the history", () -> page.historyList != null && page.children.contains(page.historyList) && !loading());
        assertEquals(me + " 挑战 星星，" + me + " 获胜小明 挑战 " + me + "，小明 获胜上一页1/1下一页", text(page.historyList));
        key(SOFT_RIGHT);
        waitScreen(PlayerFeedPage.class);
    }

    @Test
    public void acceptingAChallengeGoesBackToTheGameWithItsKey() throws Exception {
        openChallenges();
        // The id is read from the server's list before accepting, to compare with
        // GameApp.challengeId.
        String id = ask("/op/games/0/challenger/challenger_list?pageNo=1&pageSize=10").replaceAll(".*<challengerId>(\\d+)<.*", "$1");
        key(LEFT, FIRE);                            // 应战
        waitFor("the way back to the game", () -> GameCanvas.finished);
        assertTrue(GameBridge.hasChallenge());
        assertEquals(id, GameApp.challengeId);
    }

    @Test
    public void cancellingAChallengeDeletesIt() throws Exception {
        ChallengePage page = openChallenges();
        key(FIRE);                                  // 取消 (the row's last entry is selected)
        waitFor("the emptied list", () -> text(page.ownBattleList).equals("暂无数据"));
        // The server must no longer list any challenger, and the game must have no challenge.
        assertFalse(ask("/op/games/0/challenger/challenger_list?pageNo=1&pageSize=10").contains("<challenger>"));
        assertFalse(GameBridge.hasChallenge());
    }
}
