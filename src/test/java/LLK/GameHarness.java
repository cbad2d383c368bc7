package LLK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import unnamed.MainCanvas;

/**
 * Starts LLK.MyMIDlet once per JVM in MicroEmulator's headless host and drives its canvas with
 * key events. Key codes are the host's: soft keys -6/-7, select -5, arrows -1..-4.
 */
final class GameHarness {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    interface Cond {
        boolean ok();
    }

    private static MainCanvas game;
    static int port;

    private GameHarness() {
    }

    static synchronized MainCanvas game() {
        if (game == null) {
            System.setProperty("java.awt.headless", "true");
            final String jad;
            try {
                // the stand-in community server (stubs/) answers the game's login and score upload
                Object server = Class.forName("CommunityServer").getMethod("start", int.class).invoke(null, 0);
                port = (Integer) server.getClass().getMethod("port").invoke(server);
                File f = File.createTempFile("llk", ".jad");
                f.deleteOnExit();
                Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
                w.write("MIDlet-Name: LLK\nMIDlet-Vendor: LLK\nMIDlet-Version: 1.0.0\nMIDlet-1: LLK, , LLK.MyMIDlet\n"
                        + "Community-Proxy: 127.0.0.1:" + port + "\n");
                w.close();
                jad = f.getPath();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Thread t = new Thread(new Runnable() {
                public void run() {
                    org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                            "--resizableDevice", "240", "320", "--propertiesjad", jad, "LLK.MyMIDlet"});
                }
            });
            t.setDaemon(true);
            t.start();
            waitFor("MIDlet start", new Cond() {
                public boolean ok() {
                    return MyMIDlet.gameEngine != null && MyMIDlet.gameEngine.isShown();
                }
            }, 20000);
            game = MyMIDlet.gameEngine;
        }
        return game;
    }

    static void waitFor(String what, Cond c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    static void frames(int n) {
        final int target = MainCanvas.frameCounter + n;
        waitFor(n + " frames", new Cond() {
            public boolean ok() {
                return MainCanvas.frameCounter >= target;
            }
        }, 10000 + n * 200L);
    }

    /** Holds the key for two game ticks, so one tick reads it, then lets one more tick pass. */
    static void press(int... keys) {
        for (int i = 0; i < keys.length; i++) {
            game.keyPressed(keys[i]);
            frames(2);
            game.keyReleased(keys[i]);
            frames(1);
        }
    }

    static void waitScreen(final int screen) {
        waitFor("screen " + screen, new Cond() {
            public boolean ok() {
                return MainCanvas.screenState == screen;
            }
        }, 20000);
    }

    static void waitState(final int state, long ms) {
        waitFor("game state " + state, new Cond() {
            public boolean ok() {
                return MainCanvas.gameState == state;
            }
        }, ms);
    }

    /** From the main menu: select the row, press select. */
    static void menu(int row) {
        for (int n = 0; MainCanvas.menuIndex != row; n++) {
            check(n, "menu row");
            press(MainCanvas.menuIndex > row ? UP : DOWN);
        }
        press(SELECT);
    }

    /** From the main menu: new game, pick the level (unlocked up to best), skip the fly-in. */
    static void playLevel(int level, int best) {
        menu(0);
        waitScreen(29);
        MainCanvas.bestLevel = best;
        for (int i = 0; i < level / 2; i++) {
            press(DOWN);
        }
        if (level % 2 == 1) {
            press(RIGHT);
        }
        press(SELECT);
        waitScreen(28);
        waitState(4, 5000);
        press(SELECT);
        waitState(1, 5000);
    }

    /** Moves the cursor (1-based) to a 0-based board cell and selects it. */
    static void pick(int col, int row) {
        for (int n = 0; game.cursorCol != col + 1; n++) {
            check(n, "cursor column");
            press(game.cursorCol < col + 1 ? RIGHT : LEFT);
        }
        for (int n = 0; game.cursorRow != row + 1; n++) {
            check(n, "cursor row");
            press(game.cursorRow < row + 1 ? DOWN : UP);
        }
        press(SELECT);
    }

    private static void check(int n, String what) {
        if (n > 20) {
            throw new AssertionError(what + " stuck: state " + MainCanvas.gameState + ", cursor " + game.cursorCol + "," + game.cursorRow);
        }
    }

    /** The board's own hint as {col1, row1, col2, row2}, 0-based cell indices. */
    static int[] hintPair() {
        int h = game.board.findHint();
        int bc = game.boardCols;
        return new int[] {h / 1000 % bc, h / 1000 / bc, h % 1000 % bc, h % 1000 / bc};
    }

    /** Empties the board but for the hinted pair and drops all hidden items; returns the pair. */
    static int[] leaveOnePair() {
        int[] p = hintPair();
        for (int c = 1; c < game.boardCols - 1; c++) {
            for (int r = 1; r < game.boardRows - 1; r++) {
                game.board.cells[c][r].label = null;
                if (!(c == p[0] && r == p[1] || c == p[2] && r == p[3])) {
                    game.board.cells[c][r].index = -1;
                }
            }
        }
        return p;
    }

    /** A GET to the stand-in server as the given player. */
    static String ask(String uid, String path) throws Exception {
        return unnamed.CommunityCase.ask(port, uid, path);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
