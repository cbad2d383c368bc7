package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rankings, achievements and starting a challenge, from their screens. */
public class RankTest extends CommunityCase {

    @Test
    public void ranksEveryoneAndFriendsThenGoesUp() throws Exception {
        openCommunity();
        key(FIRE);                                  // 排行
        waitScreen(RankScreen.class);
        assertTrue(text(screen()).endsWith("排行榜好友排行1  小明分数:3200挑战2  阿花分数:2800挑战"
                + "3  老王分数:1500挑战4  星星分数:900挑战上一页1/1下一页"));
        key(UP, RIGHT);                             // the tab row, 好友排行
        waitFor("the friend ranking", () -> ((RankScreen) screen()).friendView != null && !loading());
        assertEquals("1  小明分数:3200挑战2  阿花分数:2800挑战上一页1/1下一页", text(((RankScreen) screen()).friendView));
        key(DOWN, DOWN, DOWN, RIGHT, FIRE);         // into the view, to the pager, 下一页: the last page again
        RankScreen ranks = (RankScreen) screen();
        waitFor("the reloaded friend ranking", () -> ranks.children.contains(ranks.friendView) && !loading());
        assertEquals("1  小明分数:3200挑战2  阿花分数:2800挑战上一页1/1下一页", text(ranks.friendView));
        key(SOFT_RIGHT);                            // 返回上一级
        waitScreen(PlayerFeedPage.class);
    }

    @Test
    public void challengesAPlayerForTwelveHoursAndGoesBackToTheGame() throws Exception {
        openCommunity();
        key(FIRE);
        waitScreen(RankScreen.class);
        key(FIRE);                                  // 挑战 on 小明's row
        waitScreen(DurationScreen.class);
        key(RIGHT, FIRE);                           // ＞
        assertEquals("12", ((DurationScreen) screen()).durationField.text);
        key(DOWN, FIRE);                            // 确定
        waitFor("the way back to the game", () -> GameCanvas.finished);
        assertTrue(GameBridge.hasChallenge());
        assertTrue(ask("/op/games/0/challenger/challenger_list?pageNo=1&pageSize=10").contains("<challengerId>"
                + GameApp.challengeId + "</challengerId><content>" + GameApp.loginUser.userName + " 向 小明 发起挑战，限时12小时"));
        GameBridge.clearChallenge();
        assertFalse(GameBridge.hasChallenge());
    }

    @Test
    public void anOpenChallengeWithThePlayerOffersToViewIt() throws Exception {
        openCommunity();
        key(FIRE);
        waitScreen(RankScreen.class);
        key(DOWN, FIRE);                            // 挑战 on 阿花's row, who challenged us already
        waitScreen(DurationScreen.class);
        key(DOWN, FIRE);
        waitFor("the 3001 dialog", () -> overlay() instanceof UnfinishedChallengeDialog);
        assertEquals("您与阿花还有未结束的挑战查看返回", text(overlay()));
        key(FIRE);                                  // 查看
        waitScreen(ChallengePage.class);
    }

    @Test
    public void showsMyAchievementsAndAFriendsUnlockedOnes() throws Exception {
        openCommunity();
        key(RIGHT, FIRE);                           // 成就
        waitScreen(AchievementScreen.class);
        assertTrue(text(screen()), text(screen()).matches(".*我的成就好友成就广结良缘10添加第一位好友\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"
                + "初出茅庐第一次上传成绩千分高手单局得分达到1000分五千大师单局得分达到5000分畅所欲言发表第一条评论"));
        key(RIGHT);                                 // 好友成就
        waitFor("the friends' points", () -> ((AchievementScreen) screen()).friendList != null && !loading());
        assertEquals("小明50阿花50", text(((AchievementScreen) screen()).friendList));
        key(FIRE);                                  // 小明
        waitScreen(FriendAchieveScreen.class);
        String his = text(screen());
        assertTrue(his, his.contains("好友小明的成就初出茅庐"));
        assertTrue(his, his.contains("千分高手") && his.contains("广结良缘") && his.contains("畅所欲言"));
        assertFalse(his, his.contains("五千大师"));
        key(SOFT_RIGHT);
        waitScreen(AchievementScreen.class);
    }
}
