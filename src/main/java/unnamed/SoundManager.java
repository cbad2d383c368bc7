/*
 * Static audio state shared across the game: one background MIDI player loaded from menu.mid or
 * game.mid, an array of WAV effect players with their volume controls, and a single musicVolume
 * applied to both. switchMusic tears down the current bgmPlayer and has playBgm build a fresh one,
 * so the player is replaced rather than reused. musicEnabled gates both switchMusic and playSound.
 * The static block sizes the effect arrays to one, matching the one name in loadSoundEffects.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager
{
	public static Player[] sfxPlayers;
	public static VolumeControl[] sfxVolumes;
	public static int musicVolume;
	public static Player bgmPlayer;
	public static VolumeControl bgmVolume;
	public static boolean musicEnabled;

	/**
	 * n picks the track: 0 for menu.mid, 1 for game.mid. The player is realized and prefetched but
	 * not started, and it stays null if creation fails.
	 */
	public static final void playBgm(final int n)
	{
		InputStream resourceAsStream = null;
		String str = "";
		String[] array = new String[2];
		array[0] = "menu.mid";
		array[1] = "game.mid";

		try
		{
			bgmPlayer = null;
			bgmPlayer = Manager.createPlayer(resourceAsStream = str.getClass().getResourceAsStream("/res/" + array[n]), "audio/midi");
			bgmPlayer.realize();
			bgmPlayer.prefetch();
			if (bgmPlayer != null && resourceAsStream != null)
			{
				resourceAsStream.close();
				System.gc();
			}
		}
		catch (Exception ex)
		{
			System.out.println("set music err is " + ex + "   papp   ==== " + str + "  bug = " + 0);
		}
	}
	
	public static final void loadSoundEffects()
	{
		try
		{
			final String[] names = { "yinxiao0" };
			for (int i = 0; i < sfxPlayers.length; ++i)
			{
				// Slots that are already filled are skipped, so calling this again does not reload
				// clips.
				if (sfxPlayers[i] == null)
				{
					sfxPlayers[i] = Manager.createPlayer("".getClass().getResourceAsStream("/res/" + names[i] + ".wav"), "audio/x-wav");
					sfxPlayers[i].realize();
					sfxVolumes[i] = (VolumeControl)sfxPlayers[i].getControl("VolumeControl");
					sfxPlayers[i].prefetch();
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println("load sound effect ex = " + ex);
		}
	}
	
	public static final void playSound(final int n)
	{
		if (!SoundManager.musicEnabled)
		{
			return;
		}
		// A clip that is already playing is not restarted.
		if (sfxPlayers[n] != null && sfxPlayers[n].getState() != Player.STARTED)
		{
			sfxPlayers[n].setLoopCount(1);
			try
			{
				sfxPlayers[n].prefetch();
				sfxPlayers[n].start();
			}
			catch (Exception ex)
			{
				System.err.println("play sound effect err: " + ex + " " + n);
			}
		}
	}
	
	public static final void switchMusic(final int n)
	{
		if (n == 3)
		{
			return;
		}
		// The argument only matters by not being 3, because the track comes from the game state;
		// switchMusic(6) with gameState -1 loads menu.mid.
		int track = 0;
		if (MainCanvas.gameState != -1)
		{
			track = 1;
		}
		try
		{
			if (!SoundManager.musicEnabled)
			{
				return;
			}
			if (bgmPlayer.getState() == Player.STARTED)
			{
				bgmPlayer.stop();
				bgmPlayer.setMediaTime(0L);
			}
			bgmPlayer.deallocate();
			bgmPlayer.close();
			playBgm(track);
			if (bgmPlayer.getState() == Player.STARTED)
			{
				return;
			}
			// A loop count of -1 repeats the track until it is stopped.
			bgmPlayer.setLoopCount(-1);
			bgmPlayer.start();
			bgmVolume = (VolumeControl)bgmPlayer.getControl("VolumeControl");
			bgmVolume.setLevel(SoundManager.musicVolume);
		}
		catch (Exception ex)
		{
			System.out.println(" start music er:" + ex);
		}
	}
	
	public static final void stopMusic()
	{
		if (bgmPlayer == null)
		{
			return;
		}
		if (bgmPlayer.getState() == Player.STARTED)
		{
			try
			{
				bgmPlayer.stop();
				bgmPlayer.setMediaTime(0L);
			}
			catch (MediaException ex)
			{
				System.out.println(" stop music er: " + ex);
			}
		}
	}
	
	public static final void adjustVolume(final int n)
	{
		if (bgmPlayer.getState() == Player.STARTED)
		{
			if (bgmVolume != null)
			{
				SoundManager.musicVolume = bgmVolume.getLevel();
			}
			// setLevel returns the level actually applied, which keeps musicVolume within 0 to
			// 100: at 95, adding 10 stores 100.
			SoundManager.musicVolume += n;
			SoundManager.musicVolume = bgmVolume.setLevel(SoundManager.musicVolume);
			for (int i = 0; i < sfxVolumes.length; ++i)
			{
				if (sfxVolumes[i] != null) sfxVolumes[i].setLevel(SoundManager.musicVolume);
			}
		}
	}
	
	static
	{
		SoundManager.sfxPlayers = new Player[1];
		SoundManager.sfxVolumes = new VolumeControl[1];
	}
}
