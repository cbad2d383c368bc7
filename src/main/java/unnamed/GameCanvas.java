/*
 * Full-screen MIDP canvas that runs the game loop on its own thread and turns raw key events into
 * per-frame action codes, kept in static fields for other classes to read. keyPressed only stores
 * the key code. Each pass of run maps it to pressAction, currentAction, heldAction and
 * repeatAction, ticks the current LoadingScreen, repaints, then sleeps so a frame lasts about
 * frameInterval milliseconds. Soft keys map to 98 and 99, other keys to their MIDP game action,
 * and keys with no game action to 0. hideNotify pauses painting and showNotify resumes it, and
 * both wipe pending input.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable
{
	private static int keyCode;
	public static int rightSoftKey = -6;
	public static int leftSoftKey = -7;
	private static int frameInterval = 100;
	public static boolean paused;
	private static LoadingScreen currentScreen;
	public static short screenWidth;
	public static short screenHeight;
	public static short initialHeight;
	public static boolean finished;
	public static long frameStartTime;
	public static long frameTime;
	public static int frameCount;
	public static String statusText = null;
	public static int repeatAction;
	public static int pressAction;
	public static int heldAction;
	public static int currentAction;
	private static boolean pointerDown;
	private static int pointerX;
	private static int pointerY;
	private static boolean dragging;
	private static int dragX;
	private static int dragY;
	private static int lastKey;
	public static short heldFrames;
	
	public GameCanvas(MIDlet midlet)
	{
		try
		{
			getGameAction(-6);
		}
		catch (Exception ex)
		{
		}
		try
		{
			getGameAction(6);
		}
		catch (Exception ex2)
		{
		}
		// The height is read before switching to full screen, so sizeChanged can tell whether the
		// stored size is still the one from before full screen.
		GameCanvas.initialHeight = (short)this.getHeight();
		this.setFullScreenMode(true);
		GameCanvas.screenWidth = (short)this.getWidth();
		GameCanvas.screenHeight = (short)this.getHeight();
	}
	
	public final void run()
	{
		while (!GameCanvas.finished)
		{
			++GameCanvas.frameCount;
			try
			{
				GameCanvas.frameStartTime = System.currentTimeMillis();
				// Every action is cleared first, so a frame without a new key reports 0 in all
				// four fields.
				GameCanvas.pressAction = (GameCanvas.repeatAction = (GameCanvas.heldAction = (GameCanvas.currentAction = 0)));
				if (GameCanvas.lastKey != GameCanvas.keyCode)
				{
					GameCanvas.lastKey = GameCanvas.keyCode;
					GameCanvas.pressAction = this.mapKeyToActionCode(GameCanvas.keyCode);
					GameCanvas.heldFrames = 0;
				}
				else if (GameCanvas.keyCode != 0)
				{
					++GameCanvas.heldFrames;
				}
				else
				{
					GameCanvas.heldFrames = 0;
				}
				GameCanvas.currentAction = this.mapKeyToActionCode(GameCanvas.keyCode);
				GameCanvas.heldAction = this.mapKeyToAction(GameCanvas.keyCode);
				if (GameCanvas.pressAction != 0)
				{
					GameCanvas.repeatAction = this.mapKeyToAction(GameCanvas.keyCode);
				}
				else
				{
					GameCanvas.repeatAction = 0;
				}
				// Zeroing keyCode and lastKey here means each keyPressed is reported in at most
				// one frame, and a held key with no further key events reads as 0 on the next
				// pass.
				GameCanvas.lastKey = (GameCanvas.keyCode = 0);
				if (GameCanvas.currentScreen != null)
				{
					GameCanvas.currentScreen.tick();
				}
				if (GameCanvas.pointerDown)
				{
					GameCanvas.pointerDown = false;
				}
				if (!GameCanvas.paused)
				{
					this.repaint();
					this.serviceRepaints();
				}
				// Example: 30 ms of work leaves a 70 ms pause, while work of 100 ms or more gets
				// no pause.
				if ((GameCanvas.frameTime = System.currentTimeMillis() - GameCanvas.frameStartTime) < GameCanvas.frameInterval)
				{
					Draw.pause(GameCanvas.frameInterval - GameCanvas.frameTime);
				}
				GameCanvas.frameTime = System.currentTimeMillis() - GameCanvas.frameStartTime;
			}
			catch (Exception ex)
			{}
		}
	}
	
	public static final void setScreen(final LoadingScreen currentScreen)
	{
		GameCanvas.currentScreen = currentScreen;
	}
	
	public final void sizeChanged(final int width, final int height)
	{
		super.sizeChanged(width, height);
		// The new size is taken only while screenHeight still equals initialHeight, so once the
		// stored height has changed, later calls leave it alone.
		if (GameCanvas.initialHeight == GameCanvas.screenHeight)
		{
			GameCanvas.screenHeight = (short)height;
			GameCanvas.screenWidth = (short)width;
		}
	}
	
	public final void paint(final Graphics graphics)
	{
		if (GameCanvas.paused)
		{
			return;
		}
		if (GameCanvas.currentScreen == null)
		{
			return;
		}
		GameCanvas.currentScreen.paint(graphics);
	}
	
	public final void hideNotify()
	{
		// Clearing key state keeps a key that was down when the canvas was hidden from being
		// reported after it returns.
		GameCanvas.paused = true;
		GameCanvas.currentAction = (GameCanvas.lastKey = (GameCanvas.keyCode = 0));
	}
	
	public final void showNotify()
	{
		GameCanvas.paused = false;
		GameCanvas.currentAction = (GameCanvas.lastKey = (GameCanvas.keyCode = 0));
	}
	
	public final void keyPressed(final int n)
	{
		GameCanvas.keyCode = n;
	}
	
	private int mapKeyToAction(final int n)
	{
		if (n == 0)
		{
			return 0;
		}
		if (n == GameCanvas.leftSoftKey)
		{
			return 98;
		}
		if (n == GameCanvas.rightSoftKey)
		{
			return 99;
		}
		return this.getGameAction(n);
	}
	
	public final void keyReleased(final int n)
	{
		// Only the tracked key is cleared, so releasing an older key does not drop a newer press.
		if (n == GameCanvas.keyCode)
		{
			GameCanvas.keyCode = (GameCanvas.lastKey = 0);
		}
	}
	
	private int mapKeyToActionCode(final int n)
	{
		if (n == 0)
		{
			return 0;
		}
		if (n == GameCanvas.leftSoftKey)
		{
			return 98;
		}
		if (n == GameCanvas.rightSoftKey)
		{
			return 99;
		}
		return this.getGameAction(n);
	}
	
	public final void keyRepeated(final int n)
	{
	}
	
	public final void pointerPressed(final int pointerX, final int pointerY)
	{
		GameCanvas.pointerDown = true;
		GameCanvas.pointerX = pointerX;
		GameCanvas.pointerY = pointerY;
	}
	
	public final void pointerReleased(final int pointerX, final int pointerY)
	{
		GameCanvas.pointerDown = false;
		GameCanvas.dragging = false;
	}
	
	public final void pointerDragged(final int dragX, final int dragY)
	{
		if (!GameCanvas.dragging)
		{
			GameCanvas.dragging = true;
		}
		GameCanvas.dragX = dragX;
		GameCanvas.dragY = dragY;
	}
}
