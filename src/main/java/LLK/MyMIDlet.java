/*
 * Starts the game once: the first startApp call stores the MIDlet in the static instance, creates
 * the MainCanvas and shows it, and later calls change nothing. destroyApp clears the display
 * before it reports the MIDlet as destroyed.
 */
package LLK;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class MyMIDlet extends MIDlet {
    public static MyMIDlet instance = null;
    public static MainCanvas gameEngine;

    public MyMIDlet() {
    }

    public final void startApp() {
        if (instance == null) {
            instance = this;
            gameEngine = new MainCanvas(instance);
            Display.getDisplay(instance).setCurrent(gameEngine);
        }
    }

    public final void pauseApp() {

    }

    public final void destroyApp(boolean flag) {
        Display.getDisplay(instance).setCurrent(null);
        notifyDestroyed();
    }
}
