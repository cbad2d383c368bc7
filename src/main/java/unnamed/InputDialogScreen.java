package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The native text input of the community. show(mode) puts it on the display; OK hands the mode to
 * owner.onSelect and both commands go back to the displayable shown before.
 * Modes 11, 13 and 14 edit a message or comment in the second field, which starts with
 * GameBridge.pendingText; the other modes use the input field (3 is a phone number).
 */
public final class InputDialogScreen extends Form implements CommandListener {

    public GameApp owner;
    private TextField inputField;
    private TextField secondField;
    private Command okCommand;
    private Command backCommand;
    private byte mode;
    private Displayable previous;

    public InputDialogScreen(GameApp owner) {
        super("输入");
        this.owner = owner;
        inputField = new TextField("请输入：", "", 32, TextField.ANY);
        secondField = new TextField("内容：", "", 200, TextField.ANY);
        okCommand = new Command("确定", Command.OK, 1);
        backCommand = new Command("返回", Command.BACK, 1);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final TextField getInputField() {
        return inputField;
    }

    public final TextField getSecondField() {
        return secondField;
    }

    public final void show(byte mode) {
        this.mode = mode;
        deleteAll();
        if (mode == 11 || mode == 13 || mode == 14) {
            // the host's TextField refuses null, and the compose screens start with no text
            secondField.setString(GameBridge.pendingText == null ? "" : GameBridge.pendingText);
            append(secondField);
        } else {
            inputField.setString("");
            inputField.setConstraints(mode == 3 ? TextField.PHONENUMBER : TextField.ANY);
            append(inputField);
        }
        Display display = Display.getDisplay(GameApp.midlet);
        previous = display.getCurrent();
        display.setCurrent(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            owner.onSelect(this, mode);
        }
        Display.getDisplay(GameApp.midlet).setCurrent(previous);
    }
}
