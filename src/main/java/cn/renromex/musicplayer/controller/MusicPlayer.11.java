package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.renromex.musicplayer.adapter.PlaylistMainAdapter;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.PlayListInfo;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.lyric.LRCView;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicPlayer extends Activity implements View.OnClickListener,
		WorkSpace.OnCurrentViewChangedListener,View.OnTouchListener,MyviewFliper.OnAdCurrentViewChangedListener{

	 public static boolean adFlag;
	
public static boolean isInitMusic;
	private List<MusicInfo> myLoveMusicList;
	private List<MusicInfo> myDownloadMusicList;
	private List<MusicInfo> localAllMusicList;

	private List<String> musicFoldersList = new ArrayList<String>();
	private Map<String, Integer> musicFoldersListMap = new HashMap<String, Integer>();

	private List<Map<String, String>> playListList;

	private List<MusicInfo> playingMusicList;
	private List<MusicInfo> playQueueMusicList;
	public static int playingIndex = -1;

	
	private boolean[] musicFoldersBooleans;

	private List<MusicInfo> allMusicListFormSystem;

	private List<Map<String, String>> localMusicAdapterlist = new ArrayList<Map<String, String>>();
	
	private int whichSortList;

	private List<PlayListInfo> playListInfos;
	private List<List<MusicInfo>> playListMusicsInfos;

	
	private int playListMainPosition;
	
	private PlaylistMainAdapter playListaAdapter;
	
	private boolean isPopupWindowShowing;
	
	private Handler handler;
	
	private ListView playListListView;
	
	private MyviewFliper hfliper;

	private float actionpre;
	private float actionup;
	private boolean moveviews;
	
	private String fromWhereString;

	private Map<String, Long> lrcOffSetMap;
	private float onTouchLastY;
	private int whichImageChangeLRC;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e("fast","main--ACTION_DOWN");
			if(v.getId()==R.id.changeOffset_image){
				adFlag=true;
				// The delayed messages 14 and 15 from an earlier release are cancelled, so they
				// cannot fire while the offset is being dragged.
				handler.removeMessages(14);
				handler.removeMessages(15);
				onTouchLastY=event.getRawY();
				break;
			}
			if (v.getId() == R.id.item1 || v.getId() == R.id.item2||v.getId() == R.id.item3||v.getId() == R.id.item4||v.getId() == R.id.item5||v.getId() == R.id.item6) {
				actionpre=event.getRawX();
				moveviews=false;
				adFlag = true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			Log.e("fast","main--ACTION_MOVE");
			if(v.getId()==R.id.changeOffset_image){
				TextView tv=(TextView)findViewById(R.id.changeOffset_text);
				float x=event.getRawY()-onTouchLastY;
				// each vertical step of the drag shifts the lyric timing by half a second
				if(Math.abs(x)>=10){
					tv.setVisibility(View.VISIBLE);
					// The reference point moves only after a step fires, so slow drags build up
					// over several events until they cross 10 pixels.
					onTouchLastY=event.getRawY();
					LRCView lv=(LRCView) findViewById(R.id.lrcview);
					LRCView mlv=(LRCView) findViewById(R.id.mini_lrcview);
					long offSet=lv.getOffSet();
					// Each step of at least 10 pixels changes the offset by exactly 500 ms,
					// whatever the distance moved, so a 35-pixel move in one event still counts as
					// one step.
					offSet=offSet+(x>=0?500:-500);
					lv.setOffSet(offSet);
					// The full and mini lyric views get the same offset so both stay in step.
					mlv.setOffSet(offSet);
					if(offSet>=0){
						// A positive offset is shown as the song running ahead, a negative one as
						// it running behind; 1500 ms shows as 1.5 seconds.
						tv.setText("歌曲提前了"+offSet/1000.0f+"秒");
					}else if(offSet<0){
						tv.setText("歌曲延迟了"+(-offSet/1000.0f)+"秒");
					}
					
					ImageView image=(ImageView)v;
					if(image!=null){
						// The three lyric images form a cycle: dragging down steps it one way,
						// dragging up the other way, so the icon turns with the drag direction.
						if(x>0){
							switch (whichImageChangeLRC) {
							case 0:
								image.setImageResource(R.drawable.lyric3);
								whichImageChangeLRC=2;
								break;
							case 1:
								image.setImageResource(R.drawable.lyric1);
								whichImageChangeLRC=0;
								break;
							case 2:
								image.setImageResource(R.drawable.lyric2);
								whichImageChangeLRC=1;
								break;
							}
						}else{
							switch (whichImageChangeLRC) {
							case 0:
								image.setImageResource(R.drawable.lyric2);
								whichImageChangeLRC=1;
								break;
							case 1:
								image.setImageResource(R.drawable.lyric3);
								whichImageChangeLRC=2;
								break;
							case 2:
								image.setImageResource(R.drawable.lyric1);
								whichImageChangeLRC=0;
								break;
							}
						}
						
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			Log.e("fast","main--ACTION_UP");	
			if(v.getId()==R.id.changeOffset_image){
				adFlag = false;
				Message msg=Message.obtain();
				// Message 14 is sent after one second and 15 after three seconds; the next touch
				// down removes both if they have not run yet.
				msg.what=14;
				handler.sendMessageDelayed(msg, 1000l);
				msg=Message.obtain();
				msg.what=15;
				handler.sendMessageDelayed(msg, 3000l);
				onTouchLastY=0;
				// Without loaded music, a playing list or the offset map, the drag only changes
				// the views and nothing is stored.
				if(lrcOffSetMap==null||!isInitMusic||playingMusicList==null){
					break;
				}
				// The offset is kept on the playing track and in the map keyed by its path, so it
				// applies again the next time that file plays.
				final MusicInfo info=playingMusicList.get(playingIndex);
				if(info!=null){
					LRCView lv=(LRCView) findViewById(R.id.lrcview);
					info.setOffset(lv.getOffSet());
					lrcOffSetMap.put(info.getPath(), info.getOffset());
				}
				// The database write runs on its own thread so the touch handler returns at once.
				new Thread(){
					public void run() {
						MusicDB.updateMusicOffset(MusicPlayer.this, info);
					};
				}.start();
				break;
			}
			
			if (v.getId() == R.id.item1 || v.getId() == R.id.item2||v.getId() == R.id.item3||v.getId() == R.id.item4||v.getId() == R.id.item5||v.getId() == R.id.item6) {
				actionup = event.getRawX();
				// A horizontal move of more than 10 pixels counts as a swipe: right shows the
				// previous page, left the next; smaller moves flip nothing.
				if (actionup>actionpre+10) {

					moveviews = true;
	
					hfliper.showPrevious();
				} else if (actionup < actionpre-10) {

					moveviews = true;
					hfliper.showNext();
				}
				actionpre = 0;
				actionup = 0;
					adFlag = false;

			}
			break;

		case MotionEvent.ACTION_CANCEL:

			Log.e("fast","main--ACTION_CANCEL");
			// A cancelled gesture on the offset image is treated the same as a release, so an
			// interrupted drag still saves its offset.
			if(v.getId()==R.id.changeOffset_image){
				adFlag = false;
				Message msg=Message.obtain();
				msg.what=14;
				handler.sendMessageDelayed(msg, 1000l);
				msg=Message.obtain();
				msg.what=15;
				handler.sendMessageDelayed(msg, 3000l);
				onTouchLastY=0;
				if(lrcOffSetMap==null||!isInitMusic||playingMusicList==null){
					break;
				}
				final MusicInfo info=playingMusicList.get(playingIndex);
				if(info!=null){
					LRCView lv=(LRCView) findViewById(R.id.lrcview);
					info.setOffset(lv.getOffSet());
				}
				lrcOffSetMap.put(info.getPath(), info.getOffset());
				new Thread(){
					public void run() {
						MusicDB.updateMusicOffset(MusicPlayer.this, info);
					};
				}.start();
				break;
			}
			
			// A cancelled swipe is judged the same way as a release, so the pager still turns if
			// the finger had moved far enough.
			if (v.getId() == R.id.item1 || v.getId() == R.id.item2||v.getId() == R.id.item3||v.getId() == R.id.item4||v.getId() == R.id.item5||v.getId() == R.id.item6) {
				actionup = event.getRawX();
				if (actionup>actionpre+10) {

					moveviews = true;

					hfliper.showPrevious();
				} else if (actionup < actionpre-10) {

					moveviews = true;

					hfliper.showNext();
				}
				actionpre = 0;
				actionup = 0;
				adFlag = false;

			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the views' own click handling still runs
		// after a touch.
		return false;
	}

	
	
	/**
	 * Rebuilds the main list rows in a fixed order: seven built-in rows at positions 0 to 6, then
	 * one row per user playlist starting at position 7. The click and long-click handlers rely on
	 * this order.
	 */
	public void initOrUpdateLocalMainListData() {

		// The same list object is reused and cleared so any adapter already holding it sees the
		// new rows.
		if (playListList == null) {
			playListList = new ArrayList<Map<String, String>>();
		}else{
			playListList.clear();
		}

		
		Map<String, String> list0 = new HashMap<String, String>();
		list0.put("name", "播放队列");
		// A list that has not been loaded yet shows a count of 0 rather than failing.
		list0.put("count", (playQueueMusicList==null?0:playQueueMusicList.size())+"");
		playListList.add(list0);
		
		Map<String, String> list1 = new HashMap<String, String>();
		list1.put("name", "本地音乐库");
		list1.put("count", (localMusicAdapterlist==null?0:localMusicAdapterlist.size())+"");
		playListList.add(list1);
		

		Map<String, String> list2 = new HashMap<String, String>();
		list2.put("name", "我的最爱");
		list2.put("count",
				myLoveMusicList==null?"0":myLoveMusicList.size() + "");
		playListList.add(list2);

		Map<String, String> list3 = new HashMap<String, String>();
		list3.put("name", "我的下载");
		list3.put("count", myDownloadMusicList==null?"0":myDownloadMusicList.size()
				+ "");
		playListList.add(list3);				

		Map<String, String> list4 = new HashMap<String, String>();
		list4.put("name", "歌手分类");
		// The three grouping rows have no count, so an empty string is stored.
		list4.put("count", "");
		playListList.add(list4);

		Map<String, String> list5 = new HashMap<String, String>();
		list5.put("name", "专辑分类");
		list5.put("count", "");
		playListList.add(list5);

		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("name", "文件夹");
		map6.put("count", "");
		playListList.add(map6);

		
		
		if (playListInfos != null&&playListMusicsInfos!=null) {

			if (playListInfos.size() >0) {
				for (int i = 0; i < playListInfos.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", playListInfos.get(i).getName());
					// A playlist whose song list is null gets a row with no count entry.
					if(playListMusicsInfos.get(i)!=null)
					map.put("count", playListMusicsInfos.get(i).size() + "");
					playListList.add(map);
				}
			}
		}
	}

	
	
	
	
	
	/**
	 * Shows the top-level playlist screen and rebuilds its data and adapter each time it is
	 * called.
	 */
	public void showPlayListMain() {

		fromWhereString = "播放列表";
		((TextView) findViewById(R.id.list_title)).setText(fromWhereString);
		findViewById(R.id.go_back).setVisibility(View.GONE);
		findViewById(R.id.local_playlist_music).setVisibility(View.GONE);
		findViewById(R.id.local_playlist_main).setVisibility(View.VISIBLE);
		findViewById(R.id.command_panel).setVisibility(View.GONE);

		if (playListListView != null) {


			 initOrUpdateLocalMainListData();
			 playListaAdapter=new PlaylistMainAdapter(MusicPlayer.this, playListList);
			playListListView.setAdapter(playListaAdapter);

			playListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Positions 0 to 6 match the fixed rows built in
					// initOrUpdateLocalMainListData; anything higher is a user playlist at index
					// position minus 7, for example position 9 is playListInfos.get(2).
					switch (position) {
					case 0:
						readyLocalMuiscList(5,"播放队列");
						break;
					case 1:
						readyLocalMuiscList(0,null);
						break;
					case 2:
						readyLocalMuiscList(4,"我的最爱");
						break;
					case 3:
						readyLocalMuiscList(6,"我的下载");
						break;
					case 4:
						whichSortList = 0;
						showSortList(whichSortList);
						break;
					case 5:
						whichSortList = 1;
						showSortList(whichSortList);
						break;
					case 6:
						whichSortList = 2;
						showSortList(whichSortList);
						break;
					default:
						playListMainPosition = position;
						readyLocalMuiscList(playListMainPosition,
								playListInfos.get(playListMainPosition - 7)
										.getName());

						break;
					}

				}

			});
			playListListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Only user playlists, at position 7 and above, open the popup on long
							// press; the built-in rows return false and do nothing.
							if (position >= 7) {

								int lastVisiblePosition = playListListView
										.getLastVisiblePosition();

								// The last two visible rows pass true, so the popup can be placed
								// to fit near the bottom of the list.
								if (position == lastVisiblePosition
										|| position == lastVisiblePosition - 1) {
									showListPopupWindowMain(view, true);
								} else {
									showListPopupWindowMain(view, false);
								}

								playListMainPosition = position;
								return true;
							}

							return false;
						}

					});
			playListListView.setOnKeyListener(new android.view.View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					// arrow keys are consumed while the popup window is showing
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
						if(isPopupWindowShowing){
							return true;
						}
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if(isPopupWindowShowing){
							return true;
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if(isPopupWindowShowing){
							return true;
						}
						break;
						
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if(isPopupWindowShowing){
							return true;
						}
						break;
					default:
						break;
					}
				
					return false;
				}
			});

		}
		
		

	}

	/**
	 * Rescans the device's audio on a background thread and rebuilds the folder list, with every
	 * folder checked by default.
	 */
	public void showChooseFolders() {

		showDialog(0);
		new Thread() {
			public void run() {
				Cursor cursor = null;
				try {
					// Stored local music entries are removed before the rescan, so the new scan
					// replaces them instead of adding to them.
					MusicDB.deleteSomeLocalMusic(MusicPlayer.this,
							localAllMusicList, 0, false);
					// This broadcast asks the system to rescan external storage, so the query
					// below can include newly added files.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
							.parse("file://"
									+ Environment.getExternalStorageDirectory()
											.getAbsolutePath())));
					ContentResolver contentResolver = getContentResolver();
					cursor = contentResolver
							.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Audio.Media._ID,
											MediaStore.Audio.Media.DISPLAY_NAME,
											MediaStore.Audio.Media.TITLE,
											MediaStore.Audio.Media.DURATION,
											MediaStore.Audio.Media.ARTIST,
											MediaStore.Audio.Media.ALBUM,
											MediaStore.Audio.Media.YEAR,
											MediaStore.Audio.Media.MIME_TYPE,
											MediaStore.Audio.Media.SIZE,
											MediaStore.Audio.Media.DATA },
									MediaStore.Audio.Media.MIME_TYPE + "=? or "
											+ MediaStore.Audio.Media.MIME_TYPE
											+ "=?", new String[] {
											"audio/mpeg", "audio/x-ms-wma" },
									MediaStore.Audio.Media.TITLE_KEY);

					musicFoldersList.clear();
					musicFoldersListMap.clear();

					if (allMusicListFormSystem == null) {
						allMusicListFormSystem = new ArrayList<MusicInfo>();
					} else {
						allMusicListFormSystem.clear();
					}
					while (cursor!=null&&cursor.moveToNext()) {

						MusicInfo music = new MusicInfo();

						music.setId(cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media._ID)));
						music.setName(cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Audio.Media.TITLE)));

						music.setPath(
								cursor.getString(
										cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));

						Log.e("path", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
						
						music.setArtist(cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
						// without a known artist, a title of the form "name_artist" is split into both
						if ((music.getArtist()==null||music.getArtist().trim().equals("")||"<unknown>".equals(music.getArtist())||"<未知>".equals(music.getArtist()))&&music.getName()!=null) {
								String[] nas=music.getName().split("_");
								if (nas!=null&&nas.length==2) {
									music.setName(nas[0]);
									music.setArtist(nas[1]);
								}
						}
						
						music.setAlbum(cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
						String filename = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
						// The format is the text after the last dot of the file name; a name with
						// no dot keeps the whole name.
						music.setFormat(filename.substring(filename
								.lastIndexOf(".") + 1));
						music.setDuration(cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Audio.Media.DURATION)));
						music.setSize(cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.SIZE)) + "");
						music.setYear(cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.YEAR)) + "");

						allMusicListFormSystem.add(music);

						String folderName = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.DATA));

						// The folder is the path up to the last slash; the map counts how many
						// tracks each folder holds, for example two tracks in one folder give a
						// count of 2.
						folderName = folderName.substring(0,
								folderName.lastIndexOf("/"));

						// musicFoldersList keeps each folder once, in the order it is first found.
						if (!musicFoldersList.contains(folderName)) {
							musicFoldersList.add(folderName);
						}

						musicFoldersListMap
								.put(folderName,
										(musicFoldersListMap.get(folderName) == null ? 0
												: musicFoldersListMap
														.get(folderName)) + 1);

					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}

					dismissDialog(0);
					// The flag array is sized from the new folder list and set to all true, so
					// every folder starts selected.
					musicFoldersBooleans = new boolean[musicFoldersList.size()];

					for (int i = 0; i < musicFoldersBooleans.length; i++) {
						musicFoldersBooleans[i] = true;
					}

					// Dialog 1 is removed so it is built again with the new folder list.
					removeDialog(1);

					handler.sendEmptyMessage(5);
				}
			};
		}.start();

	}
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

}
