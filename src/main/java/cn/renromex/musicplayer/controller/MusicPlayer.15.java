package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import cn.renromex.musicplayer.adapter.MenuAdapter;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.PlayListInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Urls;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.myview.MySlidingDrawer;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import cn.renromex.musicplayer.service.MusicPlayerService;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity hosting the playback screens. Background views (indices 0 to 2) and foreground views in
 * the sliding drawer (indices 0 to 2) decide which menu entries appear and what each slot does.
 */
public class MusicPlayer extends Activity implements View.OnClickListener, WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener, MyviewFliper.OnAdCurrentViewChangedListener {
	// 底层界面索引:(支持滚动)
	// 0：播放列表
	// 1：本地音乐列表
	// 2：搜索历史界面
	private int currentBackgroundViewIndex = 1;

	// 前景界面索引：(支持滚动)
	// 0：播放列表界面
	// 1：歌词界面
	// 2：搜索歌词界面
	private int currentForegroundViewIndex = 1;
	private boolean isOpenSleepMode;
	private long sleepRemainTime; // 关闭装剩余的等待时间
	private int sleepExitMode;

	private EditText sleepModeEditText;
	private TextView sleepModeTextView;
	private RadioButton sleepModeRadioButton1;
	private RadioButton sleepModeRadioButton2;

	public static boolean isInitMusic = false; // 歌曲是否初始化的标识
	public static int playingIndex = -1; // 当前播放列表中的歌曲在播放列表中的索引
	private LayoutInflater inflater;

	private Handler handler;

	private Thread sleepModeThread;

	private List<PlayListInfo> playListInfos;
	public static MusicPlayerService mediaPlayService;

	private List<MusicInfo> myLoveMusicList;
	private MySlidingDrawer slidingDrawer;
	private List<List<MusicInfo>> playListMusicsInfos;
	private List<MusicInfo> playingMusicList;

	/**
	 * 弹出菜单
	 */
	public void showMenu() {
		// Each time the menu opens, the second layer starts hidden, so "更多..." always toggles it
		// from a known state.
		findViewById(R.id.menu_second_layout).setVisibility(View.GONE);
		// Slot positions are fixed. Main grid: 0 download manager, 1 and 2 depend on the view, 3
		// more, 4 settings, 5 sleep timer, 6 site or error report, 7 exit. The click handler below
		// switches on these positions, so every branch must add exactly this many entries.
		List<String> mainItemTextResList = new ArrayList<String>();
		// Second grid: 0 help, 1 feedback, 2 recommend, 3 song details or an empty slot.
		List<String> secondItemTextResList = new ArrayList<String>();

		if (slidingDrawer != null && slidingDrawer.isOpened()) {
			mainItemTextResList.add("下载管理");
			secondItemTextResList.add("帮助");
			secondItemTextResList.add("反馈意见");
			secondItemTextResList.add("推荐好友");

			switch (currentForegroundViewIndex) {
			case 0:
				mainItemTextResList.add("清空列表"); // 清空播放列表
				// Empty strings pad unused slots so later entries keep their positions.
				mainItemTextResList.add("");
				secondItemTextResList.add("");
				break;
			case 1:
				mainItemTextResList.add("搜索歌词");
				mainItemTextResList.add("添加到..."); // 歌词界面
				secondItemTextResList.add("歌曲详情"); // 歌词界面
				break;
			case 2:
				mainItemTextResList.add("搜索歌词");
				mainItemTextResList.add("调整歌词"); // 歌词界面
				secondItemTextResList.add("歌曲详情"); // 歌词界面
				break;
			default:
				break;
			}
			// 更多...
			mainItemTextResList.add("更多...");
			mainItemTextResList.add("设置");
			mainItemTextResList.add("睡眠定时");
			switch (currentForegroundViewIndex) {
			case 0:
				mainItemTextResList.add("查看网站");
				break;
			case 1:
				mainItemTextResList.add("歌曲报错");
				break;
			case 2:
				mainItemTextResList.add("歌曲报错");
				break;
			default:
				break;
			}
			mainItemTextResList.add("退出");
		} else {
			mainItemTextResList.add("下载管理");

			switch (currentBackgroundViewIndex) {
			case 0: // 播放列表界面
				if (findViewById(R.id.local_playlist_main).isShown()) {
					String loadPlayListMusicResString = ((TextView) findViewById(R.id.list_title)).getText().toString();
					// The title text separates the playlist overview from an opened playlist. Scan
					// and create are offered only in the overview.
					if (loadPlayListMusicResString.equals("播放列表")) {
						mainItemTextResList.add("扫描歌曲");
						// 创建列表
						mainItemTextResList.add("创建列表");
					} else {
						// An opened playlist keeps slots 1 and 2 blank.
						mainItemTextResList.add("");
						mainItemTextResList.add("");
					}
				} else {
					mainItemTextResList.add("");
					mainItemTextResList.add("");
				}
				break;
			case 1: // 载入本地音乐列表
				mainItemTextResList.add("");
				mainItemTextResList.add("");
				break;
			case 2://
				mainItemTextResList.add("搜索历史");
				mainItemTextResList.add("");
				break;
			default:
				break;
			}
			// 更多...
			mainItemTextResList.add("更多...");
			mainItemTextResList.add("设置");
			mainItemTextResList.add("睡眠定时");
			mainItemTextResList.add("查看网站");
			mainItemTextResList.add("退出");
			secondItemTextResList.add("帮助");
			secondItemTextResList.add("反馈意见");
			secondItemTextResList.add("推荐好友");
			secondItemTextResList.add("");
		}

		MenuAdapter mainItemMenuAdapter = new MenuAdapter(this, mainItemTextResList);
		MenuAdapter secondItemMenuAdapter = new MenuAdapter(this, secondItemTextResList);

		GridView mainMenuGridview = (GridView) findViewById(R.id.menu_layout).findViewById(R.id.menu_main_grid);
		GridView secondMenuGridview = (GridView) findViewById(R.id.menu_layout).findViewById(R.id.menu_second_grid);

		mainMenuGridview.setAdapter(mainItemMenuAdapter);
		secondMenuGridview.setAdapter(secondItemMenuAdapter);

		mainMenuGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {

				case 0:// 下载管理
					showDownloadManagerList();
					break;

				case 1: // 清空列表、搜索歌词、扫描歌曲、搜索历史

					if (slidingDrawer != null && slidingDrawer.isOpened()) {
						switch (currentForegroundViewIndex) {
						case 0: // 播放列表界面
							if (playingMusicList != null && playingMusicList.size() > 0) {
								// Playback stops before the list is swapped for an empty one, and
								// the service's playlist is dropped, so nothing keeps playing from
								// the cleared list.
								stopMusic();
								List<MusicInfo> listnull = new ArrayList<MusicInfo>();
								updateCurrentPlayingList(null, listnull); // 切换列表事件
								if (mediaPlayService != null) {
									if (mediaPlayService.playList != null) {
										mediaPlayService.playList = null; // 清空当前播放列表
									}
								}
								findViewById(R.id.info_btn).setVisibility(View.GONE);
							}

							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;

						case 1: // 歌词界面
							// 搜索歌词
							showSearchLrc();
							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;
						case 2: // 歌词界面
							// 搜索歌词
							showSearchLrc();
							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;
						}
					} else {
						switch (currentBackgroundViewIndex) {
						case 0: // 播放列表界面
							if (findViewById(R.id.local_playlist_main).isShown()) {
								showChooseFolders();
								findViewById(R.id.menu_layout).setVisibility(View.GONE);
							}
							break;
						case 1: //
							break;
						case 2: // 搜索历史
							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							showSearchHistoryDialog();
							break;
						}
					}
					break;

				case 2: // 添加到、调整歌词、创建列表

					// 在播放列表界面时新建列表
					if (findViewById(R.id.local_playlist_main).isShown() && currentBackgroundViewIndex == 0) {
						showDialog(3);
						findViewById(R.id.menu_layout).setVisibility(View.GONE);
					}
					if (slidingDrawer != null && slidingDrawer.isOpened()) {
						switch (currentForegroundViewIndex) {
						case 1: // 歌词界面 添加一首歌到...
							// Guards playingMusicList.get(playingIndex): the song must be
							// initialised, the list non-empty, and the index below its size.
							if (isInitMusic && playingMusicList != null && playingMusicList.size() > 0 && playingIndex < playingMusicList.size()) {
								if (playListInfos != null) {
									// Two extra entries: index 0 is "我的最爱", indices 1..n are
									// playlists, n+1 is "创建列表...". With 3 playlists the array has
									// 5 items, and playlist i sits at i + 1.
									String[] items = new String[playListInfos.size() + 2];
									int i = 0;
									for (i = 0; i < playListInfos.size(); i++) {

										items[i + 1] = playListInfos.get(i).getName();

									}
									items[0] = "我的最爱";
									items[playListInfos.size() + 1] = "创建列表...";
									final MusicInfo info = playingMusicList.get(playingIndex);
									if (info != null) {
										new AlertDialog.Builder(MusicPlayer.this).setIcon(R.drawable.icon0).setTitle("将\"" + info.getName() + "\"添加到").setItems(items,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														// "which" maps back to playlists by subtracting 1.
														// The last index, playListInfos.size() + 1, falls
														// through to the create-list dialog.
														if (which == 0) {
															List<String> lists = new ArrayList<String>();
															// Duplicates are detected by file path, not by
															// object identity.
															for (MusicInfo musicInfo : myLoveMusicList) {
																lists.add(musicInfo.getPath());
															}

															if (lists.contains(info.getPath())) { // 不重复添加
																Util.showMsg(MusicPlayer.this, "该歌曲已存在");
																return;
															}
															showDialog(4);
															// The database write and reload run off the UI
															// thread. The refreshed list is assigned here, and
															// message 2 tells the handler to update the display.
															new Thread() {
																public void run() {
																	java.util.List<MusicInfo> list = new ArrayList<MusicInfo>();
																	list.add(info);
																	MusicDB.addOneIntoMyLove(MusicPlayer.this, list); // Add
																	// into
																	// the
																	// Play
																	// List.
																	myLoveMusicList = MusicDB.getMyLoveMusic(MusicPlayer.this);
																	handler.sendEmptyMessage(2); // 提示更新歌单

																	dismissDialog(4);
																};
															}.start();
															return;
														} else if (which <= playListInfos.size()) {
															List<String> lists = new ArrayList<String>();
															// Uses playListMusicsInfos at the same index as
															// playListInfos. The two lists must stay aligned.
															for (MusicInfo musicInfo : playListMusicsInfos.get(which - 1)) {
																lists.add(musicInfo.getPath());
															}
															if (lists.contains(info.getPath())) { // 不重复添加
																Util.showMsg(MusicPlayer.this, "该歌曲已存在");
																return;
															}
															// The song's list id is set to the target playlist
															// before insertion. This changes the shared
															// MusicInfo object held in playingMusicList.
															info.setListid(playListInfos.get(which - 1).getId());

															showDialog(4);
															new Thread() {
																public void run() {
																	java.util.List<MusicInfo> list = new ArrayList<MusicInfo>();
																	list.add(info);
																	MusicDB.addOneLocalMusicIntoPlayList(MusicPlayer.this, list); // Add
																	// into
																	// the
																	// Play
																	// List.

																	playListMusicsInfos = MusicDB.getPlayListMusicList(MusicPlayer.this, playListInfos);
																	handler.sendEmptyMessage(2); // 提示更新歌单

																	dismissDialog(4);
																};
															}.start();
															return;
														}

														showDialog(3); // 添加歌单

													}
												}).setNegativeButton("取消", null).show();
									}
								} else {
									break;
								}
							} else {
								Util.showMsg(MusicPlayer.this, "未定义歌曲");
							}
							findViewById(R.id.menu_layout).setVisibility(View.GONE);

							break;
						case 2: // 调整歌词
							if (isInitMusic) {
								showChangeOffset();
							} else {
								Util.showMsg(MusicPlayer.this, "未定义歌曲");
							}
							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;

						}

					} else { // 界面为默认界面
						switch (currentBackgroundViewIndex) {
						case 0: // 播放列表界面 新建列表
							if (findViewById(R.id.local_playlist_main).isShown()) {
								showDialog(3);
								findViewById(R.id.menu_layout).setVisibility(View.GONE);
							}
							break;
						case 1:
							break;
						case 2:
							break;
						}
					}
					break;

				case 3: // 更多..

					// Toggles between the second menu layer and the prompt bar. The prompt becomes
					// INVISIBLE rather than GONE, so the layout keeps its space.
					if (findViewById(R.id.menu_second_layout) != null) {
						if (findViewById(R.id.menu_second_layout).isShown()) { // 切换第二层菜单与提示栏
							findViewById(R.id.menu_second_layout).setVisibility(View.GONE);
							findViewById(R.id.ly_prompt).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.menu_second_layout).setVisibility(View.VISIBLE);
							findViewById(R.id.ly_prompt).setVisibility(View.INVISIBLE);
						}
					}

					break;

				case 4: // 设置

					openSetting();
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					break;

				case 5: // 睡眠定时

					// The dialog view is inflated anew on every open. The fields keep references
					// to the newest controls, which the confirm handler reads.
					View layoutView = inflater.inflate(R.layout.sleep_mode, null);
					sleepModeTextView = (TextView) layoutView.findViewById(R.id.prompt_time);
					sleepModeEditText = (EditText) layoutView.findViewById(R.id.wait_time);
					sleepModeRadioButton1 = (RadioButton) layoutView.findViewById(R.id.radio_stop);
					sleepModeRadioButton2 = (RadioButton) layoutView.findViewById(R.id.radio_quit);
					if (isOpenSleepMode) {
						// sleepRemainTime is in seconds. For example, 150 gives 2 minutes and 30
						// seconds, shown as "2分钟30秒后将". When minutes are 0, only seconds are
						// shown.
						long minutes = sleepRemainTime / 60;
						long seconds = sleepRemainTime % 60;
						String s = (minutes == 0 ? "" : minutes + "分钟") + seconds + "秒后将";
						// Mode 0 only stops music, mode 1 exits the player. Any other value is
						// treated as 0.
						switch (sleepExitMode) { // 0：仅仅停止播放音乐，1：彻底退出播放器
						case 0:
							s += "停止播放音乐";
							sleepModeRadioButton1.setChecked(true);
							break;
						case 1:
							s += "退出兜有音乐";
							sleepModeRadioButton2.setChecked(true);
							break;
						default:
							s += "停止播放音乐";
							sleepModeRadioButton1.setChecked(true);
							break;
						}
						sleepModeTextView.setText(s);
						// Only whole minutes go back into the edit box. Confirming again resets
						// the timer to that value and drops the leftover seconds.
						sleepModeEditText.setText(minutes + "");
					}
					new AlertDialog.Builder(MusicPlayer.this)
							.setIcon(R.drawable.icon0)
							.setTitle("睡眠定时(分钟)")
							.setView(layoutView)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									isOpenSleepMode = true;
									try {
										// Input is in minutes and stored as seconds: 5 becomes
										// 300.
										sleepRemainTime = Long.valueOf(sleepModeEditText.getText().toString()) * 60;
									} catch (NumberFormatException peNumberFormatException) {
										// Empty or non-numeric input falls back to 1800 seconds,
										// which is 30 minutes.
										sleepRemainTime = 1800; // 默认半个小时
									}
									sleepExitMode = sleepModeRadioButton1.isChecked() ? 0 : 1; // 0：仅仅停止播放音乐，1：彻底退出播放器
									// The toast shows whole minutes only.
									Util.showMsg(MusicPlayer.this, (sleepRemainTime / 60) + "分钟后将" + ((sleepExitMode == 0) ? "停止播放音乐" : "退出兜有音乐"));
									// At most one countdown thread is started. Later confirmations
									// only update the fields that thread reads.
									if (sleepModeThread == null) {
										startSleepModeThread(); // 开启线程
									}

								}
							})
							.setNeutralButton("取消定时", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancelling only clears the flag. The sleep thread is not
									// stopped here, and sleepModeThread stays non-null.
									isOpenSleepMode = false; // 取消定时
									Util.showMsg(MusicPlayer.this, "取消所有定时");

								}
							}).setNegativeButton("返回", null).show();
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					break;

				case 6: // 查看网站、歌曲报错

					// With the drawer open, slot 6 is the site link in foreground view 0 and an
					// error report in views 1 and 2. With the drawer closed, it always opens the
					// site.
					if (slidingDrawer != null && slidingDrawer.isOpened()) { // 从下拉菜单中进入菜单

						switch (currentForegroundViewIndex) {
						case 0: // 播放列表界面 查看网站

							Uri uri = Uri.parse(Urls.getSiteUrl());
							startActivity(new Intent(Intent.ACTION_VIEW, uri));

							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;

						case 1: // 歌词界面 歌曲报错
							showReportError();
							findViewById(R.id.menu_layout).setVisibility(View.GONE);

							break;
						case 2: // 歌曲报错
							showReportError();
							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;
						}

					} else {
						Uri uri = Uri.parse(Urls.getSiteUrl());
						startActivity(new Intent(Intent.ACTION_VIEW, uri));

						findViewById(R.id.menu_layout).setVisibility(View.GONE);
					}
					break;

				case 7: // 退出

					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					// Config.IS_QUIT_PROMPT chooses between a confirmation dialog (id 7) and
					// exiting at once.
					if (Config.IS_QUIT_PROMPT) {
						showDialog(7);
					} else {
						doOnExit();
					}
					break;
				}
			}
		});

		// 第二层菜单的监听事件
		secondMenuGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch (position) {

				case 0:// 帮助

					Uri helpUri = Uri.parse(Urls.getHelpUrl());
					startActivity(new Intent(Intent.ACTION_VIEW, helpUri));
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					break;

				case 1:// 反馈意见
					showDialog(6);
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					break;

				case 2: // 推荐好友
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String fabu = getResources().getString(R.string.recommend_info);
					intent.putExtra("sms_body", fabu);
					// This MIME type plus the "sms_body" extra opens an SMS composer prefilled
					// with the recommendation text.
					intent.setType("vnd.android-dir/mms-sms");
					startActivity(intent);
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					break;
				case 3: // 歌曲详情
					// Slot 3 of the second grid acts only with the drawer open on foreground view
					// 1 or 2. Elsewhere it is an empty placeholder and clicks do nothing.
					if (slidingDrawer != null && slidingDrawer.isOpened()) { // 从下拉菜单中进入菜单

						switch (currentForegroundViewIndex) {
						case 1:
							if (isInitMusic && playingMusicList != null && playingMusicList.size() > 0 && playingIndex < playingMusicList.size()) {
								final MusicInfo info = playingMusicList.get(playingIndex);
								showSongDetail(info);
							} else {
								Util.showMsg(MusicPlayer.this, "未定义歌曲");
							}
							findViewById(R.id.menu_layout).setVisibility(View.GONE);

							break;
						case 2:
							if (isInitMusic && playingMusicList != null && playingMusicList.size() > 0 && playingIndex < playingMusicList.size()) {
								final MusicInfo info = playingMusicList.get(playingIndex);
								showSongDetail(info);
							} else {
								Util.showMsg(MusicPlayer.this, "未定义歌曲");
							}
							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;
						}

					}
					break;

				}
			}
		});

		// 处理底部歌词提示，下拉菜单中的底部按键提示
		if (slidingDrawer != null && slidingDrawer.isOpened()) {
			findViewById(R.id.left).setVisibility(View.INVISIBLE);
			findViewById(R.id.right).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.left).setVisibility(View.VISIBLE);
			findViewById(R.id.right).setVisibility(View.VISIBLE);
			switch (currentBackgroundViewIndex) {
			case 0:
				((TextView) findViewById(R.id.left_text)).setText(getResources().getString(R.string.prompt_right));
				((TextView) findViewById(R.id.right_text)).setText(getResources().getString(R.string.prompt_center));
				break;
			case 1:
				((TextView) findViewById(R.id.left_text)).setText(getResources().getString(R.string.prompt_left));
				((TextView) findViewById(R.id.right_text)).setText(getResources().getString(R.string.prompt_right));
				break;
			case 2:
				((TextView) findViewById(R.id.left_text)).setText(getResources().getString(R.string.prompt_center));
				((TextView) findViewById(R.id.right_text)).setText(getResources().getString(R.string.prompt_left));
				break;
			}
		}

		// The menu is shown only after adapters, listeners and hints are set, so it never appears
		// with stale entries.
		findViewById(R.id.menu_layout).setVisibility(View.VISIBLE); // 显示下拉菜单

	}
}
