package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import cn.renromex.musicplayer.adapter.ArtistAlbumAdapter;
import cn.renromex.musicplayer.adapter.ArtistListAdapter;
import cn.renromex.musicplayer.adapter.MusicListAdapter;
import cn.renromex.musicplayer.adapter.MusicListEditAdapter;
import cn.renromex.musicplayer.adapter.OnlineMusicListAdapter;
import cn.renromex.musicplayer.adapter.PlaylistMainAdapter;
import cn.renromex.musicplayer.beans.ArtistInfo;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.lyric.LRCView;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import cn.renromex.musicplayer.service.DownloadService;
import cn.renromex.musicplayer.service.MusicPlayerService;

import com.sq.sdk.version.ConfigVersion;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 程序入口
 */
public class MusicPlayer extends Activity implements View.OnClickListener,
		 WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener, MyviewFliper.OnAdCurrentViewChangedListener {

	private SeekBar      playSeekBar;
	/**
	 * Only minutes and seconds are formatted, so positions of an hour or more wrap: 3725000 ms
	 * shows as 02:05.
	 */
	private SimpleDateFormat	format	= new SimpleDateFormat("mm:ss");
	private boolean isSeekPlayerTouched;							// 获取进度条控制状态
	
	public static boolean hightLightFlag = false;						// 歌词是否需要高亮
	private boolean isOnline = false;									// 是否为在线播放

	private Handler			        handler;

	// 当前播放的音乐列表名
	private String playingListTitle;
	// 当前播放音乐列表
	private List<MusicInfo> playingMusicList;
	// 当前正在播放的音乐的索引
	static public int playingIndex =-1;
	private Map<String,Long> lrcOffSetMap;
	
	// 本地音乐列表的内容
	private List<Map<String, String>> localMusicList = null;
	private List<MusicInfo> playQueueMusicList;
	private List<MusicInfo> onlineMusicApapterList;
	private List<MusicInfo> searchMusicList;
	private List<MusicInfo> artistMusicList;
	private MusicInfo[] onlineMusicInfos;
	private MusicInfo[] searchMusicInfos;
	private ArtistInfo[]  artistinfos;
	private ArtistInfo[]  topartistinfos;
	private Object[] artist_list;
	
	private List<MusicInfo> myDownloadMusicList;
	private PlaylistMainAdapter playListaAdapter;
	private SimpleAdapter sortMusicAdapter;
	private OnlineMusicListAdapter onlineMusicListAdapter;
	private ArtistListAdapter artistadapter;
	private OnlineMusicListAdapter searchMusicListAdapter;
	private OnlineMusicListAdapter artistMusicAdapter;
	private ArtistAlbumAdapter artistAlbumAdapter;
	private MusicListAdapter localMusicListAdapter;
	private MusicListEditAdapter editLocalMusicListAdapter;
	private MusicListAdapter currentPlayingListAdapter;

	private ListView playListListView;
	// 是否正在加载下一页列表
	private boolean isLoadingNextPage;
	private boolean	isLoadingAlbumNextPage;

	private String[] Searchwords;
	private ListView searchlist;
	private boolean isLoadingNextPage2;
	public PopupWindow voicePopupWindow;

	private int	currentBackgroundViewIndex = 1;
	private long	sleepRemainTime;
	private int	sleepExitMode;
	private TextView	sleepModeTextView;

	private int	whichPlayListMusics;
	public static MusicPlayerService	mediaPlayService;
	private boolean isLoadingNextArtistList = false;
	private boolean istop500 = true;
	private boolean isLoadingArtistNextPage;

    private ImageView[]						bigImages;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Data paths sit under the app's cache directory, so they are private to the app and go
		// away when the cache is cleared.
		Config.DATA_GEN_PATH = this.getCacheDir().getAbsolutePath();
		Config.DATA_XML_PATH = Config.DATA_GEN_PATH + "/xml";
		Config.DATA_SAVE_CACHE_PATH = Config.DATA_GEN_PATH + "/music";
		
		Intent intentService = new Intent(this,MusicPlayerService.class);
	     this.startService(intentService);
	     // The service is both started and bound, so it keeps running after this activity unbinds.
	     this.bindService(intentService, mediaPlayerServiceConnection, Service.BIND_AUTO_CREATE);
		
		Intent intentService2 = new Intent(this,DownloadService.class);
	     this.startService(intentService2);
	     this.bindService(intentService2, downloadServiceConnection, Service.BIND_AUTO_CREATE);
		
		// 判断当前屏幕密度
		DisplayMetrics dm = new DisplayMetrics();
		this. getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen density and size are stored globally for layout code elsewhere.
		Config.density = dm.density;
		Config.Width = dm.widthPixels;
		Config.Height = dm.heightPixels;
		// 初始化sdk相关信息
		ConfigVersion.setTelInfos(this, R.string.placeid, R.string.fr, R.string.klink, Config.ROOT_PATH, "111201","2","3", 57943L);
		
		// 配置handler
		handler = new Handler()
		{
			@SuppressWarnings("static-access")
			@Override
			public void handleMessage (Message msg)
			{
				switch (msg.what)
				{
					case 0:
						// 初始化界面
						initPage();
						break;
					case 1:
						if(msg.getData().getBoolean("update")){
							showOnlinePage(true,msg.getData().getInt("num"));
						}else{
							showOnlinePage(false,msg.getData().getInt("num"));
						}
						
						break;
					case 2:
						{
							if (findViewById(R.id.local_playlist_main) != null && playListaAdapter != null
									&& playListListView != null && findViewById(R.id.local_playlist_main).isShown())
							{
								// The list is hidden while its data is rebuilt and shown again
								// afterwards.
								playListListView.setVisibility(View.GONE);
								initOrUpdateLocalMainListData();
								playListaAdapter.notifyDataSetChanged();
								playListListView.setVisibility(View.VISIBLE);
							}
							// This runs whether or not the playlist page is visible, so the data
							// is current when it is next opened.
							if (playListaAdapter != null)
							{
								initOrUpdateLocalMainListData();
								playListaAdapter.notifyDataSetChanged();
							}
							if (localMusicListAdapter != null)
							{
								localMusicListAdapter.notifyDataSetChanged();
							}
							if (editLocalMusicListAdapter != null)
							{
								editLocalMusicListAdapter.notifyDataSetChanged();
							}
							if (sortMusicAdapter != null)
							{
								sortMusicAdapter.notifyDataSetChanged();
							}
							if (currentPlayingListAdapter != null)
							{
								currentPlayingListAdapter.notifyDataSetChanged();
							}
						}
						break;
					case 3:
						// Control does not stop after the progress update. It carries on into case
						// 4 and also dismisses the volume popup.
						updateAddMusicsToDBDialog(msg.getData().getInt("max"),msg.getData().getInt("progress"),msg.getData().getString("text1"),msg.getData().getString("text2"));
					case 4:
						{
							// 隐藏音量弹窗
							if (MusicPlayer.this.voicePopupWindow != null && MusicPlayer.this.voicePopupWindow.isShowing())
							{
								MusicPlayer.this.voicePopupWindow.dismiss();
							}
						}
						break;
					case 5:
						showDialog(1);
						break;
					case 6:
						try
						{
							// Updates are skipped while the user is dragging the seek bar, so the
							// thumb does not jump back under the finger.
							if (!isSeekPlayerTouched && mediaPlayService != null && mediaPlayService.isPlaying())
							{
								
								((TextView)findViewById(R.id.player_current_time)).setText(format.format(new Date(
										mediaPlayService.getCurrentPosition())));
								((TextView)findViewById(R.id.player_total_time)).setText(format.format(new Date(
										mediaPlayService.getDuration())));
								Log.e("total2", format.format(new Date(
										mediaPlayService.getDuration())));
								// 更新进度条进度
								playSeekBar.setProgress(mediaPlayService.getCurrentPosition());
								// Buffered (secondary) progress only means something for online
								// streams, so local playback keeps it at zero.
								if (!isOnline){
									playSeekBar.setSecondaryProgress(0);
									}
								
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					case 7:
						Util.showMsg(MusicPlayer.this,getResources().getString(R.string.playlist_ring_sucess));
						break;
					case 8:
						showLocalMusicList(msg.getData().getInt("which"), msg.getData().getString("name"));
						break;
					case 9:
						// 停止播放（如暂停）
						pauseMusic();
						break;
					case 10:
						doOnExit();
						break;
					case 11:
						{
							// 修改定时关闭提示
							final long m = (sleepRemainTime / 60);
							final long s = (sleepRemainTime % 60);
							String ss = (m == 0 ? "" : m + "分钟") + s + "秒后将";
							// Mode 1 exits the app. Every other value, including unknown ones, is
							// reported as stop playback.
							switch (sleepExitMode)
							{
								case 0:
									ss += "停止播放音乐";
									break;
								case 1:
									ss += "退出兜有音乐";
									break;
								default:
									ss += "停止播放音乐";
									break;
							}
							if (sleepModeTextView != null && sleepModeTextView.isShown()){
								sleepModeTextView.setText(ss);
							}
						}
						break;						
					case 12:
						Bundle bundle = msg.getData();
						int which = bundle.getInt("which");
						// The image bytes are stored under the decimal string of which, and which
						// is also the slot in bigImages.
						byte[] bytes = bundle.getByteArray(String.valueOf(which));
						Bitmap bitmap = null;
						bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						bigImages[which].setImageBitmap(bitmap);
						break;

					case 14:
						Animation myAnimation_Alpha = AnimationUtils.loadAnimation(MusicPlayer.this,
								R.anim.fast_fade_out);
						findViewById(R.id.changeOffset_text).setAnimation(myAnimation_Alpha);
						findViewById(R.id.changeOffset_text).setVisibility(View.GONE);
						findViewById(R.id.changeOffset_text).clearAnimation();
						break;
					case 15:
						Animation myAnimation_Alpha1 = AnimationUtils.loadAnimation(MusicPlayer.this,
								R.anim.fast_fade_out);
						findViewById(R.id.changeOffset).setAnimation(myAnimation_Alpha1);
						findViewById(R.id.changeOffset).setVisibility(View.GONE);
						break;
					case 16:
						try
						{
							updateCurrentPlayingList(playingListTitle, playingMusicList);
							hightLightFlag = true;
							if (mediaPlayService != null && mediaPlayService.isPlaying())
							{
								// When the service is already playing, its index is used so the
								// screen shows the track that is actually playing.
								playingIndex = mediaPlayService.getPlayIndex();
								initMusic(true);
								Log.e("play", "startfromservice");
							}
							else
							{
								
									initMusic(false);
								
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						break;
					case 17:
						Bundle bundle2 = msg.getData();
						String title2 = bundle2.getString("type");
						
						showOnlineMusicList(title2);
						break;
					case 18:
						// 背景专辑显示
						showAlbumImage(msg.getData().getString("path"));
						break;
					
					case 19:
						try
						{
							MusicInfo mMusicInfo = playingMusicList.get(playingIndex);
							try {
								// A failed offset lookup is ignored on purpose, so the lyrics
								// still load with the song's existing offset.
								mMusicInfo.setOffset(lrcOffSetMap.get(mMusicInfo.getPath()));
							} catch (Exception e) {
							}
							((LRCView)findViewById(R.id.mini_lrcview)).setContent(mMusicInfo, handler, mediaPlayService,MusicPlayer.this,playSeekBar);
							((LRCView)findViewById(R.id.lrcview)).setContent(mMusicInfo, handler, mediaPlayService,MusicPlayer.this,playSeekBar);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					case 20:
						
						MusicInfo addInfo = null;
						
						// View index 2 is the search page. If it is not showing and
						// onlineMusicInfos is null, the tap came from an artist song list, so the
						// item is taken from artistMusicList instead.
						if(currentBackgroundViewIndex == 2){
							
							addInfo = searchMusicList.get(msg.getData().getInt("position"));
						}else if(onlineMusicInfos == null){
							
							addInfo = artistMusicList.get(msg.getData().getInt("position"));	
						}else{
							// onlineMusicInfos keeps a separate entry at slot 0 ahead of the list
							// items, so list position p is array index p+1. With position 0 this
							// reads onlineMusicInfos[1], the first real song.
							addInfo = onlineMusicInfos[msg.getData().getInt("position") + 1];
						}
						
						if (addInfo != null && addInfo.getName() != null && !addInfo.getName().trim().equals("") && addInfo.getInternet_path() != null &&
								!addInfo.getInternet_path().trim().equals("") )
						{
							// 判断该歌曲是否已经存在播放队列中
							if (playQueueMusicList != null && playQueueMusicList.size() > 0)
							{
								for(int i = 0;i<playQueueMusicList.size();i++){
									if(playQueueMusicList.get(i).getInternet_path() != null && playQueueMusicList.get(i).getInternet_path().equalsIgnoreCase(addInfo.getInternet_path())){
										Util.showMsg(MusicPlayer.this,"该歌曲已存在");
										// Returning here leaves handleMessage without adding the
										// song, so a path already in the queue is never added
										// twice. The comparison ignores case.
										return;
									}
								}
							}
							// 保存入播放队列数据库中
							MusicDB.addOneIntoPlayQueue(MusicPlayer.this,addInfo);
							// 重新读取播放队列数据
							List<MusicInfo> tempList = MusicDB.getPlayQueueMusicList(MusicPlayer.this);
							// The queue is reloaded from the database instead of just appending
							// addInfo, so the in-memory list matches what was stored.
							if (playQueueMusicList == null)
							{
								playQueueMusicList = new ArrayList<MusicInfo>();
							}
							playQueueMusicList.clear();
							playQueueMusicList.addAll(tempList);
							// 当前播放内容是本地列表时 且当前列表是播放队列，同步添加内容
							if (localMusicList != null && whichPlayListMusics == 5)
							{
								Map<String, String> map = new HashMap<String, String>();
								map.put("title", addInfo.getName());
								// The "<unknown>" artist placeholder is shown as 未知.
								map.put("artist", addInfo.getArtist().replaceAll("<unknown>", "<未知>"));
								try
								{
									// A numeric duration is read as milliseconds and shown as
									// mm:ss, so 185000 becomes 03:05. Any non-numeric text is
									// shown unchanged.
									int duration = Integer.valueOf(addInfo.getDuration());
									map.put("time", format.format(new Date(duration)));
								}
								catch (NumberFormatException e)
								{
									
									map.put("time", addInfo.getDuration());
								}
								map.put("path", addInfo.getPath());
								localMusicList.add(map);
							}
							handler.sendEmptyMessage(2);
							Util.showMsg(MusicPlayer.this, "该歌曲已添加到\u201c播放队列\u201d中");
						}
						break;
					case 21:
						
						showOnlineSubChannelList();
						
						break;
						
					case 22:
						try
						{
							MusicInfo[] infos = (MusicInfo[])msg.obj;
							if (infos != null && infos.length > 1)
							{
								// Element 0 of each page that comes back is not a song and is
								// never appended. Only infos[1..] go into the adapter list.
								for (int i = 1; i < infos.length; i++)
								{
									
									onlineMusicApapterList.add(infos[i]);
								}
								// The array is rebuilt as the old slot-0 entry followed by the
								// whole adapter list, which keeps the p to p+1 mapping used by
								// message 20. With 20 items the new array has 21 slots.
								MusicInfo firstInfo = onlineMusicInfos[0];
								onlineMusicInfos = new MusicInfo[onlineMusicApapterList.size() + 1];
								onlineMusicInfos[0] = firstInfo;
								for (int i = 0; i < onlineMusicApapterList.size(); i++)
								{
									onlineMusicInfos[i + 1] = onlineMusicApapterList.get(i);
								}
								onlineMusicListAdapter.notifyDataSetChanged();
								
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							// This is reset in finally, so a failed or empty page still lets the
							// next scroll ask for another page.
							isLoadingNextPage = false;
						}
						break;
					case 23:
						try
						{
							final MusicInfo mDownloadedInfo = (MusicInfo)msg.obj;
							
								// Database work runs off the UI thread. This thread replaces
								// myDownloadMusicList and refills localMusicList, then sends
								// message 2 so the adapters are refreshed on the UI thread.
								new Thread()
								{
									public void run()
									{
										MusicDB.addOneIntoMyDownload(MusicPlayer.this,mDownloadedInfo);
										
										myDownloadMusicList = MusicDB.getMyDownloadMusicList(MusicPlayer.this);
										
										// Playlist 6 is the download list. Its rows are only
										// rebuilt while it is the list being shown.
										if (localMusicList != null && whichPlayListMusics == 6)
										{
											List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
											for (MusicInfo mInfo : myDownloadMusicList)
											{
												Map<String, String> map = new HashMap<String, String>();
												map.put("title", mInfo.getName());
												map.put("artist", mInfo.getArtist().replaceAll("<unknown>", "<未知>"));
												try
												{
													int duration = Integer.valueOf(mInfo.getDuration());
													map.put("time", format.format(new Date(duration)));
												}
												catch (NumberFormatException e)
												{
													map.put("time", mInfo.getDuration());
												}
												map.put("path", mInfo.getPath());
												tempList.add(map);
												Log.e("yyyyyyyyyyyy", mInfo.getPath());
											}
											localMusicList.clear();
											localMusicList.addAll(tempList);
										}
										handler.sendEmptyMessage(2);
									}
								}.start();
							
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						break;
					case 24:
						if (searchlist != null)
						{
							searchlist.setVisibility(View.GONE);
						}
						showSearchMusicList();
						break;
					case 25:
						findViewById(R.id.music_search_main).setVisibility(View.VISIBLE);
						findViewById(R.id.search_waiting).setVisibility(View.GONE);
						findViewById(R.id.music_search_result).setVisibility(View.GONE);
						Util.showMsg(MusicPlayer.this,getResources().getString(R.string.app_net_error));
						break;
					
					
					case 26:
						updateKeyWord(true);
						
						break;
					
					case 27:
						try
						{
							showArtistAndAlbumInfo((MusicInfo)msg.obj);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						break;
					case 28:
						try
						{
							MusicInfo[] infos = (MusicInfo[])msg.obj;
							if (infos != null && infos.length > 1)
							{
								for (int i = 1; i < infos.length; i++)
								{
									
									searchMusicList.add(infos[i]);
								}
								// This mirrors message 22 for search results: slot 0 is kept and
								// search items follow it from index 1.
								MusicInfo firstInfo = searchMusicInfos[0];
								searchMusicInfos = new MusicInfo[searchMusicList.size() + 1];
								searchMusicInfos[0] = firstInfo;
								for (int i = 0; i < searchMusicList.size(); i++)
								{
									searchMusicInfos[i + 1] = searchMusicList.get(i);
								}
								searchMusicListAdapter.notifyDataSetChanged();
								
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							// This is cleared even on failure so search paging is not stuck.
							isLoadingNextPage2 = false;
						}
						break;
					case 30:
						
						// Suggestions are shown only when the first keyword is non-empty.
						// Otherwise the list is hidden.
						if (Searchwords != null && (Searchwords.length >= 1&& Searchwords[0].equals("") == false))
						{
							searchlist.setVisibility(View.VISIBLE);
							ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
							for (int i = 0; i < Searchwords.length; i++)
							{
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("keyword", Searchwords[i]);
								mylist.add(map);
							}

							SimpleAdapter shipei = new SimpleAdapter(MusicPlayer.this.getApplication(), mylist,
									R.layout.search_row, new String[] { "keyword" }, new int[] { R.id.listtext });
							searchlist.setAdapter(shipei);

						}
						else
						{
							searchlist.setVisibility(View.GONE);
						}
						break;
					
					case 33:
						findViewById(R.id.artist_waiting_dialog).setVisibility(View.GONE);
						Log.e("note","33");
						showArtistMusicList();
						break;
					case 34:
						
						if (artistMusicAdapter != null)
						{
							Log.e("note","34");
							artistMusicAdapter.notifyDataSetChanged();
						}
						
						if(artistAlbumAdapter != null){
							artistAlbumAdapter.notifyDataSetChanged();
						}
						// One reply ends loading for both artist songs and albums, so both paging
						// flags are cleared together.
						isLoadingArtistNextPage = false;
						isLoadingAlbumNextPage = false;
						break;
					case 35:
						if (artistadapter != null)
						{
							Log.e("abcdefg","artistadapter.notifyDataSetChanged()");
							artistadapter.notifyDataSetChanged();
						}
						
						break;	
					case 36:
						
						if(findViewById(R.id.artist_dialog_main).getVisibility() == View.VISIBLE){
							findViewById(R.id.artist_dialog_main).setVisibility(View.GONE);
						}
						
						if(findViewById(R.id.artist_list).getVisibility() == View.GONE){
							findViewById(R.id.artist_list).setVisibility(View.VISIBLE);
						}
						
						Bundle bundle3 = msg.getData();
						
						// Results from an artist search always use artistinfos. Browsing uses
						// topartistinfos while istop500 is set.
						if(bundle3.getBoolean("isfromArtist")){
							showArtistsListView(artistinfos,bundle3.getBoolean("ifclear"));
							
							Util.showMsg(MusicPlayer.this, getString(R.string.on_find_artist));
							isLoadingNextArtistList = false;
						}else{
							
							if(istop500){
								showArtistsListView(topartistinfos,bundle3.getBoolean("ifclear"));
							}else{
								showArtistsListView(artistinfos,bundle3.getBoolean("ifclear"));
							}
							
							isLoadingNextArtistList = false;
						}
						break;
					
					case 37:{
						Log.e("m","handler--37");
						Bundle bundle1_1 = msg.getData();
						
						Util.showMsg(MusicPlayer.this, bundle1_1.getString("note"));
						
					}
						break;	
					case 38:
						initMusic(false);
						startMusic();
						break;
					case 39:
						findViewById(R.id.info_btn).setVisibility(View.GONE);
						break;
					case 40:
						// The damaged and timeout flags are cleared after skipping, so the next
						// track starts without them.
						playNextMusic(true);
						Config.isdamaged = false;
						Config.istimeout = false;
						break;
				}
			}
		};
		// 控制界面
		if (savedInstanceState == null)
		{
			// On a fresh launch the welcome layout stays up for 500 ms before message 0 builds the
			// main page. When state is being restored, the page is built straight away.
			new Thread()
			{
				public void run () 
				{
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// 初始化界面
					handler.sendEmptyMessage(0);
				}
			}.start();
		}
		else
		{
			handler.sendEmptyMessage(0);
		}
	}

	
}
