package unnamed;

/**
 * The game's only door to the community. Built in MainCanvas's static initialiser, so the
 * constructor does no I/O. The bodies are joined to GameBridge later (D151): startApp to
 * GameBridge.start, pauseApp to GameBridge.stop, submitScore to GameBridge.hasState and connect
 * to GameBridge.sendRequest and resumeGame, with network calls on a worker thread.
 */
public final class AppLauncher {
    public AppLauncher() {
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void submitScore(int score) {
    }

    public static void connect() {
    }
}
