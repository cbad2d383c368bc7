package unnamed;

/**
 * Builds a friend's achievements (phase 10) off the canvas thread; its constructor fetches from the server.
 */
public final class FriendAchieveLoadThread extends Thread {

    public FriendAchieveLoadThread(GameApp owner) {
    }

    /**
     * The screen goes into GameApp.screens[0] before loading is hidden. A failure keeps the
     * current screen and shows the load failure message.
     */
    public final void run() {
        try {
            GameApp.setScreen(new FriendAchieveScreen());
        } catch (Exception ex) {
            ex.printStackTrace();
            GameApp.showMessage(GameApp.pageLoadFailedMessage);
        }
        // Runs on both paths, so loading is hidden even after a failure.
        GameApp.hideLoading();
    }
}
