package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import LLK.MyMIDlet;

/**
 * The game's only door to the community. Built in MainCanvas's static initialiser, so the
 * constructor does no I/O. Network calls run on a worker thread, off the game thread.
 */
public final class AppLauncher {
    public AppLauncher() {
    }

    public void openCommunity() {
        GameBridge.start(MyMIDlet.instance);
    }

    public void openMoreGames() {
        GameBridge.startMoreGames(MyMIDlet.instance);
    }

    public void submitScore(final int score) {
        new Thread() {
            public void run() {
                GameBridge.uploadScore(score);
            }
        }.start();
    }

    /**
     * Logs in. A plain screen shows while it runs, then the game canvas comes back, paused, so that
     * the next key runs the actions chosen at the network prompt.
     */
    public static void connect() {
        GameApp.midlet = MyMIDlet.instance;
        GameBridge.setGameInfo(MyMIDlet.instance.getAppProperty("MIDlet-Name"), 0, "", "", "/res/gameIcon.png");
        final Display display = Display.getDisplay(MyMIDlet.instance);
        display.setCurrent(new Form("正在联网…"));
        new Thread() {
            public void run() {
                GameBridge.loadLoginInfo();
                display.setCurrent(MyMIDlet.gameEngine);
            }
        }.start();
    }
}
