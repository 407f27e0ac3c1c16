package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import cn.renromex.musicplayer.adapter.OnlineMusicListAdapter;
import cn.renromex.musicplayer.app.ArtistAndAlbumApp;
import cn.renromex.musicplayer.app.KeywordtApp;
import cn.renromex.musicplayer.app.OnlineMusicListApp;
import cn.renromex.musicplayer.beans.AppUpdateInfo;
import cn.renromex.musicplayer.beans.ArtistAndAlbumInfo;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.OnlineInfo;
import cn.renromex.musicplayer.common.AsyncImageLoader;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.myview.MySlidingDrawer;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import cn.renromex.musicplayer.update.AppUpdateHandler;
import cn.renromex.musicplayer.update.UpdateAppThread;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicPlayer extends Activity implements View.OnClickListener,
		WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener, MyviewFliper.OnAdCurrentViewChangedListener {

	// 在线搜索音乐
	private OnlineMusicListAdapter searchMusicListAdapter;
	private ListView searchMusicListView;
	private View searchMusicFootView;
	private boolean isLoadingNextPage2;
	private String[] searchMusicParams;
	private MusicInfo[] searchMusicInfos;
	private List<MusicInfo> searchMusicList;
	private int searchMusicPageIndex;
	private EditText searchEditText;
	private List<String> searchHistoryList;
	private GridView keywordliGridView;
	private boolean isUpdateKeyword;
	private OnlineInfo[] keywordInfos;

	// ---------------------播放相关---------------------------//
	// 当前播放的音乐配置信息一览表
	private List<MusicInfo> playingMusicList;
	// 主动加到表里面的音乐配置信息一览表
	private List<MusicInfo> playQueueMusicList;

	public boolean isShowArtistAndAlbum;
	public boolean isCheckingUpdate;
	private UpdateAppThread updateAppThread;
	private AppUpdateInfo update_info;
	private AppUpdateHandler appUpdateHandler;
	private File appFile;
	private LinearLayout fliptip;
	//加载信息
	private AsyncImageLoader asyncImageLoader;
	private Drawable artistDrawable,albumDrawable;
	//歌手信息与专辑信息
	private ArtistAndAlbumInfo[] artistAndAlbumInfos;

	private WorkSpace slidingWorkSpace;
	private MySlidingDrawer slidingDrawer;
	private Handler handler;
	/** 音乐列表 */
	private List<Map<String, String>> localMusicList = null;
	/** 播放时间格式 */
	private SimpleDateFormat format = new SimpleDateFormat("mm:ss");
	/** 当前播放列表的类别 */
	private int whichPlayListMusics;
	public static int playingIndex = -1;
	// 是否强制重绘播放列表视图
	public static boolean hightLightFlag; // 用来表示播放列表高亮

	// 显示搜索结果
	public void showSearchMusicList() {
		if (findViewById(R.id.music_search_result).isShown()) {

			// 搜索结果页
			findViewById(R.id.music_search_main).setVisibility(View.GONE);
			findViewById(R.id.search_waiting).setVisibility(View.GONE);
			findViewById(R.id.music_search_result_list)
					.setVisibility(View.VISIBLE);

			searchMusicListAdapter = new OnlineMusicListAdapter(this,
					searchMusicList, handler);

			// The list view is looked up and given the touch listener only once; the adapter is
			// replaced on every call.
			if (searchMusicListView == null) {
				searchMusicListView = (ListView) findViewById(R.id.music_search_result_list);
				searchMusicListView.setOnTouchListener(this);
			}
			searchMusicListView.setAdapter(searchMusicListAdapter);

			searchMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (searchMusicList != null
							&& searchMusicList.size() > position) {
						// 先找找播放对列中是否存在

						MusicInfo addInfo = searchMusicList.get(position);

						if (addInfo != null && addInfo.getName() != null
								&& !addInfo.getName().trim().equals("")
								&& addInfo.getInternet_path() != null
								&& !addInfo.getInternet_path().trim()
										.equals("")) {
							if (playQueueMusicList != null
									&& playQueueMusicList.size() > 0) {
								// 里面有待定队列
								int pl = 0;
								// If the chosen song is already in the play queue (matched by
								// internet path, ignoring case), it is played from its existing
								// position instead of being added a second time.
								for (pl = 0; pl < playQueueMusicList.size(); pl++) {
									if (playQueueMusicList.get(pl)
											.getInternet_path() != null
											&& playQueueMusicList
											.get(pl)
											.getInternet_path()
											.equalsIgnoreCase(
													addInfo.getInternet_path())) {
										playingIndex = pl;
										updateCurrentPlayingList("\u64ad\u653e\u961f\u5217",
												playQueueMusicList);
										initMusic(false); // 初始化状态
										startMusic();
										hightLightFlag = true;
										return;
									} else {
										continue;
									}
								}
							}

							// A new song is written to the database first and the queue is then
							// reloaded from it, so the in-memory queue matches the stored order.
							MusicDB.addOneIntoPlayQueue(
									MusicPlayer.this,
									addInfo);
							// 从数据库获取最新的播放列表
							List<MusicInfo> tempList = MusicDB
									.getPlayQueueMusicList(
											MusicPlayer.this);

							if (playQueueMusicList == null) {
								playQueueMusicList = new ArrayList<MusicInfo>();
							}
							playQueueMusicList.clear();
							playQueueMusicList.addAll(tempList);

							// Only when the play queue list (category 5) is the one on display is
							// a row appended directly to localMusicList, so the visible list shows
							// the new entry without a reload.
							if (localMusicList != null
									&& whichPlayListMusics == 5) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("title", addInfo.getName());
								map.put(
										"artist",
										addInfo.getArtist().replaceAll(
												"<unknown>", "<\u672a\u77e5>"));
								try {

									// The duration is treated as milliseconds and shown as mm:ss;
									// if it is not numeric, the raw text is shown instead.
									int duration = Integer.valueOf(addInfo
											.getDuration());

									map.put("time",
											format.format(new Date(duration)));

								} catch (NumberFormatException ex) {
									map.put("time", addInfo.getDuration());
								}
								map.put("path", addInfo.getPath());
								localMusicList.add(map);
							}

							// The song just added is the last entry in the reloaded queue.
							playingIndex = playQueueMusicList.size() - 1;
							updateCurrentPlayingList("\u64ad\u653e\u961f\u5217",
									playQueueMusicList);
							initMusic(false); // 初始化状态
							startMusic();
							hightLightFlag = true;

							handler.sendEmptyMessage(2);
						}
					}

				}
			});

			// 下一页事件

			searchMusicPageIndex = 1;

			searchMusicListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				public void onScroll(AbsListView v, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					try {

						// onScroll fires repeatedly while the last row is visible; the
						// isLoadingNextPage2 flag keeps a second page request from starting before
						// the previous one has been handled.
						if (firstVisibleItem + visibleItemCount == totalItemCount
								&& !isLoadingNextPage2) {// 滚动到最后一行 加载下一页

							if (searchMusicFootView == null) {
								searchMusicFootView = View.inflate(
										MusicPlayer.this,
										R.layout.waiting_dialog, null);
							}

							isLoadingNextPage2 = true;

							// 看看当前是否已经到最后一页
							int num = Integer
									.valueOf(searchMusicInfos[0].getOnlineNum());
							// Pages hold 30 results each: with an online count of 75, page 1
							// covers 30 and page 2 covers 60, so a third page is requested, and
							// once the page index reaches 3 (90 ≥ 75) the footer is removed.
							if (num > searchMusicPageIndex * 30) {

								if (searchMusicListView.getFooterViewsCount() == 0) {
									searchMusicFootView
											.setBackgroundColor(android.graphics.Color.TRANSPARENT);
									searchMusicListView
											.addFooterView(searchMusicFootView);
								}

								// The index is incremented on the UI thread before the worker
								// reads it, so the worker requests the new page.
								searchMusicPageIndex++;

								new Thread() {
									@Override
									public void run() {
										if (searchMusicParams != null) {

											// Element 2 of the search parameters is the page
											// number sent to OnlineMusicListApp; the other
											// elements are reused unchanged from the first search.
											searchMusicParams[2] = new StringBuilder(
													String.valueOf(searchMusicPageIndex))
													.toString();
											MusicInfo[] infos = (MusicInfo[]) new OnlineMusicListApp()
													.getInfos(searchMusicParams);

											Message msg = Message.obtain();
											msg.obj = infos; // 往消息中放入数据
											// The page result is handed back to the handler as
											// message 28, where the list is extended on the UI
											// thread.
											msg.what = 28;
											handler.sendMessage(msg);
										}
									}
								}.start();

							}else{
	
								if(searchMusicFootView != null){
									searchMusicListView.removeFooterView(searchMusicFootView);									
								}
								
								// No further pages: the flag is cleared so that a later search can
								// load pages again.
								isLoadingNextPage2 = false;
							}
						}
					} catch (Exception e) {
						isLoadingNextPage2 = false;
						e.printStackTrace();
					}

				}
			});
		}
	}


	// 显示在线搜索的搜索历史
	public void showSearchHistoryDialog() {

		// 恢复相关的数据。
		if (searchHistoryList == null) {
			searchHistoryList = new ArrayList<String>();
			String s=PreferenceManager.getDefaultSharedPreferences(this).getString("search", "");
			// Splits the stored "search" preference on '|' into history entries. Example: "a|bc|d"
			// gives ["a", "bc", "d"]. A trailing '|' (as in "a|") stops at the last separator, so
			// no empty entry is added, while "a||b" keeps an empty entry between the separators.
			// An empty string adds nothing.
			for (int i = 0, index2 = 0; i < s
					.length(); i++) {
				int index = s.indexOf("|",
						index2);
				if (index == -1) {
					searchHistoryList.add(s.substring(index2));
					break;
				} else {
					searchHistoryList.add(s
							.substring(index2, index));
					index2 = index + 1;
				}
			}
		}

		if (searchHistoryList.size() == 0) {
			Util.showMsg(this, "\u6ca1\u6709\u641c\u7d22\u5386\u53f2");
		} else {

			String[] ss = new String[searchHistoryList.size()];
			searchHistoryList.toArray(ss);

			new AlertDialog.Builder(this)
					.setTitle("\u641c\u7d22\u5386\u53f2")
					.setItems(ss,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									if (searchEditText == null) {
										searchEditText = (EditText) findViewById(R.id.music_search_myEditText);
									}
									searchEditText.setText(searchHistoryList
											.get(which));
									// 去搜索
									String key = searchHistoryList.get(which)
											.trim();

									readySearchMusicList(key,null);

								}
							})
					.setPositiveButton("\u6e05\u7a7a",
							new DialogInterface.OnClickListener() {

								public void onClick(

								DialogInterface dialog, int which) {

									if (searchHistoryList != null) {
										searchHistoryList.clear();
									}
									SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(MusicPlayer.this);
									SharedPreferences.Editor editor=sp.edit();
									editor.putString("search","");
									editor.commit();
								}
							}).setNegativeButton("\u5173\u95ed", null).show();

		}
	}

	public void readyUpdateKeyWord() {
		new Thread() {

			@Override
			public void run() {

				// Runs off the UI thread; the handler is told (message 26) only when at least one
				// keyword came back.
				keywordInfos = (OnlineInfo[]) new KeywordtApp().getInfos(null);

				if (keywordInfos != null && keywordInfos.length != 0) {
					handler.sendEmptyMessage(26);
					isUpdateKeyword = true;
				}
			}
		}.start();

	}

	public void updateKeyWord(boolean isOnline) {

		if (keywordInfos != null && keywordInfos.length != 0) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();

			for(OnlineInfo info:keywordInfos){
				if(info != null){
					Map<String, String> map = new HashMap<String, String>();
					map.put("text", info.getTitle());
					list.add(map);
					
				}
			}
			SimpleAdapter adapter = new SimpleAdapter(this, list,
					R.layout.music_search_row, new String[] { "text" },
					new int[] { R.id.music_search_popular_word });

			// 填充到gridView
			if (keywordliGridView == null) {
				keywordliGridView = (GridView) findViewById(R.id.music_search_songlist);
			}

			keywordliGridView.setAdapter(adapter);
			keywordliGridView.setOnTouchListener(this);
			keywordliGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					try {
						if (searchEditText == null) {
							searchEditText = (EditText) findViewById(R.id.music_search_myEditText);
						}

						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

						if (imm.isActive()) {
							if (getCurrentFocus() != null
									&& getCurrentFocus().getWindowToken() != null) {
								imm.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}

						// 去搜索
						if (keywordInfos[position].getType()!= null	&& keywordInfos[position].getType().equals("list")) {
							// 获取列表数据
							readySearchMusicList(null,
									keywordInfos[position].getId());
						} else {
							// 把关键字填入搜索框
							String key = keywordInfos[position].getTitle();
							searchEditText.setText(key);

							// 去搜索
							readySearchMusicList( key.trim(),null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	//获取歌手，专辑相关信息
	public void readyShowArtistAndAlbumInfo(final MusicInfo info) {

		// Old results are cleared before the fetch, so a late answer about an earlier song is
		// never mixed with the new one.
		artistAndAlbumInfos = null;
		
		//隐藏相关数据等待网络
		isShowArtistAndAlbum = false;
		if (slidingDrawer != null) {
			findViewById(R.id.info_btn).setVisibility(View.INVISIBLE);

		}
		View infoview = findViewById(R.id.player_infolayout);
		if (infoview != null) {
			infoview.setVisibility(View.GONE);
		}
		if (slidingDrawer != null) {
			slidingWorkSpace.setVisibility(View.VISIBLE);
		}

		// 启动线程去读取相关数据
		new Thread() {

			public void run() {
				if (info != null) {

					// 获取歌手与专辑相关信息
					try {
						artistAndAlbumInfos = (ArtistAndAlbumInfo[]) new ArtistAndAlbumApp()
								.getInfos(new String[] { info.getSongId(),info.getName(),info.getArtist() });
					} catch (Exception e) {
						Log.e("main", e.toString());
					}

					// Message 27 is sent only when both the artist entry (index 0) and the album
					// entry (index 1) have a non-blank name.
					if (artistAndAlbumInfos != null
							&& artistAndAlbumInfos.length == 2
							&& artistAndAlbumInfos[0].getName()!=null 
							&&!"".equals(artistAndAlbumInfos[0].getName().trim())
							&&artistAndAlbumInfos[1].getName()!=null 
							&&!"".equals(artistAndAlbumInfos[1].getName().trim())){
						Message msg = Message.obtain();
						msg.what = 27;
						msg.obj = info;// 往消息中放入数据

						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}

	public void showArtistAndAlbumInfo(MusicInfo info) {
		if (artistAndAlbumInfos != null && artistAndAlbumInfos.length == 2) {
			// Shows the info only if it still belongs to the song now playing. For network songs
			// the internet path is compared; otherwise the local path is compared, and a null or
			// http local path also passes.
			if (info != null
					&& info.getInternet_path() != null
					&& info.getInternet_path().startsWith("http") ? info
					.getInternet_path().equals(
							playingMusicList.get(playingIndex)
									.getInternet_path())
					: info == null
							|| info.getPath() == null
							|| info.getPath().startsWith("http")
							|| (info.getPath().equals(
									playingMusicList.get(playingIndex)
											.getPath()))) {

				isShowArtistAndAlbum = true;
				if (slidingDrawer != null) {
					findViewById(R.id.info_btn).setVisibility(View.VISIBLE);

				}
				findViewById(R.id.player_info_lefttitle).setVisibility(View.VISIBLE);
				findViewById(R.id.player_info_righttitle).setVisibility(View.VISIBLE);

				String artistName = artistAndAlbumInfos[0].getName();
				String artistIntro = artistAndAlbumInfos[0].getIntro();
				String artistSrc = artistAndAlbumInfos[0].getSrc();

				String albumName = artistAndAlbumInfos[1].getName();
				String albumIntro = artistAndAlbumInfos[1].getIntro();
				String albumSrc = artistAndAlbumInfos[1].getSrc();

				if (artistName != null) {
					((TextView) findViewById(R.id.player_info_name))
							.setText(artistName);

				}
				if (artistIntro != null) {
					((TextView) findViewById(R.id.player_info_content))
							.setText(artistIntro);
					
				}
				final ImageView iv = ((ImageView) findViewById(R.id.player_info_album));
				iv.setImageResource(R.drawable.ablum_deflaut);
				if(artistSrc !=null && artistSrc.startsWith("http")){
					if (asyncImageLoader==null) {
						asyncImageLoader = new AsyncImageLoader();
					}
						
						artistDrawable = asyncImageLoader.loadDrawable(artistSrc,
								
								new AsyncImageLoader.ImageCallback() {
									public void imageLoaded(
											Drawable imageDrawable, String imageUrl) {
										if (iv != null && imageDrawable != null) {
											iv.setImageDrawable(imageDrawable);
										}
									}
								});
						// loadDrawable may return an image at once; otherwise the callback sets it
						// later and the default image stays until then.
						if (artistDrawable!=null) {
							iv.setImageDrawable(artistDrawable);
						}
					}

				// 第二个
				if (albumName != null) {
					((TextView) findViewById(R.id.player_info_name2))
							.setText(albumName);
				}
				if (albumIntro != null) {
					((TextView) findViewById(R.id.player_info_content2))
					.setText(albumIntro);
					
				}
				final ImageView iv2 = ((ImageView) findViewById(R.id.player_info_album2));
				iv2.setImageResource(R.drawable.ablum_deflaut);
				if(albumSrc  != null &&albumSrc.startsWith("http")){
					if (asyncImageLoader==null) {
						asyncImageLoader = new AsyncImageLoader();
					}
						
						albumDrawable = asyncImageLoader.loadDrawable(albumSrc,
								
								new AsyncImageLoader.ImageCallback() {
									public void imageLoaded(
											Drawable imageDrawable, String imageUrl) {
										if (iv2 != null && imageDrawable != null) {
											iv2.setImageDrawable(imageDrawable);
										}
									}
								});
						if (albumDrawable!=null) {
							iv2.setImageDrawable(albumDrawable);
						}
					}

				// If any intro or image is present the panel is shown. With only artist data the
				// album tab is hidden and the artist tab opened; with only album data the artist
				// tab is hidden and the album tab opened. With neither, the info button stays
				// hidden.
				if (artistIntro != null && !"".equals(artistIntro)
						|| artistSrc != null && !"".equals(artistSrc)
						|| albumIntro != null && !"".equals(albumIntro)
						|| albumSrc != null && !"".equals(albumSrc)) {
					if (artistIntro != null && !"".equals(artistIntro)
							|| artistSrc != null && !"".equals(artistSrc)
							|| (albumIntro == null || "".equals(albumIntro))
							&& (albumSrc == null || "".equals(albumSrc))) {
						if ((artistIntro != null && !"".equals(artistIntro)
								|| artistSrc != null && !"".equals(artistSrc))
								&& (albumIntro == null || "".equals(albumIntro))
								&& (albumSrc == null || "".equals(albumSrc))) {
							// 直接显示歌手表
							findViewById(R.id.player_info_righttitle).setVisibility(
									View.GONE);
							findViewById(R.id.player_info_lefttitle).performClick();
						}
					} else {
						// 只显示专辑就把专辑框显示出来
						findViewById(R.id.player_info_lefttitle).setVisibility(
								View.GONE);
						findViewById(R.id.player_info_righttitle).performClick();
					}
				} else {
					isShowArtistAndAlbum = false;
					if (slidingDrawer != null) {
						findViewById(R.id.info_btn).setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	// app更新
	
	public void setAppUpdateInfo(AppUpdateInfo updateInfo) {
		this.update_info = updateInfo;
	}

	public void doUpdateApp() {
		if (update_info != null) {
			showDialog(9);

		}
	}

	public AppUpdateHandler getUpdateAppHandler() {
		return appUpdateHandler;

	}



	public void checkAppUpdate() {
		// The flag prevents a second update thread from starting while a check is already running.
		if (!isCheckingUpdate) {
			isCheckingUpdate = true;
			updateAppThread = new UpdateAppThread(this);
			updateAppThread.start();
		}
	}

	public void doSetup() {
		if (appFile != null) {
			Intent intent = new Intent();
			// Hands the downloaded file to the system package installer as an APK view intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = "application/vnd.android.package-archive";
			intent.setDataAndType(Uri.fromFile(appFile), type);
			startActivity(intent);
		}
	}

	public void setFile(File file) {
		appFile = file;
		Log.w("main file", appFile.getAbsolutePath());

	}
	
	
	@Override
	public void onAdCurrentViewChanged(int currentview) {
		// The page indicator has exactly six dots, and fliptip must hold at least six ImageView
		// children.
		for(int i=0; i < 6 ;i++){
			if (i==currentview) {
				((ImageView)fliptip.getChildAt(i)).setImageResource(R.drawable.icon_point_f);
			}else{
				((ImageView)fliptip.getChildAt(i)).setImageResource(R.drawable.icon_point_normal);
			}
		}
	}

}
