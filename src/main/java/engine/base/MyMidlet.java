package engine.base;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.Draw;
import unnamed.GameCanvas;

/**
 * Base midlet that owns the game canvas and the log form.
 */
public class MyMidlet extends MIDlet implements CommandListener {

    /** porovdide easy access to midlet instace for other classes */
    public static MyMidlet instance = null;
    /** main game canvas object. here we draw screens upon */
    public GameCanvas gameCanvas = null;
    /** reference to the form use for logging */
    private Form logForm;
    /** back command */
    private Command backCommand;
    /** clear command */
    private Command clearCommand;
    /** display object */
    public Display display;

    /**
     * Publishes this midlet through the static instance and creates the game canvas once, at
     * construction.
     */
    public MyMidlet() {
        instance = this;
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas(this);
    }

    public final void startApp() {
        //show the canvas the first time
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public final void pauseApp() {

    }

    public final void destroyApp(boolean unconditional) {

    }

    /**
     * Used by the log form's back command to return to the game canvas in full screen mode.
     */
    public final void showFullScreenGame() {
        Display.getDisplay(this).setCurrent(gameCanvas);
        gameCanvas.setFullScreenMode(true);
    }

    /**
     * Changes the current-displayed Displayable.
     * @param d the Displayable to be made current
     */
    public final void showScreen(Displayable d) {
        Display.getDisplay(this).setCurrent(d);
    }

    /**
     * Handles the commands of the log form.
     */
    public final void commandAction(Command c, Displayable d) {

        Draw.log(" commandAction     " + d);
        // Only commands from the log form are acted on; commands from any other displayable are
        // just logged.
        if (d == logForm) {
            if (c == backCommand) {
                showFullScreenGame();
            } else if (c == clearCommand) {
                // The log form and its clear and back commands are built the first time and reused
                // afterwards.
                if (logForm == null) {
                    logForm = new Form("LOG", null);
                    if (clearCommand == null) {
                        clearCommand = new Command("清除", Command.OK, 0);
                    }
                    logForm.addCommand(clearCommand);
                    if (backCommand == null) {
                        backCommand = new Command("返回", Command.BACK, 0);
                    }
                    logForm.addCommand(backCommand);
                    logForm.setCommandListener(this);
                }
                // Clearing removes every item from the log form but keeps its commands.
                logForm.deleteAll();
            }
        }
    }
}
