/*
 * Entry MIDlet that marks GameApp as started but not running and sets a new GameApp as the canvas
 * screen. It records itself in GameApp, and only then starts the canvas thread.
 */
package unnamed;

import engine.base.MyMidlet;

public class MainMidlet extends MyMidlet {

    private GameApp app;

    public MainMidlet() {
        GameApp.running = false;
        GameApp.started = true;
        app = new GameApp();
        GameCanvas.setScreen(app);
        GameApp.midlet = this;
        new Thread(gameCanvas).start();
    }
}
