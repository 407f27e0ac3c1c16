package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import cn.renromex.musicplayer.adapter.ArtistAlbumAdapter;
import cn.renromex.musicplayer.adapter.ArtistListAdapter;
import cn.renromex.musicplayer.adapter.OnlineMusicListAdapter;
import cn.renromex.musicplayer.app.ArtistInfosApp;
import cn.renromex.musicplayer.beans.ArtistInfo;
import cn.renromex.musicplayer.beans.ArtistSelfInfo;
import cn.renromex.musicplayer.beans.MusicInfo;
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

public class MusicPlayer extends Activity implements View.OnClickListener, WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener, MyviewFliper.OnAdCurrentViewChangedListener
{
	private int whichPlayListMusics;
	
	
	private LayoutInflater inflater;
	private SimpleDateFormat format = new SimpleDateFormat("mm:ss");

	private int artistnum=-1, albumnum=-1, musicnum=-1;
    private ListView artistlistview, artistMusicListView, artistalbumListView;
	private ArtistListAdapter artistadapter;
	private ArtistAlbumAdapter artistAlbumAdapter;
	private OnlineMusicListAdapter artistMusicAdapter;
	private String[] artistallparams;
	private TextView artistsongsTextView, artistalbumTextView;
	private List<Map<String, String>> artists;
	private Handler handler;
	private boolean isLoadingArtistNextPage,  isLoadingAlbumNextPage;
	private int artistListPageIndex,  artistAlbumListListIndex,
	artistMusicListListIndex;
	private AsyncImageLoader asyncImageLoader;
	private List<ArtistSelfInfo> artistAlbumList;
	private List<MusicInfo> artistMusicList;
	private boolean isfirstloadartistmusic;
	
	public static boolean hightLightFlag = false;//true为播放队列
	public static int playingIndex = -1;
	private List<MusicInfo> playQueueMusicList;
	private List<Map<String, String>> localMusicList = null;
	private View onlineMusicListFootView;
	private Object[] artist_list;
	private MusicInfo[] onlineMusicInfos;
	private int onlinePlayListMusicPosition;
	private boolean isPopupWindowShowing;
	
	private String onlineMuiscListTitle ;private  Drawable onlineMusicDrawable ;
	/**
	 * Fills the artist list from one page of results. Element 0 of artistinfos carries only the
	 * total count, stored in artistnum, and is never shown as a row. With needclear true the list
	 * is emptied and paging restarts at page 1.
	 */
	public void showArtistsListView(ArtistInfo[] artistinfos, boolean needclear){
		
		if(artistlistview.getVisibility()==View.GONE){
			artistlistview.setVisibility(View.VISIBLE);						
		}
		if(artists == null){
			artists = new ArrayList<Map<String,String>>();
		}
		// The adapter is told about the clear right away, so the view never holds positions the
		// emptied list no longer has.
		if(needclear){
			artists.clear();
			artistListPageIndex = 1;
			if(artistadapter!=null){
				artistadapter.notifyDataSetChanged();
			}
		}
		// A null array leaves the list as it is, cleared or not.
		if(artistinfos != null){
			for(int i= 0; i < artistinfos.length; i++){
				
				if(i==0){
					artistnum = artistinfos[i].getnum();
				}else{	
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("name", artistinfos[i].getname());
					map.put("imgurl", artistinfos[i].getimurl());
					map.put("info", artistinfos[i].getshortinfo());
					map.put("id", artistinfos[i].getid()+"" );
					artists.add(map);
				}
			}
			
			// The adapter is built once and keeps a reference to the artists list. Later pages
			// only add to that list and notify.
			if(artistadapter == null){
				if(asyncImageLoader == null){
					asyncImageLoader = new AsyncImageLoader();
				}
				artistadapter = new ArtistListAdapter(this, artists, asyncImageLoader,
						artistlistview);
				artistlistview.setAdapter(artistadapter);
			}else{
				artistadapter.notifyDataSetChanged();
			}
			// Scrolls back to the top only on a fresh search, so appended pages keep the scroll
			// position.
			if(needclear){
				artistlistview.setSelection(0);
			}
		}
	}
	/**
	 * 加载歌手的歌曲和专辑信息
	 *
	 */

	public void loadArtistMusicandAlbum(String[] params, String type){

		try{
			artist_list = new ArtistInfosApp().getInfos(params);

		}catch (Exception e) {

			Log.e("main",e.toString());
		}
		// A failed or empty fetch sends message 37 with a network-error note instead of touching
		// the lists.
		if(artist_list!=null && artist_list.length>0){
			Runnable run = new Runnable() { 
				@Override 
				public void run() { 
					if(artistMusicList == null){
						artistMusicList = new ArrayList<MusicInfo>();
					}
					if(artistAlbumList == null){
						artistAlbumList = new ArrayList<ArtistSelfInfo>();
					}
					// On the first load both songs and albums are taken in, whatever type says.
					if(type.equals("music") || isfirstloadartistmusic||type.equals("all")){
						List<MusicInfo> musicInfosArtist = (List<MusicInfo>) artist_list[1];
						final int musicinfosize=musicInfosArtist.size(); 
						for (int i = 0; i < musicinfosize; i++) {
							if (i == 0) {
								// The total song count drives paging in the scroll listener below.
								musicnum = Integer.parseInt(musicInfosArtist.get(i).getOnlineNum());
							} else {					
								artistMusicList.add(musicInfosArtist.get(i));						
							}
						}
						if(artistMusicAdapter != null){
							artistMusicAdapter.notifyDataSetChanged();
						}
					}
					
				if(type.equals("album") || isfirstloadartistmusic||type.equals("all")){
						List<ArtistSelfInfo> albumartist_list = (List<ArtistSelfInfo>) artist_list[0];
                        for (int i = 0; i < albumartist_list.size(); i++) {
                            
                            
                            if (i == 0) {
                                albumnum = albumartist_list.get(i).getnum();
                            } else {
                                artistAlbumList.add(albumartist_list.get(i));
                                }
                        }
						if(artistAlbumAdapter != null){
							artistAlbumAdapter.notifyDataSetChanged();
						}
                        // Returning here ends only the posted Runnable.
                        return;
	}
	}};
	handler.post(run);
		}else {
			 Message msg = Message.obtain();
             Bundle b = new Bundle();
             b.putString("note", getResources().getString(R.string.app_net_error));
             msg.setData(b);
             msg.what = 37;
             handler.sendMessage(msg);
		}
	}
	/**
	 * 加载歌手的歌曲
	 *
	 */
	public void showArtistMusicList(){
		if(artistsongsTextView != null){
			artistsongsTextView.setBackgroundResource(R.drawable.artist_left_f);
		}
		if(artistalbumTextView != null){
			artistalbumTextView.setBackgroundResource(R.drawable.artist_normal);
		}
		// Cleared on every switch to this tab.
		onlineMusicInfos = null;
		if(artistMusicList == null || artistMusicList.size() == 0){
			findViewById(R.id.online_main).setVisibility(View.VISIBLE);
			if(Config.ISIOEXCEPTION){
				Util.showMsg(MusicPlayer.this, getResources().getString(
						R.string.app_net_error));
			}else{
				Util.showMsg(this, "获取资源失败");
			}
			return;
		}
		// The list, its header, adapter and listeners are set up only on the first call. Later
		// calls just switch visibility and notify.
		if(artistMusicListView == null){
			artistMusicListView = (ListView) findViewById(R.id.artist_music);
			View view = inflater.inflate(R.layout.random_play_row, null);
			((TextView)view.findViewById(R.id.list_header_text)).setText("全部播放");
			((ImageView)view.findViewById(R.id.list_header_image)).setImageResource(R.drawable.list_playall_icon);
			// The header row takes position 0, so song rows start at position 1.
			artistMusicListView.addHeaderView(view);
			artistMusicAdapter = new OnlineMusicListAdapter(this,
					artistMusicList, handler);
			artistMusicListView.setAdapter(artistMusicAdapter);
			Log.e("note","first");
			artistMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Position 0 is the header, which plays the whole song list from its first
					// entry.
					if (arg2 == 0) {
						if (artistMusicList != null
								&& artistMusicList.size() != 0) {
							playingIndex = 0;
							updateCurrentPlayingList(onlineMuiscListTitle, 
									artistMusicList);
							initMusic(false);
							startMusic();
							hightLightFlag = false;
						} else {
							Util.showMsg(MusicPlayer.this, "歌曲列表为空");
						}
					} else {
						 MusicInfo addInfo =
						 artistMusicList.get(arg2 -1);
						if (addInfo != null && addInfo.getName() != null && !addInfo.getName().trim().equals("")
								&& addInfo.getInternet_path() != null && !addInfo.getInternet_path().trim().equals("")) {
							// If the song is already in the play queue (internet path compared
							// without case), it plays from that entry and is not added again.
							if (playQueueMusicList != null
									&& playQueueMusicList.size() > 0) {
								for (int i = 0; i < playQueueMusicList.size(); i++) {
									if (playQueueMusicList.get(i)
											.getInternet_path() != null&&playQueueMusicList.get(i)
											.getInternet_path().equalsIgnoreCase(addInfo
													.getInternet_path())) {
										playingIndex = i;
										updateCurrentPlayingList("播放队列",
												playQueueMusicList);
										initMusic(false);
										startMusic();
										hightLightFlag = true;
										return;
									}
								}
							}
							MusicDB.addOneIntoPlayQueue(
									MusicPlayer.this,
									addInfo);
							final List<MusicInfo> tempList = MusicDB
									.getPlayQueueMusicList( MusicPlayer.this);
							if (playQueueMusicList == null) {
								playQueueMusicList = new ArrayList<MusicInfo>();
							}
							playQueueMusicList.clear();
							playQueueMusicList
									.addAll(tempList);
							// The local list view gets a row too, but only while it is showing
							// list 5.
							if (localMusicList != null&&whichPlayListMusics==5) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("title",
										 addInfo
												.getName());
								map.put(
										"artist",
										 addInfo
												.getArtist()
												.replaceAll(
														"<unknown>",
														"<未知>"));
								try {
									// Duration is read as milliseconds and shown as mm:ss. For
									// example, 215000 becomes "03:35". A value that isn't a number
									// is shown as it came.
									int time =  Integer
											.valueOf(addInfo
													.getDuration());
									map.put("time", format
											.format(new Date(time)));
								} catch (NumberFormatException e) {
									map.put("time",  addInfo
											.getDuration());
								}
								map.put("path",  addInfo
										.getPath());
								localMusicList.add(map);
							}
							// Plays the last entry of the queue as reloaded from the database.
							playingIndex = playQueueMusicList.size() -1;
							updateCurrentPlayingList("播放队列",
									playQueueMusicList);

							initMusic(false);
							startMusic();
							hightLightFlag = true;
							handler.sendEmptyMessage(2);	
						}
					}
				}
			});

			artistMusicListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
                   
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					try {
						// Fires when the last row is visible. The first callback after setup is
						// skipped through isfirstloadartistmusic, because that callback comes from
						// the initial layout and not from the user.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							if (isLoadingArtistNextPage||isfirstloadartistmusic)
								return;
							Log.e("note","music="+artistMusicListListIndex);
							if (onlineMusicListFootView == null) {
								onlineMusicListFootView = View.inflate(
										MusicPlayer.this,
										R.layout.waiting_dialog, null);
							}
							// Set before the worker starts, so repeated scroll callbacks can't
							// start a second load.
							isLoadingArtistNextPage = true;
							// Pages hold 30 songs. For example, with 75 songs, page 2 covers 60,
							// so page 3 is fetched. Once the page index reaches 3 (90 songs), no
							// more pages are fetched.
							if (musicnum> artistMusicListListIndex * 30){
									
								if (artistMusicListView.getFooterViewsCount()==0) {
									onlineMusicListFootView
											.setBackgroundColor(Color.TRANSPARENT);
									artistMusicListView
											.addFooterView(onlineMusicListFootView);
								}
								artistMusicListListIndex++;
								new Thread() {
									public void run() {
										if (artistallparams != null) {
											// Slot 2 of the parameters is the song page number,
											// and slot 1 is the album page number.
											artistallparams[2] = artistMusicListListIndex + "";
											loadArtistMusicandAlbum(
													artistallparams, "music");
											// Message 34 goes out after the posted list update, so
											// the handler sees the new rows.
											handler.sendEmptyMessage(34);
										}
									}
								}.start();												
							} else {
								if (onlineMusicListFootView != null) {
									artistMusicListView
											.removeFooterView(onlineMusicListFootView);
								}
								isLoadingArtistNextPage = false;
							}

						}
						 // Cleared after every callback, so only the very first one is skipped.
						 isfirstloadartistmusic=false;
					} catch (Exception e) {
						isLoadingArtistNextPage = false;
						e.printStackTrace();
						 isfirstloadartistmusic=false;
					}
				}
			});

		}
		// Switches from the album list back to the song list only when the album list exists and
		// the song list is hidden.
		if(artistalbumListView!=null&&artistMusicListView.getVisibility()==View.GONE){
			artistalbumListView.setVisibility(View.GONE);

			artistMusicListView.setVisibility(View.VISIBLE);
		}
		Log.e("note","notify");
		artistMusicAdapter.notifyDataSetChanged();
		artistMusicAdapter.notifyDataSetInvalidated();
		
		// Header long clicks are ignored. The last two visible rows pass true to the popup, and
		// every other row passes false. The position kept still includes the header offset.
		artistMusicListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3){
				if(arg2>=1){
					int lastCount=artistMusicListView.getLastVisiblePosition();
					if(arg2==lastCount||arg2==lastCount-1){
						showOnlineListPopupWindow(arg1, true);
					}else{
						showOnlineListPopupWindow(arg1, false);
					}
					onlinePlayListMusicPosition = arg2;	
				}
				return true;
			}
		});
		// The D-pad is consumed while the popup is showing, so focus can't move in the list behind
		// it.
		artistMusicListView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch(keyCode){
				case KeyEvent.KEYCODE_DPAD_UP:
					if(isPopupWindowShowing)
						return true;
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if(isPopupWindowShowing)
						return true;
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if(isPopupWindowShowing)
						return true;
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if(isPopupWindowShowing)
						return true;
					break;
				}				
				return false;
			}
		});	
	};


	/**
	 * 加载歌手的专辑
	 *
	 */

	public void showArtistAlbumList(){
		if(artistalbumTextView != null){
			artistalbumTextView.setBackgroundResource(R.drawable.artist_right_f);
		}
		
		if(artistsongsTextView != null){
			artistsongsTextView.setBackgroundResource(R.drawable.artist_normal);
		}
		
		if(artistAlbumList == null || artistAlbumList.size() == 0){	
			findViewById(R.id.online_main).setVisibility(View.VISIBLE);
			if(Config.ISIOEXCEPTION){
				Util.showMsg(MusicPlayer.this, getResources().getString(
						R.string.app_net_error));
			}else{
				Util.showMsg(this, "获取资源失败");
			}
			
			return;
		}
		if(artistalbumListView == null){
			artistalbumListView = (ListView) findViewById(R.id.artist_album);
			if(asyncImageLoader == null){
				asyncImageLoader = new AsyncImageLoader();
			}
			artistAlbumAdapter = new ArtistAlbumAdapter(MusicPlayer.this,
					artistAlbumList, asyncImageLoader,
					artistalbumListView);
			artistalbumListView.setAdapter(artistAlbumAdapter);
			artistalbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					 int[] positions = new int[2];
		             // This list has no header, so the click position indexes artistAlbumList
		             // directly.
		             positions[1] = arg2;
					onlineMuiscListTitle=artistAlbumList.get(positions[1]).getalbumname();	
	                // The cached cover may be null if it hasn't loaded. In that case the previous
	                // onlineMusicDrawable stays.
	                Drawable d=asyncImageLoader.loadDrawable(artistAlbumList.get(positions[1]).getimgurl(), null);
	                if(d!=null)
	                onlineMusicDrawable=new BitmapDrawable(((BitmapDrawable)(d)).getBitmap());
					 readyShowOnlineMusicList(false,positions,null,artistAlbumList.get(positions[1]).getalbumid());
				}
			});

			artistalbumListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					try {
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							if (isLoadingAlbumNextPage)
								return;
						
							Log.e("note","album="+artistAlbumListListIndex);
							if (onlineMusicListFootView == null) {
								onlineMusicListFootView = View.inflate(
										MusicPlayer.this,
										R.layout.waiting_dialog, null);							
							}
							isLoadingAlbumNextPage = true;
							// Pages hold 30 albums, checked against the album total the same way
							// songs are.
							if (albumnum > artistAlbumListListIndex * 30){
								
								if (artistalbumListView.getFooterViewsCount()==0) {
									onlineMusicListFootView
											.setBackgroundColor(Color.TRANSPARENT);
									artistalbumListView
											.addFooterView(onlineMusicListFootView);
								}
								artistAlbumListListIndex++;
								new Thread() {
									public void run() {
										if (artistallparams != null) {
											artistallparams[1] = artistAlbumListListIndex + "";
											loadArtistMusicandAlbum(
													artistallparams, "album");
											handler.sendEmptyMessage(34);
										}
									}
								}.start();
																
							} else {
								if (onlineMusicListFootView != null) {
									artistalbumListView
											.removeFooterView(onlineMusicListFootView);
								}
								isLoadingAlbumNextPage = false;
							}
						}
						} catch (Exception e) {
							isLoadingAlbumNextPage = false;
							e.printStackTrace();
						}
					}
			});
		}
		// Hides the song list only when it exists and the album list is hidden.
		if(artistMusicListView!=null&&artistalbumListView.getVisibility()==View.GONE){
			artistMusicListView.setVisibility(View.GONE);
			artistalbumListView.setVisibility(View.VISIBLE);
		}
		artistAlbumAdapter.notifyDataSetChanged();
		artistAlbumAdapter.notifyDataSetInvalidated();
	};


}
