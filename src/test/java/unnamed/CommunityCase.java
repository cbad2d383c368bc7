package unnamed;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.After;

/**
 * Runs a MIDlet in-process (MicroEmulator's Headless) against the stand-in server of stubs/, and
 * drives it by the canvas's key methods. Every open() starts from the statics of a fresh launch;
 * after each test the MIDlet's threads are stopped. The stand-in sits in the default package, so
 * it is reached by reflection.
 */
public abstract class CommunityCase {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /** Values of the MIDlets' static fields as a fresh launch has them. */
    private static Map<Field, Object> statics;
    private Object server;
    int port;

    /** Starts midlet with Community-Proxy at a fresh stand-in server, or at proxy when it is given. */
    void open(String midlet, String proxy) throws Exception {
        boot();
        for (Map.Entry<Field, Object> e : statics.entrySet()) {
            e.getKey().set(null, copy(e.getValue()));
        }
        if (proxy == null) {
            server = Class.forName("CommunityServer").getMethod("start", int.class).invoke(null, 0);
            port = (Integer) server.getClass().getMethod("port").invoke(server);
            proxy = "127.0.0.1:" + port;
        }
        File jad = File.createTempFile("community", ".jad");
        jad.deleteOnExit();
        Writer w = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8");
        w.write("MIDlet-Name: LLK\nMIDlet-Vendor: LLK\nMIDlet-Version: 1.0.0\nMIDlet-1: LLK, , LLK.MyMIDlet\n"
                + "MIDlet-2: Community, , unnamed.MainMidlet\nCommunity-Proxy: " + proxy + "\n");
        w.close();
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--propertiesjad", jad.getPath(), midlet});
    }

    /** The community alone, on its main page. */
    void openCommunity() throws Exception {
        open("unnamed.MainMidlet", null);
        waitScreen(PlayerFeedPage.class);
    }

    /** Brings the device up (fonts, images) once, then records the statics before any MIDlet runs. */
    static void boot() throws Exception {
        if (statics != null) {
            return;
        }
        if (LLK.MyMIDlet.instance != null || GameApp.instance != null) {
            fail("a MIDlet ran in this JVM before; run each test class in a JVM of its own (surefire reuseForks=false)");
        }
        org.microemu.app.Headless.main(new String[] {"--rms", "memory"});
        statics = new HashMap<Field, Object>();
        File root = new File(GameApp.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (String pkg : new String[] {"unnamed", "LLK", "engine/base"}) {
            for (String file : new File(root, pkg).list()) {
                if (!file.endsWith(".class")) {
                    continue;
                }
                Class<?> c = Class.forName(pkg.replace('/', '.') + "." + file.substring(0, file.length() - 6));
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        statics.put(f, copy(f.get(null)));
                    }
                }
            }
        }
    }

    /** Arrays are copied (the MIDlets fill some in place); other values are kept as they are. */
    private static Object copy(Object v) {
        if (v == null || !v.getClass().isArray()) {
            return v;
        }
        Object c = Array.newInstance(v.getClass().getComponentType(), Array.getLength(v));
        for (int i = 0; i < Array.getLength(v); i++) {
            Array.set(c, i, copy(Array.get(v, i)));
        }
        return c;
    }

    @After
    public void stop() throws Exception {
        if (statics == null) {
            return;                                 // nothing ran, and the statics are not recorded yet
        }
        GameCanvas.finished = true;
        if (LLK.MyMIDlet.gameEngine != null) {
            LLK.MyMIDlet.gameEngine.running = false;
        }
        waitFor("the MIDlet's threads to end", () -> {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement e : t.getValue()) {
                    String c = e.getClassName();
                    if (t.getKey() != Thread.currentThread() && t.getKey().isAlive()
                            && (c.startsWith("unnamed.") || c.startsWith("LLK.") || c.startsWith("engine."))) {
                        return false;
                    }
                }
            }
            return true;
        });
        if (server != null) {
            server.getClass().getMethod("stop").invoke(server);
        }
    }

    // ---- waiting and keys ------------------------------------------------------------------

    /** Polls cond for up to 10 s. */
    void waitFor(String what, Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !cond.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("waited for " + what + "; screen " + describe(screen()) + "; overlay " + describe(overlay()));
            }
        }
    }

    /** Waits for a screen of class c, then for a frame that has refreshed it (its rows' selection is set there). */
    void waitScreen(Class<?> c) throws Exception {
        waitFor(c.getSimpleName(), () -> c.isInstance(screen()) && !loading());
        int frame = GameCanvas.frameCount;
        waitFor("a frame on " + c.getSimpleName(), () -> GameCanvas.frameCount >= frame + 2 || GameCanvas.finished);
    }

    static boolean loading() throws Exception {
        Field f = GameApp.class.getDeclaredField("loadingVisible");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    /** Presses and releases each key on the community canvas, each taken by one frame. */
    void key(int... codes) throws Exception {
        for (int code : codes) {
            waitFor("loading to end", () -> !loading());
            GameCanvas c = GameApp.canvas != null ? GameApp.canvas : engine.base.MyMidlet.instance.gameCanvas;
            int frame = GameCanvas.frameCount;
            c.keyPressed(code);
            // the frame after the next one has surely read the key and ticked the screen (unless it ended the loop)
            waitFor("a frame to take key " + code, () -> GameCanvas.frameCount >= frame + 3 || GameCanvas.finished);
            c.keyReleased(code);
        }
    }

    /** Types text into the open input dialog and presses its OK command. */
    void type(String text) throws Exception {
        // the canvas is hidden (paused) while the dialog shows; showNotify would drop a key pressed before it is back
        waitFor("the input dialog", () -> GameCanvas.paused
                && Display.getDisplay(GameApp.midlet).getCurrent() instanceof InputDialogScreen);
        InputDialogScreen dialog = GameApp.getInputDialog();
        ((TextField) dialog.get(0)).setString(text);
        Field ok = InputDialogScreen.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        dialog.commandAction((Command) ok.get(dialog), dialog);
        waitFor("the canvas again", () -> !GameCanvas.paused);
    }

    // ---- what the user sees ----------------------------------------------------------------

    static Component screen() {
        return GameApp.screens == null ? null : GameApp.screens[0];
    }

    static Component overlay() {
        return GameApp.screens == null ? null : GameApp.screens[1];
    }

    /** Every text of a component and the rows, blocks and items inside it, in order. */
    static List<String> texts(Object c) throws Exception {
        List<String> out = new ArrayList<String>();
        collect(c, out, new IdentityHashMap<Object, Object>());
        return out;
    }

    private static void collect(Object o, List<String> out, Map<Object, Object> seen) throws Exception {
        if (o == null || seen.put(o, o) != null) {
            return;
        }
        if (o instanceof TextItem && ((TextItem) o).text != null) {
            out.add(((TextItem) o).text);
        }
        if (o instanceof ListContainer) {
            for (Object child : ((ListContainer) o).children) {
                collect(child, out, seen);
            }
        }
        if (o instanceof ItemList) {
            for (Object item : ((ItemList) o).items) {
                collect(item, out, seen);
            }
        }
        // the text blocks inside rows (ImageListItem.textBox, MenuItemLayout.textBlock, ...)
        for (Class<?> k = o.getClass(); k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && ItemList.class.isAssignableFrom(f.getType())
                        && !f.getName().equals("owner")) {
                    f.setAccessible(true);
                    collect(f.get(o), out, seen);
                }
            }
        }
    }

    /** The texts run together, so that a line the screen wrapped still reads whole. */
    static String text(Object c) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String s : texts(c)) {
            sb.append(s);
        }
        return sb.toString();
    }

    static String describe(Object c) throws Exception {
        return c == null ? "none" : c.getClass().getSimpleName() + " " + texts(c);
    }

    // ---- the stand-in's state --------------------------------------------------------------

    /** Stops the stand-in, so that every later request fails as with no network. */
    void stopServer() throws Exception {
        server.getClass().getMethod("stop").invoke(server);
        server = null;
    }

    /** GET /cmgcenter + path from the stand-in as the logged-in user. */
    String ask(String path) throws Exception {
        return askAs(GameApp.loginUser.account, path);
    }

    /** The same as another player (the stand-in takes a UID without UB). */
    String askAs(String uid, String path) throws Exception {
        return ask(port, uid, path);
    }

    /** GET /cmgcenter + path from the stand-in at port, as the player uid; the game's tests use it too. */
    public static String ask(int port, String uid, String path) throws Exception {
        HttpURLConnection hc = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/cmgcenter" + path).openConnection();
        hc.setRequestProperty("UID", uid);
        InputStream in = hc.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            bytes.write(b);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
