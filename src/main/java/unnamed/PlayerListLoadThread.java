package unnamed;

/**
 * Builds a player's feed (phase 54) off the canvas thread; its constructor fetches from the server.
 */
public final class PlayerListLoadThread extends Thread {

    public PlayerListLoadThread(GameApp owner) {
    }

    /**
     * The screen goes into GameApp.screens[0] before loading is hidden. A failure keeps the
     * current screen and shows the load failure message.
     */
    public final void run() {
        try {
            GameApp.setScreen(new PlayerListPage());
        } catch (Exception ex) {
            ex.printStackTrace();
            GameApp.showMessage(GameApp.pageLoadFailedMessage);
        }
        // Runs on both paths, so loading is hidden even after a failure.
        GameApp.hideLoading();
    }
}
