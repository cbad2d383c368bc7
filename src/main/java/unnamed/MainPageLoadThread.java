package unnamed;

/**
 * Phase 99: logs in if needed, reads the module flags and builds the main page. updateLogic shows
 * the page and hides loading once menuScreen is set; the page is built even when the login failed.
 */
public final class MainPageLoadThread extends Thread {

    private GameApp owner;

    public MainPageLoadThread(GameApp owner) {
        this.owner = owner;
    }

    public final void run() {
        if (GameApp.loginUser == null) {
            GameApp.loadLoginInfo();
        }
        GameApp.loadModules();
        owner.menuScreen = new PlayerFeedPage();
    }
}
