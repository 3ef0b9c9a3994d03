/*
 * Plays MIDI music and sounds through six Players that are created on a background thread.
 * startLoading must be called before any playback, since updateTrack and release read the players
 * array that the thread fills. The track numbers passed to updateTrack map to player slots through
 * trackIds. This object listens to every player and keeps one shared playing flag, which decides
 * whether a looped request actually restarts playback.
 */
package base;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer implements PlayerListener, Runnable {
	
	private boolean playing = false;
	public static boolean musicEnabled = true;
	public static boolean sfxEnabled = true;
	public static boolean active = true;
	/**
	 * A value of -5 means that no looped track is current.
	 */
	private int currentTrack = -5;
	
	public Player[] players;
	private final int[] trackIds = {3, 5, 6, 7, 9, 10};
	private Thread loaderThread;
	public boolean loaded = false;

	public SoundPlayer() {
		loaderThread = new Thread(this);
	}
	
	public final void run() {
		loadPlayers();
		loaded = true;
	}
	
	/**
	 * A Thread can be started only once, so the players load a single time per instance.
	 */
	public final void startLoading() {
		loaderThread.start();
	}
	
	private void loadPlayers() {
		try {
			players = new Player[6];
			for (int i = 0; i < players.length; i++) {
				System.out.println("/res/audio/" + trackIds[i] + ".mid");
				InputStream stream = getClass().getResourceAsStream("/res/audio/" + trackIds[i] + ".mid");
				try {
					players[i] = Manager.createPlayer(stream, "audio/midi");
					players[i].addPlayerListener(this);
					if (i == 0) {
						// A loop count of -1 makes the first track repeat forever; every other
						// track plays once.
						players[i].setLoopCount(-1);
					} else {
						players[i].setLoopCount(1);
					}
					players[i].prefetch();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					stream.close();
				} catch (Exception e) {}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		loaded = true;
	}
	
	/**
	 * This returns the slot whose trackIds entry equals n, or -1 when there is none. For example,
	 * track 7 maps to slot 3.
	 */
	private int indexOfTrack(int n) {
		int result = -1;
		for (int i = 0; i < players.length; i++) {
			if (trackIds[i] == n)
				result = i;
		}
		return result;
	}
	
	public final void updateTrack(boolean isLooped, int trackIndex, boolean forceStart) {
		System.out.println(trackIndex + " : " + isLooped);
		int playerIndex = indexOfTrack(trackIndex);
		if (playerIndex == -1) return;
		
		// A non-looped request stops that track and clears currentTrack.
		if (!isLooped) {
			try {
				currentTrack = -5;
				players[indexOfTrack(trackIndex)].stop();
			} catch (Exception e) {
				System.out.println("error stoping 2");
			}
		}
		else if (forceStart || !playing) {
			// A different track stops the current one before it starts; the same track is just
			// started again. Both cases happen only when forced or when nothing is playing.
			if (currentTrack != trackIndex){
				try{
					if (currentTrack!=-5) players[indexOfTrack(currentTrack)].stop();
				} catch (Exception e) {
					System.out.println("error stoping 1");
				}
				try{
					if (isLooped) {
						players[indexOfTrack(trackIndex)].start();
						currentTrack = trackIndex;
					}
					else players[indexOfTrack(trackIndex)].stop();
				}catch(Exception e) { System.out.println("error starting 1"); }
			}
			else {
				try {
					players[indexOfTrack(trackIndex)].start();
				}catch(Exception e) { System.out.println("error starting 2"); }
			}
		}
	}
	
	public final void release() {
		try {
			for (int i = 0; i < players.length; i++) {
				if(players[i] != null)
					players[i].deallocate();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * The playing flag is shared by all six players, so an event from any one of them sets it.
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
		if (event == PlayerListener.END_OF_MEDIA || event == PlayerListener.STOPPED) {
			playing = false;
		}
		if (event == PlayerListener.STARTED) {
			playing = true;
		}
	}
}
