package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import LLK.MyMIDlet;

/** The community as the game joins it: opening it from the menu and going back, the score upload, more games. */
public class GameEntryTest extends CommunityCase {

    /** Texts the host was asked to show (platformRequest lands here). */
    private static final List<String> HOST = new CopyOnWriteArrayList<String>();

    static {
        org.microemu.app.ui.Message.addListener((level, title, text, thrown) -> HOST.add(text));
    }

    private static void press(int code) throws Exception {
        MainCanvas game = MyMIDlet.gameEngine;
        game.keyPressed(code);
        Thread.sleep(150);                          // the game loop ticks every 50 ms
        game.keyReleased(code);
        Thread.sleep(50);
    }

    /** The game on its main menu, logged in by answering 是 to the network prompt the opening screen raises. */
    private void openGameMenu() throws Exception {
        open("LLK.MyMIDlet", null);
        waitFor("the game", () -> MyMIDlet.gameEngine != null);
        for (long end = System.currentTimeMillis() + 30000; MainCanvas.screenState != 6 || MainCanvas.paused;) {
            if (System.currentTimeMillis() > end) {
                fail("the game's menu never came; screen " + MainCanvas.screenState);
            }
            if (MainCanvas.screenState == 19 && IntroScreen.askPhase) {
                press(SOFT_RIGHT);                  // no music
            } else if (MainCanvas.networkPromptOpen && !MainCanvas.networkPromptAnswered) {
                press(SOFT_LEFT);                   // 是
            } else if (MainCanvas.screenState != 19) {
                press(35);                          // ends the pause, leaves the opening screen
            } else {
                Thread.sleep(50);                   // a key would outlive the logo and answer the prompt
            }
        }
        waitFor("the login", () -> GameApp.loginUser != null);
    }

    private void waitForTheGame() throws Exception {
        waitFor("the game's canvas", () -> Display.getDisplay(MyMIDlet.instance).getCurrent() == MyMIDlet.gameEngine);
    }

    @Test
    public void opensTheCommunityFromTheMenuAndGoesBackToTheGame() throws Exception {
        openGameMenu();
        press(DOWN);
        press(DOWN);
        MyMIDlet.gameEngine.keyPressed(FIRE);       // menu 2; the key is let go on the community's canvas
        waitScreen(PlayerFeedPage.class);
        GameApp.canvas.keyReleased(FIRE);
        assertSame(GameApp.canvas, Display.getDisplay(MyMIDlet.instance).getCurrent());
        Thread.sleep(200);
        assertTrue("the game stays paused behind the community", MainCanvas.paused);
        assertTrue(text(screen()).startsWith(GameApp.loginUser.userName + "(修改)排行"));
        key(FIRE);
        waitScreen(RankScreen.class);
        assertTrue(text(screen()).startsWith("LLK排行榜"));    // the game's title, handed over at login
        key(SOFT_LEFT);                             // 返回游戏
        waitForTheGame();
        press(35);                                  // ends the pause
        press(DOWN);
        assertEquals(3, MainCanvas.menuIndex);
    }

    @Test
    public void uploadsTheScoreOfTheLoggedInPlayer() throws Exception {
        openGameMenu();
        MainCanvas.communityLauncher.submitScore(4321);
        waitFor("the score at the stand-in", () -> ask("/op/games/0/leaderboards/high_scores?pageNo=1&pageSize=10")
                .contains("<uid>" + GameApp.loginUser.account + "</uid><name>" + GameApp.loginUser.userName + "</name><score>4321</score><rank>1</rank>"));
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitScreen(PlayerFeedPage.class);
        key(FIRE);
        waitScreen(RankScreen.class);               // the own row has no 挑战
        assertTrue(text(screen()).contains("1  " + GameApp.loginUser.userName + "分数:43212  小明分数:3200挑战"));
    }

    @Test
    public void showsMoreGamesOpensAGamesPageAndGoesBack() throws Exception {
        openGameMenu();
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(FIRE);                                // menu 3
        waitFor("the board", () -> screen() instanceof TextBarScreen && !loading()
                && ((TextBarScreen) screen()).children.contains(GameApp.instance.moreGamesBoard));
        assertEquals("休闲益智0休闲益智1体育竞速1棋牌0", text(screen()));
        key(DOWN, SOFT_LEFT);                       // 下载 on the second game
        waitFor("the page request", () -> HOST.contains("MIDlet requests that the device handle the following URL: "
                + "http://community.example/game/2"));
        key(SOFT_RIGHT);                            // 返回
        waitForTheGame();
    }
}
