package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import cn.renromex.musicplayer.adapter.MusicListAdapter;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.lyric.LRCView;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import cn.renromex.musicplayer.service.MusicPlayerService;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

	/**
	 * 音乐播放Activity
	 */
	public class MusicPlayer extends Activity implements View.OnClickListener,WorkSpace.OnCurrentViewChangedListener,View.OnTouchListener,MyviewFliper.OnAdCurrentViewChangedListener {
		public static boolean hightLightFlag;
		public static MusicPlayerService mediaPlayService;
		/**当前正在播放列表*/

		private List<MusicInfo> playingMusicList;
		/**当前正在播放音频的索引*/
		public static  int playingIndex=-1;
		public static  boolean isInitMusic=false;
		
		/**
		 * Only minutes and seconds are shown, so a track of an hour or more wraps; 3,725,000 ms
		 * shows as 02:05.
		 */
		private SimpleDateFormat format=new SimpleDateFormat("mm:ss");
		/** 播放模式,0:单曲循环,1:顺序播放,2:列表循环,3:随机播放*/
		private int play_mode=1;

		/**本地音乐列表*/
		private List<Map<String, String>> localMusicList=null;
		/**本地音乐Adapter*/
		private MusicListAdapter localMusicListAdapter;

		/**当前播放音乐列表*/
		private ListView currentPlayingMusicListListView;

		/**当前播放音乐Adapter*/
		private MusicListAdapter currentPlayingListAdapter;

		/**喜爱音乐列表*/
		private List<MusicInfo> myLoveMusicList;

		private List<String> pathList;

		/**播放时间seek bar*/
		private SeekBar playSeekBar;
		/**是否显示歌手和专辑信息*/
		public boolean isShowArtistAndAlbum=false;

		private Bitmap ablum_image;
		

		private Handler handler;
		/**是否播放网络音乐*/
		private boolean isOnline=false;
		/**歌曲信息滚动显示*/
		private ViewFlipper viewFlipper;
		/**播放列表的类型*/
		private int whichPlayListMusics;
		/**最近播放的列表*/
		private List<MusicInfo> playQueueMusicList;
		
		private Map<String,Long> lrcOffSetMap;
	
		public void initMusic(boolean isFromService){
			if (mediaPlayService!=null) {
				try{
					isInitMusic=false;
					if (localMusicListAdapter!=null) {
						localMusicListAdapter.notifyDataSetChanged();
					}
					if (currentPlayingListAdapter!=null) {
						currentPlayingListAdapter.notifyDataSetChanged();
					}
					((TextView) findViewById(R.id.player_total_time)).setText("00:00");
					((TextView)findViewById(R.id.player_current_time)).setText("00:00");
					if (playingMusicList==null || playingMusicList.size()==0) {
						return ;
					}
					// An index out of range, from a stale saved value or a shorter list, falls
					// back to the first track.
					if (playingIndex<0) {
						playingIndex=0;
					}else if (playingIndex>=playingMusicList.size()) {
						playingIndex=0;
					}
					final MusicInfo info=playingMusicList.get(playingIndex);
					if (info==null || info.getPath()==null) {
						return ;
					}
					if (info.getPath()!=null && info.getPath().startsWith("http:"))//如果是在线音乐
					{
						// A track already in the downloaded-file map is switched to its local path
						// and treated as offline, so it skips the WIFI-only check and the carrier
						// network notice below.
						if(mediaPlayService.getDownloadedFilePathMap().containsKey(info.getPath()))//如果已经下载,则改变播放地址
						{
							info.setPath((String) mediaPlayService.getDownloadedFilePathMap().get(info.getPath()));
							isOnline=false;
						}
						else
						{
							isOnline=true;
						}
					}
					else
					{
						isOnline=false;
					}
					if (!isOnline)
					{
						File musicFile=new File(info.getPath());
						if (!musicFile.exists()) {//如果不存在
							Util.showMsg(this, "音乐文件不存在");
							// A missing file skips ahead only when this is not the last track and
							// the mode is not single-track loop; in loop mode playNextMusic would
							// not move the index, and the file would be retried.
							if (playingIndex<playingMusicList.size()-1 && play_mode!=0) {//如果不是最后一首
								playNextMusic(true);
							}
							return ;
						}
					}else//如果设置了只使用WIFI并且当前不是使用的wifi
					{
						// The WIFI-only rule blocks playback only when an active non-WIFI network
						// is reported; with no active network at all, this check lets playback go
						// on.
						if (Config.IS_USE_WIFI) {
							ConnectivityManager manager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo netWorkInfo=manager.getActiveNetworkInfo();
							if (netWorkInfo!=null && netWorkInfo.isAvailable() && netWorkInfo.getType()!=ConnectivityManager.TYPE_WIFI)//如果当前不是wifi
							{
								Util.showMsg(this,"只使用WIFI接入");
								if (playingIndex<playingMusicList.size()-1 && play_mode!=0) {//如果不是最后一首
									playNextMusic(true);
								}
								return ;
							}
						}
					}
					
					if (isOnline && Config.IS_INTERNET_PROMPT)//如果是在线音乐并且设置了有网络提醒功能
					{
						ConnectivityManager manager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo netWorkInfo=manager.getActiveNetworkInfo();
						if (netWorkInfo!=null && netWorkInfo.isAvailable() && netWorkInfo.getType()!=ConnectivityManager.TYPE_WIFI)//如果当前不是wifi
						{
							Util.showMsg(this,"正在使用运营商网络联网");
						}
					}
					// The lyric offset is looked up by the path after any swap to the downloaded
					// file, so an offset saved under the local path applies to a track first
					// queued by its http address; tracks with no saved offset get 0.
					info.setOffset(lrcOffSetMap.get(info.getPath())==null?0L:lrcOffSetMap.get(info.getPath()).longValue());
					((LRCView)findViewById(R.id.lrcview)).setContent(info,handler,mediaPlayService,this,playSeekBar);//显示歌词
					((LRCView)findViewById(R.id.mini_lrcview)).setContent(info,handler,mediaPlayService,this,playSeekBar);//显示歌词
					if(playSeekBar!=null)//设置进度条
					{
						playSeekBar.setSecondaryProgress(0);
						playSeekBar.setProgress(0);
					}
					findViewById(R.id.handle_name).setVisibility(View.GONE);
					
					if (viewFlipper==null) {
						viewFlipper=(ViewFlipper) findViewById(R.id.handle_name_filpper);
				
						Animation animation=AnimationUtils.loadAnimation(this, R.anim.playertitle_push_up_in);
						viewFlipper.setInAnimation(animation);
					}
					viewFlipper.setVisibility(View.VISIBLE);
					
					if (isOnline) {
						((ImageView)findViewById(R.id.handle_name_filpper_name_icon)).setImageResource(R.drawable.play_online_icon);
					}else{
						((ImageView)findViewById(R.id.handle_name_filpper_name_icon)).setImageResource(R.drawable.play_local_icon);
					}
					
					((TextView)findViewById(R.id.handle_name_filpper_name)).setText(info.getName());
					((TextView)findViewById(R.id.handle_name_filpper_artist)).setText(info.getArtist().replaceAll("<unknown>", "<未知>"));
					
					((TextView)findViewById(R.id.handle_name_filpper_count)).setText((playingIndex+1)+"/"+playingMusicList.size());
					
					viewFlipper.stopFlipping();
					viewFlipper.setDisplayedChild(0);
					viewFlipper.startFlipping();
					// The player is reset and given a new data source only when the call does not
					// come from the service; when it does, the service is already playing and only
					// the seek bar is handed over for online tracks.
					if (!isFromService)//如果不是来自服务
					{
						mediaPlayService.reset();
						Log.e("whichfirst","setDataSource");
						// A true result from setDataSource means this track cannot be played, so
						// playback moves on and the rest of the screen setup is skipped.
						if (mediaPlayService.setDataSource(playingMusicList, playingIndex, playSeekBar)) {//返回true时跳到下一首
							playNextMusic(true);
							return ;
						}
						mediaPlayService.setPlayMode(play_mode);
					}else//如果来自服务且是在线播放
					{
						if (isOnline) {
							mediaPlayService.setPlaySeekBar(playSeekBar);
						}
					}
					if (!isOnline)//如果是离线文件
					{
						// For a local file the duration is known once the data source is set, so
						// it sets the seek bar range; an online stream gets a range of 0 here.
						playSeekBar.setMax(mediaPlayService.getDuration());
						((TextView) findViewById(R.id.player_total_time)).setText(format.format(new Date(mediaPlayService.getDuration())));
						Log.e("total1",format.format(new Date(mediaPlayService.getDuration())));
					}else
					{
						playSeekBar.setMax(0);
						((TextView) findViewById(R.id.player_total_time)).setText(format.format(new Date(mediaPlayService.getDuration())));
					}
					((TextView)findViewById(R.id.player_current_time)).setText("00:00");
					
					if (isFromService) {
						((ImageView) findViewById(R.id.player_control_play)).setImageResource(R.drawable.drawer_pause);
						((ImageView) findViewById(R.id.handle_left)).setImageResource(R.drawable.handle_pause);
					}else
					{
						((ImageView) findViewById(R.id.player_control_play)).setImageResource(R.drawable.drawer_play);
						((ImageView) findViewById(R.id.handle_left)).setImageResource(R.drawable.handle_play);
					}
					// This flag is set only after every step above succeeds; startMusic does
					// nothing while it is false.
					isInitMusic=true;//初始化为真
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = sp.edit();//获取编辑器
					// The index is stored so the same track can be picked up on a later launch.
					editor.putInt("playingIndex", playingIndex);
					editor.commit();
					
					readyShowAlbumImage(info);
					
					// When the playing row is the last one visible, the list scrolls so that row
					// stays 110 pixels above the bottom of the list.
					if (currentPlayingMusicListListView!=null && playingIndex==currentPlayingMusicListListView.getLastVisiblePosition()) {
						currentPlayingMusicListListView.setSelectionFromTop(playingIndex, currentPlayingMusicListListView.getHeight()-110);
					}
					// Database work for the recent-play queue runs off the UI thread, and the
					// handler message brings the result back to it.
					new Thread(){
						@Override
						public void run() {
							if (isOnline && playQueueMusicList!=null) {//在线音乐加入最近播放列表
								for (MusicInfo mi : playQueueMusicList) {
									// Online tracks are matched by internet path, ignoring case,
									// so a track already in the queue is not added twice.
									if(info.getInternet_path().equalsIgnoreCase(mi.getInternet_path()))//如果歌曲已经存在
									{
										return ;
									}
								}
								MusicDB.addOneIntoPlayQueue(MusicPlayer.this, info);
								List<MusicInfo> tempList=MusicDB.getPlayQueueMusicList(MusicPlayer.this);
								if(playQueueMusicList==null)
								{
									playQueueMusicList=new ArrayList<MusicInfo>();
								}
								playQueueMusicList.clear();
								playQueueMusicList.addAll(tempList);
								
								
								if (localMusicList!=null && whichPlayListMusics==5) {//列表类型为5时同步加入显示列表
									Map<String, String> map=new HashMap<String, String>();
									map.put("title", info.getName());
									map.put("artist", info.getArtist().replaceAll("<unknown>", "<未知>"));
									try
									{
										// The duration is stored as text; a value that is not a
										// number is shown as it is instead of being formatted as
										// mm:ss.
										int duration=Integer.valueOf(info.getDuration());
										map.put("time", format.format(new Date(duration)));
									}catch (NumberFormatException e) {
										map.put("time", info.getDuration());
									}
									map.put("path", info.getPath());
									localMusicList.add(map);
								}
								
								handler.sendEmptyMessage(2);
							}
						};
					}.start();
					List<String> pathList=new ArrayList<String>();
					List<String> internetPathList=new ArrayList<String>();
					for (MusicInfo mInfo:myLoveMusicList) {
						pathList.add(mInfo.getPath());
						if(mInfo.getInternet_path()!=null && mInfo.getInternet_path().startsWith("http:/"))
						{
							internetPathList.add(mInfo.getInternet_path());
						}
					}
					// The like button stays enabled only when the track matches no favourite by
					// local path or by internet path; a null internet path counts as not matched.
					if(!pathList.contains(info.getPath()) && (info.getInternet_path()==null || !internetPathList.contains(info.getInternet_path())))
					{
						((ImageView)findViewById(R.id.player_control_left)).setImageResource(R.drawable.like);
					}else
					{
						((ImageView)findViewById(R.id.player_control_left)).setImageResource(R.drawable.like_disable);
					}
					readyShowArtistAndAlbumInfo(info);
					findViewById(R.id.mini_lrcview).setVisibility(View.VISIBLE);
					
				}catch (Exception e) {
					// Any failure ends initialisation with isInitMusic still false, so startMusic
					// will not start playback.
					e.printStackTrace();
				}
			}
		}
	
		/**
		 * 开始播放
		 */
		public void startMusic(){
			if (mediaPlayService!=null) {
				try{
					// Start is ignored until initMusic has finished, so the player is never
					// started without a prepared source.
					if (isInitMusic) {//如果已经初始化
						if (!mediaPlayService.isPlaying()) {
							mediaPlayService.start();
						}
						((ImageView)findViewById(R.id.player_control_play)).setImageResource(R.drawable.drawer_pause);
						((ImageView)findViewById(R.id.handle_left)).setImageResource(R.drawable.handle_pause);
						if(localMusicListAdapter!=null)
						{
							localMusicListAdapter.notifyDataSetChanged();
						}
						if(currentPlayingListAdapter!=null)
						{
							currentPlayingListAdapter.notifyDataSetChanged();
						}
						if (currentPlayingMusicListListView!=null && playingIndex==currentPlayingMusicListListView.getLastVisiblePosition()) {
							currentPlayingMusicListListView.setSelectionFromTop(playingIndex, currentPlayingMusicListListView.getHeight()-110);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * 暂停音乐
		 */
		public void pauseMusic(){
			if (mediaPlayService!=null) {
				try{
					mediaPlayService.pause();
					((ImageView)findViewById(R.id.player_control_play)).setImageResource(R.drawable.drawer_play);
					((ImageView)findViewById(R.id.handle_left)).setImageResource(R.drawable.handle_play);
					if(localMusicListAdapter!=null)
					{
						localMusicListAdapter.notifyDataSetChanged();
					}
					if(currentPlayingListAdapter!=null)
					{
						currentPlayingListAdapter.notifyDataSetChanged();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * 停止播放
		 */
		public void stopMusic(){
			try {
				// Clearing the flags first keeps startMusic from restarting the player while it is
				// being reset.
				isInitMusic=false;
				hightLightFlag=false;
				findViewById(R.id.handle_name).setVisibility(View.VISIBLE);
				if (viewFlipper!=null) {
					viewFlipper.setVisibility(View.GONE);
				}
				if (playSeekBar!=null) {
					playSeekBar.setSecondaryProgress(0);
				}
				if (mediaPlayService!=null ) {
					mediaPlayService.reset();
				}
				((ImageView)findViewById(R.id.player_control_play)).setImageResource(R.drawable.drawer_play);
				((ImageView)findViewById(R.id.handle_left)).setImageResource(R.drawable.handle_play);
				((TextView)findViewById(R.id.player_current_time)).setText("00:00");
				((TextView)findViewById(R.id.player_total_time)).setText("00:00");
				((ImageView)findViewById(R.id.player_control_play)).setImageResource(R.drawable.drawer_play);
				((ImageView)findViewById(R.id.handle_left)).setImageResource(R.drawable.handle_play);
				if(localMusicListAdapter!=null)
				{
					localMusicListAdapter.notifyDataSetChanged();
				}
				if(currentPlayingListAdapter!=null)
				{
					currentPlayingListAdapter.notifyDataSetChanged();
				}
				if (playSeekBar!=null) {
					playSeekBar.setProgress(0);
				}
				setDefaultAlbumImage();
				isShowArtistAndAlbum=false;
				findViewById(R.id.mini_lrcview).setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * 播放下一首音乐
		 * @param isNext false上一首,true下一首
		 */
		public void playNextMusic(boolean isNext){
			if (playingMusicList==null||playingMusicList.size()==0) {
				return ;
			}
				// The mode decides the next index only; the track itself is loaded after the
				// delayed handler message below.
				switch (play_mode) {
				case 0:
					try
					{
						// In single-track loop mode with no usable network, an online track that
						// has not been downloaded is not replayed, and no reload is posted.
						if(isOnline)//如果是在线音乐
						{
							ConnectivityManager manager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo netWorkInfo=manager.getActiveNetworkInfo();
							if (!(netWorkInfo!=null && netWorkInfo.isAvailable()))
							{
								String path=playingMusicList.get(playingIndex).getPath();
								if(!path.startsWith("http")||  mediaPlayService.getDownloadedFilePathMap().containsKey(path))
								{
									
								}else
								{
									return ;
								}
							}
						}
					
					}catch(Exception ex){
						ex.printStackTrace();
					}
					//单曲循环 do nothing
					break;
				case 3://随机播放
					if (playingMusicList==null || playingMusicList.size()==0) {
						break;
					}
					// With one track, random mode would loop for ever looking for a different
					// index, so the index is left as it is.
					if (playingMusicList.size()==1) {
						break;
					}
					int i=0;
					// Draws until the index differs from the current one, so the same track is
					// never picked twice in a row.
					do{
						i=new Random().nextInt(playingMusicList.size());
					}while(playingIndex==i);
					 playingIndex=i;
					break;
				case 1://顺序播放
					if (isNext) {
						// Sequential mode stops at either end of the list instead of wrapping, and
						// drops the service's play list.
						if (playingIndex==playingMusicList.size()-1) {
							stopMusic();
							if(mediaPlayService!=null && mediaPlayService.playList!=null)
							{
								Log.e("error1","mediaPlayService.playList");
								mediaPlayService.playList=null;
							}
							handler.sendEmptyMessage(39);
							return ;
						}
						playingIndex++; 
					}else {
						if (playingIndex==0) {
							stopMusic();
							if(mediaPlayService!=null && mediaPlayService.playList!=null)
							{
								mediaPlayService.playList=null;
							}
							handler.sendEmptyMessage(39);
							return ;
						}
						playingIndex--;
					}
					break;
				case 2://列表循环
					// List loop wraps at both ends; with 5 tracks, next from index 4 goes to 0 and
					// previous from 0 goes to 4.
					if (isNext) {
						if (playingIndex==playingMusicList.size()-1) {
							playingIndex=0;
						}else {
							playingIndex++;
						}
					}else {
						if (playingIndex==0) {
							playingIndex=playingMusicList.size()-1;
						}else {
							playingIndex--;
						}
					}
					
					break;

				default:
					break;
				}
				// Any pending reload is removed first, so rapid next or previous presses load only
				// the final track after 200 ms.
				handler.removeMessages(38);
				handler.sendEmptyMessageDelayed(38, 200);
		}
		
		/**
		 * 设置默认专辑图片
		 */
		public void setDefaultAlbumImage(){
			ablum_image=BitmapFactory.decodeResource(getResources(), R.drawable.ablum_deflaut);
			if (ablum_image!=null) {
				// The default cover is scaled to 200 by 200 pixels without filtering before it is
				// shown.
				ablum_image=Bitmap.createScaledBitmap(ablum_image, 200, 200, false);
				ImageView iv=(ImageView) findViewById(R.id.player_ablum);
				iv.setImageBitmap(ablum_image);
				((ImageView)findViewById(R.id.player_ablum_bg)).setImageDrawable(null);
				if (ablum_image!=null && ablum_image.isRecycled()) {
					ablum_image.recycle();
				}
			}
		}
}
