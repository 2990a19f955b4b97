package com.valranor.engine.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The one background-music player of the app: a song package folder (or the bundled songs
 * t_bg1..t_bg7 for training and r_bg1..r_bg3 for rest) played on Android's MediaPlayer.
 */
public class BackgroundMusic {
	private static final int DEFAULT_TRAINING_SONGS = 7;
	private static final int DEFAULT_REST_SONGS = 3;
	private static BackgroundMusic instance;

	private final Context context;
	private MediaPlayer player;
	private float volume = 1f;
	private boolean paused;
	private List<Mp3Info> list = new ArrayList<Mp3Info>();

	/** Title and artist/album of one song file. */
	public static class Mp3Info implements Serializable {
		private String name;
		private String artistandalbum;
		private String path;
		private boolean isplay;

		public String getName() {
			return name;
		}

		public String getArtistandalbum() {
			return artistandalbum;
		}

		public String getPath() {
			return path;
		}

		public boolean getIsplay() {
			return isplay;
		}

		public void setIsplay(boolean isplay) {
			this.isplay = isplay;
		}
	}

	private BackgroundMusic(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized BackgroundMusic getInstance(Context context) {
		if (instance == null) {
			instance = new BackgroundMusic(context);
		}
		return instance;
	}

	/** Reads a song's tags; the file name stands for a missing title. Null when it is no sound file. */
	public Mp3Info getMp3Info(Uri uri, String path) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			if (path.startsWith("android.resource://")) {
				mmr.setDataSource(context, uri);
			} else {
				mmr.setDataSource(path);
			}
			Mp3Info info = new Mp3Info();
			info.path = path;
			String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			info.name = title != null ? title : new File(path).getName();
			String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
			info.artistandalbum = (artist != null ? artist : "") + (album != null ? " - " + album : "");
			return info;
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
				// nothing held
			}
		}
	}

	/** The songs of a package folder, or the bundled training songs when no folder is given. */
	public List<Mp3Info> getBgMusicDataList(String folder) {
		list = new ArrayList<Mp3Info>();
		if (folder == null || folder.equals("")) {
			for (int i = 1; i <= DEFAULT_TRAINING_SONGS; i++) {
				String path = rawPath("t_bg" + i);
				Mp3Info info = getMp3Info(Uri.parse(path), path);
				if (info != null) {
					list.add(info);
				}
			}
			return list;
		}
		File[] files = new File(folder).listFiles();
		if (files != null) {
			for (File f : files) {
				Mp3Info info = getMp3Info(Uri.parse(f.getPath()), f.getPath());
				if (info != null) {
					list.add(info);
				}
			}
		}
		return list;
	}

	private String rawPath(String name) {
		return "android.resource://" + context.getPackageName() + "/" + StringUtil.getRawResid(name, context);
	}

	/** A bundled song picked at random, for rest or for training. */
	public String getDefaultMusicPath(Context ctx, boolean isRest) {
		int n = isRest ? DEFAULT_REST_SONGS : DEFAULT_TRAINING_SONGS;
		int i = (int) (Math.random() * n) + 1;
		return rawPath((isRest ? "r_bg" : "t_bg") + i);
	}

	/** Plays song index of the last list read, going on to the next song when it ends. */
	public void playBgMusic(final int index) {
		if (index < 0 || index >= list.size()) {
			return;
		}
		start(list.get(index).getPath(), false, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The list read last may have changed meanwhile, even to an empty one.
				playBgMusic(index + 1 < list.size() ? index + 1 : 0);
			}
		});
	}

	public void playBackgroundMusic(String path, boolean loop) {
		start(path, loop, null);
	}

	private void start(String path, boolean loop, MediaPlayer.OnCompletionListener next) {
		stopBackgroundMusic();
		try {
			player = new MediaPlayer();
			if (path.startsWith("android.resource://")) {
				player.setDataSource(context, Uri.parse(path));
			} else {
				player.setDataSource(path);
			}
			player.setLooping(loop);
			player.setVolume(volume, volume);
			if (next != null) {
				player.setOnCompletionListener(next);
			}
			player.prepare();
			player.start();
			paused = false;
		} catch (Exception e) {
			e.printStackTrace();
			if (player != null) {
				player.release();
				player = null;
			}
		}
	}

	public void setBackgroundVolume(float volume) {
		this.volume = volume;
		if (player != null) {
			player.setVolume(volume, volume);
		}
	}

	public void pauseBackgroundMusic() {
		if (player != null && player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if (player != null && paused) {
			player.start();
			paused = false;
		}
	}

	public void rewindBackgroundMusic() {
		if (player != null) {
			player.seekTo(0);
			player.start();
			paused = false;
		}
	}

	public void stopBackgroundMusic() {
		if (player != null) {
			player.release();
			player = null;
		}
		paused = false;
	}

	/** Stops the music and lets the player go. */
	public void end() {
		stopBackgroundMusic();
		instance = null;
	}

	public boolean isBackgroundMusicPlaying() {
		return player != null && player.isPlaying();
	}

	public boolean isBackgroundMusicPause() {
		return player != null && paused;
	}
}
