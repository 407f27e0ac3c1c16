package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.renromex.musicplayer.adapter.OnlineListAdapter;
import cn.renromex.musicplayer.adapter.OnlineMusicListAdapter;
import cn.renromex.musicplayer.app.AlbumSongsApp;
import cn.renromex.musicplayer.app.OnlineMusicListApp;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.OnlineInfo;
import cn.renromex.musicplayer.common.AsyncImageLoader;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicPlayer extends Activity implements View.OnClickListener,
		WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener,
		MyviewFliper.OnAdCurrentViewChangedListener {

	public static boolean hightLightFlag;
	public static int playingIndex = -1;
	private String[] AlbumSongListParams;
	private AsyncImageLoader asyncImageLoader;
	private Handler handler;
	private LayoutInflater inflater;
	private boolean isLoadingNextPage;
	private boolean isOnlineTitleHided;
	private boolean isPopupWindowShowing;
	private String onlineMuiscListTitle;
	private List<MusicInfo> onlineMusicApapterList;
	private Drawable onlineMusicDrawable;
	private MusicInfo[] onlineMusicInfos;
	private OnlineMusicListAdapter onlineMusicListAdapter;
	private View onlineMusicListFootView;
	private int onlineMusicListPageIndex;
	private String[] onlineMusicListParams;
	private ListView onlineMusicListView;
	private String[] onlineNewSongsListParams;
	private int onlinePlayListMusicPosition;
	private OnlineInfo[] onlineSubChannelInfos;
	private ListView onlineSubChannelListView;
	private OnlineListAdapter onlineSubadapter;
	private List<MusicInfo> playQueueMusicList;
	private int whichPlayListMusics;
	private SimpleDateFormat format = new SimpleDateFormat("mm:ss");
	private List<Map<String, String>> localMusicList = null;
	private int btnwhich = -1;

	public void showOnlineMusicList(final String type) { // 显示在线音乐列表

		// The ListView and its two headers are set up only once. Headers are added before
		// setAdapter below, which older ListView versions require.
		if (onlineMusicListView == null) {

			onlineMusicListView = (ListView) findViewById(R.id.online_music_listview);
			View header = inflater.inflate(R.layout.playlist_online_music_head,
					null);
			onlineMusicListView.addHeaderView(header);
			View header2 = inflater.inflate(R.layout.random_play_row, null);
			((TextView) header2.findViewById(R.id.list_header_text))
					.setText("全部播放");
			((ImageView) header2.findViewById(R.id.list_header_image))
					.setImageResource(R.drawable.list_playall_icon);

			onlineMusicListView.addHeaderView(header2);
		}

		// The list is filled only while its panel is visible. Otherwise the call does nothing.
		if (findViewById(R.id.online_music_list).isShown()) {

			// With no data, go back to the main panel. The message depends on whether an IO error
			// was recorded.
			if (onlineMusicInfos == null || onlineMusicInfos.length == 0) {

				findViewById(R.id.online_main).setVisibility(View.VISIBLE);
				findViewById(R.id.online_music_list).setVisibility(View.GONE);

				if (Config.ISIOEXCEPTION)
					Util.showMsg(this,
							getResources().getString(R.string.app_net_error));
				else
					Util.showMsg(this, "获取资源失败");

			} else {

				// New-song lists use the image header. btnwhich 1 to 3 picks the image, and any
				// other value leaves it unchanged.
				if (type != null && type.equals("newsongs")) {
					findViewById(R.id.header_normal).setVisibility(View.GONE);
					findViewById(R.id.newsongs_header).setVisibility(
							View.VISIBLE);
					switch (btnwhich) {
					case 1:
						((ImageView) onlineMusicListView
								.findViewById(R.id.newsongs_header))
								.setImageResource(R.drawable.hy);
						break;
					case 2:
						((ImageView) onlineMusicListView
								.findViewById(R.id.newsongs_header))
								.setImageResource(R.drawable.om);
						break;
					case 3:
						((ImageView) onlineMusicListView
								.findViewById(R.id.newsongs_header))
								.setImageResource(R.drawable.rh);
						break;
					}
				} else {
					findViewById(R.id.newsongs_header).setVisibility(View.GONE);
					findViewById(R.id.header_normal)
							.setVisibility(View.VISIBLE);
					((ImageView) onlineMusicListView
							.findViewById(R.id.list_image))
							.setImageDrawable(onlineMusicDrawable); // 设置列表图片

					((TextView) findViewById(R.id.list_discription))
							.setText(onlineMusicInfos[0].getLongIntro()); // 设置列表描述

					// The description starts collapsed to 4 lines.
					isOnlineTitleHided = true;

					((TextView) findViewById(R.id.list_discription))
							.setMaxLines(4);
					((ImageView) findViewById(R.id.discription_more))
							.setImageResource(R.drawable.handle_down);
				}

				if (onlineMusicApapterList == null) {
					onlineMusicApapterList = new ArrayList<MusicInfo>();
				} else {
					onlineMusicApapterList.clear();
				}
				// 第0项是列表信息，歌曲从第1项开始
				for (int i = 1; i < onlineMusicInfos.length; i++)
					onlineMusicApapterList.add(onlineMusicInfos[i]);

				// 更新列表
				onlineMusicListAdapter = new OnlineMusicListAdapter(this,
						onlineMusicApapterList, handler);
				onlineMusicListView.setAdapter(onlineMusicListAdapter);
				findViewById(R.id.waiting_dialog).setVisibility(View.GONE);
				findViewById(R.id.online_music_listview)
						.setVisibility(View.VISIBLE); // 显示列表
				isOnlineTitleHided = true; // 默认为折叠描述
				onlineMusicListView.setOnTouchListener(this);
				// 设置点击事件
				onlineMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Position 0 is the description header. It toggles between 4 and 100
						// lines, but only for lists that are not "newsongs".
						if (position == 0) { // 折叠显示描述

							if(type!=null&&type.equals("newsongs")){
								
							} else {
								
								if (isOnlineTitleHided) {
									isOnlineTitleHided = !isOnlineTitleHided;
									((TextView) findViewById(R.id.list_discription))
											.setMaxLines(100);
									((ImageView) findViewById(R.id.discription_more))
											.setImageResource(R.drawable.handle_up);
								} else {
									isOnlineTitleHided = !isOnlineTitleHided;
									((TextView) findViewById(R.id.list_discription))
											.setMaxLines(4);
									((ImageView) findViewById(R.id.discription_more))
											.setImageResource(R.drawable.handle_down);
								}
							}
						} else if (position == 1) { // 全部播放

							// Play all starts at the first song and replaces the current playing
							// list with this online list.
							if (onlineMusicApapterList != null&&onlineMusicApapterList.size()!=0) {

								playingIndex = 0;
								updateCurrentPlayingList(onlineMuiscListTitle,
										onlineMusicApapterList);
								initMusic(false);
								startMusic();

								hightLightFlag = false;

							} else
								Util.showMsg(MusicPlayer.this, "歌曲列表为空");

						} else { // 播放某一首

							// Ignore positions beyond the loaded songs.
							if (onlineMusicInfos == null
									|| onlineMusicInfos.length <= position - 1)
								return;

							MusicInfo addInfo = onlineMusicInfos[position - 1];

							// A song needs a non-blank name and internet path to be played or
							// queued.
							if (addInfo == null || addInfo.getName() == null
									|| addInfo.getName().trim().equals("")
									|| addInfo.getInternet_path() == null
									|| addInfo.getInternet_path().trim()
											.equals(""))
								return;

							boolean isFind = false;

							// A song already in the queue is matched by internet path, ignoring
							// case. It is played from its existing queue slot instead of being
							// added again.
							if (playQueueMusicList != null
									&& playQueueMusicList.size() > 0)
								for (int i = 0; i < playQueueMusicList.size(); i++) {

									if (playQueueMusicList.get(i)
											.getInternet_path() == null)
										continue;

									if (playQueueMusicList
											.get(i)
											.getInternet_path()
											.equalsIgnoreCase(
													addInfo.getInternet_path())) {
										isFind = true;
										playingIndex = i;
										updateCurrentPlayingList(
												"播放队列", playQueueMusicList);
										initMusic(false);
										startMusic();
										hightLightFlag = true;
										break;
									}
								}

							if (!isFind) {

								// The song is stored first, then the whole queue is reloaded.
								// playingIndex below treats the new song as the last entry.
								MusicDB.addOneIntoPlayQueue(MusicPlayer.this,
										addInfo);

								List<MusicInfo> tempList = MusicDB
										.getPlayQueueMusicList(MusicPlayer.this);

								if (playQueueMusicList == null)
									playQueueMusicList = new ArrayList<MusicInfo>();

								playQueueMusicList.clear();
								playQueueMusicList.addAll(tempList);

								// Only when view 5 is the active playlist is the new song also
								// mirrored into localMusicList.
								if (localMusicList != null
										&& whichPlayListMusics == 5) {

									Map<String, String> map = new HashMap<String, String>();

									map.put("title", addInfo.getName());
									map.put("artist", addInfo.getArtist()
											.replaceAll("<unknown>", "<未知>"));
									try {
										// Duration is milliseconds shown as mm:ss. For example,
										// 245000 gives "04:05". A non-numeric duration is kept as
										// the raw string.
										map.put(
												"time",
												format.format(new Date(Integer
														.valueOf(addInfo
																.getDuration()))));
									} catch (NumberFormatException e) {
										map.put("time", addInfo.getDuration());
									}

									map.put("path", addInfo.getPath());

									localMusicList.add(map);
								}

								playingIndex = playQueueMusicList.size() - 1;

								updateCurrentPlayingList("播放队列",
										playQueueMusicList);
								initMusic(false);
								startMusic();
								hightLightFlag = true;

								// Message 2 is sent only when a song was newly added to the queue.
								handler.sendEmptyMessage(2);
							}
						}
					}
				});

				// A freshly shown list counts as page 1.
				onlineMusicListPageIndex = 1;

				onlineMusicListView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScroll(AbsListView v,
							int firstVisibleItemPosition,
							int visibleItemCount, int totalItemCount) {

						Log.e("fast", "MusicListView--onScroll");

						// This fires once the last row is visible. isLoadingNextPage keeps
						// repeated onScroll calls from starting another load while one is running.
						if (firstVisibleItemPosition + visibleItemCount == totalItemCount) {
							try {

								Log.e("scroll", "firstVisibleItem="
										+ firstVisibleItemPosition);

								if (!isLoadingNextPage) {
									Log.e("note", "yes");
									if (onlineMusicListFootView == null)
										onlineMusicListFootView = View
												.inflate(
														MusicPlayer.this,
														R.layout.waiting_dialog,
														null);
									// The flag is set before the page check and the thread start.
									// This code clears it only when there are no more pages or
									// when an exception is caught. While it stays set, scrolling
									// loads nothing further.
									isLoadingNextPage = true;

									// getOnlineNum() must be numeric. A NumberFormatException
									// lands in the catch below, which clears the loading flag.
									int num = Integer.valueOf(onlineMusicInfos[0]
											.getOnlineNum());

									// 每页30首，还有未加载的歌曲时加载下一页
									if (num > onlineMusicListPageIndex
											* 30) {

										if (onlineMusicListView
												.getFooterViewsCount() == 0) {
											onlineMusicListFootView
													.setBackgroundColor(0x000000);
											onlineMusicListView
													.addFooterView(onlineMusicListFootView);
										}

										// The index is raised before the thread reads it, so the
										// request asks for the next page.
										onlineMusicListPageIndex++;

										// The network fetch runs off the UI thread. Results go
										// back to the handler as message 22 with the MusicInfo
										// array in obj.
										new Thread() {

											@Override
											public void run() {

												if (type != null
														&& type.equals("newsongs")) {

													if (onlineNewSongsListParams != null) {

														// The page number goes into slot 1 for new songs and
														// albums, but slot 2 for ordinary lists.
														onlineNewSongsListParams[1] = ""
																+ onlineMusicListPageIndex;

														MusicInfo infos[] = (MusicInfo[]) (new OnlineMusicListApp())
																.getInfos(onlineNewSongsListParams);

														Message msg = Message
																.obtain();
														msg.obj = infos;
														msg.what = 22;
														handler.sendMessage(msg);
													}

												} else if (type != null
														&& type.equals("album")) {
													if (AlbumSongListParams != null) {

														AlbumSongListParams[1] = ""
																+ onlineMusicListPageIndex;

														MusicInfo infos[] = (MusicInfo[]) (new AlbumSongsApp())
																.getInfos(AlbumSongListParams);

														Message msg = Message
																.obtain();
														msg.obj = infos;
														msg.what = 22;
														handler.sendMessage(msg);
													}

												} else {

													Log.e("scroll",
															"onlineMusicListParams");

													if (onlineMusicListParams != null) {

														onlineMusicListParams[2] = ""
																+ onlineMusicListPageIndex;

														MusicInfo infos[] = (MusicInfo[]) (new OnlineMusicListApp())
																.getInfos(onlineMusicListParams);
														Log.e("scroll", "infos="
																+ infos.length);
														Message msg = Message
																.obtain();
														msg.obj = infos;
														msg.what = 22;
														handler.sendMessage(msg);
													}
												}
											}
										}.start();

									} else {
										if (onlineMusicListFootView != null)
											onlineMusicListView
													.removeFooterView(onlineMusicListFootView);
										isLoadingNextPage = false;
									}
								}
							} catch (Exception e) {
								isLoadingNextPage = false;
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

						Log.e("fast", "MusicListView=" + scrollState);
					}

				});
				onlineMusicListView
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {

								// Positions 0 and 1 are headers and get no menu. For the last two
								// visible rows, showOnlineListPopupWindow is passed true.
								if (position >= 2) {

									int index = onlineMusicListView
											.getLastVisiblePosition();
									if (position == index
											|| position == index - 1) {
										showOnlineListPopupWindow(view, true);
									} else
										showOnlineListPopupWindow(view, false);

									// The ListView position is saved, including the two header
									// offsets.
									onlinePlayListMusicPosition = position;
								}

								return true;
							}
						});
				onlineMusicListView.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View view, int keyCode, KeyEvent event) {

						// D-pad keys are consumed while the popup shows, so the list underneath
						// does not move.
						switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_UP: {
							if (isPopupWindowShowing)
								return true;
							else
								return false;
						}
						case KeyEvent.KEYCODE_DPAD_DOWN: {
							if (isPopupWindowShowing)
								return true;
							else
								return false;
						}
						case KeyEvent.KEYCODE_DPAD_LEFT: {
							if (isPopupWindowShowing)
								return true;
							else
								return false;
						}
						case KeyEvent.KEYCODE_DPAD_RIGHT: {
							if (isPopupWindowShowing)
								return true;
							else
								return false;
						}
						}
						return false;
					}
				});
			}
		}
	}

	public void readyShowOnlineSubChannelList(final int position) {
	}

	public void showOnlineSubChannelList() { // 填充下一级类别列表

		// With no sub-channels, all online panels except the main one are hidden, and an error
		// message is shown.
		if (onlineSubChannelInfos == null || onlineSubChannelInfos.length == 0) {

			findViewById(R.id.online_music_list).setVisibility(View.GONE);
			findViewById(R.id.online_main).setVisibility(View.VISIBLE);
			findViewById(R.id.online_second).setVisibility(View.GONE);

			if (Config.ISIOEXCEPTION)
				Util.showMsg(this,
						getResources().getString(R.string.app_net_error));
			else
				Util.showMsg(this, "获取资源失败");

		} else {

			if (findViewById(R.id.online_second).isShown()) {

				final List<Map<String, String>> list = new ArrayList<Map<String, String>>();

				// Element 0 is skipped, so list index i maps to onlineSubChannelInfos[i + 1].
				for (int i = 1; i < onlineSubChannelInfos.length; i++) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("title", onlineSubChannelInfos[i].getTitle());
					// An empty short intro is shown as "未知".
					map.put("shortintro", "".equals(onlineSubChannelInfos[i]
							.getShortintro()) ? "未知" : onlineSubChannelInfos[i]
							.getShortintro());
					map.put("imageurl", onlineSubChannelInfos[i].getImg());
					map.put("type", onlineSubChannelInfos[i].getType());

					list.add(map);
				}

				// The ListView and image loader are created once and reused, while the adapter is
				// rebuilt on every call.
				if (onlineSubChannelListView == null)
					onlineSubChannelListView = (ListView) findViewById(R.id.playlist_online_second);

				if (asyncImageLoader == null)
					asyncImageLoader = new AsyncImageLoader();

				onlineSubadapter = new OnlineListAdapter(this, list,
						onlineSubChannelListView, asyncImageLoader);

				onlineSubChannelListView.setAdapter(onlineSubadapter);

				onlineSubChannelListView.setOnTouchListener(this);

				onlineSubChannelListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, final int position, long id) {

								// Only slot 1 is filled, so positions[0] is always 0 here.
								int[] positions = new int[2];
								positions[1] = position;

								// Rows of type "index" do nothing when clicked.
								if (list.get(position).get("type")
										.equals("index")) {

								} else { // 跳转二级列表

									onlineMuiscListTitle = list.get(positions[1])
											.get("title");

									Drawable d = asyncImageLoader
											.loadDrawable(
													list.get(positions[1]).get(
															"imageurl"), null);

									// The music list opens only if the row's image is already
									// available. A null drawable makes the click do nothing.
									if (d != null) {

										// The bitmap is wrapped in a separate BitmapDrawable so
										// the list header does not share a Drawable with the row.
										onlineMusicDrawable = new BitmapDrawable(
												((BitmapDrawable) d).getBitmap());

										readyShowOnlineMusicList(true, positions, null, null);
									}
								}
							}
						});

				findViewById(R.id.waiting_dialog2).setVisibility(View.GONE);
				findViewById(R.id.online_music_list).setVisibility(View.GONE);
				findViewById(R.id.online_main).setVisibility(View.GONE);
				findViewById(R.id.playlist_online_second).setVisibility(
						View.VISIBLE);
			}
		}
	}

}
