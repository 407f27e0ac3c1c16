/*
 * Plays a list of music tracks in an Android service: local paths go straight into a MediaPlayer,
 * while http tracks are downloaded on a background thread into a cache file that the player opens
 * once enough data has arrived. Clients bind through LocalBinder, call setDataSource before start,
 * pause or seekTo, and register an ICallback; completions, damaged downloads and timeouts are
 * reported to the first registered callback. When no client is bound, onCompletion picks the next
 * track itself from playMode. The download thread and the UI thread share playList, playIndex,
 * isPlaying, isPrepared and the SeekBar, and the download thread posts SeekBar updates through
 * handler. An ongoing notification shows the current track.
 */
package cn.renromex.musicplayer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.SeekBar;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.controller.R;
import cn.renromex.musicplayer.database.MusicDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Service that owns the MediaPlayer, the streaming download and the notification; it is also its
 * own completion and error listener.
 */
@SuppressWarnings("deprecation")
public class MusicPlayerService extends Service implements OnCompletionListener,
		OnErrorListener {

	/**
	 * Read by the download thread on each buffer to see whether its track is still the one at
	 * playIndex.
	 */
	public List<MusicInfo> playList;
	private int playIndex; // 当前播放的位置
	private int playListIndex;
	// 播放模式
	private int playMode;
	/**
	 * Every broadcast in this class notifies only item 0 and pairs beginBroadcast with
	 * finishBroadcast.
	 */
	private RemoteCallbackList<ICallback> mCallbacks = new RemoteCallbackList<ICallback>();
	private NotificationManager myNotiManager;
	/**
	 * Set in onBind and cleared in onUnbind; decides in onCompletion whether the bound client or
	 * this service chooses the next track.
	 */
	private boolean isBinded;
	public boolean isPlaying;
	/**
	 * While true, playNotify cancels each notification right after posting it, so none stays
	 * visible.
	 */
	public boolean isFore;
	/**
	 * True when the current path starts with "http:/"; seekTo clears it after switching to the
	 * fully cached file, so the track is then handled as local.
	 */
	private boolean isOnline;
	/**
	 * For online tracks this becomes true only inside the download loop, after the player has been
	 * prepared on the partial file; pause, start and isPlaying() check it first.
	 */
	private boolean isPrepared;
	private MediaPlayer mediaPlayer; // Media Player
	/**
	 * Created with the service, so runnables posted by the download thread run on the service's
	 * main looper.
	 */
	private Handler handler = new Handler();
	private SeekBar playSeekBar;
	/**
	 * Track length taken from MusicInfo; serves as the online duration, the SeekBar maximum and,
	 * when 0, the signal to skip the download.
	 */
	private long duration;
	/**
	 * Bytes of the current track downloaded so far, divided by 1000.
	 */
	private int totalKbRead;
	/**
	 * URL of the download started last; a repeated start for the same URL returns at once while it
	 * is set, and completion or a network error clears it.
	 */
	private String preurl;
	private boolean isInit;
	private File downloadedFile;
	private File downloadingMediaFile; // 下载中的媒体文件
	/**
	 * Expected total size in bytes of the file being downloaded, from the Content-Length of the
	 * latest response.
	 */
	private long length;
	/**
	 * Set when external storage is not mounted; seekTo then reads the cached file from the track's
	 * data path.
	 */
	private boolean nosdcard = false;
	private Map<String, String> downloadedFilePathMap; // 已在本地的在线音乐
														// key=在线地址
														// value=本地地址
	public Map<String, String> getDownloadedFilePathMap() {
		// Created on first use so callers get an empty map instead of null; the download code
		// creates it the same way before storing a cached path.
		if (downloadedFilePathMap == null) {
			downloadedFilePathMap = new HashMap<String, String>();
		}
		return downloadedFilePathMap;
	}

	public int getPlayListIndex() {
		return playListIndex;
	}

	public int getPlayIndex() {
		return playIndex;
	}

	/**
	 * Only flags and the player are released; the field keeps the released instance, and
	 * setDataSource and reset create a new player only when the field is null.
	 */
	public void release() {
		if (mediaPlayer != null) {
			isPlaying = false;
			isInit = false;
			mediaPlayer.release();
		}
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	/**
	 * isPlaying is cleared even when an online player is not yet prepared, so the download loop
	 * will not start playback on its own later.
	 */
	public void pause() {
		if (mediaPlayer != null) {
			isPlaying = false;
			if (isOnline) {
				if (isPrepared) {
					mediaPlayer.pause();
				}
			} else {
				mediaPlayer.pause();
			}
		}
	}

	/**
	 * For an unprepared online track, start launches a download thread for the current track and
	 * sets isPlaying, which the loop reads to start the player once it has been prepared; repeated
	 * calls while the same URL downloads return early because of preurl.
	 */
	public void start() {
		if (mediaPlayer != null) {
			if (isOnline) {
				if (isPrepared) {
					mediaPlayer.start();
				} else {
					new Thread() {
						@Override
						public void run() {
							try {
								downloadAudioIncrement(playList.get(playIndex));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}.start();
				}
			} else {
				mediaPlayer.start();
			}
			isPlaying = true;
		}
	}

	/**
	 * Only local sources are prepared here; online sources are prepared by the download loop on
	 * the partial file.
	 */
	public void prepare() {
		if (mediaPlayer != null) {
			try {
				if (!isOnline) {
					mediaPlayer.prepare();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean setDataSource(List<MusicInfo> playList, int playIndex,
			SeekBar playSeekBar) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				// Set the Completion Listener
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
			}
			if (playList != null && playList.get(playIndex) != null
					&& playList.get(playIndex).getPath().startsWith("http:/")) {
				isOnline = true;
				if (playSeekBar != null) {
					playSeekBar.setEnabled(false);
				}
			} else {
				isOnline = false;
				if (playSeekBar != null) {
					playSeekBar.setEnabled(true);
				}
			}
			// Cleared before the fields change so a download loop still running for the previous
			// track does not treat the new track as prepared.
			isPrepared = false;
			this.playList = playList;
			this.playIndex = playIndex;
			this.playSeekBar = playSeekBar;
			if (mediaPlayer != null && playList != null && playList.size() > 0) {
				isPrepared = false;
				// 检查元素是否有效
				MusicInfo musicInfo = playList.get(playIndex);
				if (musicInfo.getDuration() != null
						&& !musicInfo.getDuration().equals("")) {
					// A missing or empty duration leaves 0, which makes downloadAudioIncrement
					// report the track as damaged instead of fetching it.
					duration = Util.getmillis(musicInfo.getDuration());
				} else {
					duration = 0;
				}

				// Local tracks are prepared synchronously so getDuration and seekTo work straight
				// away.
				if (!isOnline) {
					// Reset the MediaPlayer
					mediaPlayer.reset();
					// Set the data source
					mediaPlayer.setDataSource(musicInfo.getPath());
					mediaPlayer.prepare();
				} else {
					// For an online track the player is only left reset; any exception here ends
					// in a second reset, and real preparation waits for the download loop.
					try {
						mediaPlayer.reset();
						mediaPlayer.setDataSource("");
						mediaPlayer.prepare();
					} catch (Exception e) {
						mediaPlayer.reset();
					}
				}

				// isInit lets the download loop prepare the player once about 100 KB have arrived.
				playNotify(musicInfo, false);
				isInit = true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Creates the player when missing, then clears every playback flag so the next setDataSource
	 * starts from a clean state.
	 */
	public void reset() {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				// Set the Completion Listener
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
			}
			if (mediaPlayer != null) {
				isPrepared = false;
				isPlaying = false;
				isInit = false;
				mediaPlayer.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the player, unlike the isPlaying field, which records what the user asked for; an
	 * online track that is not yet prepared reports false.
	 */
	public boolean isPlaying() {
		boolean isPlaying = false;
		if (mediaPlayer != null) {
			if (!isOnline) {
				isPlaying = mediaPlayer.isPlaying();
			} else if (isPrepared) {
				isPlaying = mediaPlayer.isPlaying();
			}
		}
		return isPlaying;
	}

	/**
	 * Seeking an online track works only once the whole file is stored locally: the cached path
	 * comes from the URL map, from the path itself after it was rewritten to a local file, or from
	 * the data path without external storage. The player is reloaded from that file, seeks, starts
	 * and the track becomes local; if no file exists, the seek is ignored.
	 */
	public void seekTo(int position) {
		try {
			if (mediaPlayer != null) {
				if (isOnline) {
					MusicInfo musicInfo = playList.get(playIndex);
					if (musicInfo != null && musicInfo.getPath() != null) {
						String downloadedPath = "";
						if (musicInfo.getPath().startsWith("http")) {
							downloadedPath = downloadedFilePathMap
									.get(musicInfo.getPath());
						} else {
							downloadedPath = musicInfo.getPath();
						}
						if (nosdcard) {
							downloadedPath = musicInfo.getDataPath();
						}
						if (downloadedPath != null
								&& !"".equals(downloadedPath)) {
							File file = new File(downloadedPath);
							if (file.exists()) {
								mediaPlayer.reset();
								mediaPlayer.setDataSource(new FileInputStream(
										file).getFD());
								mediaPlayer.prepare();
								mediaPlayer.seekTo(position);
								mediaPlayer.start();
								isOnline = false;
							}
						}
					}
				} else {
					mediaPlayer.seekTo(position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when there is no player or when the player throws, for example in a state where
	 * the position cannot be read.
	 */
	public int getCurrentPosition() {
		int position = 0;
		try {
			if (mediaPlayer != null) {
				position = mediaPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return position;
	}

	/**
	 * Online tracks report the metadata duration, because the player may only hold part of the
	 * file.
	 */
	public int getDuration() {
		int trackDuration = 0;
		if (mediaPlayer != null) {
			if (!isOnline) {
				trackDuration = mediaPlayer.getDuration();
			} else {
				trackDuration = (int) duration;
			}
		}
		return trackDuration;
	}

	public void setPlaySeekBar(SeekBar playSeekBar) {
		this.playSeekBar = playSeekBar;
	}

	/**
	 * Null callbacks are ignored.
	 */
	public void unregisterCallback(ICallback callback) {
		if (callback != null)
			mCallbacks.unregister(callback);
	}

	/**
	 * Null callbacks are ignored.
	 */
	public void registerCallback(ICallback callback) {
		if (callback != null)
			mCallbacks.register(callback);
	}

	/**
	 * placeid must be numeric text; if parsing fails, the default id 11001, the same one
	 * playNotify falls back to, is cancelled instead.
	 */
	public void cancelNotify(String placeid) {
		try {
			if (myNotiManager != null)
				myNotiManager.cancel(Integer.valueOf(placeid));
		} catch (Exception e) {
			placeid = "11001";
			if (myNotiManager != null)
				myNotiManager.cancel(Integer.valueOf(placeid));
		}
	}

	/**
	 * With a bound client, only the first registered callback is told and it chooses the next
	 * track; otherwise playMode 0 replays, 1 plays through once, 3 picks a random other track, and
	 * 2 or any other value wraps around the list.
	 */
	public void onCompletion(MediaPlayer player) {

		// Cleared so a later download of the same URL is not skipped by the preurl check.
		preurl = null;
		// 如果服务已绑定，说明已运行主应用程序
		// 此时主应用程序的进程是开启的。
		// 直接在服务中发消息
		if (isBinded) {
			if (mCallbacks != null) {
				mCallbacks.beginBroadcast();
				try {
					mCallbacks.getBroadcastItem(0).onCompletion();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				mCallbacks.finishBroadcast();
			}
		} else {
			MusicInfo musicInfo = null;
			try {
				// Captured before playIndex moves; the playNotify calls below are passed this
				// object.
				musicInfo = playList.get(playIndex);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			switch (playMode) {

			case 0:// 单曲循环播放
				if (mediaPlayer != null) {
					mediaPlayer.start();
					playNotify(musicInfo, false);
				}
				break;

			case 1:// 顺序播放一次
				if (mediaPlayer != null && playList != null
						&& playList.size() > 0) {
					// With 3 tracks and playIndex 2, the index becomes 3, falls outside the list
					// and the player is released and set to null.
					playIndex = playIndex + 1;
					// In mode 1, running past the last track ends playback and releases the
					// player; the next track makes a new one.
					if (playIndex >= 0 && playIndex < playList.size()) {
						try {
							// Reset the MediaPlayer
							mediaPlayer.reset();
							// Set the data source
							mediaPlayer.setDataSource(playList.get(playIndex)
									.getPath());
							mediaPlayer.prepare();
							mediaPlayer.start();
							playNotify(musicInfo, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mediaPlayer.reset();
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}
				break;
			case 3:// 随机
				if (mediaPlayer != null && playList != null
						&& playList.size() > 0) {
					// The draw repeats until it differs from the current index; with one track
					// randomRange is 1, the loop is skipped and the same track plays again.
					int index = 0;
					int randomRange = playList.size();
					while (randomRange != 1) {
						Random random = new Random();
						index = random.nextInt(playList.size());
						if (playIndex != index) {
							playIndex = index;
							break;
						}
					}
					try {
						// Reset the MediaPlayer
						mediaPlayer.reset();
						// Set the data source
						mediaPlayer.setDataSource(playList.get(playIndex)
								.getPath());
						mediaPlayer.prepare();
						mediaPlayer.start();
						playNotify(musicInfo, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:// 列表循环播放
			default:
				if (mediaPlayer != null && playList != null
						&& playList.size() > 0) {
					// With 3 tracks, index 2 wraps to 0 and index 0 moves to 1.
					if (playIndex >= playList.size() - 1) {
						playIndex = 0;
					} else {
						playIndex++;
					}
					try {
						// Reset the MediaPlayer
						mediaPlayer.reset();
						// Set the data source
						mediaPlayer.setDataSource(playList.get(playIndex)
								.getPath());
						mediaPlayer.prepare();
						mediaPlayer.start();
						playNotify(musicInfo, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	/**
	 * Returning false tells MediaPlayer the error was not handled, so it then calls onCompletion.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);

	}

	/**
	 * Because isFore is set first, the notification posted here with the fixed name is cancelled
	 * straight away inside playNotify.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		isBinded = true;
		isFore = true;
		MusicInfo musicInfo = new MusicInfo();
		musicInfo.setName("手机听歌用兜有");
		playNotify(musicInfo, false);
		return new LocalBinder();
	}

	/**
	 * Clearing isFore lets later notifications stay visible while no client is bound.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		isBinded = false;
		isFore = false;
		return super.onUnbind(intent);

	}

	/**
	 * kill unregisters every callback so no further broadcasts reach clients.
	 */
	@Override
	public void onDestroy() {
		if (mCallbacks != null) {
			mCallbacks.kill();
		}
		super.onDestroy();
	}

	/**
	 * Builds and posts the ongoing notification for the given track; nothing happens when the
	 * track or its name is null or blank. When plainNotice is true the ticker is left unset and the fixed
	 * title is shown instead of the track name.
	 */
	public void playNotify(MusicInfo musicInfo, boolean plainNotice) {
		if (musicInfo != null && musicInfo.getName() != null
				&& !musicInfo.getName().trim().equals("")) {
			String trackName = musicInfo.getName();
			// Name "Song" with artist "Band" gives "Song_Band"; blank or unknown-placeholder
			// artists are left off.
			if (musicInfo.getArtist() != null
					&& !musicInfo.getArtist().trim().equals("")
					&& !musicInfo.getArtist().equals("<未知>")
					&& !musicInfo.getArtist().equals("<unknown>")) {
				trackName += "_" + musicInfo.getArtist();
			}
			if (myNotiManager == null)
				myNotiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// the content that will apear when click the notification
			Intent intent = new Intent();

			// Tapping the notification launches the player activity as a launcher entry in a new
			// task, or brings its existing task forward.
			ComponentName cn = new ComponentName("cn.renromex.musicplayer.controller",
					"cn.renromex.musicplayer.controller.MusicPlayer");
			intent.setComponent(cn);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent launchIntent = PendingIntent.getActivity(this, 0,
					intent, 0);

			Notification myNoti = new Notification();
			myNoti.icon = R.drawable.icon;
			String shownameString = "手机听歌用兜有";
			if (!plainNotice) {
				myNoti.tickerText = trackName;
				// When the track text equals the fixed title, it is shown without the "now
				// playing" prefix.
				if (!shownameString.equals(trackName)) {
					shownameString = "正在播放：" + trackName;
				}
			}

			// Ongoing and no-clear flags keep the user from swiping the notification away.
			myNoti.flags = myNoti.flags | Notification.FLAG_ONGOING_EVENT;
			myNoti.flags |= Notification.FLAG_NO_CLEAR;
			myNoti.setLatestEventInfo(this, "兜有音乐", shownameString,
					launchIntent);

			// Id comes from the placeid string resource; a missing or non-numeric value keeps
			// 11001, matching cancelNotify's fallback.
			int placeid = 11001;
			try {
				placeid = Integer.valueOf(getResources().getString(
						R.string.placeid));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			myNotiManager.notify(placeid, myNoti);
			if (isFore) {
				myNotiManager.cancel(placeid);
			}
		}
	}

	/**
	 * Same-process clients get this service instance directly from the binder.
	 */
	public class LocalBinder extends Binder {
		public MusicPlayerService getService() {
			return MusicPlayerService.this;
		}
	}

	/**
	 * 流媒体
	 * 
	 * @param musicInfo
	 * @throws IOException
	 */
	public void downloadAudioIncrement(final MusicInfo musicInfo)
			throws IOException {
		// A zero duration marks the track as damaged: the first callback's onCompletion runs on
		// the handler thread with Config.isdamaged set, which is cleared again if the call fails.
		if (duration == 0) {
			handler.post(new Runnable() {
				public void run() {
					preurl = null;
					if (mCallbacks != null) {
						Config.isdamaged = true;
						mCallbacks.beginBroadcast();
						try {
							mCallbacks.getBroadcastItem(0).onCompletion();
						} catch (RemoteException e) {
							Config.isdamaged = false;
							e.printStackTrace();
						}
						mCallbacks.finishBroadcast();
					}

				}
			});
		} else if (preurl == null
				|| !preurl.equals(musicInfo.getInternet_path())) {
			// Only one download per URL: the same URL while preurl is still set does nothing.
			preurl = musicInfo.getInternet_path();
			String state = Environment.getExternalStorageState();
			// With external storage mounted, the partial file and the finished cache use the
			// external paths; otherwise the internal cache folder is emptied before use.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				nosdcard = false;
				downloadingMediaFile = new File(Config.ROOT_PATH,
						"downloadingMedia.dat");
				downloadedFile = new File(Config.SAVE_CACHE_PATH);
				if (!downloadedFile.exists()) {
					downloadedFile.mkdirs();
				}

			} else {
				nosdcard = true;
				downloadingMediaFile = new File(Config.DATA_SAVE_CACHE_PATH,
						"downloadingMedia.dat");
				downloadedFile = new File(Config.DATA_SAVE_CACHE_PATH);
				if (downloadedFile.exists()) {
					File[] file = downloadedFile.listFiles();
					for (File f : file) {
						f.delete();
					}
				} else {
					downloadedFile.mkdirs();
				}
			}
			// 创建随机文件来访问存储文件；每次下载用自己的文件指针，切歌后旧的下载挪不动新歌的写入位置
			RandomAccessFile raf = new RandomAccessFile(downloadingMediaFile, "rw");
			// 本地磁盘读取字节数 缓存到RandomAccessFile中
			int totalBytesRead = 0;
			// Up to Config.RETRY_TIMES attempts, 5 seconds apart; later attempts resume from
			// totalBytesRead instead of restarting.
			for (int i = 0; i < Config.RETRY_TIMES; i++) {
				try {
					// 在线地址
					URL url = new URL(musicInfo.getInternet_path());
					Log.e("testurl", url.toString());
					// 获得url信息
					HttpURLConnection urlconnection = Util
							.getHttpURLConnectionFromURL(url);
					// Resuming needs at least 100 bytes and a known size: with 40000 bytes read
					// and length 500000 the header is "bytes=40000-500000".
					if (i != 0 && totalBytesRead >= 100
							&& length > 100) {
						urlconnection.setRequestProperty("Range", "bytes=" + totalBytesRead + "-" + length);
						Log.e("online", "length--again=" + length + "----i="
								+ i);
					}
					InputStream inputstream = urlconnection.getInputStream();
					length = urlconnection.getContentLength();
					if (length > 0) {
						Log.e("times", "times=" + i);
						if (inputstream == null) {
							Log.e(getClass().getName(),
									"Unable to create InputStream for"
											+ " mediaUrl:"
											+ musicInfo.getInternet_path());
						}
						// The partial reply holds only the rest, so its length is added to the
						// bytes already stored; a remainder of 460000 after 40000 gives 500000.
						if (i != 0 && totalBytesRead >= 100
								&& length > 100) {
							raf.seek(totalBytesRead);
							// The reply to a range request holds only the rest of the file.
							length += totalBytesRead;
						}
						byte[] buffer = new byte[1024 * 16];
						int readbytes = 0;
						while ((readbytes = inputstream.read(buffer)) >= 0) {
							raf.write(buffer, 0, readbytes);
							// The file length is fixed at the expected total after each write, so
							// the file keeps the expected full size while the player reads it.
							raf.setLength(length);
							// 文件读取指针总数
							totalBytesRead += readbytes;
							Log.e("online", "totalBytesRead=" + totalBytesRead
									+ "----" + "length=" + length + "---i=" + i);
							// 单位换为KBytes
							if (playList.get(playIndex).getPath()
									.equals(musicInfo.getPath())) {
								// Progress is counted only while this download's track is still
								// current, so an old download cannot move the new track's SeekBar.
								totalKbRead = totalBytesRead / 1000;
							}
							// Secondary progress is in milliseconds: 250 KB of a 500000-byte file
							// with duration 200000 gives 250 * 200000 / 500 = 100000; exceptions
							// here are caught and printed.
							Runnable updater = new Runnable() {
								public void run() {
									try {
										playSeekBar.setMax((int) duration);
										playSeekBar
												.setSecondaryProgress((int) (totalKbRead
														* duration / (length / 1000)));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							if (playList.get(playIndex).getPath()
									.equals(musicInfo.getPath())) {
								handler.post(updater);
							}
							// After setDataSource has run and 100 KB have arrived, the player is
							// prepared once on the partial file; later it is paused when the
							// buffered lead over the play position is 5 s or less and resumed
							// above 15 s, so it does not toggle on every buffer.
							if (isInit) {
								if (totalKbRead >= 100) {
									try {
										if (!isPrepared
												&& playList
														.get(playIndex)
														.getPath()
														.equals(musicInfo
																.getPath())) {
											// Reset the MediaPlayer
											mediaPlayer.reset();
											// Set the data source
											mediaPlayer
													.setDataSource(new FileInputStream(
															downloadingMediaFile)
															.getFD());
											// Set the media player audio stream type
											mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
											mediaPlayer.prepare();
											isPrepared = true;
											if (isPlaying) {
												mediaPlayer.start();
											}
										} else if (isPrepared
												&& isPlaying
												&& mediaPlayer.isPlaying()
												&& playSeekBar
														.getSecondaryProgress()
														- mediaPlayer
																.getCurrentPosition() <= 5000) {
											mediaPlayer.pause();
										} else if (isPrepared
												&& isPlaying
												&& !mediaPlayer.isPlaying()
												&& playSeekBar
														.getSecondaryProgress()
														- mediaPlayer
																.getCurrentPosition() > 15000) {
											mediaPlayer.start();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							// 已切换到其他歌曲，停止下载
							if (!playList.get(playIndex).getPath()
									.equals(musicInfo.getPath())) {
								inputstream.close();
								return;
							}
						}

						// 播放完成监听
						SharedPreferences sharedPref = PreferenceManager
								.getDefaultSharedPreferences(this);
						// 是否缓存歌曲
						boolean isPlayAutoCache = sharedPref.getBoolean(
								"is_play_auto_cache", true);
						// Caching is on unless the "is_play_auto_cache" preference is false.
						if (isPlayAutoCache) {
							// Only a byte count equal to the expected length counts as complete;
							// the file is renamed to name_artist.mp3 with "/" replaced by "-".
							if (totalBytesRead == length) {
								String name = musicInfo.getName();
								if (musicInfo.getArtist() != null
										&& !"".equals(musicInfo.getArtist()
												.trim())
										&& !"<unknown>".equals(musicInfo
												.getArtist())
										&& !"<未知>".equals(musicInfo
												.getArtist())) {
									name += "_"
											+ musicInfo.getArtist()
													.replaceAll("/", "-");
								}
								if (name == null || "".equals(name)) {
									name = "未知";
								}

								// 换名
								try {
									downloadedFile = new File(
											downloadedFile.getAbsolutePath(),
											name.replaceAll("/", "-") + ".mp3");
									Util.moveFile(downloadingMediaFile,
											downloadedFile);
									// On external storage the file is announced to the media
									// scanner, mapped from its URL and the track path and database
									// row switch to the local file; without it only the data path
									// is set, which seekTo reads.
									if (Environment.MEDIA_MOUNTED
											.equals(Environment.getExternalStorageState())) {
										Intent intent = new Intent(
												Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
												Uri.parse("file://"
														+ downloadedFile
																.getAbsolutePath()));
										sendBroadcast(intent);
										if (downloadedFilePathMap == null) {
											downloadedFilePathMap = new HashMap<String, String>();
										}
										downloadedFilePathMap.put(
												musicInfo.getInternet_path(),
												downloadedFile
														.getAbsolutePath());
										// 将在线歌曲变为缓存的本地歌曲
										musicInfo
												.setPath(downloadedFile
														.getAbsolutePath());
										MusicDB.updateOnlineMusicPath(this,
												musicInfo);
									} else {
										musicInfo
												.setDataPath(downloadedFile
														.getAbsolutePath());
									}
									// 如果存在，删除继续下载的文件
									if (downloadingMediaFile != null
											&& downloadingMediaFile
													.exists())
										downloadingMediaFile.delete();
									// Seeking works from the local file now, so the SeekBar is
									// enabled again.
									Runnable updater2 = new Runnable() {
										public void run() {
											if (playSeekBar != null) {
												playSeekBar
														.setEnabled(true);
											}
										}
									};
									handler.post(updater2);
									return;
								} catch (Exception e1) {
									e1.printStackTrace();
									return;
								}
							}
							// 下载不完整
							handler.post(new Runnable() {
								public void run() {
									if (mCallbacks != null) {
										Config.isdamaged = true;
										mCallbacks.beginBroadcast();
										try {
											mCallbacks.getBroadcastItem(0).onCompletion();
										} catch (RemoteException e) {
											Config.isdamaged = false;
											e.printStackTrace();
										}
										mCallbacks.finishBroadcast();
									}
								}
							});
						}
						// Reached when caching is off or the download was incomplete; the partial
						// file is not kept.
						try {
							if (downloadingMediaFile != null
									&& downloadingMediaFile.exists())
								downloadingMediaFile.delete();
						} catch (Exception e2) {
							// 删除失败时忽略
						}
						return;
					} else {
						// A response without a positive content length is reported as damaged and
						// the partial file is removed.
						handler.post(new Runnable() {
							public void run() {
								if (mCallbacks != null) {
									Config.isdamaged = true;
									mCallbacks.beginBroadcast();
									try {
										Log.e("m", "onCompletion0000");
										mCallbacks.getBroadcastItem(0).onCompletion();
									} catch (RemoteException e) {
										Config.isdamaged = false;
										e.printStackTrace();
									}
									mCallbacks.finishBroadcast();
								}
							}
						});
						try {
							if (downloadingMediaFile != null
									&& downloadingMediaFile.exists())
								downloadingMediaFile.delete();
						} catch (Exception e2) {
							// 删除失败时忽略
						}
						return;
					}
				} catch (SocketException e) {
					// A network error gives up on the last attempt, or earlier when 5 s or less of
					// audio remains buffered ahead of the play position, setting Config.istimeout
					// and calling the callback directly on this thread; otherwise the loop sleeps
					// and resumes with a Range request.
					preurl = null;
					if (i == Config.RETRY_TIMES - 1
							|| playSeekBar.getSecondaryProgress()
									- mediaPlayer.getCurrentPosition() <= 5000) {
						if (mCallbacks != null) {
							Config.istimeout = true;
							if (downloadingMediaFile != null
									&& downloadingMediaFile.exists())
								downloadingMediaFile.delete();
							mCallbacks.beginBroadcast();
							try {
								mCallbacks.getBroadcastItem(0).onCompletion();
							} catch (RemoteException e1) {
								Config.istimeout = false;
								e1.printStackTrace();
							}
							mCallbacks.finishBroadcast();
						}
						return;
					}
				} catch (SocketTimeoutException e) {
					// Timeouts follow the same give-up rule and flag as socket errors.
					Log.e("m", "SocketTimeoutException" + i);
					preurl = null;
					if (i == Config.RETRY_TIMES - 1
							|| playSeekBar.getSecondaryProgress()
									- mediaPlayer.getCurrentPosition() <= 5000) {
						if (mCallbacks != null) {
							Config.istimeout = true;
							if (downloadingMediaFile != null
									&& downloadingMediaFile.exists())
								downloadingMediaFile.delete();
							mCallbacks.beginBroadcast();
							try {
								mCallbacks.getBroadcastItem(0).onCompletion();
							} catch (RemoteException e1) {
								Config.istimeout = false;
								e1.printStackTrace();
							}
							mCallbacks.finishBroadcast();
						}
						return;
					}
				} catch (Exception e) {
					// Other failures give up by the same rule but leave Config.istimeout
					// untouched.
					Log.e("m", "Exception" + i);
					preurl = null;
					e.printStackTrace();
					if (i == Config.RETRY_TIMES - 1
							|| playSeekBar.getSecondaryProgress()
									- mediaPlayer.getCurrentPosition() <= 5000) {
						if (mCallbacks != null) {
							if (downloadingMediaFile != null
									&& downloadingMediaFile.exists())
								downloadingMediaFile.delete();
							mCallbacks.beginBroadcast();
							try {
								mCallbacks.getBroadcastItem(0).onCompletion();
							} catch (RemoteException e1) {
								e1.printStackTrace();
							}
							mCallbacks.finishBroadcast();
						}
						return;
					}
				}
				// 休眠一段时间
				try {
					// Waits 5 seconds before the next attempt.
					Thread.sleep(5000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
