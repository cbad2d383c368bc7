/*
 * Runs the startup sequence in three phases kept in static flags. First comes a black screen with
 * the game logo for the first 20 runAnimation calls. Next, a sound prompt waits for keyDown[11]
 * (music on) or keyDown[10] (music off). Last, a logo animation plays row by row from schedule.
 * updateIntro reads the choice, runAnimation advances and times frames, and paintIntro draws the
 * current phase, all through these shared statics. Once the last row has played after a choice,
 * the engine goes to screen 5, the images and intro player are released, and SoundManager is set
 * up for menu music or silence.
 */
package unnamed;

import LLK.MyMIDlet;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class IntroScreen
{
	/**
	 * Set by the prompt: true enables music at volume 60 after the animation, false disables it.
	 */
	public static boolean playMenuMusic;
	/**
	 * True from class load. While it is false, runAnimation stops after its logo-phase counting,
	 * and runAnimation clears it when the schedule ends.
	 */
	public static boolean animating;
	public static boolean introPhase;
	public static boolean askPhase;
	public static Image gameLogo;
	public static Image soundAsk;
	/**
	 * The animation can end only once the sound prompt has set this.
	 */
	public static boolean animationDone;
	/**
	 * Holds 0 until the first animated frame, which only records the time.
	 */
	public static long lastFrameTime;
	/**
	 * Minimum gap between animation frames in milliseconds; it is also the delay of most schedule
	 * rows.
	 */
	public static int frameDelay;
	public static int introFrames;
	public static Image logo51Image;
	public static Image logo52Image;
	public static Player music;
	public static Image background;
	/**
	 * Images logo0 to logo5, indexed by the frame values in schedule.
	 */
	public static Image[] logoFrames;
	public static int frameIndex;
	/**
	 * Horizontal centres of the three slots.
	 */
	public static int[] slotX;
	/**
	 * Added to 156 to give the vertical centre of an ordinary frame.
	 */
	public static int[] slotYOffsets;
	/**
	 * For frame 5, the value is matched against the first three entries to pick the image. The
	 * fourth entry matches none of them, so that slot is left blank.
	 */
	public static int[] slotKinds;
	/**
	 * One row per animation step: three (frame, value) pairs for slots 0 to 2, then the delay in
	 * milliseconds at index 6.
	 */
	public static int[][] schedule;

	public IntroScreen()
	{
		this.loadLogos();
		this.loadMusic();
	}
	
	public static final void updateIntro()
	{
		// Input is not read while the logo phase runs.
		if (IntroScreen.introPhase)
		{
			return;
		}
		if (IntroScreen.askPhase)
		{
			if (MainCanvas.keyDown[11])
			{
				// Each flag is cleared once handled, so one key press is acted on only once.
				// frameIndex returns to 0 so the animation starts from its first row.
				MainCanvas.keyDown[11] = false;
				IntroScreen.animationDone = true;
				IntroScreen.playMenuMusic = true;
				IntroScreen.animating = true;
				IntroScreen.askPhase = false;
				IntroScreen.frameIndex = 0;
				playMusic();
			}
			else if (MainCanvas.keyDown[10])
			{
				MainCanvas.keyDown[10] = false;
				IntroScreen.animationDone = true;
				IntroScreen.playMenuMusic = false;
				IntroScreen.animating = true;
				IntroScreen.askPhase = false;
				IntroScreen.frameIndex = 0;
			}
		}
	}
	
	public static final void paintIntro(final Graphics graphics)
	{
		// Painting covers a fixed 240 by 320 area. Anchor 3 centres the logo, and anchor 36 puts
		// the prompt's bottom-left corner at the screen's bottom-left.
		graphics.setClip(0, 0, 240, 320);
		if (IntroScreen.introPhase)
		{
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(IntroScreen.gameLogo, 120, 160, 3);
		}
		else if (IntroScreen.askPhase)
		{
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(IntroScreen.gameLogo, 120, 160, 3);
			graphics.drawImage(IntroScreen.soundAsk, 0, 320, 36);
		}
		else if (IntroScreen.animating)
		{
			paintFrame(graphics);
		}
		else
		{
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
		}
	}
	
	public static final void runAnimation()
	{
		try
		{
			if (IntroScreen.introPhase)
			{
				// Counts calls, not time: the 20th call ends the logo phase.
				if (++IntroScreen.introFrames >= 20)
				{
					IntroScreen.introPhase = false;
				}
			}
			if (!IntroScreen.animating)
			{
				return;
			}
			// The current row's own delay is slept before advancing, so row 1 stays on screen for
			// at least 800 ms and the last row for 1000 ms.
			Thread.sleep(schedule[IntroScreen.frameIndex][6]);
			IntroScreen.frameIndex++;
			long elapsed;
			if (IntroScreen.lastFrameTime == 0L)
			{
				IntroScreen.lastFrameTime = System.currentTimeMillis();
			}
			else
			{
				// On top of the row delay, frames are spaced at least frameDelay apart: 25 ms
				// since the last frame adds a 15 ms sleep.
				if ((elapsed = System.currentTimeMillis() - IntroScreen.lastFrameTime) < IntroScreen.frameDelay)
				{
					Thread.sleep(IntroScreen.frameDelay - elapsed);
				}
				IntroScreen.lastFrameTime = System.currentTimeMillis();
			}
			// Returns until every row has been stepped through and the prompt has been answered.
			if (IntroScreen.frameIndex < schedule.length || !IntroScreen.animationDone)
			{
				return;
			}
			IntroScreen.animating = false;
			MyMIDlet.gameEngine.setScreen(5);
			if (IntroScreen.playMenuMusic)
			{
				releaseAssets();
				SoundManager.musicVolume = 60;
				SoundManager.musicEnabled = true;
				// The value 6 only needs to differ from 3, because switchMusic picks the track
				// from MainCanvas.gameState.
				SoundManager.switchMusic(6);
			}
			else
			{
				releaseAssets();
				SoundManager.musicEnabled = false;
				SoundManager.musicVolume = 0;
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void loadLogos()
	{
		try
		{
			IntroScreen.gameLogo = loadImage(0, "logo/gameLogo");
			IntroScreen.soundAsk = loadImage(0, "logo/soundAsk");
			IntroScreen.background = loadImage(0, "logo/bg");
			IntroScreen.logoFrames = new Image[6];
			for (int i = 0; i < 6; ++i)
			{
				IntroScreen.logoFrames[i] = loadImage(0, "logo/logo" + i);
			}
			IntroScreen.logo51Image = loadImage(0, "logo/logo51");
			IntroScreen.logo52Image = loadImage(0, "logo/logo52");
		}
		catch (Exception ex)
		{
			System.out.println("there is a error when init");
		}
	}
	
	public static final Image loadImage(final int n, String str)
	{
		try
		{
			final String[] array = { "", "game/", "mainmenu/", "map/", "num/", "enemy/", "property/", "list/", "enemy/", "gamemenu/", "tip/", "select/", "snow/", "prelude/" };
			// n selects a folder under /res/, so n 1 with name "x" loads /res/game/x.png. A
			// missing file or an n outside the table prints the path and returns null.
			str = "/res/" + array[n] + str + ".png";
			return Image.createImage(str);
		}
		catch (Exception ex)
		{
			System.out.println("createImage er name = " + str + " ex = " + ex);
			return null;
		}
	}
	
	public final void loadMusic()
	{
		try
		{
			DataInputStream inputStream = null;
			// The player reads the MIDI resource, is realized and prefetched, and then the stream
			// is closed; if creating the player fails, music stays null.
			IntroScreen.music = Manager.createPlayer(inputStream = new DataInputStream("".getClass().getResourceAsStream("/res/logo/sound1.mid")), "audio/midi");
			IntroScreen.music.realize();
			IntroScreen.music.prefetch();
			inputStream.close();
			System.gc();
		}
		catch (Exception ex)
		{
			System.out.println("load G+ music ex = " + ex);
		}
	}
	
	public static final void playMusic()
	{
		try
		{
			// Starts the intro tune only when music was chosen; otherwise the player is closed and
			// dropped.
			if (IntroScreen.playMenuMusic)
			{
				if (IntroScreen.music != null)
				{
					IntroScreen.music.start();
				}
			}
			else
			{
				IntroScreen.music.close();
				IntroScreen.music = null;
			}
		}
		catch (Exception ex)
		{
			System.out.println("play G+ music ex = " + ex);
		}
	}
	
	public static final void releaseAssets()
	{
		// Called once the animation ends; dropping every reference lets the following gc reclaim
		// the images.
		IntroScreen.gameLogo = null;
		IntroScreen.soundAsk = null;
		IntroScreen.background = null;
		IntroScreen.logoFrames = null;
		IntroScreen.logo51Image = null;
		IntroScreen.logo52Image = null;
		// The intro tune is stopped and its player released before the menu music starts.
		if (IntroScreen.music != null)
		{
			IntroScreen.music.close();
		}
		IntroScreen.music = null;
		System.gc();
	}
	
	public static final void paintFrame(final Graphics graphics)
	{
		// The current clip size is filled with white before the background image is drawn at the
		// origin.
		graphics.setClip(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
		graphics.drawImage(IntroScreen.background, 0, 0, 0);
		for (int n = 0; n < 3; ++n)
		{
			// A frame value of -1 leaves that slot empty.
			if (schedule[IntroScreen.frameIndex][n * 2] != -1)
			{
				int x = IntroScreen.slotX[n];
				// Frames 3 and 4 are drawn in the left and right columns, whatever slot they sit
				// in.
				if (schedule[IntroScreen.frameIndex][n * 2] == 3)
				{
					x = IntroScreen.slotX[0];
				}
				else if (schedule[IntroScreen.frameIndex][n * 2] == 4)
				{
					x = IntroScreen.slotX[2];
				}
				if (schedule[IntroScreen.frameIndex][n * 2] == 5)
				{
					// The 51 and 52 images, anchored top-centre, are moved one pixel left in slots
					// 1 and 2.
					final int[] xShift = { 0, -1, -1 };
					if (schedule[IntroScreen.frameIndex][n * 2 + 1] == IntroScreen.slotKinds[0])
					{
						graphics.drawImage(IntroScreen.logo51Image, x + xShift[n], 129, 17);
					}
					else if (schedule[IntroScreen.frameIndex][n * 2 + 1] == IntroScreen.slotKinds[1])
					{
						// The middle kind draws logoFrames[5] centred at y 156.
						graphics.drawImage(IntroScreen.logoFrames[schedule[IntroScreen.frameIndex][n * 2]], x, 156, 3);
					}
					else if (schedule[IntroScreen.frameIndex][n * 2 + 1] == IntroScreen.slotKinds[2])
					{
						graphics.drawImage(IntroScreen.logo52Image, x + xShift[n], 128, 17);
					}
				}
				else
				{
					// Worked example, row 0: slot 0 shows logoFrames[2] at (67, 158), slot 1 shows
					// logoFrames[0] at (120, 158) and slot 2 shows logoFrames[1] at (172, 158),
					// each centred.
					graphics.drawImage(IntroScreen.logoFrames[schedule[IntroScreen.frameIndex][n * 2]], x, schedule[IntroScreen.frameIndex][n * 2 + 1] + 100 + 56, 3);
				}
			}
		}
	}
	
	static
	{
		IntroScreen.playMenuMusic = false;
		IntroScreen.animating = true;
		IntroScreen.introPhase = true;
		IntroScreen.askPhase = true;
		IntroScreen.lastFrameTime = 0L;
		IntroScreen.frameDelay = 40;
		IntroScreen.logo51Image = null;
		IntroScreen.logo52Image = null;
		IntroScreen.background = null;
		IntroScreen.frameIndex = 0;
		IntroScreen.slotX = new int[] { 67, 120, 172 };
		IntroScreen.slotYOffsets = new int[] { 16, 14, 5, 1, -3, -2, 2 };
		IntroScreen.slotKinds = new int[] { 18, 15, -2, 0 };
		// The arrays and frameDelay above must be assigned first, because each row copies their
		// current values when the table is built.
		IntroScreen.schedule = new int[][] {
			{ 2, IntroScreen.slotYOffsets[6], 0, IntroScreen.slotYOffsets[6], 1, IntroScreen.slotYOffsets[6], IntroScreen.frameDelay },
			{ 2, IntroScreen.slotYOffsets[2], 0, IntroScreen.slotYOffsets[2], 1, IntroScreen.slotYOffsets[2], 800 },
			{ 2, IntroScreen.slotYOffsets[1], 0, IntroScreen.slotYOffsets[1], 1, IntroScreen.slotYOffsets[1], IntroScreen.frameDelay },
			{ 2, IntroScreen.slotYOffsets[0], 0, IntroScreen.slotYOffsets[0], 1, IntroScreen.slotYOffsets[0], IntroScreen.frameDelay, 2 },
			{ -1, IntroScreen.slotKinds[0], -1, IntroScreen.slotKinds[0], -1, IntroScreen.slotKinds[0], IntroScreen.frameDelay },
			{ -1, IntroScreen.slotKinds[0], 5, IntroScreen.slotKinds[0], -1, IntroScreen.slotKinds[0], IntroScreen.frameDelay },
			{ -1, IntroScreen.slotKinds[0], 5, IntroScreen.slotKinds[1], -1, IntroScreen.slotKinds[0], IntroScreen.frameDelay },
			{ -1, IntroScreen.slotKinds[0], 5, IntroScreen.slotKinds[2], -1, IntroScreen.slotKinds[0], IntroScreen.frameDelay },
			{ -1, IntroScreen.slotKinds[0], 5, IntroScreen.slotKinds[3], -1, IntroScreen.slotKinds[0], IntroScreen.frameDelay },
			{ -1, IntroScreen.slotKinds[0], 5, IntroScreen.slotKinds[0], -1, IntroScreen.slotKinds[0], IntroScreen.frameDelay },
			{ -1, IntroScreen.slotKinds[0], 5, IntroScreen.slotKinds[1], 5, IntroScreen.slotKinds[0], IntroScreen.frameDelay, 1 },
			{ -1, IntroScreen.slotKinds[0], 5, IntroScreen.slotKinds[2], 5, IntroScreen.slotKinds[1], IntroScreen.frameDelay },
			{ 5, IntroScreen.slotKinds[0], 5, IntroScreen.slotKinds[3], 5, IntroScreen.slotKinds[2], IntroScreen.frameDelay },
			{ 5, IntroScreen.slotKinds[1], 5, IntroScreen.slotKinds[0], 5, IntroScreen.slotKinds[3], IntroScreen.frameDelay },
			{ 5, IntroScreen.slotKinds[2], 5, IntroScreen.slotKinds[1], 5, IntroScreen.slotKinds[0], IntroScreen.frameDelay },
			{ 5, IntroScreen.slotKinds[3], 5, IntroScreen.slotKinds[2], 5, IntroScreen.slotKinds[1], IntroScreen.frameDelay },
			{ 5, IntroScreen.slotKinds[0], 5, IntroScreen.slotKinds[3], 5, IntroScreen.slotKinds[2], IntroScreen.frameDelay },
			{ 5, IntroScreen.slotKinds[1], 5, IntroScreen.slotKinds[0], 5, IntroScreen.slotKinds[3], IntroScreen.frameDelay },
			{ 5, IntroScreen.slotKinds[2], 2, IntroScreen.slotYOffsets[0], 5, IntroScreen.slotKinds[0], IntroScreen.frameDelay },
			{ 5, IntroScreen.slotKinds[3], 2, IntroScreen.slotYOffsets[1], 5, IntroScreen.slotKinds[1], IntroScreen.frameDelay },
			{ 5, IntroScreen.slotKinds[0], 2, IntroScreen.slotYOffsets[2], 5, IntroScreen.slotKinds[2], IntroScreen.frameDelay },
			{ 5, IntroScreen.slotKinds[1], 2, IntroScreen.slotYOffsets[3], 5, IntroScreen.slotKinds[3], IntroScreen.frameDelay },
			{ 5, IntroScreen.slotKinds[2], 2, IntroScreen.slotYOffsets[4], 5, IntroScreen.slotKinds[0], IntroScreen.frameDelay },
			{ 5, IntroScreen.slotKinds[3], 2, IntroScreen.slotYOffsets[5], 5, IntroScreen.slotKinds[1], IntroScreen.frameDelay },
			{ 3, IntroScreen.slotYOffsets[0], 2, IntroScreen.slotYOffsets[6], 5, IntroScreen.slotKinds[2], IntroScreen.frameDelay },
			{ 3, IntroScreen.slotYOffsets[1], 2, IntroScreen.slotYOffsets[6], 5, IntroScreen.slotKinds[3], IntroScreen.frameDelay },
			{ 3, IntroScreen.slotYOffsets[2], 2, IntroScreen.slotYOffsets[6], 5, IntroScreen.slotKinds[0], IntroScreen.frameDelay },
			{ 3, IntroScreen.slotYOffsets[3], 2, IntroScreen.slotYOffsets[6], 5, IntroScreen.slotKinds[1], IntroScreen.frameDelay },
			{ 3, IntroScreen.slotYOffsets[4], 2, IntroScreen.slotYOffsets[6], 5, IntroScreen.slotKinds[2], IntroScreen.frameDelay },
			{ 3, IntroScreen.slotYOffsets[5], 2, IntroScreen.slotYOffsets[6], 5, IntroScreen.slotKinds[3], IntroScreen.frameDelay },
			{ 4, IntroScreen.slotYOffsets[0], 2, IntroScreen.slotYOffsets[6], 3, IntroScreen.slotYOffsets[6], IntroScreen.frameDelay },
			{ 4, IntroScreen.slotYOffsets[1], 2, IntroScreen.slotYOffsets[6], 3, IntroScreen.slotYOffsets[6], IntroScreen.frameDelay },
			{ 4, IntroScreen.slotYOffsets[2], 2, IntroScreen.slotYOffsets[6], 3, IntroScreen.slotYOffsets[6], IntroScreen.frameDelay },
			{ 4, IntroScreen.slotYOffsets[6], 2, IntroScreen.slotYOffsets[6], 3, IntroScreen.slotYOffsets[6], 1000 }
		};
	}
}
