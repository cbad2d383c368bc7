/*
 * Drives one MIDlet, started once for the whole class, through a play session: logo and sound
 * question, the network prompt, every main menu row, a new game, matches, combos, tools, hidden
 * items, time-out, score upload, saved progress, the last level and exit. Tests run in name order
 * because each one starts from the screen and data the previous one left. Those include
 * screenState, gameState, toolSlots, totalScore, bestLevel and the network prompt flags, which are
 * static on MainCanvas. Input goes through GameHarness.press, which waits for game frames, so an
 * assertion right after a press sees the game after it has read the key. Several tests also set
 * board cells, timeRemaining or lastMatchTime directly to make the outcome exact.
 */
package LLK;

import static LLK.GameHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.*;

/**
 * The game in the order a player meets it. One MIDlet runs for the whole class,
 * so each test starts where the previous one ended (mostly the main menu, screen 6).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GamePlayTest {
    /**
     * The one canvas that game() returns for the JVM; per-game fields such as board and cursor are
     * read through it, static ones through MainCanvas.
     */
    static MainCanvas g;

    @BeforeClass
    public static void start() {
        // Only the first call starts the community server and the emulator; it blocks up to 20 s
        // until the canvas is shown.
        g = game();
    }

    @Test
    public void t01_logoThenSoundQuestionThenOpening() {
        // Screen 19 must be current when the first test runs; the sound question is then awaited
        // on IntroScreen's two flags.
        assertEquals(19, MainCanvas.screenState);
        waitFor("sound question", new Cond() {
            public boolean ok() {
                return IntroScreen.askPhase && !IntroScreen.introPhase;
            }
        }, 10000);
        // Answering with left soft must leave music on at volume 60, and screen 5 must open the
        // network prompt by itself.
        press(LEFT_SOFT);
        waitScreen(5);
        // One extra frame lets screen 5 run once before its prompt flag is checked.
        frames(1);
        assertTrue(SoundManager.musicEnabled);
        assertEquals(60, SoundManager.musicVolume);
        assertTrue("network prompt raised by the opening screen", MainCanvas.networkPromptOpen);
    }

    @Test
    public void t02_promptNoThenAnyKeyShowsMenu() {
        // Declining closes the prompt without marking it answered, which is why t08 is asked
        // again.
        press(RIGHT_SOFT);
        assertFalse(MainCanvas.networkPromptOpen);
        assertFalse(MainCanvas.networkPromptAnswered);
        assertEquals(5, MainCanvas.screenState);
        // 53 is the MIDP key code of '5'; any key leaves screen 5 for the main menu, screen 6.
        press(53);
        waitScreen(6);
    }

    @Test
    public void t03_menuRowsClampAtBothEnds() {
        // UP on row 0 stays at 0 and ten DOWN presses stop at row 8, the last row that menu() is
        // asked for.
        press(UP);
        assertEquals(0, MainCanvas.menuIndex);
        for (int i = 0; i < 10; i++) {
            press(DOWN);
        }
        assertEquals(8, MainCanvas.menuIndex);
    }

    @Test
    public void t04_continueWithoutRecord() {
        // Row 1 with no saved record shows screen 22, and right soft goes back.
        menu(1);
        waitScreen(22);
        press(RIGHT_SOFT);
        waitScreen(6);
    }

    @Test
    public void t05_helpTurnsPages() {
        // Row 6 shows help on screen 8; DOWN moves to page 1, and UP twice from there stops at
        // page 0.
        menu(6);
        waitScreen(8);
        assertEquals(0, MainCanvas.pageIndex);
        assertTrue(MainCanvas.lastPageIndex > 0);
        press(DOWN);
        assertEquals(1, MainCanvas.pageIndex);
        press(UP, UP);
        assertEquals(0, MainCanvas.pageIndex);
        press(RIGHT_SOFT);
        waitScreen(6);
    }

    @Test
    public void t06_aboutAndPortalPromptGoBack() {
        // Rows 7 and 4 open screens 7 and 9, each left with right soft.
        menu(7);
        waitScreen(7);
        press(RIGHT_SOFT);
        waitScreen(6);
        menu(4);
        waitScreen(9);
        press(RIGHT_SOFT);
        waitScreen(6);
    }

    @Test
    public void t07_soundSettingsStepAndSwitchMusic() {
        menu(5);
        waitScreen(17);
        press(LEFT);
        // the host's MIDI VolumeControl reports level 0, so one step down may reach 0
        assertTrue(SoundManager.musicVolume <= 40);
        // musicEnabled has to follow whether the volume is above 0.
        assertEquals(SoundManager.musicVolume > 0, SoundManager.musicEnabled);
        // Three more LEFT presses take the volume to the bottom; the single RIGHT must raise it
        // and switch music back on.
        press(LEFT, LEFT, LEFT, RIGHT);
        assertTrue("rising from 0 turns music on", SoundManager.musicEnabled);
        press(LEFT_SOFT);
        waitScreen(6);
    }

    @Test
    public void t08_communityAndMoreGamesAskEachTimeUntilYesThenPauseResumes() {
        // Rows 2 and 3 both raise the unanswered network prompt; declining the first does not stop
        // the second from asking.
        menu(2);
        assertTrue(MainCanvas.networkPromptOpen && !MainCanvas.networkPromptAnswered);
        press(RIGHT_SOFT);
        assertFalse(MainCanvas.networkPromptOpen);
        menu(3);
        assertTrue("asked again after 否", MainCanvas.networkPromptOpen);
        press(RIGHT_SOFT);
        assertFalse(MainCanvas.networkPromptOpen);
        // hiding the canvas pauses; any key resumes
        Display.getDisplay(MyMIDlet.instance).setCurrent(new Form("x"));
        waitFor("pause", new Cond() {
            public boolean ok() {
                return MainCanvas.paused;
            }
        }, 5000);
        // The canvas comes back still paused; waiting for isShown keeps the key from reaching it
        // before it is visible.
        Display.getDisplay(MyMIDlet.instance).setCurrent(g);
        waitFor("shown", new Cond() {
            public boolean ok() {
                return g.isShown();
            }
        }, 5000);
        press(SELECT);
        assertFalse(MainCanvas.paused);
        assertEquals(6, MainCanvas.screenState);
    }

    @Test
    public void t09_newGameLocksLevelsLoadsAndSkipsFlyIn() {
        // New game shows level select, screen 29, with no score and bestLevel 0, so only the first
        // level is open.
        menu(0);
        waitScreen(29);
        assertEquals(0, MainCanvas.totalScore);
        assertEquals(0, MainCanvas.bestLevel);
        // RIGHT moves to the second level, which is locked, so select leaves the screen at 29.
        press(RIGHT, SELECT);
        assertEquals("level 2 is locked", 29, MainCanvas.screenState);
        press(LEFT, SELECT);
        // Screen 28 opens in state 4 with the full time limit; SELECT skips that to state 1, play.
        waitScreen(28);
        assertFalse("loader done before play shows", UiUtil.running);
        assertEquals(4, MainCanvas.gameState);
        assertTrue(g.board.countFilled() > 0);
        assertEquals(g.timeLimit, g.timeRemaining);
        press(SELECT);
        waitState(1, 2000);
    }

    @Test
    public void t10_pairLinksScoresAndAddsTimeOthersRefused() {
        // Clearing both labels keeps hidden items out of the match, and connectPair with false
        // measures the link score (1, 2 or 5, as LinkBoardTest shows) without marking the path;
        // the board takes coordinates one higher than hintPair gives.
        int[] p = hintPair();
        g.board.cells[p[0]][p[1]].label = null;
        g.board.cells[p[2]][p[3]].label = null;
        int kind = g.board.connectPair(p[0] + 1, p[1] + 1, p[2] + 1, p[3] + 1, false);
        int bonus = MainCanvas.bonusScoreTotal;
        // lastMatchTime 0 puts the match outside any combo, so the score added is the link score
        // unchanged.
        g.lastMatchTime = 0;
        pick(p[0], p[1]);
        // Setting the clock between the picks gives a known base; the assert accepts 101 or 102
        // after the match.
        g.timeRemaining = 100;
        pick(p[2], p[3]);
        // Index -1 marks an empty cell.
        assertEquals(-1, g.board.cells[p[0]][p[1]].index);
        assertEquals(-1, g.board.cells[p[2]][p[3]].index);
        assertEquals(bonus + kind, MainCanvas.bonusScoreTotal);
        assertTrue(g.timeRemaining >= 101 && g.timeRemaining <= 102);
        // two tiles of different kinds: the selection is dropped, both stay
        int[] a = null, b = null;
        // Takes the first tile as a, then the first later tile of another kind as b; finding b
        // ends both loops.
        for (int c = 1; c < g.boardCols - 1 && b == null; c++) {
            for (int r = 1; r < g.boardRows - 1 && b == null; r++) {
                int v = g.board.cells[c][r].index;
                if (v >= 0 && a == null) {
                    a = new int[] {c, r, v};
                } else if (v >= 0 && a != null && v != a[2]) {
                    b = new int[] {c, r};
                }
            }
        }
        pick(a[0], a[1]);
        assertEquals(a[0] + 1, g.selectedCol);
        pick(b[0], b[1]);
        // A mismatch drops the selection, selectedCol going negative, and a keeps its kind.
        assertTrue(g.selectedCol < 0);
        assertEquals(a[2], g.board.cells[a[0]][a[1]].index);
    }

    @Test
    public void t11_combosDoubleWithinTwoSeconds() {
        // Trace: with no recent match 5 stays 5; a second match within 2 s gives 10 (x2); a third
        // gives 2 x 4 = 8.
        g.lastMatchTime = 0;
        assertEquals(5, g.applyCombo(5));
        assertEquals(10, g.applyCombo(5));
        assertEquals(8, g.applyCombo(2));
        // 2.1 s since the last match is past the window, so the streak resets to 0 and 5 is
        // returned unchanged.
        g.lastMatchTime = System.currentTimeMillis() - 2100;
        assertEquals(5, g.applyCombo(5));
        assertEquals(0, g.comboStreak);
    }

    /**
     * Counts tiles per kind over the inner board, ring excluded; kinds are taken to be below 16.
     */
    static int[] kinds() {
        int[] n = new int[16];
        for (int c = 1; c < g.boardCols - 1; c++) {
            for (int r = 1; r < g.boardRows - 1; r++) {
                int v = g.board.cells[c][r].index;
                if (v >= 0) {
                    n[v]++;
                }
            }
        }
        return n;
    }

    @Test
    public void t12_toolKeysHashZeroStar() {
        // Key 35 ('#') uses slot 2, 48 ('0') slot 1 and 42 ('*') slot 0; each use must empty its
        // slot.
        MainCanvas.toolSlots[0] = new TimeBoostItem();
        MainCanvas.toolSlots[1] = new GreenJewelryTile();
        MainCanvas.toolSlots[2] = new ReorderFlagsAction();
        int[] before = kinds();
        press(35);
        assertNull(MainCanvas.toolSlots[2]);
        // The reshuffle must keep every per-kind count and still leave a linkable pair.
        assertArrayEquals("reshuffle keeps the tiles", before, kinds());
        assertTrue(g.board.findHint() != 0);
        press(48);
        assertNull(MainCanvas.toolSlots[1]);
        assertTrue("hint shown", g.hintCol1 >= 0);
        g.timeRemaining = 100;
        // The time boost is checked as +20, with one clock tick allowed, hence 119 to 120.
        press(42);
        assertNull(MainCanvas.toolSlots[0]);
        assertTrue(g.timeRemaining >= 119 && g.timeRemaining <= 120);
    }

    @Test
    public void t13_hiddenEffectActsAtOnceToolGoesToSlot() {
        // a full board but for the gap of a straight pair, so the added tiles land on its path
        int c = g.boardCols / 2, r = g.boardRows / 2;
        for (int i = 1; i < g.boardCols - 1; i++) {
            for (int j = 1; j < g.boardRows - 1; j++) {
                g.board.cells[i][j].label = null;
                // The centre cell is -1 with kind 0 above and below it; every other inner cell
                // gets a random kind.
                g.board.cells[i][j].index = i == c && j == r ? -1 : i == c && (j == r - 1 || j == r + 1) ? 0 : g.board.randomColor();
            }
        }
        int[] p = {c, r - 1, c, r + 1};
        // The link score is measured before the hidden effect adds tiles on the path.
        int kind = g.board.connectPair(c + 1, r, c + 1, r + 2, false);
        g.lastMatchTime = 0;
        HiddenItem effect = new RandomAddAction();
        ToolItem tool = new TimeBoostItem();
        g.board.cells[p[0]][p[1]].label = effect;
        g.board.cells[p[2]][p[3]].label = tool;
        int filled = g.board.countFilled();
        // free counts the empty inner cells; the assert expects the pair gone plus min(free, 10)
        // new tiles, so with free 1 the count ends one below filled.
        int free = (g.boardRows - 2) * (g.boardCols - 2) - filled;
        pick(p[0], p[1]);
        pick(p[2], p[3]);
        assertEquals(filled - 2 + Math.min(free, 10), g.board.countFilled());
        assertEquals("the pair scores the link it had", kind, g.lastMatchScore);
        assertTrue(g.messageQueue.contains(effect));
        // The tool reaches a slot some time after the match, so this waits; slot 0 is empty
        // because t12 used every tool.
        waitFor("tool in a slot", new Cond() {
            public boolean ok() {
                return MainCanvas.toolSlots[0] != null;
            }
        }, 5000);
        assertSame(tool, MainCanvas.toolSlots[0]);
    }

    @Test
    public void t14_clockTicksEveryTwentyFramesAndTimeOutLoses() {
        int t = g.timeRemaining;
        // 41 frames must cost 2 or 3 seconds, depending on where the ticks fall.
        frames(41);
        int drop = t - g.timeRemaining;
        assertTrue("dropped " + drop, drop >= 2 && drop <= 3);
        // One second left runs out on the next tick: state 0, with the score question raised.
        g.timeRemaining = 1;
        waitState(0, 3000);
        assertTrue(MainCanvas.askSubmitScore);
    }

    /** Waits until the stand-in lists the score as the player's best. */
    static void uploaded(int score) {
        // Polls the leaderboard as the logged-in player until that score appears; a failed request
        // counts as not yet.
        final String row = "<score>" + score + "</score>";
        waitFor("score " + score + " at the stand-in", new Cond() {
            public boolean ok() {
                try {
                    return ask(GameApp.loginUser.account, "/op/games/0/leaderboards/high_scores?pageNo=1&pageSize=10").contains(row);
                } catch (Exception e) {
                    return false;
                }
            }
        }, 10000);
    }

    @Test
    public void t15_lostSubmitAsksNetworkLogsInUploadsOnResume() {
        // Left soft on the score question brings up the network prompt first, since it is still
        // unanswered.
        press(LEFT_SOFT);
        assertTrue("network prompt first", MainCanvas.networkPromptOpen);
        // 是 is still held while the login screen hides the canvas, so its release never reaches the game
        g.keyPressed(LEFT_SOFT);
        waitFor("是", new Cond() {
            public boolean ok() {
                return MainCanvas.networkPromptAnswered;
            }
        }, 5000);
        assertTrue(MainCanvas.scoreSubmitted);
        assertFalse(MainCanvas.askSubmitScore);
        waitFor("login and the canvas back", new Cond() {
            public boolean ok() {
                return GameApp.loginUser != null && g.isShown();
            }
        }, 10000);
        // After login the canvas returns paused with the upload pending; the upload waits for the
        // resuming key.
        assertTrue("paused until the next key", MainCanvas.paused && MainCanvas.scoreSubmitPending);
        press(SELECT);
        assertFalse(MainCanvas.paused);
        // The uploaded value is totalScore plus bonusScoreTotal, the current level's points being
        // counted apart.
        uploaded(MainCanvas.totalScore + MainCanvas.bonusScoreTotal);
        // Right soft clears scoreSubmitted; left soft then leaves for the menu with gameState -1.
        press(RIGHT_SOFT);
        assertFalse(MainCanvas.scoreSubmitted);
        press(LEFT_SOFT);
        waitScreen(6);
        assertEquals(-1, MainCanvas.gameState);
    }

    @Test
    public void t16_inGameMenuHelpVolumeQuitSaves() {
        // bestLevel 6 unlocks 0-based level 6, reached by three DOWN presses and no RIGHT.
        playLevel(6, 6);
        press(LEFT_SOFT);
        assertEquals(7, MainCanvas.gameState);
        press(RIGHT_SOFT);
        assertEquals("resume", 1, MainCanvas.gameState);
        // Each later DOWN reaches the next entry (9, then 10, then 8), since the menu keeps its
        // row between visits.
        press(LEFT_SOFT, DOWN, SELECT);
        assertEquals(9, MainCanvas.gameState);
        press(RIGHT_SOFT, DOWN, SELECT);
        assertEquals(10, MainCanvas.gameState);
        press(LEFT, RIGHT);
        assertEquals("game thread survives volume changes", 10, MainCanvas.gameState);
        press(LEFT_SOFT, DOWN, SELECT);
        assertEquals(8, MainCanvas.gameState);
        press(RIGHT_SOFT);
        assertEquals(7, MainCanvas.gameState);
        press(SELECT, LEFT_SOFT);
        waitScreen(6);
        MainCanvas.bestLevel = 0;
        // Clearing bestLevel and reloading the "lian" record shows that quitting saved level 6.
        assertTrue(MainCanvas.loadBestLevel("lian"));
        assertEquals(6, MainCanvas.bestLevel);
        // the 是 that quit does not answer the next network prompt, as for a player not yet online
        MainCanvas.networkPromptAnswered = false;
        menu(3);
        assertTrue(MainCanvas.networkPromptOpen && !MainCanvas.networkPromptAnswered);
        press(RIGHT_SOFT);
        // Set back to answered for the tests that follow.
        MainCanvas.networkPromptAnswered = true;
    }

    @Test
    public void t17_continueStartsTheSavedLevel() {
        // With bestLevel 0 in memory, continue has to read the saved level 6 itself.
        MainCanvas.bestLevel = 0;
        menu(1);
        assertEquals(6, g.currentLevel);
        waitScreen(28);
        assertEquals(MainCanvas.levelTimeLimits[6], g.timeLimit);
        press(SELECT);
        waitState(1, 2000);
    }

    @Test
    public void t18_levelClearSummaryThenNextLevel() {
        // Only the hinted pair is left, so matching it clears the level: state 6, then 2, with
        // levelScore added to totalScore.
        int[] p = leaveOnePair();
        int total = MainCanvas.totalScore;
        pick(p[0], p[1]);
        g.timeRemaining = 5;
        pick(p[2], p[3]);
        waitState(6, 2000);
        waitState(2, 10000);
        assertEquals(total + g.levelScore, MainCanvas.totalScore);
        assertTrue(g.levelScore >= 50 + MainCanvas.bonusScoreTotal);
        // The summary is done at animStep 10; left soft then starts level 7.
        waitFor("summary", new Cond() {
            public boolean ok() {
                return g.animStep >= 10;
            }
        }, 30000);
        press(LEFT_SOFT);
        assertEquals(7, g.currentLevel);
        waitScreen(28);
        press(SELECT);
        waitState(1, 2000);
    }

    @Test
    public void t19_lastLevelWinsSubmitsOnceAndSaves() {
        int[] p = leaveOnePair();
        pick(p[0], p[1]);
        pick(p[2], p[3]);
        // Level 7 is the last one, so clearing it gives state 5 with gameEnded set.
        waitState(5, 10000);
        assertTrue(g.gameEnded);
        assertEquals("level points counted once", 0, MainCanvas.bonusScoreTotal);
        assertTrue(MainCanvas.askSubmitScore);
        press(LEFT_SOFT);
        assertTrue(MainCanvas.scoreSubmitted);
        // With bonusScoreTotal 0, totalScore alone must be the uploaded score.
        uploaded(MainCanvas.totalScore);
        press(RIGHT_SOFT, RIGHT_SOFT);
        waitScreen(6);
        MainCanvas.bestLevel = 0;
        assertTrue(MainCanvas.loadBestLevel("lian"));
        // The saved best is now 7.
        assertEquals(7, MainCanvas.bestLevel);
    }

    @Test
    public void t20_exitAsksThenOpensThePortalAndEnds() {
        // Row 8 asks on screen 21; right soft cancels. The second time left soft accepts and sets
        // moreScreenShown.
        menu(8);
        waitScreen(21);
        press(RIGHT_SOFT);
        waitScreen(6);
        menu(8);
        press(LEFT_SOFT);
        assertTrue(MainCanvas.moreScreenShown);
        final StringBuffer host = new StringBuffer();
        // Collects the host's messages so the portal address can be found in them after exit.
        org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
            public void showMessage(int level, String title, String text, Throwable thrown) {
                host.append(text);
            }
        });
        g.keyPressed(LEFT_SOFT);
        // Done only when no thread runs MainCanvas.run and running is false.
        waitFor("the game loop to end", new Cond() {
            public boolean ok() {
                for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
                    for (int i = 0; i < st.length; i++) {
                        if (st[i].getClassName().equals("unnamed.MainCanvas") && st[i].getMethodName().equals("run")) {
                            return false;
                        }
                    }
                }
                return !g.running;
            }
        }, 5000);
        assertTrue(host.toString(), host.indexOf("http://wap.portal.example/go") >= 0);
    }
}
