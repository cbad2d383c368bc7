package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Each method only forwards to a GameApp static method, most of them of the same name. Read the
 * target for behaviour where the names differ (hasMenu).
 */
public final class GameBridge {

    /**
     * Text the input dialog's second field starts with.
     */
    public static String pendingText;

    public static final void start(MIDlet midlet) {
        GameApp.startApp(midlet);
    }

    public static final void startMoreGames(MIDlet midlet) {
        GameApp.startMoreGames(midlet);
    }

    public static final boolean uploadScore(int score) {
        return GameApp.uploadScore(score);
    }

    public static final boolean hasChallenge() {
        return GameApp.hasChallenge();
    }

    public static final void clearChallenge() {
        GameApp.clearChallenge();
    }

    public static final void loadLoginInfo() {
        GameApp.loadLoginInfo();
    }

    public static final void setGameInfo(String title, int gameId, String signKey, String secret, String iconPath) {
        GameApp.setGameInfo(title, gameId, signKey, secret, iconPath);
    }

    public static final void setSoftKeys(int rightKey, int leftKey) {
        GameApp.setSoftKeys(rightKey, leftKey);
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
