package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import cn.renromex.musicplayer.adapter.AlbumPageAdapter;
import cn.renromex.musicplayer.adapter.ExAdapter;
import cn.renromex.musicplayer.adapter.OnlineListAdapter;
import cn.renromex.musicplayer.app.ArtistApp;
import cn.renromex.musicplayer.app.SearchApp;
import cn.renromex.musicplayer.beans.AlbumInfo;
import cn.renromex.musicplayer.beans.ArtistInfo;
import cn.renromex.musicplayer.beans.OnlineInfo;
import cn.renromex.musicplayer.beans.PushOnlineInfo;
import cn.renromex.musicplayer.common.AsyncImageLoader;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Player activity: shows the online music pages (push, special, rank, album and
// artist tabs), loads artist and search data in the background and switches the
// tab highlight state.
public class MusicPlayer extends Activity implements View.OnClickListener,
		WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener,
		MyviewFliper.OnAdCurrentViewChangedListener {

	private MyviewFliper hfliper;

	private ExpandableListView onlinepushlist;

	private ListView specialListView;

	private AsyncImageLoader asyncImageLoader;

	private ListView rankListView;

	private String onlineMuiscListTitle;

	private boolean hasOnlineMainContent = false;

	/**
	 * 在线音乐各界面适配器
	 */
	private ExAdapter exAdapter;

	private OnlineListAdapter specialadapter, rankadapter;

	private List<List<PushOnlineInfo>> PushOnlineInfoList;

	/** 专区信息 */
	private OnlineInfo[] specialinfos;

	/** 排行信息 */
	private OnlineInfo[] rankinfos;

	/** topArtist */
	private ArtistInfo[] topartistinfos;

	private boolean istop500 = true;

	private String[] artistListParams;

	private ArtistInfo[] artistinfos;

	private String[] Searchwords;

	private String pressingbtn;

	private ListView albumPageListView;

	private AlbumPageAdapter albumPageAdapter;

	private List<AlbumInfo> AlbumPageInfoList;

	private Handler handler;

	private boolean moveviews;

	private boolean firstone = true;

	private Drawable onlineMusicDrawable;

	private ImageView[] bigImages;

	private int onlinePartWhich = 1;

	/**
	 * Fetches search words on a new thread and always sends message 30 when done, whether or not
	 * the fetch worked. Searchwords is null after a failure, so the handler for 30 has to allow
	 * for null.
	 */
	public void loadSearchStrings(String[] p) {
		synchronized (p) {
			new Thread() {
				@Override
				public void run() {
					try {
						Searchwords = (String[]) new SearchApp().getInfos(p);
					} catch (Exception e) {

						Searchwords = null;
					}
					handler.sendEmptyMessage(30);
				}

			}.start();
		}
	};

	/**
	 * Builds or refreshes the online page picked by initPagewhich (1 push, 2 special, 3 rank, 4
	 * album, 5 artist). It then shows the main online view and highlights the tab given by
	 * onlinePartWhich. Any exception is only printed, so a page can be left half-built.
	 */
	public void showOnlinePage(final boolean update, final int initPagewhich) {

		try {

			if (initPagewhich == 1) {
				// The push page is built once. firstone is cleared inside the loop, so if group 0
				// has no items it stays true and the build runs again on the next call.
				if (firstone) {
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();

					List<List<Map<String, String>>> childlist = new ArrayList<List<Map<String, String>>>();
					// Holds at most six banner images. A group 0 with more than six items
					// overflows this array and the outer catch stops the build there.
					bigImages = new ImageView[6];
					// Group 0 of PushOnlineInfoList holds the banner items. Item i is bound to the
					// i-th child of hfliper, so the flipper needs at least as many children as
					// group 0 has items.
					for (int i = 0; i < PushOnlineInfoList.get(0).size(); i++) {
						Log.e("a", "" + PushOnlineInfoList.get(0).size());
						final ImageView iv = (ImageView) hfliper
								.getChildAt(i);
						iv.setOnTouchListener(this);
						iv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// moveviews blocks the click while the flipper is being dragged,
								// so a swipe does not also open a list.
								if (!moveviews) {
									for (int j = 0; j < hfliper
											.getChildCount(); j++) {
										// Finds the tapped banner by matching view ids, so the
										// flipper children need distinct ids.
										if (v.getId() == hfliper.getChildAt(j)
												.getId()) {
											// Group -1 marks a banner tap rather than a list
											// child. The child index is shifted down by one, so
											// banner 0 gives {-1, -1}.
											int[] positions = new int[] { -1,
													j - 1 };
											onlineMuiscListTitle = PushOnlineInfoList.get(0).get(j)
													.getTittle();
											Drawable d = ((ImageView) v).getDrawable();
											// The new BitmapDrawable wraps the same Bitmap rather
											// than copying it. The cast expects the image to be a
											// BitmapDrawable.
											if (d != null)
												onlineMusicDrawable = new BitmapDrawable(
														((BitmapDrawable) d)
																.getBitmap());
											Log.e("a", PushOnlineInfoList.get(0).get(j).getImgUrl()+"+"+PushOnlineInfoList.get(0).get(j).getTittle());
											// Only "album" items pass their id on. Every other
											// style opens the list with no id.
											if (PushOnlineInfoList.get(0).get(j)
													.getStyle().equals("album")) {
												readyShowOnlineMusicList(false,
														positions, null,
														PushOnlineInfoList.get(0).get(j)
																.getid() + "");
											} else {
												readyShowOnlineMusicList(false,
														positions, null, null);
											}
										}
									}
								}
							}
						});
						// Shows the default image only while nothing is set yet, so a banner that
						// is already loaded keeps its image on a rebuild.
						if(iv.getDrawable()==null)
						iv.setImageResource(R.drawable.defaul_tiker);
						bigImages[i] = iv;
						loadImage(PushOnlineInfoList.get(0).get(i)
								.getImgUrl(), i);
						hfliper.setDisplayedChild(0);
						
						firstone = false;
					}

					// Groups from index 1 on become list groups. The title of the first item in
					// each group is the group header.
					for (int i = 1; i < PushOnlineInfoList.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("tittle", PushOnlineInfoList.get(i).get(0)
								.getTittle());
						list.add(map);
					}
					for (int i = 1; i < PushOnlineInfoList.size(); i++) {
						List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
						// Children start at index 1 because item 0 of each group only supplies the
						// header. A group of size 1 shows no children.
						for (int j = 1; j < PushOnlineInfoList.get(i).size(); j++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("imageurl", PushOnlineInfoList.get(i).get(j)
									.getImgUrl());
							map.put("style", PushOnlineInfoList.get(i).get(j)
									.getStyle());
							map.put("id", String.valueOf(PushOnlineInfoList.get(i)
									.get(j).getid()));
							map.put("shortinfo", PushOnlineInfoList.get(i).get(j)
									.getTittle());
							tempList.add(map);
						}
						childlist.add(tempList);
					}
					if (asyncImageLoader == null)
						asyncImageLoader = new AsyncImageLoader();

					// The adapter and listeners are set up only once. Later calls leave the
					// existing adapter showing the first data it was given.
					if (exAdapter == null) {
						exAdapter = new ExAdapter(this, list, childlist,
								asyncImageLoader, onlinepushlist);
						onlinepushlist.setAdapter(exAdapter);
						onlinepushlist.setGroupIndicator(null);
						// Expands the first three groups, so at least three groups past the banner
						// are expected. With fewer, the exception is caught by the outer catch.
						onlinepushlist.expandGroup(0);
						onlinepushlist.expandGroup(1);
						onlinepushlist.expandGroup(2);
						onlinepushlist.setOnTouchListener(this);
						onlinepushlist
								.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

									@Override
									public boolean onChildClick(
											ExpandableListView parent, View v,
											int groupPosition,
											int childPosition, long id) {
										int[] positions = new int[] {
												groupPosition, childPosition };
										// childPosition indexes childlist directly, and childlist
										// starts at item 1 of each group, so no shift is needed
										// here.
										onlineMuiscListTitle = (String) childlist
												.get(groupPosition).get(
														childPosition)
												.get("shortinfo");
										if (asyncImageLoader == null)
											asyncImageLoader = new AsyncImageLoader();
										// Passing null as the callback means only an image that is
										// already available is used. d can be null, and then the
										// earlier onlineMusicDrawable is kept.
										Drawable d = asyncImageLoader.loadDrawable(
												childlist.get(groupPosition).get(
														childPosition).get("imageurl"),
												null);
										if (d != null)
											onlineMusicDrawable = new BitmapDrawable(
													((BitmapDrawable) d)
															.getBitmap());
										if (childlist.get(groupPosition).get(childPosition).get("style")
												.equals("album")) {
											readyShowOnlineMusicList(
													false,
													positions,
													null,
													childlist
															.get(groupPosition)
															.get(childPosition)
															.get("id"));
										} else {
											readyShowOnlineMusicList(false,
													positions, null, null);
										}
										// Returning false leaves the default child-click handling
										// in place.
										return false;
									}

								});
					}
				}
			} else if (initPagewhich == 4) {

				showAlbumPageList();

			} else if (initPagewhich == 5) {
				// Resets the artist query parameters each time the artist page is shown. The
				// top-artist list is drawn only while istop500 is set.
				artistListParams = new String[] { "0", "0", "", "", "", "1", "0" };
				if (istop500)
					showArtistsListView(topartistinfos, true);

			} else if (initPagewhich == 2) {
				final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				// Entry 0 is skipped, so list position p maps to specialinfos[p + 1]. An array of
				// length 0 or 1 gives an empty list.
				for (int i = 1; i < specialinfos.length; i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("title", specialinfos[i].getTitle());
					// An empty short intro is shown as "未知". A null intro is passed through
					// unchanged.
					map.put("shortintro", "".equals(specialinfos[i]
							.getShortintro()) ? "未知" : specialinfos[i]
							.getShortintro());
					map.put("imageurl", specialinfos[i].getImg());
					map.put("type", specialinfos[i].getType());
					list.add(map);
				}
				if (specialListView == null)
					specialListView = (ListView) findViewById(R.id.special_listview);
				if (asyncImageLoader == null)
					asyncImageLoader = new AsyncImageLoader();

				// Unlike the push page, a new adapter is built on every call, so each refresh
				// shows the latest specialinfos.
				specialadapter = new OnlineListAdapter(this, list,
						specialListView, asyncImageLoader);

				specialListView.setAdapter(specialadapter);
				specialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						int[] positions = new int[2];
						positions[1] = position;
						// Entries of type "index" open a sub-channel list. All other types open
						// the music list directly.
						if (list.get(positions[1]).get("type").equals("index")) {
							onlineMuiscListTitle = (String) list.get(
									positions[1]).get("title");
							readyShowOnlineSubChannelList(positions[1]);
						} else {
							onlineMuiscListTitle = (String) list.get(
									positions[1]).get("title");
							Drawable d = asyncImageLoader.loadDrawable(
									list.get(positions[1]).get("imageurl"), null);
							if (d != null)
								onlineMusicDrawable = new BitmapDrawable(
										((BitmapDrawable) d).getBitmap());
							readyShowOnlineMusicList(false, positions,
									null, null);
						}

					}
				});
				specialListView.setOnTouchListener(this);
				specialListView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}
				});

			} else if (initPagewhich == 3) {
				final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				// Same layout as the special page: entry 0 is skipped and position p maps to
				// rankinfos[p + 1].
				for (int i = 1; i < rankinfos.length; i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("title", rankinfos[i].getTitle());
					map.put("shortintro",
							"".equals(rankinfos[i].getShortintro()) ? "未知"
									: rankinfos[i].getShortintro());
					map.put("imageurl", rankinfos[i].getImg());
					map.put("type", rankinfos[i].getType());
					list.add(map);
				}
				if (rankListView == null)
					rankListView = (ListView) findViewById(R.id.rank_listview);
				if (asyncImageLoader == null)
					asyncImageLoader = new AsyncImageLoader();
				rankadapter = new OnlineListAdapter(this, list, rankListView,
						asyncImageLoader);
				rankListView.setAdapter(rankadapter);
				rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						int[] positions = new int[2];
						positions[1] = position;
						if (list.get(positions[1]).get("type").equals("index")) {
							onlineMuiscListTitle = (String) list.get(
									positions[1]).get("title");
							readyShowOnlineSubChannelList(positions[1]);
						} else {
							onlineMuiscListTitle = (String) list.get(
									positions[1]).get("title");
							Drawable d = asyncImageLoader.loadDrawable(
									list.get(positions[1]).get("imageurl"), null);
							if (d != null)
								onlineMusicDrawable = new BitmapDrawable(
										((BitmapDrawable) d).getBitmap());
							readyShowOnlineMusicList(false, positions,
									null, null);
						}

					}
				});
				rankListView.setOnTouchListener(this);

				rankListView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}
				});

			}
			// The waiting dialog is replaced by the main content only on the first successful
			// pass.
			if (!hasOnlineMainContent) {
				hasOnlineMainContent = true;
				findViewById(R.id.waiting_dialog_main).setVisibility(View.GONE);
				findViewById(R.id.online_main).setVisibility(View.VISIBLE);

			}
			// When update is false, this also leaves any open music list and returns to the main
			// online view.
			if (!update) {
				findViewById(R.id.online_music_list).setVisibility(View.GONE);
				findViewById(R.id.online_main).setVisibility(View.VISIBLE);
			}
			// Highlights the tab for onlinePartWhich and shows only its list. Any other value
			// leaves the views as they are.
			switch (onlinePartWhich) {

			case 1:
				findViewById(R.id.push).setBackgroundResource(
						R.drawable.online_tittle_f);
				findViewById(R.id.special).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.rank).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.album).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.artist).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.mainpage_list).setVisibility(View.VISIBLE);
				findViewById(R.id.album_listview).setVisibility(View.GONE);
				findViewById(R.id.rank_listview).setVisibility(View.GONE);
				findViewById(R.id.special_listview).setVisibility(View.GONE);
				findViewById(R.id.artist_layout).setVisibility(View.GONE);
				findViewById(R.id.artist_info_layout).setVisibility(View.GONE);
				if (findViewById(R.id.online_second).getVisibility() == View.VISIBLE)
					findViewById(R.id.online_second).setVisibility(View.GONE);
				break;
			case 2:
				findViewById(R.id.push).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.special).setBackgroundResource(
						R.drawable.online_tittle_f);
				findViewById(R.id.rank).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.album).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.artist).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.mainpage_list).setVisibility(View.GONE);
				findViewById(R.id.album_listview).setVisibility(View.GONE);
				findViewById(R.id.artist_layout).setVisibility(View.GONE);
				findViewById(R.id.rank_listview).setVisibility(View.GONE);
				findViewById(R.id.special_listview).setVisibility(View.VISIBLE);
				findViewById(R.id.artist_info_layout).setVisibility(View.GONE);
				if (findViewById(R.id.online_second).getVisibility() == View.VISIBLE)
					findViewById(R.id.online_second).setVisibility(View.GONE);
				break;
			case 3:
				findViewById(R.id.push).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.special).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.rank).setBackgroundResource(
						R.drawable.online_tittle_f);
				findViewById(R.id.album).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.artist).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.mainpage_list).setVisibility(View.GONE);
				findViewById(R.id.album_listview).setVisibility(View.GONE);
				findViewById(R.id.artist_layout).setVisibility(View.GONE);
				findViewById(R.id.artist_info_layout).setVisibility(View.GONE);

				findViewById(R.id.rank_listview).setVisibility(View.VISIBLE);
				findViewById(R.id.special_listview).setVisibility(View.GONE);
				if (findViewById(R.id.online_second).getVisibility() == View.VISIBLE)
					findViewById(R.id.online_second).setVisibility(View.GONE);
				break;
			case 4:
				findViewById(R.id.push).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.special).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.rank).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.artist).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.album).setBackgroundResource(
						R.drawable.online_tittle_f);

				findViewById(R.id.mainpage_list).setVisibility(View.GONE);
				findViewById(R.id.album_listview).setVisibility(View.VISIBLE);
				findViewById(R.id.artist_layout).setVisibility(View.GONE);
				findViewById(R.id.artist_info_layout).setVisibility(View.GONE);
				findViewById(R.id.rank_listview).setVisibility(View.GONE);
				findViewById(R.id.special_listview).setVisibility(View.GONE);
				if (findViewById(R.id.online_second).getVisibility() == View.VISIBLE)
					findViewById(R.id.online_second).setVisibility(View.GONE);
				break;
			case 5:
				findViewById(R.id.artist).setBackgroundResource(
						R.drawable.online_tittle_f);
				findViewById(R.id.push).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.special).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.rank).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.album).setBackgroundResource(
						R.drawable.online_tittle_normal);
				findViewById(R.id.mainpage_list).setVisibility(View.GONE);
				findViewById(R.id.album_listview).setVisibility(View.GONE);
				findViewById(R.id.rank_listview).setVisibility(View.GONE);
				findViewById(R.id.special_listview).setVisibility(View.GONE);
				findViewById(R.id.artist_info_layout).setVisibility(View.GONE);
				findViewById(R.id.artist_layout).setVisibility(View.VISIBLE);
				// Unlike the other tabs, the artist tab hides online_second without checking
				// whether it is visible.
				findViewById(R.id.online_second).setVisibility(View.GONE);
				break;
			default:
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads artists on a new thread and reports through message 36. The Bundle's "isfromArtist" is
	 * true when no result came back and false for a normal result. Nothing is sent when p is null.
	 * The istop500 parameter shadows the field of the same name.
	 */
	public void loadArtistList(final boolean istop500, final String[] p,
			final String which, final boolean ifclear) {
		new Thread() {
			@Override
			public void run() {
				if (p != null) {
					if (istop500) {
						try {
							// A failed fetch only logs the error. The field then keeps its earlier
							// value, so an old non-empty result still counts as success.
							topartistinfos = (ArtistInfo[]) new ArtistApp().getInfos(p);
						} catch (Exception e) {
							Log.e("main", e.toString());
						}
						if (topartistinfos == null || topartistinfos.length <= 0) {
							Message msg = Message.obtain();
							msg.what = 36;
							Bundle data = new Bundle();
							data.putBoolean("ifclear", ifclear);
							data.putBoolean("isfromArtist", true);
							msg.setData(data);
							handler.sendMessage(msg);
							return;
						}
					}

					else {
						try {
							artistinfos = (ArtistInfo[]) new ArtistApp().getInfos(p);
						} catch (Exception e) {
							Log.e("main", e.toString());
						}
						if (artistinfos == null || artistinfos.length <= 0) {
							Message msg = Message.obtain();
							msg.what = 36;
							Bundle data = new Bundle();
							// For non-top lists an empty result always asks for a clear, whatever
							// ifclear says.
							data.putBoolean("ifclear", true);
							data.putBoolean("isfromArtist", true);
							msg.setData(data);
							handler.sendMessage(msg);
							return;
						}
					}
					// A result is posted only if the button that started the load is still the
					// pressed one, so replies to a stale press are dropped.
					if (which.equals(pressingbtn)) {
						Message msg = Message.obtain();
						msg.what = 36;
						Bundle data = new Bundle();
						data.putBoolean("ifclear", ifclear);
						data.putBoolean("isfromArtist", false);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}

			}
		}.start();
	}

	/**
	 * Shows the album page once AlbumPageInfoList has data. A null or empty list leaves the view
	 * as it is.
	 */
	public void showAlbumPageList() {
		if (AlbumPageInfoList != null && AlbumPageInfoList.size() > 0) {
			// The adapter is created once around AlbumPageInfoList. Later calls only notify it, so
			// new data has to go into that same list instance, not a replacement.
			if (albumPageAdapter == null) {
				if (asyncImageLoader == null)
					asyncImageLoader = new AsyncImageLoader();
				albumPageAdapter = new AlbumPageAdapter(this,
						AlbumPageInfoList, asyncImageLoader,
						albumPageListView);
				albumPageListView.setAdapter(albumPageAdapter);
			} else
				albumPageAdapter.notifyDataSetChanged();

		}
	}
}
