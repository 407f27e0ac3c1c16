/*
 * Queues music downloads in a bound Android service and fetches each one over HTTP on a worker
 * thread into a .tmp file, which is renamed to .mp3 when finished. Tasks arrive through
 * addNewDownloadTask or the click handlers and are persisted through MusicDB. They share
 * downloadList, and each MusicInfo's state field, with the worker threads. A new worker starts
 * only when no task is in the loading state, and each worker's finally block starts the next
 * waiting one. Progress reaches the bound client through handler, and finished files are reported
 * to the media scanner and to musicplayerHandler.
 */
package cn.renromex.musicplayer.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.database.MusicDB;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

	/**
	 * Every broadcast in this class notifies only broadcast item 0, so only that registrant hears
	 * about updates.
	 */
	private RemoteCallbackList<ICallback> mCallbacks = new RemoteCallbackList<ICallback>();
	/**
	 * Shared by the main thread and the worker threads; it is created lazily, or filled from the
	 * database by onCreate's thread or by getDownloadList.
	 */
	private List<MusicInfo> downloadList;
	/**
	 * Workers call sendEmptyMessage on this handler so that the client callback runs on the thread
	 * that created the service, not on the download thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mCallbacks != null && isBinded) {
				mCallbacks.beginBroadcast();
				try {
					mCallbacks.getBroadcastItem(0).onUpdateDownload();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mCallbacks.finishBroadcast();
			}
		}
	};
	/**
	 * Set by the first caller of addNewDownloadTask or doOnClick, and never replaced afterwards.
	 * Finished downloads are sent to it as message code 23 carrying the MusicInfo.
	 */
	private Handler musicplayerHandler;
	private boolean isBinded;
	/**
	 * Keeps at most two decimals, e.g. 3.456 formats as "3.46" and 12.5 as "12.5".
	 */
	private DecimalFormat formater = new DecimalFormat("#0.##");

	public void addNewDownloadTask(MusicInfo info, Handler handler) {
		if (this.musicplayerHandler == null) {
			this.musicplayerHandler = handler;
		}
		if (downloadList == null) {
			downloadList = new ArrayList<MusicInfo>();
		}
		// Only URLs beginning with "http:" pass this check, so an "https:" link is ignored here.
		if (info == null || info.getName() == null
				|| info.getInternet_path() == null
				|| !info.getInternet_path().startsWith("http:")) {
			return;
		}
		boolean canBeAdd = true;
		// Duplicates are detected by internet path alone, whatever the name.
		for (MusicInfo mInfo : downloadList) {
			if (info.getInternet_path().equals(mInfo.getInternet_path())) {
				Util.showMsg(this, "这首歌曲正在下载");
				canBeAdd = false;
				break;
			}
		}
		if (canBeAdd) {
			long id = MusicDB.addOneIntoDownloading(this, info);
			// An id of 0 is taken to mean the database insert failed, and the task is then not
			// queued.
			if (id != 0) {
				info.setState(Config.DOWNLOAD_WAITING);
				downloadList.add(info);
				Util.showMsg(this, "歌曲" + info.getName() + "已加入下载序列");
				if (mCallbacks != null && isBinded) {
					mCallbacks.beginBroadcast();
					try {
						mCallbacks.getBroadcastItem(0).onUpdateDownload();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mCallbacks.finishBroadcast();
				}
				// Keeps one download at a time. If another task is loading, this one stays waiting
				// until that worker's finally block picks it up.
				boolean hasDownloaingTask = false;

				for (MusicInfo mInfo : downloadList) {
					if (mInfo.getState() == Config.DOWNLOAD_LOADING) {
						hasDownloaingTask = true;
						break;
					}
				}

				if (!hasDownloaingTask) {
					new DownloadThread(info).start();
				}
			}

		}
	}

	private class DownloadThread extends Thread {

		MusicInfo info;

		public DownloadThread(MusicInfo info) {
			super();
			this.info = info;
		}

		@Override
		public void run() {
			// This check is looser than the callers' "http:" check and accepts any "http" prefix.
			if (info == null || info.getInternet_path() == null
					|| !info.getInternet_path().startsWith("http")) {
				return;
			}
			try {
				String path;
				File file = null;
				// A stored non-URL path is the location chosen by an earlier attempt. Otherwise
				// the configured download directory is used and created if missing.
				if (info.getPath() != null && !info.getPath().equals("")
						&& !info.getPath().startsWith("http")) {
					path = info.getPath();
				} else {
					SharedPreferences config = PreferenceManager
							.getDefaultSharedPreferences(DownloadService.this);
					path = config.getString("download_path",
							Config.DEFAULT_DOWNLOAD_PATH);
					file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
				}
				String downloadName = info.getName();
				String artist = info.getArtist();
				if (artist != null && !artist.trim().equals("")
						&& !artist.equalsIgnoreCase("<未知>")
						&& !artist.equalsIgnoreCase("<unknown>")) {
					// E.g. name "Song" and artist "A/B" give "Song_A-B", so the slash does not
					// create a subdirectory.
					downloadName += "_" + artist.replaceAll("/", "-");
				}
				// A fresh task gets directory plus name plus ".tmp". A resumed task whose path
				// ends in .tmp reuses that file, and any other stored path is treated as a
				// directory.
				if (path == null || info.getPath() == null || info.getPath().startsWith("http")) {
					downloadName += ".tmp";
					file = new File(path, downloadName);
				} else if (path.endsWith(".tmp")) {
					file = new File(path);
				} else {
					downloadName += ".tmp";
					file = new File(path, downloadName);
				}

				// Mode "rw" creates the file if it is absent, so file.exists() is already true at
				// the length check below.
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				Log.e("download path:", info.getInternet_path());
				info.setState(Config.DOWNLOAD_LOADING);
				handler.sendEmptyMessage(0);
				URL url = new URL(info.getInternet_path());
				HttpURLConnection conn = Util.getHttpURLConnectionFromURL(url);
				byte[] buffer = new byte[16 * 1024];
				int numread = 0;
				InputStream in;
				long time = System.currentTimeMillis();
				long bytes = 0;
				int totalBytesRead = 0;
				int totallength = 0;
				// A stored total of 100 bytes or less counts as unknown, so the whole stream is
				// read from the start and the file is written from offset 0.
				if (info.getTotallength() <= 100 || !file.exists()) {
					in = conn.getInputStream();
					totallength = conn.getContentLength();
					info.setTotallength(totallength);
				} else {
					if (file.length() > 0) {
						// The temp file already holds every byte, so it is finished without any
						// network read.
						if (file.length() == info.getTotallength()) {
							String mp3Path = file.getAbsolutePath();
							// Swaps the last three characters, e.g. "/music/Song_A.tmp" becomes
							// "/music/Song_A.mp3".
							mp3Path = mp3Path.substring(0, mp3Path.length() - 3);
							mp3Path += "mp3";
							File desfile = new File(mp3Path);
							Util.moveFile(file, desfile);
							Uri newUri = Uri.parse("file://"
									+ desfile.getAbsolutePath());
							Intent intent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									newUri);
							sendBroadcast(intent);
							Runnable r = new Runnable() {

								public void run() {
									deleteOneDownloadTask(info);
								}

							};
							// Removal is posted to the handler because downloadList is iterated
							// and modified on that thread.
							handler.post(r);
							if (musicplayerHandler != null) {
								info.setPath(desfile.getAbsolutePath());
								Message msg = Message.obtain();
								msg.obj = info;
								msg.what = 23;
								musicplayerHandler.sendMessage(msg);
							}
							if (file.exists()) {
								file.delete();
							}
							return;
						}
					}
					// resume from the bytes already written to the temp file
					String range = "bytes=" + file.length() + "-"
							+ info.getTotallength();
					// The header must be set before getInputStream, which opens the connection.
					// For a 300000-byte file and a 5000000 total, it asks for
					// "bytes=300000-5000000".
					conn.setRequestProperty("Range", range);
					bytes = file.length();
					// Counting starts from the bytes already on disk, so progress and speed
					// continue from where the download stopped.
					totalBytesRead = (int) file.length();
					in = conn.getInputStream();
					totallength = info.getTotallength();
					raf.seek(file.length());
				}
				handler.sendEmptyMessage(0);
				// The temp path is stored so that a later resume or delete can find this file.
				info.setPath(file.getAbsolutePath());
				while (true) {
					// deleteOneDownloadTask removes the task from the list, which cancels it here;
					// the partial file is deleted and the loop ends.
					if (downloadList != null && !downloadList.contains(info)) {
						if (file != null && file.exists()) {
							file.delete();
						}
						break;
					}
					// A pause changes the state, which ends the loop after the current buffer and
					// keeps the temp file for resuming.
					if (info.getState() == Config.DOWNLOAD_LOADING) {
						numread = in.read(buffer);
					} else {
						break;
					}
					// A read of -1 marks the end of the stream. The file is then renamed and
					// announced in the same way as the already-complete case above.
					if (numread <= 0) {
						String mp3Path = file.getAbsolutePath();
						mp3Path = mp3Path.substring(0, mp3Path.length() - 3);
						mp3Path += "mp3";
						File desfile = new File(mp3Path);
						Util.moveFile(file, desfile);
						Uri newUri = Uri.parse("file://"
								+ desfile.getAbsolutePath());
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								newUri);
						sendBroadcast(intent);
						Runnable r = new Runnable() {

							public void run() {
								deleteOneDownloadTask(info);
							}

						};
						handler.post(r);
						if (musicplayerHandler != null) {
							info.setPath(desfile.getAbsolutePath());
							Message msg = Message.obtain();
							msg.obj = info;
							msg.what = 23;
							musicplayerHandler.sendMessage(msg);
						}
						if (file.exists()) {
							file.delete();
						}
						break;
					}
					totalBytesRead += numread;
					raf.write(buffer, 0, numread);
					info.setCurrentlength(totalBytesRead);
					// Speed is refreshed at most once a second. E.g. 204800 bytes in 1000 ms gives
					// 200 K/S, and 2097152 bytes gives 2048 K/S, shown as 2 M/S.
					if (totalBytesRead != totallength) {
						long now = System.currentTimeMillis();
						if (now - time >= 1000) {
							float currentspeed = (totalBytesRead - bytes)
									* 1.0f / (now - time) * 1000 / 1024;
							info.setSpeed(formater.format(currentspeed) + "K/S");
							if (currentspeed >= 1024) {
								currentspeed = currentspeed / 1024;
								info.setSpeed(formater.format(currentspeed)
										+ "M/S");
							}
							handler.sendEmptyMessage(0);
							time = now;
							bytes = totalBytesRead;
						}
					} else {
						handler.sendEmptyMessage(0);
					}
					// Progress is written to the database after every buffer, so a restart can
					// resume from the stored lengths.
					MusicDB.updateOneDownloadingMusic(DownloadService.this,
							info);
				}
			} catch (Exception e) {
				// Any exception, including connection or file errors, marks the task failed and
				// persists that state before refreshing the client.
				info.setState(Config.DOWNLOAD_FAIL);
				MusicDB.updateOneDownloadingMusic(DownloadService.this, info);
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} finally {
				// Whatever the outcome, start the first queued task (state 2) other than this one,
				// so the queue keeps moving one download at a time. The list is read on the main
				// thread, where tasks are added and removed.
				handler.post(new Runnable() {
					public void run() {
						try {
							for (MusicInfo musicInfo : downloadList) {
								if (musicInfo.getState() == Config.DOWNLOAD_WAITING) {
									if (!musicInfo.getInternet_path().equals(
											info.getInternet_path())) {
										new DownloadThread(musicInfo).start();
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	};

	/**
	 * Deletes the database row first; the in-memory task and its file are removed only when that
	 * delete succeeds.
	 */
	public void deleteOneDownloadTask(MusicInfo info) {
		if (info == null || info.getName() == null
				|| info.getInternet_path() == null
				|| !info.getInternet_path().startsWith("http:")) {
			return;
		}
		boolean result = MusicDB.deleteOneFromDownloading(this, info);
		if (result) {
			// 先记下文件路径，未完成的任务下面会把路径改回网址
			final String path = info.getPath();
			try {
				if (downloadList != null) {
					for (MusicInfo mInfo : downloadList) {
						if (mInfo.getInternet_path().equals(
								info.getInternet_path())) {
							// Breaking straight after remove ends the for-each loop before its
							// iterator advances again.
							downloadList.remove(mInfo);
							if (info.getCurrentlength() != info
									.getTotallength()) {
								// An unfinished task gets its URL back as its path, so adding it
								// again starts a fresh temp file.
								info.setPath(info.getInternet_path());
							}
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mCallbacks != null && isBinded) {
				mCallbacks.beginBroadcast();
				try {
					mCallbacks.getBroadcastItem(0).onUpdateDownload();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mCallbacks.finishBroadcast();
			}
			// A task that is still loading is skipped here, because its worker deletes the partial
			// file once it sees the task missing from the list.
			if (info.getState() != Config.DOWNLOAD_LOADING
					&& path != null) {
				new Thread() {
					public void run() {
						try {
							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();

			}
		}
	}

	/**
	 * Resumes a task. If another task is loading, this one is only marked waiting and is started
	 * later by that worker's finally block.
	 */
	public void startOneTaskFromClick(MusicInfo info) {
		if (downloadList == null) {
			downloadList = new ArrayList<MusicInfo>();
		}
		if (info == null || info.getName() == null
				|| info.getInternet_path() == null
				|| !info.getInternet_path().startsWith("http:")) {
			return;
		}
		boolean hasDownloaingTask = false;

		for (MusicInfo mInfo : downloadList) {
			if (mInfo.getState() == Config.DOWNLOAD_LOADING) {
				hasDownloaingTask = true;
				break;
			}
		}

		if (!hasDownloaingTask) {
			new DownloadThread(info).start();
			info.setState(Config.DOWNLOAD_LOADING);
		} else {
			info.setState(Config.DOWNLOAD_WAITING);
		}
		if (mCallbacks != null && isBinded) {
			mCallbacks.beginBroadcast();
			try {
				mCallbacks.getBroadcastItem(0).onUpdateDownload();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCallbacks.finishBroadcast();
		}

	}

	/**
	 * Only the state changes here; the running worker sees it after its next buffer and stops,
	 * keeping the temp file.
	 */
	public void pauseOneTaskFromClick(MusicInfo info) {
		if (downloadList == null) {
			downloadList = new ArrayList<MusicInfo>();
		}
		if (info == null || info.getName() == null
				|| info.getInternet_path() == null
				|| !info.getInternet_path().startsWith("http:")) {
			return;
		}
		info.setState(Config.DOWNLOAD_PAUSE);
		if (mCallbacks != null && isBinded) {
			mCallbacks.beginBroadcast();
			try {
				mCallbacks.getBroadcastItem(0).onUpdateDownload();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCallbacks.finishBroadcast();
		}

	}

	/**
	 * If onCreate's loader has not yet assigned the list, it is read from the database here.
	 */
	public List<MusicInfo> getDownloadList() {
		if (downloadList == null) {
			downloadList = MusicDB.getDownloadingMusicList(this);
		}
		return downloadList;
	}

	/**
	 * Toggles the task at this position: a waiting or loading task is paused, and any other state
	 * (paused, failed) is started. A position past the end is ignored.
	 */
	public void doOnClick(int position, Handler handler) {
		if (this.musicplayerHandler == null) {
			this.musicplayerHandler = handler;
		}
		if (downloadList == null || downloadList.size() <= position) {
			return;
		}
		MusicInfo info = downloadList.get(position);
		if (info.getState() == Config.DOWNLOAD_WAITING) {
			pauseOneTaskFromClick(info);
		} else if (info.getState() != Config.DOWNLOAD_LOADING) {
			startOneTaskFromClick(info);
		} else {
			pauseOneTaskFromClick(info);
		}

	}

	/**
	 * Hands in-process clients the service instance itself, so they call its methods directly.
	 */
	public class LocalBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	public void unregisterCallback(ICallback cb) {
		if (cb != null) {
			mCallbacks.unregister(cb);
		}
	}

	public void registerCallback(ICallback cb) {
		if (cb != null) {
			mCallbacks.register(cb);
		}
	}

	@Override
	public void onCreate() {
		// Loads persisted tasks off the main thread. A list created meanwhile is refilled in
		// place, so references already handed out stay the same object.
		Thread t = new Thread() {

			@Override
			public void run() {
				List<MusicInfo> tempList = MusicDB.getDownloadingMusicList(DownloadService.this);
				if (downloadList == null) {
					downloadList = tempList;
				} else {
					downloadList.clear();
					downloadList.addAll(tempList);
				}
			}

		};
		t.start();
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// isBinded gates every client broadcast, so updates stop once the client unbinds.
		isBinded = true;
		return new LocalBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		isBinded = false;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		if (mCallbacks != null) {
			// kill unregisters every callback, so no broadcasts reach clients after destruction.
			mCallbacks.kill();
		}
		super.onDestroy();
	}

}
