package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.PlayListInfo;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MusicPlayer extends Activity implements View.OnClickListener,
		WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener,
		MyviewFliper.OnAdCurrentViewChangedListener {

	public static int playingIndex = -1;

	private String playingListTitle, whatPlayListName;

	private int playingListIndex;

	private int whichPlayListMusics;

	private List<Map<String, String>> localMusicAdapterlist = new ArrayList<Map<String, String>>(),
			localMusicList = null;

	private List<List<MusicInfo>> playListMusicsInfos;

	private List<MusicInfo> localAllMusicList, myLoveMusicList,
			playQueueMusicList, myDownloadMusicList, playingMusicList;

	private List<PlayListInfo> playListInfos;

	private Handler handler;

	private Map<String, List<MusicInfo>> artistMap = new HashMap<String, List<MusicInfo>>(),
			albumMap = new HashMap<String, List<MusicInfo>>(),
			folderMap = new HashMap<String, List<MusicInfo>>();

	private Map<String, Long> lrcOffSetMap;

	private Map<String, String> ablumImageNameMap;

	private SimpleDateFormat format = new SimpleDateFormat("mm:ss");

	private int whichSortList;

	private boolean isFirstReadyData = true;

	/** 读取本地数据库 */
	public void readyLocalListData(final boolean flag) {
		// Runs on a worker thread, so results reach the UI only through handler messages 16 and 2
		// at the end, never by touching views here.
		new Thread() {
			@Override
			public void run() {
				localAllMusicList = MusicDB.getLocalAllMusic(MusicPlayer.this);
				Log.e("path", localAllMusicList.size() + "");

				if (localMusicAdapterlist == null) {
					localMusicAdapterlist = new ArrayList<Map<String, String>>();
				} else {
					localMusicAdapterlist.clear();
				}

				List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();

				if (artistMap != null) {
					artistMap.clear();
				}

				if (albumMap != null) {
					albumMap.clear();
				}

				if (folderMap != null) {
					folderMap.clear();
				}

				if (lrcOffSetMap == null) {
					lrcOffSetMap = new HashMap<String, Long>();
				}

				if (ablumImageNameMap == null) {
					ablumImageNameMap = new HashMap<String, String>();
				}

				for (int j = 0; j < localAllMusicList.size(); j++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("title", localAllMusicList.get(j).getName());
					map.put("artist",
							localAllMusicList.get(j).getArtist()
									.replaceAll("<unknown>", "<未知>"));

					// A duration that fails to parse stays 0 and so falls under the 10 second cut
					// below, dropping the track.
					int duration = 0;
					try {
						duration = Integer.valueOf(localAllMusicList.get(j)
								.getDuration());
					} catch (NumberFormatException e) {

					}

					// 时间小于10秒则删除
					if ((double) duration < 10 * 1000) {
						// Removing while indexing forward shifts the next item into slot j, so j--
						// makes the loop revisit that slot instead of skipping it.
						localAllMusicList.remove(j);
						j--;

					} else {
						// Milliseconds are shown as minutes:seconds, e.g. 185000 becomes "03:05";
						// the minute field wraps at 60, so a 61 minute track shows "01:00".
						map.put("time", format.format(new Date(duration)));
						map.put("path", localAllMusicList.get(j).getPath());
						tempList.add(map);

						// 为分类音乐添加音乐
						// 歌手
						if (artistMap != null) {
							// The artist, album and folder maps each get the same MusicInfo
							// object, not a copy, and only tracks that passed the length check.
							if (artistMap.get(localAllMusicList.get(j)
									.getArtist()) == null) {
								List<MusicInfo> list = new ArrayList<MusicInfo>();
								artistMap.put(localAllMusicList.get(j)
										.getArtist(), list);
							}
							artistMap.get(localAllMusicList.get(j).getArtist())
									.add(localAllMusicList.get(j));
						}

						// 专辑
						if (albumMap != null) {
							if (albumMap.get(localAllMusicList.get(j)
									.getAlbum()) == null) {
								List<MusicInfo> list = new ArrayList<MusicInfo>();
								albumMap.put(
										localAllMusicList.get(j).getAlbum(),
										list);
							}
							albumMap.get(localAllMusicList.get(j).getAlbum())
									.add(localAllMusicList.get(j));
						}

						// 文件夹
						if (folderMap != null) {
							// The folder key is the path up to its last "/", e.g.
							// "/sdcard/music/a.mp3" groups under "/sdcard/music".
							if (folderMap.get(localAllMusicList
									.get(j)
									.getPath()
									.substring(
											0,
											localAllMusicList.get(j).getPath()
													.lastIndexOf("/"))) == null) {
								List<MusicInfo> list = new ArrayList<MusicInfo>();
								folderMap.put(localAllMusicList
										.get(j)
										.getPath()
										.substring(
												0,
												localAllMusicList.get(j)
														.getPath()
														.lastIndexOf("/")),
										list);
							}
							folderMap
									.get(localAllMusicList
											.get(j)
											.getPath()
											.substring(
													0,
													localAllMusicList.get(j)
															.getPath()
															.lastIndexOf("/")))
									.add(localAllMusicList.get(j));
						}

						// 歌词偏移时间
						lrcOffSetMap.put(localAllMusicList.get(j).getPath(),
								localAllMusicList.get(j).getOffset());

						// 专辑图片名称
						ablumImageNameMap
								.put(localAllMusicList.get(j).getPath(),
										localAllMusicList.get(j)
												.getImageName());
					}

				}

				// The adapter list is cleared above and refilled in one step here, after all
				// filtering, so it never holds tracks that were later removed.
				localMusicAdapterlist.addAll(tempList);

				/** 读取播放列表 */
				playListInfos = MusicDB.getPlayList(MusicPlayer.this);

				/** 读取播放列表音乐列表 */
				playListMusicsInfos = MusicDB.getPlayListMusicList(
						MusicPlayer.this, playListInfos);

				/** 读取喜欢音乐列表 */
				myLoveMusicList = MusicDB.getMyLoveMusic(MusicPlayer.this);

				/** 读取播放队列音乐列表 */
				playQueueMusicList = MusicDB
						.getPlayQueueMusicList(MusicPlayer.this);

				/** 读取我的下载音乐列表 */
				myDownloadMusicList = MusicDB
						.getMyDownloadMusicList(MusicPlayer.this);

				// 读取播放列表音乐偏移时间，专辑名
				for (List<MusicInfo> list : playListMusicsInfos) {
					// These loops run after the local scan, so for a shared path the playlist,
					// liked, queue and download values overwrite the local ones, in that order,
					// with downloads written last.
					for (MusicInfo info : list) {
						lrcOffSetMap.put(info.getPath(), info.getOffset());
						ablumImageNameMap.put(info.getPath(),
								info.getImageName());
					}
				}

				// 读取喜欢列表音乐偏移时间，专辑名
				for (MusicInfo info : myLoveMusicList) {
					lrcOffSetMap.put(info.getPath(), info.getOffset());
					ablumImageNameMap.put(info.getPath(), info.getImageName());
				}

				// 读取播放队列音乐偏移时间，专辑名
				for (MusicInfo info : playQueueMusicList) {
					lrcOffSetMap.put(info.getPath(), info.getOffset());
					ablumImageNameMap.put(info.getPath(), info.getImageName());
				}

				// 读取我的下载列表音乐偏移时间，专辑名
				for (MusicInfo info : myDownloadMusicList) {
					lrcOffSetMap.put(info.getPath(), info.getOffset());
					ablumImageNameMap.put(info.getPath(), info.getImageName());
				}

				// 是否刷新播放列表
				if (flag) {
					// Only when flag is set is the sort list rebuilt and dialog 4 dismissed;
					// callers that show that dialog must pass true.
					readyShowSortList(whichSortList, true);
					dismissDialog(4);
				}

				// Restoring the saved playing state happens once per activity instance, on the
				// first load only.
				if (isFirstReadyData) {
					isFirstReadyData = false;

					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(MusicPlayer.this);
					SharedPreferences.Editor editor = sp.edit();
					// playingIndex is written as -1 and committed before it is read back, so the
					// read below always yields -1 while the list index and title keep their stored
					// values.
					editor.putInt("playingIndex", -1);
					editor.commit();

					// 读取当前播放项的数据
					playingListIndex = sp.getInt("playingListIndex", -1);
					playingListTitle = sp.getString("playingListTitle", "");
					playingIndex = sp.getInt("playingIndex", -1);
					Log.e("play", playingIndex + "");
					playingMusicList = MusicDB
							.getCurrentMusicList(MusicPlayer.this);

					Log.e("err",
							playingMusicList.size() + "----" + playingListIndex);

					// Message 16 is sent only when a current music list was returned.
					if (playingMusicList != null) {
						handler.sendEmptyMessage(16);
					}
				}

				// Message 2 is sent on every load, after all lists and maps are filled.
				handler.sendEmptyMessage(2);
			}
		}.start();

	}

	/** 段落准备列表数据 */
	public void readyLocalMuiscList(final int which, String title_name) {
		// Stored before the thread starts so the handler sees the chosen list while it loads.
		whichPlayListMusics = which;
		whatPlayListName = title_name;

		if (localMusicList != null) {
			localMusicList.clear();
		} else {
			localMusicList = new ArrayList<Map<String, String>>();
		}

		// For list 0 the shown title is always the local library name, whatever the caller passed.
		if (which == 0) {
			title_name = "本地音乐库";
		}
		// The final copy is what the worker thread sends back as "name" with message 8.
		final String tempTitleName = title_name;

		// The list view is hidden and the waiting view shown first; the worker's message 8 is what
		// ends the wait.
		findViewById(R.id.local_playlist_main).setVisibility(View.GONE);
		findViewById(R.id.local_playlist_music).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.list_title)).setText(title_name);
		findViewById(R.id.go_back).setVisibility(View.VISIBLE);
		findViewById(R.id.music_list).setVisibility(View.GONE);
		findViewById(R.id.playlist_music_waiting).setVisibility(View.VISIBLE);
		findViewById(R.id.command_panel).setVisibility(View.VISIBLE);

		// The downloading panel is visible only for list 6.
		if (which == 6) {
			findViewById(R.id.downloading_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.downloading_layout).setVisibility(View.GONE);
		}

		new Thread() {
			@Override
			public void run() {
				MusicInfo info;
				Map<String, String> map;
				int duration;
				switch (which) {
				case 0:
					whatPlayListName = "本地音乐库";
					// Case 0 fills the existing cleared list, while the other cases replace
					// localMusicList with a new list.
					localMusicList.addAll(localMusicAdapterlist);
					break;
				case 1:
					localMusicList = new ArrayList<Map<String, String>>();
					// A name missing from the artist map falls back to the "<unknown>" key.
					List<MusicInfo> list = artistMap.get(whatPlayListName) == null ? artistMap
							.get("<unknown>") : artistMap.get(whatPlayListName);
					for (Iterator<MusicInfo> iterator = list.iterator(); iterator
							.hasNext();) {
						info = (MusicInfo) iterator.next();
						map = new HashMap<String, String>();
						map.put("title", info.getName());
						map.put("artist",
								info.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							// Unlike the local scan, an unparsable duration here keeps the track
							// and shows the raw duration text.
							map.put("time", info.getDuration());
						}
						map.put("path", info.getPath());
						localMusicList.add(map);
					}

					break;
				case 2:
					localMusicList = new ArrayList<Map<String, String>>();
					// A name missing from the album map falls back to the "<unknown>" key.
					List<MusicInfo> list1 = albumMap.get(whatPlayListName) == null ? albumMap
							.get("<unknown>") : albumMap.get(whatPlayListName);
					for (Iterator<MusicInfo> iterator = list1.iterator(); iterator
							.hasNext();) {
						info = (MusicInfo) iterator.next();
						map = new HashMap<String, String>();
						map.put("title", info.getName());
						map.put("artist",
								info.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							map.put("time", info.getDuration());
						}
						map.put("path", info.getPath());
						localMusicList.add(map);
					}
					break;
				case 3:
					localMusicList = new ArrayList<Map<String, String>>();
					// A name missing from the folder map falls back to the "<unknown>" key.
					List<MusicInfo> list2 = folderMap.get(whatPlayListName) == null ? folderMap
							.get("<unknown>") : folderMap
							.get(whatPlayListName);
					for (Iterator<MusicInfo> iterator = list2.iterator(); iterator
							.hasNext();) {
						info = (MusicInfo) iterator.next();
						map = new HashMap<String, String>();
						map.put("title", info.getName());
						map.put("artist",
								info.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							map.put("time", info.getDuration());
						}
						map.put("path", info.getPath());
						localMusicList.add(map);
					}
					break;
				case 4:
					localMusicList = new ArrayList<Map<String, String>>();
					for (MusicInfo info2 : myLoveMusicList) {
						map = new HashMap<String, String>();
						map.put("title", info2.getName());
						map.put("artist",
								info2.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info2.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							map.put("time", info2.getDuration());
						}
						map.put("path", info2.getPath());
						localMusicList.add(map);
					}
					break;
				case 5:
					localMusicList = new ArrayList<Map<String, String>>();
					for (MusicInfo info2 : playQueueMusicList) {
						map = new HashMap<String, String>();
						map.put("title", info2.getName());
						map.put("artist",
								info2.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info2.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							map.put("time", info2.getDuration());
						}
						map.put("path", info2.getPath());
						localMusicList.add(map);
					}
					break;
				case 6:
					localMusicList = new ArrayList<Map<String, String>>();
					for (MusicInfo info2 : myDownloadMusicList) {
						map = new HashMap<String, String>();
						map.put("title", info2.getName());
						map.put("artist",
								info2.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info2.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							map.put("time", info2.getDuration());
						}
						map.put("path", info2.getPath());
						localMusicList.add(map);
					}
					break;
				default:
					// 自定义播放列表从 7 开始编号
					localMusicList = new ArrayList<Map<String, String>>();
					int index = 0;
					// Values of which from 7 up index playListMusicsInfos from 0, e.g. which 9
					// reads the third playlist.
					for (MusicInfo info2 : playListMusicsInfos
							.get(which - 7)) {
						map = new HashMap<String, String>();
						map.put("title", info2.getName());
						map.put("artist",
								info2.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info2.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							map.put("time", info2.getDuration());
						}
						map.put("path", info2.getPath());
						localMusicList.add(map);
						index++;
					}
					break;
				}

				Message msg = Message.obtain();
				Bundle data = new Bundle();
				// The handler gets the list number and display title in the bundle; what 8 marks a
				// finished list load.
				data.putInt("which", which);
				data.putString("name", tempTitleName);
				msg.setData(data);
				msg.what = 8;
				handler.sendMessage(msg);
			}
		}.start();

	}

}
