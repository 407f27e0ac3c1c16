package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.renromex.musicplayer.R;
import cn.renromex.musicplayer.adapter.ExAdapter;
import cn.renromex.musicplayer.adapter.MusicListEditAdapter;
import cn.renromex.musicplayer.adapter.OnlineListAdapter;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.PlayListInfo;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.myview.MySlidingDrawer;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import cn.renromex.musicplayer.service.DownloadService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main screen activity; one onClick routes every button of the player, local lists, online lists,
 * artist filters and download manager by view id, and unmatched ids fall through to
 * doSettingAction.
 */
public class MusicPlayer extends Activity implements View.OnClickListener, WorkSpace.OnCurrentViewChangedListener,
		View.OnTouchListener, MyviewFliper.OnAdCurrentViewChangedListener
{
	private WorkSpace slidingWorkSpace;
	private MySlidingDrawer slidingDrawer;
	private WorkSpace workSpace;
	private boolean isFromWorkSpace;
	
	private SimpleDateFormat format = new SimpleDateFormat("mm:ss");
	/**
	 * Index into playingMusicList of the track being played; -1 means nothing is selected yet.
	 */
	public static int playingIndex = -1;
	private LayoutInflater inflater;
	/**
	 * Page of workSpace currently shown; the left and right buttons snap to this index minus or
	 * plus one.
	 */
	private int currentBackgroundViewIndex = 1;
	/**
	 * Play mode cycles 0,1,2,3 and back to 0 on each press of player_mode.
	 */
	private int play_mode = 1;
	
	private Button art_hybtn;
	private Button art_ombtn;
	private Button art_rhbtn;
	private Button art_otherbtn;
	private TextView abcTextView;
	private Button art_femalebtn;
	private Button art_malebtn;
	private Button art_groupbtn;
	private Button art_searchbtn;
	private EditText searchEditText;
	/**
	 * One flag per row of the list being edited, indexed the same as the backing MusicInfo list;
	 * delete and add take only the rows whose flag is true.
	 */
	private boolean[] musicListEditBooleans;
	private String pressingbtn;
	private boolean isFromSubChannelFlag;
	
	private OnlineListAdapter rankadapter;
	private OnlineListAdapter specialadapter;
	private ExAdapter exAdapter;
	private OnlineListAdapter onlineSubadapter;
	public static boolean hightLightFlag;
	
	private Map<String, List<MusicInfo>> artistMap = new HashMap<String, List<MusicInfo>>();
	private Map<String, List<MusicInfo>> albumMap = new HashMap<String, List<MusicInfo>>();
	private Map<String, List<MusicInfo>> folderMap = new HashMap<String, List<MusicInfo>>();
	private List<MusicInfo> localAllMusicList;
	private List<PlayListInfo> playListInfos;
	private List<List<MusicInfo>> playListMusicsInfos;
	private Handler handler;
	/**
	 * Position in the playlist-main list; user playlists begin at 7, so playListInfos is indexed
	 * with this value minus 7.
	 */
	private int playListMainPosition;
	/**
	 * One-based row position; every lookup subtracts 1 before indexing the list.
	 */
	private int playListMusicPosition;
	/**
	 * Selects the source list for the command handlers: 0 all local, 1 artist, 2 album, 3 folder,
	 * 4 my love, 5 play queue, 6 downloads, 7 and above user playlist at playListMusicsInfos index
	 * value minus 7.
	 */
	private int whichPlayListMusics;
	private String fromWhereString;
	private String whatPlayListName;
	private MusicListEditAdapter editLocalMusicListAdapter;
	private List<MusicInfo> myLoveMusicList;
	private List<MusicInfo> playQueueMusicList;
	private List<MusicInfo> myDownloadMusicList;
	private List<Map<String, String>> localMusicList = null;
	private List<String> pathList;
	private List<MusicInfo> artistMusicList;
	private Object[] artist_list;
	private MusicInfo[] onlineMusicInfos;
	/**
	 * One-based row in the online list; read from onlineMusicInfos, or from artistMusicList when
	 * onlineMusicInfos is null.
	 */
	private int onlinePlayListMusicPosition;
	public PopupWindow onlineListPopupWindow;
	
	public static DownloadService downloadService;
	private List<MusicInfo> playingMusicList;
	private String playingListTitle;
	private int playingListIndex;
	/**
	 * Online section shown; 5 is the artist section, which the back buttons return to through
	 * artist_info_layout.
	 */
	private int onlinePartWhich = 1;
	public PopupWindow listPopupWindow;
	public PopupWindow listPopupWindow2;
	private int btnwhich = -1;
	private String onlineMuiscListTitle;
	private boolean istop500 = true;
	private String abcString = "";
	private String contryString = "";
	private String genderString = "";

	
	/**
	 * Seven query values for loadArtistList; index 2 holds the region code, 3 the gender code, and
	 * the filter buttons reload only when their own slot changes.
	 */
	private String[] artistListParams;
	
	@Override
	public void onClick(View v)
	{
		Log.e("fast", "onclik");
		switch (v.getId()) {
			case R.id.menu_layout:
			{
				v.setVisibility(View.GONE);
				break;
			}
			case R.id.go_back:
			{
				// go_back and list_title share this logic: from a song list return to the playlist
				// main view, otherwise rebuild the main view unless it is already titled "播放列表".
				if(findViewById(R.id.go_back).isShown())
				{
					if(findViewById(R.id.local_playlist_music)!=null&&findViewById(R.id.local_playlist_music).isShown())
					{
						findViewById(R.id.local_playlist_music).setVisibility(View.GONE);
						findViewById(R.id.local_playlist_main).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.list_title)).setText(fromWhereString==null?"":fromWhereString);
						findViewById(R.id.command_panel).setVisibility(View.GONE);
						if(((TextView)findViewById(R.id.list_title)).getText().toString().equals("播放列表"))
						{
							showPlayListMain();
						}
						// Leaves after closing the song list so showPlayListMain is not called a
						// second time below.
						break;
					}
					if(findViewById(R.id.list_title)!=null&&!((TextView)findViewById(R.id.list_title)).getText().toString().equals("播放列表"))
					{
						showPlayListMain();
					}
				}
				break;
			}
			case R.id.list_title:
			{
				if(findViewById(R.id.go_back).isShown())
				{
					if(findViewById(R.id.local_playlist_music)!=null&&findViewById(R.id.local_playlist_music).isShown())
					{
						findViewById(R.id.local_playlist_music).setVisibility(View.GONE);
						findViewById(R.id.local_playlist_main).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.list_title)).setText(fromWhereString==null?"":fromWhereString);
						findViewById(R.id.command_panel).setVisibility(View.GONE);
						if(((TextView)findViewById(R.id.list_title)).getText().toString().equals("播放列表"))
						{
							showPlayListMain();
						}
						break;
					}
					if(findViewById(R.id.list_title)!=null&&!((TextView)findViewById(R.id.list_title)).getText().toString().equals("播放列表"))
					{
						showPlayListMain();
					}
				}
				break;
			}
			case R.id.handle_right:
			{
				try {
					if(slidingDrawer!=null)
					{
						showMenu();
					}
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				break;
			}
			case R.id.rank:
			{
				showOnlineWhich(3);
				workSpace.setCurrentView(1);
				break;
			}
			case R.id.command1:
			{
				if(listPopupWindow2!=null)
				{
					listPopupWindow2.dismiss();
				}
				
				// Subtracting 7 assumes the selected row is a user playlist; rows below 7 would
				// index past the start of playListInfos.
				readyLocalMuiscList(playListMainPosition, playListInfos.get(playListMainPosition-7).getName());
				break;
			}
			case R.id.command2:
			{
				if(listPopupWindow2!=null)
				{
					listPopupWindow2.dismiss();
				}
				showDialog(5);
				break;
			}
			case R.id.command3:
			{
				if(listPopupWindow2!=null)
				{
					listPopupWindow2.dismiss();
				}
				new AlertDialog.Builder(this) 
				.setIcon(R.drawable.icon0) 
				.setTitle(new StringBuilder().append("删除列表 ").append(playListInfos.get(playListMainPosition-7).getName()).append("?").toString())
				.setMessage(new StringBuilder().append("是否要删除 ").append(playListInfos.get(playListMainPosition-7).getName()).append("?").toString())
		         .setPositiveButton("确定",  new DialogInterface.OnClickListener()
		         { 
		             public void onClick(DialogInterface dialog, int whichButton) 
		             { 
		            	 showDialog(4);
		            	 // Deletion and reload run off the UI thread; message 2 asks the handler
		            	 // to refresh the lists, and the progress dialog 4 is closed once the work
		            	 // is done.
		            	 new Thread()
		            	 {
		 					public void run() {
		 						MusicDB.deletePlayList(MusicPlayer.this, playListInfos.get(playListMainPosition-7));
		 						playListInfos = MusicDB.getPlayList(MusicPlayer.this);
		 						playListMusicsInfos = MusicDB.getPlayListMusicList(MusicPlayer.this, playListInfos);
		 						handler.sendEmptyMessage(2);
		 						dismissDialog(4);
		 					}
		 				}.start();
		             } 
		         }) 
		         .setNegativeButton("取消", null) 
		         .show();
				break;
			}
			case R.id.command11:
			{
				if(onlineListPopupWindow!=null)
				{
					onlineListPopupWindow.dismiss();
				}
				MusicInfo addInfo = null;
				// Online rows come either from the search or ranking array, or from the artist
				// song list when that array is null.
				if(onlineMusicInfos==null)
				{
					addInfo = artistMusicList.get(onlinePlayListMusicPosition - 1);
				}
				else
				{
					addInfo = onlineMusicInfos[onlinePlayListMusicPosition - 1];
				}
				// Only songs with a name and a network path can be queued; rows lacking either are
				// ignored.
				if(addInfo!=null && addInfo.getName()!=null && !addInfo.getName().trim().equals("")&& addInfo.getInternet_path()!=null && !addInfo.getInternet_path().trim().equals(""))
				{
					if(playQueueMusicList!=null&&playQueueMusicList.size()>0)
					{
						
						// A song whose network path already appears in the queue is played from
						// its existing slot rather than added again; the comparison ignores case.
						for(int i=0;i<playQueueMusicList.size();i++)
						{
							if(playQueueMusicList.get(i).getInternet_path()!=null && playQueueMusicList.get(i).getInternet_path().equalsIgnoreCase(addInfo.getInternet_path()))
							{
								playingIndex = i;
								updateCurrentPlayingList("播放队列",playQueueMusicList);
								initMusic(false);
								startMusic();
								hightLightFlag = true;
								return;
							}
						}
					}
					MusicDB.addOneIntoPlayQueue(MusicPlayer.this, addInfo);
					List<MusicInfo> tempList = MusicDB.getPlayQueueMusicList(MusicPlayer.this);
					if(playQueueMusicList==null)
					{
						playQueueMusicList = new ArrayList<MusicInfo>();
					}
					// The same list instance is cleared and refilled, not replaced, so holders of
					// playQueueMusicList keep seeing current data.
					playQueueMusicList.clear();
					playQueueMusicList.addAll(tempList);

					// The row is added to the display list only while the play queue (source 5) is
					// the list on screen.
					if(localMusicList!=null&&whichPlayListMusics==5)
					{
						Map<String,String> map = new HashMap<String, String>();
						map.put("title",addInfo.getName());
						map.put("artist", addInfo.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							// Duration is in milliseconds and is shown as mm:ss, so 225000 becomes
							// "03:45"; a non-numeric duration is shown unchanged.
							int time = Integer.valueOf(addInfo.getDuration());
							map.put("time", format.format(new Date(time)));
						} catch (NumberFormatException e) {
							map.put("time", addInfo.getDuration());
						}
						map.put("path", addInfo.getPath());
						localMusicList.add(map);
					}
					// The new song is last in the reloaded queue, so play starts at size minus 1.
					playingIndex = playQueueMusicList.size()-1;
					updateCurrentPlayingList("播放队列",playQueueMusicList);
					initMusic(false);
					startMusic();
					hightLightFlag = true;
					handler.sendEmptyMessage(2);
				}
				break;
			}
			case R.id.command4:
			{
				if(listPopupWindow!=null)
				{
					listPopupWindow.dismiss();
				}
				MusicInfo addInfo = null;
				// The same source lookup is repeated in command5, 7, 8, delete and add; a change
				// to the source numbering must be made in every copy.
				switch (whichPlayListMusics) {
					case 0:
						// A position of 0 would pass this check but fail at index -1.
						if(localAllMusicList!=null && localAllMusicList.size()>=playListMusicPosition)
						{
							addInfo = localAllMusicList.get(playListMusicPosition-1);
						}
						break;
					case 1:
						// Names with no map entry fall back to the "<unknown>" group.
						if (artistMap.get(whatPlayListName)==null) {
							addInfo = artistMap.get("<unknown>").get(playListMusicPosition-1);
						}
						else
						{
							addInfo = artistMap.get(whatPlayListName).get(playListMusicPosition-1);
						}
						break;
					case 2:
						if (albumMap.get(whatPlayListName)==null) {
							addInfo = albumMap.get("<unknown>").get(playListMusicPosition-1);
						}
						else
						{
							addInfo = albumMap.get(whatPlayListName).get(playListMusicPosition-1);
						}
						break;
					case 3:
						if (folderMap.get(whatPlayListName)==null) {
							addInfo = folderMap.get("<unknown>").get(playListMusicPosition-1);
						}
						else
						{
							addInfo = folderMap.get(whatPlayListName).get(playListMusicPosition-1);
						}
						break;
					case 4:
						addInfo = myLoveMusicList.get(playListMusicPosition-1);
						break;
					case 5:
						addInfo = playQueueMusicList.get(playListMusicPosition-1);
						break;
					case 6:
						addInfo = myDownloadMusicList.get(playListMusicPosition-1);
						break;

					default:
						addInfo = playListMusicsInfos.get(whichPlayListMusics - 7).get(playListMusicPosition-1);
						break;
				}
				showSongDetail(addInfo);
				break;
			}
			case R.id.command5:
			{
				if(listPopupWindow!=null)
				{
					listPopupWindow.dismiss();
				}
				MusicInfo addInfo = null;
				switch (whichPlayListMusics) {
					case 0:
						if(localAllMusicList!=null && localAllMusicList.size()>=playListMusicPosition)
						{
							addInfo = localAllMusicList.get(playListMusicPosition-1);
						}
						break;
					case 1:
						if (artistMap.get(whatPlayListName)==null) {
							addInfo = artistMap.get("<unknown>").get(playListMusicPosition-1);
						}
						else
						{
							addInfo = artistMap.get(whatPlayListName).get(playListMusicPosition-1);
						}
						break;
					case 2:
						if (albumMap.get(whatPlayListName)==null) {
							addInfo = albumMap.get("<unknown>").get(playListMusicPosition-1);
						}
						else
						{
							addInfo = albumMap.get(whatPlayListName).get(playListMusicPosition-1);
						}
						break;
					case 3:
						if (folderMap.get(whatPlayListName)==null) {
							addInfo = folderMap.get("<unknown>").get(playListMusicPosition-1);
						}
						else
						{
							addInfo = folderMap.get(whatPlayListName).get(playListMusicPosition-1);
						}
						break;
					case 4:
						addInfo = myLoveMusicList.get(playListMusicPosition-1);
						break;
					case 5:
						addInfo = playQueueMusicList.get(playListMusicPosition-1);
						break;
					case 6:
						addInfo = myDownloadMusicList.get(playListMusicPosition-1);
						break;

					default:
						addInfo = playListMusicsInfos.get(whichPlayListMusics - 7).get(playListMusicPosition-1);
						break;
				}
				
				
				if(playListInfos!=null)
				{
					final MusicInfo info = addInfo;
					// Dialog items: index 0 is my love, 1 to size are the user playlists in order,
					// and the last is "创建列表..." which opens dialog 3.
					String[] show_playListInfos_name= new String[playListInfos.size()+2];
					for (int i=0;i<playListInfos.size();i++) {
						show_playListInfos_name[i+1] = playListInfos.get(i).getName();
					}
					show_playListInfos_name[0] = "我的最爱";
					show_playListInfos_name[playListInfos.size()+1] = "创建列表...";
					if (info != null) {
						new AlertDialog.Builder(this) 
						.setIcon(R.drawable.icon0) 
						.setTitle("将\""+info.getName()+"\"添加到")
						.setItems(show_playListInfos_name, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(which==0)
				 				{
									List<String> list = new ArrayList<String>();
									// Duplicates are detected by local path only.
									for(MusicInfo mInfo :myLoveMusicList)
									{
										list.add(mInfo.getPath());
									}
									if(list.contains(info.getPath()))
									{
										Util.showMsg(MusicPlayer.this, "该歌曲已存在");
									}
									else
									{
										showDialog(4);
										new Thread()
										{
											public void run() {
												List<MusicInfo> list = new ArrayList<MusicInfo>();
												list.add(info);
												MusicDB.addOneIntoMyLove(MusicPlayer.this, list);
												myLoveMusicList = MusicDB.getMyLoveMusic(MusicPlayer.this);
												dismissDialog(4);
											};
										}.start();
									}
				 					
				 				}
								else if(which<=playListInfos.size())
				 				{
									List<String> list = new ArrayList<String>();
									for(MusicInfo mInfo :playListMusicsInfos.get(which - 1))
									{
										list.add(mInfo.getPath());
									}
									if(list.contains(info.getPath()))
									{
										Util.showMsg(MusicPlayer.this, "该歌曲已存在");
									}
									else
									{
										// The playlist id on the MusicInfo tells the database
										// which list to insert into, so it must be set before the
										// insert thread starts.
										info.setListid(playListInfos.get(which-1).getId());
										showDialog(4);
										new Thread()
										{
	 										public void run() {
	 											List<MusicInfo> list = new ArrayList<MusicInfo>();
												list.add(info);
	 											MusicDB.addOneLocalMusicIntoPlayList(MusicPlayer.this, list);
	 											playListMusicsInfos = MusicDB.getPlayListMusicList(MusicPlayer.this, playListInfos);
	 											dismissDialog(4);
	 										};
										}.start();
									}
				 				}
								else
				 				{
				 					showDialog(3);
				 				}
							}
						}).setNegativeButton("取消", null).show();
					}
				}
				break;
			}
			case R.id.command6:
			{
				if(listPopupWindow!=null)
				{
					listPopupWindow.dismiss();
				}
				
				switch (whichPlayListMusics) {
					case 0:
						updateCurrentPlayingList(whatPlayListName,localAllMusicList);
						break;
					case 1:
						updateCurrentPlayingList(whatPlayListName,artistMap.get(whatPlayListName));
						break;
					case 2:
						updateCurrentPlayingList(whatPlayListName,albumMap.get(whatPlayListName));
						break;
					case 3:
						updateCurrentPlayingList(whatPlayListName,folderMap.get(whatPlayListName));
						break;
					case 4:
						updateCurrentPlayingList(whatPlayListName,myLoveMusicList);
						break;
					case 5:
						updateCurrentPlayingList(whatPlayListName,playQueueMusicList);
						break;
					case 6:
						updateCurrentPlayingList(whatPlayListName,myDownloadMusicList);
						break;
					default:
						updateCurrentPlayingList(whatPlayListName,playListMusicsInfos.get(whichPlayListMusics-7));
						break;
				}
				
				// Records which source list is playing so later actions can tell it apart from the
				// list on screen.
				playingListIndex = whichPlayListMusics;
				playingIndex = playListMusicPosition - 1;
				initMusic(false);
				startMusic();
				hightLightFlag = true;
					break;
			}
			case R.id.command7:
			{
				if(listPopupWindow!=null)
				{
					listPopupWindow.dismiss();
				}
				try {
					MusicInfo addInfo = null;
					switch (whichPlayListMusics) {
						case 0:
							if(localAllMusicList!=null && localAllMusicList.size()>=playListMusicPosition)
							{
								addInfo = localAllMusicList.get(playListMusicPosition-1);
							}
							break;
						case 1:
							if (artistMap.get(whatPlayListName)==null) {
								addInfo = artistMap.get("<unknown>").get(playListMusicPosition-1);
							}
							else
							{
								addInfo = artistMap.get(whatPlayListName).get(playListMusicPosition-1);
							}
							break;
						case 2:
							if (albumMap.get(whatPlayListName)==null) {
								addInfo = albumMap.get("<unknown>").get(playListMusicPosition-1);
							}
							else
							{
								addInfo = albumMap.get(whatPlayListName).get(playListMusicPosition-1);
							}
							break;
						case 3:
							if (folderMap.get(whatPlayListName)==null) {
								addInfo = folderMap.get("<unknown>").get(playListMusicPosition-1);
							}
							else
							{
								addInfo = folderMap.get(whatPlayListName).get(playListMusicPosition-1);
							}
							break;
						case 4:
							addInfo = myLoveMusicList.get(playListMusicPosition-1);
							break;
						case 5:
							addInfo = playQueueMusicList.get(playListMusicPosition-1);
							break;
						case 6:
							addInfo = myDownloadMusicList.get(playListMusicPosition-1);
							break;

						default:
							addInfo = playListMusicsInfos.get(whichPlayListMusics - 7).get(playListMusicPosition-1);
							break;
					}
					// Songs with an http: path are downloaded first; local files are set as the
					// ringtone directly.
					if(addInfo.getPath().startsWith("http:"))
					{
						if (downloadService!=null) {
							downloadService.addNewDownloadTask(addInfo, handler);
						}
					}
					else
					{
						setRingtone(addInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.command8:
			{
				if(listPopupWindow!=null)
				{
					listPopupWindow.dismiss();
				}
				MusicInfo addInfo = null;
				switch (whichPlayListMusics) {
				case 0:
					if(localAllMusicList!=null && localAllMusicList.size()>=playListMusicPosition)
					{
						addInfo = localAllMusicList.get(playListMusicPosition-1);
					}
					break;
				case 1:
					if (artistMap.get(whatPlayListName)==null) {
						addInfo = artistMap.get("<unknown>").get(playListMusicPosition-1);
					}
					else
					{
						addInfo = artistMap.get(whatPlayListName).get(playListMusicPosition-1);
					}
					break;
				case 2:
					if (albumMap.get(whatPlayListName)==null) {
						addInfo = albumMap.get("<unknown>").get(playListMusicPosition-1);
					}
					else
					{
						addInfo = albumMap.get(whatPlayListName).get(playListMusicPosition-1);
					}
					break;
				case 3:
					if (folderMap.get(whatPlayListName)==null) {
						addInfo = folderMap.get("<unknown>").get(playListMusicPosition-1);
					}
					else
					{
						addInfo = folderMap.get(whatPlayListName).get(playListMusicPosition-1);
					}
					break;
				case 4:
					addInfo = myLoveMusicList.get(playListMusicPosition-1);
					break;
				case 5:
					addInfo = playQueueMusicList.get(playListMusicPosition-1);
					break;
				case 6:
					addInfo = myDownloadMusicList.get(playListMusicPosition-1);
					break;

				default:
					addInfo = playListMusicsInfos.get(whichPlayListMusics - 7).get(playListMusicPosition-1);
					break;
				}
			
				// Sharing needs a network path; local-only songs show the disabled message.
				String addPathString = addInfo==null?null:addInfo.getInternet_path();
				if(addInfo!=null && addPathString!=null && !"".equals(addPathString))
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					String temp = "我正在用兜有音乐收听 "+addInfo.getName()+" ,很好听哦,推荐给你,下载地址:"+addPathString;
					i.putExtra("sms_body", temp);
					i.setType("vnd.android-dir/mms-sms");
					startActivity(i);
				}
				else
				{
					Util.showMsg(this, getResources().getString(R.string.app_share_disable));
				}
				
				break;
			}
			case R.id.command9:
			{
				if(onlineListPopupWindow!=null)
				{
					onlineListPopupWindow.dismiss();
				}
				try {
					MusicInfo like_info;
					if(onlineMusicInfos==null)
					{
						like_info = artistMusicList.get(onlinePlayListMusicPosition - 1);
					}
					else
					{
						like_info = onlineMusicInfos[onlinePlayListMusicPosition - 1];
					}
					
					List<String> pathList = new ArrayList<String>();
					List<String> internetPathList = new ArrayList<String>();
					for(MusicInfo mInfo:myLoveMusicList)
					{
						pathList.add(mInfo.getPath());
						// Only network paths beginning with "http:/" are gathered, so a song is a
						// duplicate if its local path or its network path is already in my love.
						if(mInfo.getInternet_path()!=null&&mInfo.getInternet_path().startsWith("http:/"))
						{
							internetPathList.add(mInfo.getInternet_path());
						}
					}
					if(!pathList.contains(like_info.getPath())&&(like_info.getInternet_path()==null||!internetPathList.contains(like_info.getInternet_path())))
					{
						new Thread(){
							public void run() {
								List<MusicInfo> list = new ArrayList<MusicInfo>();
								list.add(like_info);
								MusicDB.addOneIntoMyLove(MusicPlayer.this, list);
								myLoveMusicList = MusicDB.getMyLoveMusic(MusicPlayer.this);
								// The display list is rebuilt from the reloaded my love list on
								// the worker thread before message 2 asks the UI to refresh.
								if(localMusicList!=null)
								{
									List<Map<String,String>> tempList = new ArrayList<Map<String,String>>();
								
									for(MusicInfo mInfo :myLoveMusicList)
									{
										Map<String,String> map = new HashMap<String, String>();
										map.put("title",mInfo.getName());
										map.put("artist", mInfo.getArtist().replaceAll("<unknown>", "<未知>"));
										try {
											int time = Integer.valueOf(mInfo.getDuration());
											map.put("time", format.format(new Date(time)));
										} catch (NumberFormatException e) {
											map.put("time", mInfo.getDuration());
										}
										map.put("path", mInfo.getPath());
										tempList.add(map);
									}
									localMusicList.clear();
									localMusicList.addAll(tempList);
								}
								
								handler.sendEmptyMessage(2);
							};
						}.start();
						// The confirmation shows at once, before the background insert has run.
						Util.showMsg(MusicPlayer.this,"已添加到我的最爱列表中");
					}
					else
					{
						Util.showMsg(MusicPlayer.this,"该歌曲已存在");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.command10:
			{
				if(onlineListPopupWindow!=null)
				{
					onlineListPopupWindow.dismiss();
				}
				if(playListInfos!=null)
				{
					String[] show_playListInfos_name= new String[playListInfos.size()+2];
					for (int i=0;i<playListInfos.size();i++) {
						show_playListInfos_name[i+1] = playListInfos.get(i).getName();
					}
					show_playListInfos_name[0] = "我的最爱";
					show_playListInfos_name[playListInfos.size()+1] = "创建列表...";
					MusicInfo info2;
					if(onlineMusicInfos==null)
					{
						info2 = artistMusicList.get(onlinePlayListMusicPosition - 1);
					}
					else
					{
						info2 = onlineMusicInfos[onlinePlayListMusicPosition - 1];
					}
					final MusicInfo info = info2;
					if (info != null) {
						new AlertDialog.Builder(this) 
						.setIcon(R.drawable.icon0) 
						.setTitle("将\""+info.getName()+"\"添加到")
						.setItems(show_playListInfos_name, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(which==0)
				 				{
									List<String> temp = new ArrayList<String>();
									for(MusicInfo mInfo:myLoveMusicList)
									{
										temp.add(mInfo.getPath());
										
									}
									if(temp.contains(info.getPath()))
									{
									
										Util.showMsg(MusicPlayer.this, "该歌曲已存在");
									}
									else
									{
				 						showDialog(4);
				 						new Thread()
				 						{
				 							public void run() {
												List<MusicInfo> list = new ArrayList<MusicInfo>();
												list.add(info);
				 								MusicDB.addOneIntoMyLove(MusicPlayer.this, list);
				 								myLoveMusicList = MusicDB.getMyLoveMusic(MusicPlayer.this);
				 								handler.sendEmptyMessage(2);
				 								dismissDialog(4);
				 							};
				 						}.start();
				 						
									}
				 				}
								else if(which<=playListInfos.size())
				 				{
									List<String> list = new ArrayList<String>();
									for(MusicInfo mInfo :playListMusicsInfos.get(which - 1))
									{
										list.add(mInfo.getPath());
									}
									if(list.contains(info.getPath()))
									{
										Util.showMsg(MusicPlayer.this, "该歌曲已存在");
									}
									else
									{
										info.setListid(playListInfos.get(which-1).getId());
										showDialog(4);
										new Thread()
										{
	 										public void run() {
	 											List<MusicInfo> list = new ArrayList<MusicInfo>();
												list.add(info);
	 											MusicDB.addOneLocalMusicIntoPlayList(MusicPlayer.this, list);
	 											playListMusicsInfos = MusicDB.getPlayListMusicList(MusicPlayer.this, playListInfos);
	 											handler.sendEmptyMessage(2);
	 											dismissDialog(4);
	 										};
										}.start();
									}
				 				}
								else
				 				{
				 					showDialog(3);
				 				}
							}
						}).setNegativeButton("取消", null).show();
					}
				}
				break;
			}
			case R.id.command12:
			{
				if(onlineListPopupWindow!=null)
				{
					onlineListPopupWindow.dismiss();
				}
				if (downloadService!=null) {
						MusicInfo downloadInfo;
					if(onlineMusicInfos==null)
					{
						downloadInfo = artistMusicList.get(onlinePlayListMusicPosition - 1);
					}
					else
					{
						downloadInfo = onlineMusicInfos[onlinePlayListMusicPosition - 1];
					}
					downloadService.addNewDownloadTask(downloadInfo, handler);
				}
				break;
			}
			case R.id.command13:
			{
				if(onlineListPopupWindow!=null)
				{
					onlineListPopupWindow.dismiss();
				}
				try {
					MusicInfo addInfo;
					if(onlineMusicInfos==null)
					{
						addInfo = artistMusicList.get(onlinePlayListMusicPosition - 1);
					}
					else
					{
						addInfo = onlineMusicInfos[onlinePlayListMusicPosition - 1];
					}
				
					String addPathString = addInfo==null?null:addInfo.getInternet_path();
					if(addInfo!=null && addPathString!=null && !"".equals(addPathString))
					{
						Intent i = new Intent(Intent.ACTION_VIEW);
						String temp = "我正在用兜有音乐收听 "+addInfo.getName()+" ,很好听哦,推荐给你,下载地址:"+addPathString;
						i.putExtra("sms_body", temp);
						i.setType("vnd.android-dir/mms-sms");
						startActivity(i);
					}
					else
					{
						Util.showMsg(this, getResources().getString(R.string.app_share_disable));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
			case R.id.changeOffset:
			{
				// Any pending message 15 is removed first so repeated taps leave just one queued.
				handler.removeMessages(15);
				handler.sendEmptyMessage(15);
				break;
			}
				
			case R.id.player_mode:
				if(play_mode==3)
				{
					play_mode = 0;
				}
				else
				{
					play_mode++;
				}
				setPlayMode();
				break;
				
			case R.id.player_vol:
				// Message 4 is removed before the volume popup opens so a queued message 4 does
				// not run against it.
				handler.removeMessages(4);
				showVoicePopWindow();
				break;
				
			case R.id.command:
			{
				
				TextView tv = (TextView)v;
				// The button text is the edit state itself: "编辑" enters edit mode and "完成" leaves
				// it.
				if ("编辑".equals(tv.getText().toString())) {
					// The list that is playing cannot be edited, so its playback indices stay
					// valid.
					if(playingListTitle!=null)
					{
						if(playingListTitle.equals(((TextView)findViewById(R.id.list_title)).getText().toString()))
						{
							Util.showMsg(this, "无法编辑正在播放的歌曲列表");
							break;
						}
					}
					
					
					findViewById(R.id.local_playlist_music_edit).setVisibility(View.VISIBLE);
					findViewById(R.id.local_playlist_music).setVisibility(View.GONE);
					findViewById(R.id.go_back).setVisibility(View.INVISIBLE);

					if(editLocalMusicListAdapter!=null)
					{
						editLocalMusicListAdapter.notifyDataSetChanged();
					}
					tv.setText("完成");
				} else if ("完成".equals(tv.getText().toString())) {
					findViewById(R.id.local_playlist_music_edit).setVisibility(View.GONE);
					findViewById(R.id.local_playlist_music).setVisibility(View.VISIBLE);
					((Button)findViewById(R.id.select)).setText("全选");
					// All row flags are cleared on leaving edit mode so the next edit starts with
					// nothing selected.
					if(musicListEditBooleans!=null)
					{
						for (int i=0;i<musicListEditBooleans.length;i++) {
							musicListEditBooleans[i] = false;
						}
					}
					
					findViewById(R.id.go_back).setVisibility(View.VISIBLE);
					tv.setText("编辑");
				}break;
			}	
			
			case R.id.select:
			{
				Button btn = (Button)v;
				if ("全选".equals(btn.getText().toString())) {
					btn.setText("全取消");
					if(musicListEditBooleans!=null)
					{
						for (int i=0;i<musicListEditBooleans.length;i++) {
							musicListEditBooleans[i] = true;
						}
					}
				} else if ("全取消".equals(btn.getText().toString())) {
					btn.setText("全选");
					if(musicListEditBooleans!=null)
					{
						for (int i=0;i<musicListEditBooleans.length;i++) {
							musicListEditBooleans[i] = false;
						}
					}
				}
				if(editLocalMusicListAdapter!=null)
				{
					editLocalMusicListAdapter.notifyDataSetChanged();
				}
				break;
			}
			case R.id.delete:
			{
				List<MusicInfo> tempList = null;
				final List<MusicInfo> list = new ArrayList<MusicInfo>();
				switch (whichPlayListMusics) {
					case 0:
						if(localAllMusicList!=null && localAllMusicList.size()>=playListMusicPosition)
						{
							tempList = localAllMusicList;
						}
						break;
					case 1:
						if (artistMap.get(whatPlayListName)==null) {
							tempList = artistMap.get("<unknown>");
						}
						else
						{
							tempList = artistMap.get(whatPlayListName);
						}
						break;
					case 2:
						if (albumMap.get(whatPlayListName)==null) {
							tempList = albumMap.get("<unknown>");
						}
						else
						{
							tempList = albumMap.get(whatPlayListName);
						}
						break;
					case 3:
						if (folderMap.get(whatPlayListName)==null) {
							tempList = folderMap.get("<unknown>");
						}
						else
						{
							tempList = folderMap.get(whatPlayListName);
						}
						break;
					case 4:
						tempList = myLoveMusicList;
						break;
					case 5:
						tempList = playQueueMusicList;
						break;
					case 6:
						tempList = myDownloadMusicList;
						break;

					default:
						tempList = playListMusicsInfos.get(whichPlayListMusics - 7);
						break;
				}
				if(tempList!=null && musicListEditBooleans!=null)
				{
					// Stops at the shorter of the list and the flag array, so a length mismatch
					// skips rows instead of failing.
					for(int i=0;i<tempList.size()&&i<musicListEditBooleans.length;i++)
					{
						MusicInfo info = tempList.get(i);
						// For user playlists every row receives the playlist id, so the database
						// delete acts on that list.
						if(whichPlayListMusics>=7 && playListInfos!=null)
						{
							info.setListid(playListInfos.get(whichPlayListMusics-7).getId());
						}
						if(musicListEditBooleans[i])
						{
							list.add(tempList.get(i));
						}
					}
					if(list.size()!=0)
					{
						View view = inflater.inflate(R.layout.dialog_delete_music, null);
						TextView count = (TextView) view.findViewById(R.id.delete_music_count);
						final CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_music_checkbox);
						count.setText("共"+list.size()+"首");
						new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon0)
						.setTitle("删除歌曲？")
						.setView(view)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								showDialog(4);
								new Thread()
								{
									public void run() {
										// The checkbox value is passed to the database delete
										// together with the source number.
										MusicDB.deleteSomeLocalMusic(MusicPlayer.this, list, whichPlayListMusics, checkBox.isChecked());
										if(localMusicList!=null)
										{
											List<String> ss = new ArrayList<String>();
											for(MusicInfo info : list)
											{
												ss.add(info.getPath());
											}
											// Going back one index after a removal keeps the next
											// row, which shifts into the same slot, from being
											// skipped.
											for(int i=0;i<localMusicList.size();i++)
											{
												if(ss.contains(localMusicList.get(i).get("path")))
												{
													localMusicList.remove(i);
													i--;
												}
											}
											for(int i=0;i<musicListEditBooleans.length;i++)
											{
												musicListEditBooleans[i] = false;
											}
											handler.sendEmptyMessage(2);
										}
										// Local list data is reloaded after each delete, including
										// when no display list exists.
										readyLocalListData(true);
									};
								}.start();
							}
						}).setNegativeButton("取消", null).show();
					}
				}
				break;
			}
			case R.id.add:
			{
				List<MusicInfo> tempList = null;
				final List<MusicInfo> list = new ArrayList<MusicInfo>();
				switch (whichPlayListMusics) {
					case 0:
						if(localAllMusicList!=null && localAllMusicList.size()>=playListMusicPosition)
						{
							tempList = localAllMusicList;
						}
						break;
					case 1:
						if (artistMap.get(whatPlayListName)==null) {
							tempList = artistMap.get("<unknown>");
						}
						else
						{
							tempList = artistMap.get(whatPlayListName);
						}
						break;
					case 2:
						if (albumMap.get(whatPlayListName)==null) {
							tempList = albumMap.get("<unknown>");
						}
						else
						{
							tempList = albumMap.get(whatPlayListName);
						}
						break;
					case 3:
						if (folderMap.get(whatPlayListName)==null) {
							tempList = folderMap.get("<unknown>");
						}
						else
						{
							tempList = folderMap.get(whatPlayListName);
						}
						break;
					case 4:
						tempList = myLoveMusicList;
						break;
					case 5:
						tempList = playQueueMusicList;
						break;
					case 6:
						tempList = myDownloadMusicList;
						break;

					default:
						tempList = playListMusicsInfos.get(whichPlayListMusics - 7);
						break;
				}
				if(tempList!=null && musicListEditBooleans!=null)
				{
					for(int i=0;i<tempList.size()&&i<musicListEditBooleans.length;i++)
					{
						if(musicListEditBooleans[i])
						{
							list.add(tempList.get(i));
						}
					}
					if(playListInfos!=null && list.size()!=0)
					{
						String[] show_playListInfos_name= new String[playListInfos.size()+2];
						for (int i=0;i<playListInfos.size();i++) {
							show_playListInfos_name[i+1] = playListInfos.get(i).getName();
						}
						show_playListInfos_name[0] = "我的最爱";
						show_playListInfos_name[playListInfos.size()+1] = "创建列表...";
						new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon0)
						.setTitle("将"+list.size()+"首歌添加到")
						.setItems(show_playListInfos_name, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(which==0)
								{
									showDialog(4);
									new Thread()
									{
										public void run() {
											MusicDB.addOneIntoMyLove(MusicPlayer.this, list);
											myLoveMusicList = MusicDB.getMyLoveMusic(MusicPlayer.this);
											dismissDialog(4);
										};
									}.start();
								}
								else if(which<=playListInfos.size())
								{
									showDialog(4);
									new Thread()
									{
										public void run() {
											// Every selected song gets the target playlist id
											// before the single bulk insert.
											for(int i=0;i<list.size();i++)
											{
												MusicInfo info = list.get(i);
												info.setListid(playListInfos.get(which-1).getId());
												list.set(i, info);
											}
											MusicDB.addOneLocalMusicIntoPlayList(MusicPlayer.this, list);
											playListMusicsInfos = MusicDB.getPlayListMusicList(MusicPlayer.this, playListInfos);
											dismissDialog(4);
										};
									}.start();
								}
								else
								{
									showDialog(3);
								}
							}
						}).setNegativeButton("取消", null).show();
					}
				}
				break;
			}
			
		case R.id.hy:
			onlineMuiscListTitle = ((Button)v).getText().toString();
			btnwhich = 1;
			readyShowOnlineMusicList(false,null, "hy",null);
			break;
			
		case R.id.online_list_title:
		{
			findViewById(R.id.online_music_list).setVisibility(View.GONE);
			findViewById(R.id.waiting_dialog).setVisibility(View.GONE);
			// The back buttons return to the view that opened the list: sub-channel list, then
			// artist info, then online main.
			if(isFromSubChannelFlag)
			{
				findViewById(R.id.online_second).setVisibility(View.VISIBLE);
				if(onlineSubadapter!=null)
				{
					onlineSubadapter.notifyDataSetInvalidated();
				}
				break;
			}
			if (onlinePartWhich==5) {
				findViewById(R.id.artist_info_layout).setVisibility(View.VISIBLE);
				break;
			}
			findViewById(R.id.online_main).setVisibility(View.VISIBLE);
			if(rankadapter!=null)
			{
				rankadapter.notifyDataSetInvalidated();
			}
			if(specialadapter!=null)
			{
				specialadapter.notifyDataSetInvalidated();
			}
			if(exAdapter!=null)
			{
				exAdapter.notifyDataSetInvalidated();
			}
			break;
		}
		case R.id.online_go_back:
		{
			findViewById(R.id.online_music_list).setVisibility(View.GONE);
			findViewById(R.id.waiting_dialog).setVisibility(View.GONE);
			if(isFromSubChannelFlag)
			{
				findViewById(R.id.online_second).setVisibility(View.VISIBLE);
				if(onlineSubadapter!=null)
				{
					onlineSubadapter.notifyDataSetInvalidated();
				}
				break;
			}
			if (onlinePartWhich==5) {
				findViewById(R.id.artist_info_layout).setVisibility(View.VISIBLE);
				break;
			}
			findViewById(R.id.online_main).setVisibility(View.VISIBLE);
			if(rankadapter!=null)
			{
				rankadapter.notifyDataSetInvalidated();
			}
			if(specialadapter!=null)
			{
				specialadapter.notifyDataSetInvalidated();
			}
			if(exAdapter!=null)
			{
				exAdapter.notifyDataSetInvalidated();
			}
			break;
		}
		case R.id.online_second_list_title:
		{
			findViewById(R.id.online_main).setVisibility(View.VISIBLE);
			findViewById(R.id.online_second).setVisibility(View.GONE);
			findViewById(R.id.waiting_dialog).setVisibility(View.GONE);
			break;
		}
		case R.id.online_second_go_back:
		{
			findViewById(R.id.online_main).setVisibility(View.VISIBLE);
			findViewById(R.id.online_second).setVisibility(View.GONE);
			findViewById(R.id.waiting_dialog).setVisibility(View.GONE);
			break;
		}
		
		
		case R.id.handle_left:
		{
			doOnPlayOrPause();
			break;
		}
		case R.id.player_info_lefttitle:
		{
			v.setBackgroundResource(R.drawable.singerinfo_titlelayout_s);
			findViewById(R.id.player_info_righttitle).setBackgroundResource(R.drawable.singerinfo_title);
			findViewById(R.id.song_info_artist).setVisibility(View.VISIBLE);
			findViewById(R.id.song_info_album).setVisibility(View.GONE);
			break;
		}
		case R.id.player_info_righttitle:
		{
			v.setBackgroundResource(R.drawable.singerinfo_titlelayout_s);
			findViewById(R.id.player_info_lefttitle).setBackgroundResource(R.drawable.singerinfo_title);
			findViewById(R.id.song_info_artist).setVisibility(View.GONE);
			findViewById(R.id.song_info_album).setVisibility(View.VISIBLE);
			break;
		}
		
		case R.id.downloadmanager_back:
		case R.id.downloadmanager_list_title:
		{
			findViewById(R.id.downloadmanager).setVisibility(View.GONE);
			if(isFromWorkSpace)
			{
				findViewById(R.id.scrolllayout).setVisibility(View.VISIBLE);
				findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
				slidingDrawer.setVisibility(View.VISIBLE);
			}
			else
			{
				slidingDrawer.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.downloading_layout:
		{
			showDownloadManagerList();
			break;
		}
		
		case R.id.artist_search:
		{
			// Does nothing when TOP 500 is already showing; otherwise every filter and its button
			// highlight is cleared.
			if(!istop500)
			{
				pressingbtn = "TOP500";
				contryString = "";
				genderString = "";
				abcString = "";
				abcTextView.setText("TOP 500");
				istop500 = true;
				art_femalebtn.setBackgroundResource(R.drawable.artist_btn_nobg);
				art_malebtn.setBackgroundResource(R.drawable.artist_btn_nobg);
				art_groupbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
				art_hybtn.setBackgroundResource(R.drawable.artist_btn_nobg);
				art_ombtn.setBackgroundResource(R.drawable.artist_btn_nobg);
				art_rhbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
				art_otherbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
				art_searchbtn.setBackgroundResource(R.drawable.artist_btn_f);
				// The first use only seeds the parameters; a list is loaded only when parameters
				// already existed.
				if(artistListParams==null)
				{
					artistListParams = new String[]{"0","1","","","","","0"};
				}
				else
				{
					findViewById(R.id.artist_list).setVisibility(View.GONE);
					findViewById(R.id.artist_dialog_main).setVisibility(View.VISIBLE);
					artistListParams[0] = "";
					artistListParams[1] = "1";
					artistListParams[2] = "";
					artistListParams[3] = "";
					artistListParams[4] = "";
					artistListParams[5] = "";
					artistListParams[6] = "1";
					loadArtistList(istop500, artistListParams, pressingbtn, true);
				}
			}
			
			break;
		}
		case R.id.artist_female:
		{
			genderString = "女星";
			abcTextView.setText(Util.getSearchTittle(contryString, genderString, abcString));
			pressingbtn = "female";
			istop500 = false;
			art_femalebtn.setBackgroundResource(R.drawable.artist_btn_f);
			art_malebtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_groupbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_searchbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			if(artistListParams==null)
			{
				artistListParams = new String[]{"0","0","","feml","","1","0"};
			}
			else
			{
				// A reload happens only when the gender slot changes, so pressing the same button
				// twice does not query again.
				if(!artistListParams[3].equals("feml"))
				{
					findViewById(R.id.artist_list).setVisibility(View.GONE);
					findViewById(R.id.artist_dialog_main).setVisibility(View.VISIBLE);
					artistListParams[0] = "0";
					artistListParams[1] = "0";
					artistListParams[3] = "feml";
					artistListParams[5] = "1";
					artistListParams[6] = "0";
					loadArtistList(istop500, artistListParams, pressingbtn,true);
				}
			}
			
			break;
		}
		case R.id.artist_male:
		{
			genderString = "男星";
			abcTextView.setText(Util.getSearchTittle(contryString, genderString, abcString));
			pressingbtn = "male";
			istop500 = false;
			art_femalebtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_malebtn.setBackgroundResource(R.drawable.artist_btn_f);
			art_groupbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_searchbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			if(artistListParams==null)
			{
				artistListParams = new String[]{"0","0","","male","","1","0"};
			}
			else
			{
				if(!artistListParams[3].equals("male"))
				{
					findViewById(R.id.artist_list).setVisibility(View.GONE);
					findViewById(R.id.artist_dialog_main).setVisibility(View.VISIBLE);
					artistListParams[0] = "0";
					artistListParams[1] = "0";
					artistListParams[3] = "male";
					artistListParams[5] = "1";
					artistListParams[6] = "0";
					loadArtistList(istop500, artistListParams, pressingbtn,true);
				}
			}
			
			break;
		}
		case R.id.artist_group:
		{
			genderString = "组合";
			abcTextView.setText(Util.getSearchTittle(contryString, genderString, abcString));
			pressingbtn = "group";
			istop500 = false;
			art_femalebtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_malebtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_groupbtn.setBackgroundResource(R.drawable.artist_btn_f);
			art_searchbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			if(artistListParams==null)
			{
				artistListParams = new String[]{"0","0","","band","","1","0"};
			}
			else
			{
				if(!artistListParams[3].equals("band"))
				{
					findViewById(R.id.artist_list).setVisibility(View.GONE);
					findViewById(R.id.artist_dialog_main).setVisibility(View.VISIBLE);
					artistListParams[0] = "0";
					artistListParams[1] = "0";
					artistListParams[3] = "band";
					artistListParams[5] = "1";
					artistListParams[6] = "0";
					loadArtistList(istop500, artistListParams, pressingbtn,true);
				}
			}
			
			break;
		}
		case R.id.artist_hy:
		{
			contryString = "华语";
			abcTextView.setText(Util.getSearchTittle(contryString, genderString, abcString));
			pressingbtn = "hy";
			istop500 = false;
			art_hybtn.setBackgroundResource(R.drawable.artist_btn_f);
			art_ombtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_rhbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_otherbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_searchbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			if(artistListParams==null)
			{
				artistListParams = new String[]{"0","0","hy","","","1","0"};
			}
			else
			{
				// The region code for the button lives in slot 2; an unchanged code means no
				// reload.
				if(!artistListParams[2].equals("hy"))
				{
					findViewById(R.id.artist_list).setVisibility(View.GONE);
					findViewById(R.id.artist_dialog_main).setVisibility(View.VISIBLE);
					artistListParams[0] = "0";
					artistListParams[1] = "0";
					artistListParams[2] = "hy";
					artistListParams[5] = "1";
					artistListParams[6] = "0";
					loadArtistList(istop500, artistListParams, pressingbtn,true);
				}
			}
			
			break;
		}
		case R.id.artist_om:
		{
			contryString = "欧美";
			abcTextView.setText(Util.getSearchTittle(contryString, genderString, abcString));
			pressingbtn = "om";
			istop500 = false;
			art_hybtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_ombtn.setBackgroundResource(R.drawable.artist_btn_f);
			art_rhbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_otherbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_searchbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			if(artistListParams==null)
			{
				artistListParams = new String[]{"0","0","om","","","1","0"};
			}
			else
			{
				if(!artistListParams[2].equals("om"))
				{
					findViewById(R.id.artist_list).setVisibility(View.GONE);
					findViewById(R.id.artist_dialog_main).setVisibility(View.VISIBLE);
					artistListParams[0] = "0";
					artistListParams[1] = "0";
					artistListParams[2] = "om";
					artistListParams[5] = "1";
					artistListParams[6] = "0";
					loadArtistList(istop500, artistListParams, pressingbtn,true);
				}
			}
			
			break;
		}
		case R.id.artist_rh:
		{
			contryString = "日韩";
			abcTextView.setText(Util.getSearchTittle(contryString, genderString, abcString));
			pressingbtn = "rh";
			istop500 = false;
			art_hybtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_ombtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_rhbtn.setBackgroundResource(R.drawable.artist_btn_f);
			art_otherbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_searchbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			if(artistListParams==null)
			{
				artistListParams = new String[]{"0","0","rh","","","1","0"};
			}
			else
			{
				if(!artistListParams[2].equals("rh"))
				{
					findViewById(R.id.artist_list).setVisibility(View.GONE);
					findViewById(R.id.artist_dialog_main).setVisibility(View.VISIBLE);
					artistListParams[0] = "0";
					artistListParams[1] = "0";
					artistListParams[2] = "rh";
					artistListParams[5] = "1";
					artistListParams[6] = "0";
					loadArtistList(istop500, artistListParams, pressingbtn,true);
				}
			}
			
			break;
		}
		case R.id.artist_other:
		{
			contryString = "其他";
			abcTextView.setText(Util.getSearchTittle(contryString, genderString, abcString));
			pressingbtn = "other";
			istop500 = false;
			art_hybtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_ombtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_rhbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			art_otherbtn.setBackgroundResource(R.drawable.artist_btn_f);
			art_searchbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
			if(artistListParams==null)
			{
				artistListParams = new String[]{"0","0","qt","","","1","0"};
			}
			else
			{
				if(!artistListParams[2].equals("qt"))
				{
					findViewById(R.id.artist_list).setVisibility(View.GONE);
					findViewById(R.id.artist_dialog_main).setVisibility(View.VISIBLE);
					artistListParams[0] = "0";
					artistListParams[1] = "0";
					artistListParams[2] = "qt";
					artistListParams[5] = "1";
					artistListParams[6] = "0";
					loadArtistList(istop500, artistListParams, pressingbtn,true);
				}
			}
			
			break;
		}
		case R.id.artist_song_btn:
		{
			showArtistMusicList();
			break;
		}
		case R.id.artist_album_btn:
		{
			showArtistAlbumList();
			break;
		}
		case R.id.music_search_myButton:
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);// 隐藏软键盘
			// The keyboard is hidden only when a focused view with a window token exists, since
			// hideSoftInputFromWindow needs that token.
			if (imm.isActive() && getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					imm
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			
			if(searchEditText!=null)
			{
				// The query is trimmed, so surrounding spaces are dropped and a blank field gives
				// an empty key.
				String key = searchEditText.getText().toString().trim();
				readySearchMusicList(key, null);
			}
			break;
		}
		case R.id.right:
		{
			if(workSpace !=null)
			{
				workSpace.snapToScreen(currentBackgroundViewIndex+1);
				findViewById(R.id.menu_layout).setVisibility(View.GONE);
			}
			break;
		}
		case R.id.left:
		{
			if(workSpace !=null)
			{
				workSpace.snapToScreen(currentBackgroundViewIndex-1);
				findViewById(R.id.menu_layout).setVisibility(View.GONE);
			}
			break;
		}
		case R.id.search_radio_title:
		case R.id.search_go_back:
		{
			findViewById(R.id.music_search_main).setVisibility(View.VISIBLE);
			findViewById(R.id.search_waiting).setVisibility(View.GONE);
			findViewById(R.id.music_search_result).setVisibility(View.GONE);
			break;
		}
		case R.id.album:
		{
			showOnlineWhich(4);
			workSpace.setCurrentView(1);
			break;
		}
		case R.id.artist:
		{
			showOnlineWhich(5);
			workSpace.setCurrentView(1);
			break;
		}
		case R.id.special:
		{
			showOnlineWhich(2);
			workSpace.setCurrentView(1);
			break;
		}
		case R.id.push:
		{
			showOnlineWhich(1);
			workSpace.setCurrentView(1);
			break;
		}
		case R.id.rh:
		{
			btnwhich = 3;
			onlineMuiscListTitle = ((Button)v).getText().toString();
			readyShowOnlineMusicList(false,null, "rh",null);
			break;
		}
		case R.id.om:
		{
			btnwhich = 2;
			onlineMuiscListTitle = ((Button)v).getText().toString();
			readyShowOnlineMusicList(false,null, "om",null);
			break;
		}
		
		case R.id.info_btn:
		{
			View infoview = findViewById(R.id.player_infolayout);
			if(infoview!=null)
			{
				if(infoview.isShown())
				{
					infoview.setVisibility(View.GONE);
					slidingWorkSpace.setVisibility(View.VISIBLE);
				}
				else
				{
					infoview.setVisibility(View.VISIBLE);
					slidingWorkSpace.setVisibility(View.GONE);
				}
			}
			
			break;
		}
		case R.id.player_control_next:
		{
			playNextMusic(true);
			break;
		}
		case R.id.player_control_prev:
		{
			playNextMusic(false);
			break;
		}
		case R.id.player_control_play:
		{
			doOnPlayOrPause();
			break;
		}
		case R.id.player_control_left:
		{
			try {
				
				// The like button works on the song now playing; an unset index of -1 throws, and
				// the catch below swallows it.
				final MusicInfo like_info = playingMusicList.get(playingIndex);
				
				List<String> pathList = new ArrayList<String>();
				List<String> internetPathList = new ArrayList<String>();
				for(MusicInfo mInfo:myLoveMusicList)
				{
					pathList.add(mInfo.getPath());
					if(mInfo.getInternet_path()!=null&&mInfo.getInternet_path().startsWith("http:/"))
					{
						internetPathList.add(mInfo.getInternet_path());
					}
				}
				// Acts as a toggle: a song not in my love is added, otherwise it is removed
				// through deleteSomeLocalMusic with source 4.
				if(!pathList.contains(like_info.getPath())&&(like_info.getInternet_path()==null||!internetPathList.contains(like_info.getInternet_path())))
				{
					new Thread(){
						public void run() {
							List<MusicInfo> list = new ArrayList<MusicInfo>();
							list.add(like_info);
							MusicDB.addOneIntoMyLove(MusicPlayer.this, list);
							myLoveMusicList = MusicDB.getMyLoveMusic(MusicPlayer.this);
							// The display list is rebuilt only while my love (source 4) is the
							// list on screen.
							if(localMusicList!=null && whichPlayListMusics==4)
							{
								List<Map<String,String>> tempList = new ArrayList<Map<String,String>>();
								for(MusicInfo mInfo :myLoveMusicList)
								{
									Map<String,String> map = new HashMap<String, String>();
									map.put("title",mInfo.getName());
									map.put("artist", mInfo.getArtist().replaceAll("<unknown>", "<未知>"));
									try {
										int time = Integer.valueOf(mInfo.getDuration());
										map.put("time", format.format(new Date(time)));
									} catch (NumberFormatException e) {
										map.put("time", mInfo.getDuration());
									}
									map.put("path", mInfo.getPath());
									tempList.add(map);
								}
								localMusicList.clear();
								localMusicList.addAll(tempList);
							}
							handler.sendEmptyMessage(2);
						};
					}.start();
					((ImageView)v).setImageResource(R.drawable.like_disable);
					Util.showMsg(MusicPlayer.this,"已添加到我的最爱列表中");
				}
				else
				{
					new Thread(){
						public void run() {
							List<MusicInfo> list = new ArrayList<MusicInfo>();
							list.add(like_info);
							MusicDB.deleteSomeLocalMusic(MusicPlayer.this, list, 4, false);
							myLoveMusicList = MusicDB.getMyLoveMusic(MusicPlayer.this);
							if(localMusicList!=null && whichPlayListMusics==4)
							{
								List<Map<String,String>> tempList = new ArrayList<Map<String,String>>();
							
								for(MusicInfo mInfo :myLoveMusicList)
								{
									Map<String,String> map = new HashMap<String, String>();
									map.put("title",mInfo.getName());
									map.put("artist", mInfo.getArtist().replaceAll("<unknown>", "<未知>"));
									try {
										int time = Integer.valueOf(mInfo.getDuration());
										map.put("time", format.format(new Date(time)));
									} catch (NumberFormatException e) {
										map.put("time", mInfo.getDuration());
									}
									map.put("path", mInfo.getPath());
									tempList.add(map);
								}
								localMusicList.clear();
								localMusicList.addAll(tempList);
							}
							handler.sendEmptyMessage(2);
						};
					}.start();
					
					((ImageView)v).setImageResource(R.drawable.like);
					Util.showMsg(MusicPlayer.this,"已从我的最爱中移除");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			break;
		}
		case R.id.player_control_right:
		{
			showMenu();
			break;
		}
		default:
			doSettingAction(v);
			break;
		}
    }
    
	
}
