package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import cn.renromex.musicplayer.adapter.PathAdapter;
import cn.renromex.musicplayer.app.AlbumSongsApp;
import cn.renromex.musicplayer.app.OnlineMusicListApp;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.OnlineInfo;
import cn.renromex.musicplayer.beans.PushOnlineInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.lyric.LRCView;
import cn.renromex.musicplayer.myview.MySlidingDrawer;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayer extends Activity implements View.OnClickListener, WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener, MyviewFliper.OnAdCurrentViewChangedListener {
	/** 1:新歌与推荐 2:专题 3:排行榜 */
	private int onlinePartWhich = 1;
	private List<List<PushOnlineInfo>> PushOnlineInfoList;
	private OnlineInfo[] specialinfos;
	private OnlineInfo[] rankinfos;
	private String tempPath;
	private List<String> pathList;
	private PathAdapter pathAdapter;
	private String[] AlbumSongListParams;
	private String[] onlineNewSongsListParams;
	private String[] onlineMusicListParams;
	private String onlineMuiscListTitle;
	private Handler handler;
	private MySlidingDrawer slidingDrawer;

	/** 打开设置窗口 **/
	public void openSetting() {
		((CheckBox) findViewById(R.id.useWifi_check)).setChecked(Config.IS_USE_WIFI);
		// With Wi-Fi-only mode on, the internet prompt option is hidden; nothing here makes it
		// visible again when the mode is off.
		if (Config.IS_USE_WIFI) {
			findViewById(R.id.internetPrompt).setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
		}
		((CheckBox) findViewById(R.id.internetPrompt_check))
				.setChecked(Config.IS_INTERNET_PROMPT);
		((CheckBox) findViewById(R.id.quitPrompt_check))
				.setChecked(Config.IS_QUIT_PROMPT);
		((CheckBox) findViewById(R.id.playAutoChache_check))
				.setChecked(Config.IS_PLAY_AUTO_CACHE);
		String tone = "自动选择";
		// Config.TONE 0 is high quality, 1 is low and 2 is automatic; any other value shows the
		// automatic label.
		switch (Config.TONE) {
		case 0:
			tone = "高品质";
			break;
		case 1:
			tone = "低品质";
			break;
		case 2:
			tone = "自动选择";
			break;
		}
		((TextView) findViewById(R.id.play_tone)).setText(tone);
		((TextView) findViewById(R.id.download_path_value))
				.setText(Config.DOWNLOAD_PATH);
		((CheckBox) findViewById(R.id.cableSwitch_check))
				.setChecked(Config.IS_CABLES_WITCH);
		((CheckBox) findViewById(R.id.get_lyric_check))
				.setChecked(Config.IS_AUTO_GET_LYRIC);
		// The match-lyric option depends on auto-get-lyric and is hidden when that is off.
		if (!Config.IS_AUTO_GET_LYRIC) {
			findViewById(R.id.match_lyric).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
		}
		((CheckBox) findViewById(R.id.match_lyric_check)).setChecked(Config.IS_AUTO_MATCH_LYRIC);
		((CheckBox) findViewById(R.id.get_album_check)).setChecked(Config.IS_AUTO_GET_ALBUM);
		((CheckBox) findViewById(R.id.kloklyric_check)).setChecked(Config.IS_KLOK_LYRIC);
		((CheckBox) findViewById(R.id.backLight_check)).setChecked(Config.IS_BACK_LIGHT);
		findViewById(R.id.setting).setVisibility(View.VISIBLE);
		findViewById(R.id.scrolllayout).setVisibility(View.GONE);
		findViewById(R.id.tab_layout).setVisibility(View.GONE);
		findViewById(R.id.slidingdrawer).setVisibility(View.GONE);
	}

	/** 关闭设置窗口 **/
	public void closeSetting() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_use_wifi",
				((CheckBox) findViewById(R.id.useWifi_check)).isChecked());
		editor.putBoolean("is_internet_prompt",
				((CheckBox) findViewById(R.id.internetPrompt_check))
						.isChecked());
		editor.putBoolean("is_quit_prompt",
				((CheckBox) findViewById(R.id.quitPrompt_check)).isChecked());
		editor.putBoolean("is_play_auto_cache",
				((CheckBox) findViewById(R.id.playAutoChache_check))
						.isChecked());
		// The tone is recovered from the displayed label, so these strings must stay identical to
		// those set in openSetting; an unknown label keeps 2.
		int tone = 2;
		String toneString = ((TextView) findViewById(R.id.play_tone)).getText()
				.toString();
		if ("高品质".equals(toneString)) {
			tone = 0;
		} else if ("低品质".equals(toneString)) {
			tone = 1;
		} else if ("自动选择".equals(toneString)) {
			tone = 2;
		}
		editor.putInt("tone", tone);
		editor.putString("download_path",
				((TextView) findViewById(R.id.download_path_value)).getText()
						.toString());
		editor.putBoolean("is_cables_witch",
				((CheckBox) findViewById(R.id.cableSwitch_check)).isChecked());
		editor.putBoolean("is_auto_get_lyric",
				((CheckBox) findViewById(R.id.get_lyric_check)).isChecked());
		editor.putBoolean("is_auto_match_lyric", ((CheckBox) findViewById(R.id.match_lyric_check)).isChecked());
		editor.putBoolean("is_auto_get_album",
				((CheckBox) findViewById(R.id.get_album_check)).isChecked());
		editor.putBoolean("is_klok_lyric",
				((CheckBox) findViewById(R.id.kloklyric_check)).isChecked());
		editor.putBoolean("is_back_light", ((CheckBox) findViewById(R.id.backLight_check)).isChecked());
		// The commit is synchronous and completes before initPreferences reloads Config, so the
		// new values are visible right after this call.
		editor.commit();
		Config.initPreferences(this);
		findViewById(R.id.setting).setVisibility(View.GONE);
		// The scroll layout stays hidden while the sliding drawer is open, so closing settings
		// does not restore it over the open drawer.
		if (slidingDrawer != null && !slidingDrawer.isOpened()) {
			findViewById(R.id.scrolllayout).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.slidingdrawer).setVisibility(View.VISIBLE);
	}

	/** 加载图片 */
	public void loadImage(final String url, final int which) {
		new Thread() {
			@Override
			public void run() {
				if (url == null || "".equals(url)) {
					return;
				}
				byte[] bytes = null;
				try {
					String status = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(status)) {
						File folder = new File(Config.ROOT_PATH, "ablum");
						if(!folder.exists()){
							folder.mkdirs();
						}
						String name=url.substring(url.lastIndexOf("/", url.lastIndexOf(".")-1))+".dat";
						File imageFile = new File(folder, name);
						if (imageFile.exists()) {
							FileInputStream fis = new FileInputStream(imageFile);
							bytes = Util.getBytes(fis);
							fis.close();
						} else {
							try {
								URL url1 = new URL(url);
								InputStream in = Util.getHttpURLConnectionFromURL(
										url1).getInputStream();
								bytes = Util.getBytes(in);
								FileOutputStream fos = new FileOutputStream(
										imageFile);
								fos.write(bytes);
								in.close();
								fos.close();
							} catch (Exception e) {
								if (imageFile != null) {
									try {
										imageFile.delete();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
								e.printStackTrace();
							}
						}
					} else {
						URL url2 = new URL(url);

						InputStream in = Util.getHttpURLConnectionFromURL(url2).getInputStream();
						bytes = Util.getBytes(in);
						in.close();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bytes != null) {
					Message msg = Message.obtain();
					Bundle data=new Bundle();
					data.putInt("which", which);
					// The image bytes are stored under the decimal string of which, e.g. which 3
					// gives key "3", so the handler must read the "which" int first to find the
					// byte array.
					data.putByteArray(which+"", bytes);
					msg.setData(data);
					// Message 12 is only sent when bytes were read; any failure leaves the image
					// untouched and sends nothing.
					msg.what = 12;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/** 打开选择下载目录列表 */
	public void openChooseDownloadPath() {
		findViewById(R.id.setting_download_path).setVisibility(View.VISIBLE);
		findViewById(R.id.setting).setVisibility(View.GONE);
		String path = ((TextView) findViewById(R.id.download_path_value))
				.getText().toString();
		((TextView) findViewById(R.id.download_path_text)).setText(path);
		ListView lv = (ListView) findViewById(R.id.folderlist);
		if (pathList == null) {
			pathList = new ArrayList<String>();
		} else {
			pathList.clear();
		}
		File foldersFolder = new File(path);
		if (foldersFolder.exists()) {
			if (foldersFolder.getParent() != null) {
				if (!foldersFolder.getAbsolutePath()
						.equals(Environment.getExternalStorageDirectory()
								.getAbsolutePath())) {
					// An empty-string entry stands for the parent folder and is left out at the
					// external storage root, so the chooser cannot climb above it.
					pathList.add("");
				}
			}
			// listFiles returns null for an unreadable folder, which throws here; only the descend
			// branch below catches this.
			for (File folder : foldersFolder.listFiles()) {
				if (folder.isDirectory()) {
					pathList.add(folder.getName());
				}
			}
			tempPath = path;
			pathAdapter = new PathAdapter(this, pathList);
			lv.setAdapter(pathAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 空字符串项表示返回上一级目录
					if (position == 0 && "".equals(pathList.get(0))) {
						if (pathList == null) {
							pathList = new ArrayList<String>();
						} else {
							pathList.clear();
						}
						// tempPath always holds the folder currently listed and is updated after
						// each rebuild so the next click resolves relative to it.
						File foldersFolder = new File(tempPath).getParentFile();
						if (foldersFolder.exists()) {
							try {
								((TextView) findViewById(R.id.download_path_text))
										.setText(foldersFolder
												.getAbsolutePath());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (foldersFolder.getParent() != null) {
								if (!foldersFolder.getAbsolutePath()
										.equals(Environment
												.getExternalStorageDirectory()
												.getAbsolutePath())) {
									pathList.add("");
								}
							}
							for (File folder : foldersFolder.listFiles()) {
								if (folder.isDirectory()) {
									pathList.add(folder.getName());
								}
							}
							tempPath = foldersFolder.getAbsolutePath();
							if (pathAdapter != null) {
								// The adapter wraps the same pathList, which is cleared and
								// refilled in place, so notifyDataSetChanged is enough to refresh
								// it.
								pathAdapter.notifyDataSetChanged();
							}
						}

					} else {
						String path = tempPath + "/" + pathList.get(position);
						((TextView) findViewById(R.id.download_path_text))
								.setText(path);
						if (pathList == null) {
							pathList = new ArrayList<String>();
						} else {
							pathList.clear();
						}
						File foldersFolder = new File(path);
						if (foldersFolder.exists()) {
							if (foldersFolder.getParent() != null) {
								if (!foldersFolder.getAbsolutePath()
										.equals(Environment
												.getExternalStorageDirectory()
												.getAbsolutePath())) {
									pathList.add("");
								}
							}
							try {
								for (File folder : foldersFolder.listFiles()) {
									if (folder != null && folder.isDirectory()) {
										pathList.add(folder.getName());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							tempPath = foldersFolder.getAbsolutePath();
							if (pathAdapter != null) {
								pathAdapter.notifyDataSetChanged();
							}
						}
					}

				}
			});
		}
	}
	/** 关闭选择下载目录 */
	public void closeChooseDownloadPath() {
		findViewById(R.id.setting_download_path).setVisibility(View.GONE);
		findViewById(R.id.setting).setVisibility(View.VISIBLE);
	}
	/** 检测目录 */
	public void checkFolders() {
		// Creates each working folder if it is missing; mkdirs failures are not checked.
		File downloadFolder = new File(Config.DOWNLOAD_PATH);
		if (!downloadFolder.exists()) {
			downloadFolder.mkdirs();
		}
		File lrcFolder = new File(Config.LRC_PATH);
		if (!lrcFolder.exists()) {
			lrcFolder.mkdirs();
		}
		File saveCacheFolder = new File(Config.SAVE_CACHE_PATH);
		if (!saveCacheFolder.exists()) {
			saveCacheFolder.mkdirs();
		}
		try {
			saveCacheFolder = new File(Config.DATA_SAVE_CACHE_PATH);
			if (!saveCacheFolder.exists()) {
				saveCacheFolder.mkdirs();
			}
			saveCacheFolder = new File(Config.DATA_XML_PATH);
			if (!saveCacheFolder.exists()) {
				saveCacheFolder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/** 显示歌词同步设置 */
	public void showChangeOffset() {
		if (!LRCView.isLRCEnabled()) {
			Util.showMsg(this, "未找到匹配歌词");
		} else {
			findViewById(R.id.changeOffset).setVisibility(View.VISIBLE);
			Animation in = AnimationUtils.loadAnimation(this, R.anim.fast_fade_in);
			findViewById(R.id.changeOffset_text).clearAnimation();
			findViewById(R.id.changeOffset_image).setAnimation(in);
			Message msg=Message.obtain();
			msg.what=15;
			// Message 15 is sent after 3 seconds and is expected to hide the offset controls
			// again.
			handler.sendMessageDelayed(msg, 3000);
		}
	}
	
	private MusicInfo[] onlineMusicInfos;
	/** 是否从子频道进入在线音乐列表 */
	private boolean isFromSubChannelFlag;
	/** 在线音乐页数索引 */
	private int onlineMusicListPageIndex;
	/** 准备显示在线音乐列表 */
	public void readyShowOnlineMusicList(final boolean isFromSubChannel, final int[] position, final String country, final String albumid) {
		isFromSubChannelFlag = isFromSubChannel;
		findViewById(R.id.online_main).setVisibility(View.GONE);
		findViewById(R.id.online_second).setVisibility(View.GONE);
		findViewById(R.id.artist_info_layout).setVisibility(View.GONE);
		findViewById(R.id.waiting_dialog).setVisibility(View.VISIBLE);
		findViewById(R.id.online_music_listview).setVisibility(View.GONE);
		((TextView)findViewById(R.id.online_list_title)).setText(onlineMuiscListTitle);
		findViewById(R.id.online_music_list).setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				try {
					// The quality code sent online is "0" or "1"; in automatic mode it picks "0"
					// for Wi-Fi or mobile with extra info, "1" for other connected networks, and
					// stays "0" when nothing is connected.
					String tone = "0";
					switch (Config.TONE) {
					case 0:
						tone = "0";
						break;
					case 1:
						tone = "1";
						break;
					case 2:
						ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo netWorkInfo = mConnectivity.getActiveNetworkInfo();
						if (netWorkInfo != null && netWorkInfo.isAvailable()) {
							if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE
									&& netWorkInfo.getExtraInfo() != null) {
								tone = "0";
							} else if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
								tone = "0";
							} else {
								tone = "1";
							}
						}
						break;
					}
					// Every new request resets the paging state to page 1 and clears the other
					// query parameter arrays, so later page loads follow only the current list
					// type.
					onlineMusicListParams = null;
					onlineMusicListPageIndex = 1;
					onlineNewSongsListParams = null;
					// An album id takes precedence over the channel part and the country.
					if (albumid != null) {
						AlbumSongListParams = new String[] { albumid,
								onlineMusicListPageIndex + "" };
						onlineMusicInfos = null;
						onlineMusicInfos = (MusicInfo[])new AlbumSongsApp().getInfos(AlbumSongListParams);
						Message msg = Message.obtain();
						msg.what = 17;
						Bundle data = new Bundle();
						// The "type" extra tells the handler whether the result is an album, new
						// songs or, if absent, a channel list.
						data.putString("type", "album");
						msg.setData(data);
						// Any pending message 17 is removed first so an older result is not
						// delivered after the newer one.
						handler.removeMessages(17);
						handler.sendMessage(msg);
						return;
					} 
					// onlinePartWhich picks the source: 1 new songs and recommendations, 2
					// specials, 3 rankings; cases 2 and 3 need position to be non-null.
					switch (onlinePartWhich) {
					case 1:
						if (country != null) {
							onlineNewSongsListParams = new String[] { country,
									onlineMusicListPageIndex + "", "newsongs" };
							onlineMusicInfos = null;
							onlineMusicInfos =(MusicInfo[])new OnlineMusicListApp().getInfos(onlineNewSongsListParams);
							Message msg = Message.obtain();
							msg.what = 17;
							Bundle data = new Bundle();
							data.putString("type", "newsongs");
							msg.setData(data);
							handler.removeMessages(17);
							handler.sendMessage(msg);
							return;
						}
						// && binds tighter than ||, so the "model" check runs even when position
						// or PushOnlineInfoList is null, and then throws into the outer catch,
						// which leaves the list on the waiting view without any message 17.
						if (position != null && PushOnlineInfoList != null
								&& PushOnlineInfoList
										.get(position[0] + 1)
										.get(position[1] + 1).getStyle()
										.equals("special")
								|| PushOnlineInfoList
										.get(position[0] + 1)
										.get(position[1] + 1).getStyle()
										.equals("model")) {
							onlineMusicListParams = new String[] {
									PushOnlineInfoList
											.get(position[0] + 1)
											.get(position[1] + 1)
											.getid() + "",
									tone,
									onlineMusicListPageIndex
											+ "" };
						}
						break;
					case 2:
						onlineMusicListParams = new String[] {
								specialinfos[position[1] + 1].getId(),
								tone,
								onlineMusicListPageIndex + "" };
						break;
					case 3:
						onlineMusicListParams = new String[] {
								rankinfos[position[1] + 1].getId(),
								tone,
								onlineMusicListPageIndex + "" };
						break;
					}
					onlineMusicInfos = null;
					// When no case set onlineMusicListParams, null is passed here.
					onlineMusicInfos =(MusicInfo[]) new OnlineMusicListApp().getInfos(onlineMusicListParams);
					// A null result throws here and is swallowed by the catch, so message 17 is
					// not sent.
					Log.e("ee", onlineMusicInfos.length+"");
					handler.removeMessages(17);
					handler.sendEmptyMessage(17);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
