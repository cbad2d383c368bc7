package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Each method only forwards to a GameApp static method. Read the target for behaviour, since the
 * names here differ from the targets.
 */
public final class GameBridge {

    /**
     * Text the input dialog's second field starts with.
     */
    public static String pendingText;

    public static final void start(MIDlet midlet) {
        GameApp.startApp(midlet);
    }

    public static final void stop(MIDlet midlet) {
        GameApp.startAppAlternate(midlet);
    }

    public static final boolean hasState(int state) {
        return GameApp.uploadScore(state);
    }

    public static final boolean isReady() {
        return GameApp.hasSession();
    }

    public static final void pauseGame() {
        GameApp.clearSession();
    }

    public static final void resumeGame() {
        GameApp.loadLoginInfo();
    }

    public static final void sendRequest(String key, int parameter, String callback, String prompt, String hint) {
        GameApp.setGameInfo(key, parameter, callback, prompt, hint);
    }

    public static final void setMode(int top, int bottom) {
        GameApp.setScreenSize(top, bottom);
    }

    /**
     * True whenever a login user is set, and false while it is null.
     */
    public static final boolean hasMenu() {
        if (GameApp.loginUser != null) {
            return true;
        }
        return false;
    }
}
