package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import cn.renromex.musicplayer.adapter.MusicListAdapter;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.MyviewFliper.OnAdCurrentViewChangedListener;
import cn.renromex.musicplayer.myview.WorkSpace;
import cn.renromex.musicplayer.myview.WorkSpace.OnCurrentViewChangedListener;
import cn.renromex.musicplayer.receiver.ConnectionChangeReceiver;
import cn.renromex.musicplayer.receiver.SdcardReceiver;
import cn.renromex.musicplayer.service.DownloadService;
import cn.renromex.musicplayer.service.MusicPlayerService;

import com.sq.sdk.version.ConfigVersion;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicPlayer extends Activity implements OnClickListener,OnCurrentViewChangedListener, OnTouchListener, OnAdCurrentViewChangedListener { 
	
	private SimpleDateFormat format = new SimpleDateFormat("mm:ss");
	
	public static DownloadService downloadService;
	public static MusicPlayerService mediaPlayService;
	
	public static int playingIndex = -1;
	private int playingListIndex;
	private String playingListTitle;
	private LayoutInflater inflater;
	private Handler handler;
	
	private ConnectionChangeReceiver mConnectionChangeReceiver;
	private SdcardReceiver mSdcardReceiver;
	
	private List<MusicInfo> playingMusicList;
	private ListView currentPlayingMusicListListView;
	private MusicListAdapter currentPlayingListAdapter;
	
	//歌手、专辑、文件夹分类的数据以及对应的列表
	private Map<String,List<MusicInfo>> artistMap = new HashMap<String, List<MusicInfo>>();
	private Map<String,List<MusicInfo>> albumMap = new HashMap<String, List<MusicInfo>>();
	private Map<String,List<MusicInfo>> folderMap = new HashMap<String, List<MusicInfo>>();
	private List<Map<String,String>> sortMapList;
	private SimpleAdapter sortMusicAdapter;
	
	//"歌手分类","专辑分类","文件夹"
	private String fromWhereString;

	private ListView playListListView;
	
	/*
	 * 对本地音乐按照歌手、专辑、文件夹分类的首页
	 */
	public String readyShowSortList(int which,boolean isGoBack) {
		String title_name = "";
		String fromWhereString2 = "";
		Map<String, List<MusicInfo>> sortMap;
		switch (which) {
		case 0:
			sortMap = artistMap;
			title_name = "歌手分类";
			fromWhereString2 = title_name;
			break;
		case 1:
			sortMap = albumMap;
			title_name = "专辑分类";
			fromWhereString2 = title_name;
			break;
		case 2:
			sortMap = folderMap;
			title_name = "文件夹";
			fromWhereString2 = title_name;
			break;
		default:
			sortMap = artistMap;
			title_name = "歌手分类";
			fromWhereString2 = title_name;
			break;
		}
		
		
		//设置fromWhereString
		fromWhereString = fromWhereString2;
		// Going back overrides the category name so the back target becomes the playlist page,
		// while the returned title still names the category.
		if(isGoBack) {
			fromWhereString = "播放列表";
		}
			
		// The array is sized from the key set and filled by iterating it, so both must see the
		// same map with no changes in between.
		String [] sortStrings = new String[sortMap.keySet().size()];
		int i = 0;
		for(String key : sortMap.keySet()) {
			
			sortStrings[i] = key;
			i++;
		}
		// Keys are sorted before the "<unknown>" replacement, so the display order follows the raw
		// key, not the shown text.
		Arrays.sort(sortStrings);
		if(sortMapList == null) {
			sortMapList = new ArrayList<Map<String,String>>();
		} else {
			sortMapList.clear();
		}
		Map<String,String> map;
		for(String str : sortStrings) {
			map = new HashMap<String, String>();
			// The shown title is the replaced text; a row whose key contained "<unknown>" no
			// longer matches its map key when looked up by title.
			map.put("title", str.replaceAll("<unknown>", "<未知>"));
			// Every key comes from this map's own key set, so get never returns null here unless
			// the map changes during the loop.
			map.put("count", String.valueOf(sortMap.get(str).size()));
			sortMapList.add(map);
		}
			
		return title_name;
	}

	public void showSortList(final int which) {
		String title_name = readyShowSortList(which,false);
		findViewById(R.id.local_playlist_music).setVisibility(View.GONE);
		findViewById(R.id.local_playlist_main).setVisibility(View.VISIBLE);
		findViewById(R.id.command_panel).setVisibility(View.GONE);
		findViewById(R.id.go_back).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.list_title)).setText(title_name);
		
		
		
		// When the list view is still null the data is prepared but no adapter or listeners are
		// attached.
		if(playListListView != null) {
			sortMusicAdapter = new SimpleAdapter(MusicPlayer.this, sortMapList, R.layout.playlist_main_row, new String []{"title","count"}, new int[]{R.id.list_title,R.id.sub_count});
			
			playListListView.setAdapter(sortMusicAdapter);
			
			playListListView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// which+1 shifts the category index by one for readyLocalMuiscList: 0 becomes
					// 1, 1 becomes 2, 2 becomes 3. The title passed is the displayed one, already
					// with "<未知>" substituted.
					readyLocalMuiscList(which+1, (String)((Map<String,String>)sortMapList.get(position)).get("title"));
				}
			});
			
			playListListView.setOnItemLongClickListener(new OnItemLongClickListener() {
	
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Returning false leaves the long press unconsumed, so no long-click handling
					// happens for category rows.
					return false;
				}
			});
		}
		
	}
	
	/*
	 * 退出程序：解除服务绑定与广播接收，停止服务，清理缓存目录后结束进程
	 */
	public void doOnExit() {
		try {
			if(mediaPlayService != null) {
				mediaPlayService.cancelNotify(ConfigVersion.ANSITEID);
			}
			// Unbinding comes before reset/release so the activity drops its connection first; the
			// static service reference is still used afterwards, so these calls rely on the object
			// staying reachable after unbind.
			unbindService(mediaPlayerServiceConnection);
			if(mediaPlayService != null) {
				mediaPlayService.reset();
				mediaPlayService.release();
			}
			unregisterReceiver(mSdcardReceiver);
			unregisterReceiver(mConnectionChangeReceiver);
			
			if(mediaPlayService != null) {
				try {
					mediaPlayService.stopSelf();
					mediaPlayService.unregisterCallback(mCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(downloadService != null) {
				try {
					downloadService.stopSelf();
					downloadService.unregisterCallback(mCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			//缓存目录超过5000000字节时删除其中的文件
			File file = new File(Config.ABLUM_PATH);
			// Logs the size at error level on every exit; the same size is computed again in the
			// check below.
			Log.e("err", String.valueOf(Util.getFileSize(file)));
			// Cleanup only triggers above 5000000 bytes of total directory size; only plain files
			// directly inside are deleted, subdirectories are left in place.
			if(file.exists() && file.isDirectory() && Util.getFileSize(file) > 5000000L) {
				String[] files = file.list();
				if(files != null) {
					for(int i = 0; i < files.length; i++) {
						File listfile = new File(file, files[i]);
						if(listfile.exists() && listfile.isFile()) {
							listfile.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when any step above threw, since the whole block is caught; the process is
		// killed regardless, so nothing after this point executes.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	protected void onPause() {
		// Dialog id 9 is dropped whenever the activity leaves the foreground so it is not restored
		// later.
		removeDialog(9);
		//退到后台时显示通知栏
		if(mediaPlayService != null) {
			MusicInfo info = new MusicInfo();
			String text = "手机听歌用兜有";
			info.setName(text);
			// isFore is cleared before posting the notification and set back in onResume, where
			// the notification is cancelled with the same id used by doOnExit.
			mediaPlayService.isFore = false;
			mediaPlayService.playNotify(info,true);
		}
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		if(mediaPlayService != null) {
			mediaPlayService.isFore = true;
			mediaPlayService.cancelNotify(ConfigVersion.ANSITEID);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		removeDialog(9);
		// Unbinding and receiver removal only happen when the service reference is set; any
		// failure in this block is silently ignored.
		if(mediaPlayService != null) {
			try {
				unbindService(mediaPlayerServiceConnection);
				
				unregisterReceiver(mSdcardReceiver);
				unregisterReceiver(mConnectionChangeReceiver);
				
				if(mediaPlayService != null) {
					// Unregister the callback.
					try {
						mediaPlayService.unregisterCallback(mCallback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(downloadService != null) {
					// Unregister the callback.
					try {
						downloadService.unregisterCallback(mCallback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/*
	 * 更新当前的播放列表
	 */
	public void updateCurrentPlayingList(String title,List<MusicInfo> list) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sp.edit();
		if(title == null) {
			playingListTitle = "";
			findViewById(R.id.playlist_current_layout).setVisibility(View.GONE);
			findViewById(R.id.playlist_current_tip).setVisibility(View.VISIBLE);
			
			// A null title is persisted as index -1; the previously saved title is left in
			// preferences untouched.
			editor.putInt("playingListIndex", -1);
			editor.commit();
		} else {
			findViewById(R.id.playlist_current_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.playlist_current_tip).setVisibility(View.GONE);
			
			playingListTitle = title;
			
			((TextView)findViewById(R.id.playlist_current_title)).setText("当前播放:"+title);
			
			//保存到SharedPreferences
			editor.putInt("playingListIndex", playingListIndex);
			editor.putString("playingListTitle", playingListTitle);
			editor.commit();
		}
		
		// The list reference is kept as passed, and the background thread below reads this field,
		// so a later call can swap the list it saves.
		playingMusicList = list;
		if(currentPlayingMusicListListView != null) {
			List<Map<String,String>> data = new ArrayList<Map<String,String>>();
			Map<String,String> map;
			int i = 0;
			for(MusicInfo info: playingMusicList) {
				map = new HashMap<String,String>();
				map.put("title",info.getName());
				// getArtist must not return null here, or the row build throws.
				map.put("artist",info.getArtist().replaceAll("<unknown>", "<未知>"));
				
				try{  
					// Duration is treated as milliseconds and formatted as mm:ss, so 215000 shows
					// as "03:35"; values of an hour or more wrap, e.g. 3725000 shows "02:05".
					// Non-numeric durations are shown as stored.
					int mSecond = Integer.valueOf(info.getDuration());
		            String time = format.format(new Date(mSecond));
		            map.put("time",time);
		              
		       }catch(NumberFormatException e){
		    	   map.put("time",info.getDuration());
		       }
				
				map.put("path",info.getPath());
				data.add(map);
				i++;
			}
			
			
			//把该列表保存到数据库
			new Thread() {
				public void run() {
					MusicDB.updateCurrentMusicList(MusicPlayer.this,playingMusicList);
				};
			}.start();
			
			
			
			
			currentPlayingListAdapter = new MusicListAdapter(this,data, true);
				currentPlayingMusicListListView.setAdapter(currentPlayingListAdapter);
				
				currentPlayingMusicListListView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						//当前正在播放的音乐
						if(position == playingIndex) {
							if(mediaPlayService != null && mediaPlayService.isPlaying()) {
								pauseMusic();
							} else {
								startMusic();
							}
						} else {
							//播放列表保持不变，切换mediaplayer播放
							playingIndex = position;
							initMusic(false);
							startMusic();
						}
					}
				});
		}
		
	}
	
	/*
	 * 获取当前歌曲播放进度的线程
	 */
	public void listenToPlayingProgressThread() {
		new Thread() {
			public void run() {
				// Posts message 6 every 500 ms forever; the loop has no exit, so each call starts
				// another thread that lives until the process ends.
				while(true) {
					try {
						handler.sendEmptyMessage(6);
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	
	
	public PopupWindow listPopupWindow;
	public PopupWindow listPopupWindow2;
	public PopupWindow onlineListPopupWindow;
	public PopupWindow voicePopupWindow;
	public PopupWindow listPopupWindowBG;
	private boolean isPopupWindowShowing = false;
	
	public void showListPopupWindowMain(View view,boolean showAtButtom){
    		if(listPopupWindow2 == null) {
    			//初始化并设置各个监听事件
        		View contentView = inflater.inflate(
    					R.layout.popwindow_playlist, null);
        		contentView.findViewById(R.id.command1).setOnClickListener(this);
        		contentView.findViewById(R.id.command2).setOnClickListener(this);
        		contentView.findViewById(R.id.command3).setOnClickListener(this);
        		

        		listPopupWindow2 = new PopupWindow(
    				contentView,LinearLayout.LayoutParams.FILL_PARENT,
    				Config.Height==-1? LinearLayout.LayoutParams.WRAP_CONTENT:Config.Height*40/320);
        		listPopupWindow2.setOutsideTouchable(true);
        		listPopupWindow2.setTouchable(true);
        		// The popup stays non-focusable, so outside touches reach the full-screen
        		// background window, which dismisses every open popup.
        		listPopupWindow2.setFocusable(false);
        		listPopupWindow2.setAnimationStyle(R.style.PopupAnimation);
        		listPopupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
    				
    				public void onDismiss() {
    					if(listPopupWindowBG != null) {
    						listPopupWindowBG.dismiss();
    					}
    					isPopupWindowShowing = false;
    				}
    			});
    		}
    		// One full-screen background window is shared by all popups; it is created by
    		// whichever show method runs first, and each popup's dismiss listener hides it.
    		if(listPopupWindowBG == null) {
    			TextView view2 = new TextView(this);
    			view2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
    			listPopupWindowBG = new PopupWindow(view2,-1,-1);
    			listPopupWindowBG.getContentView().setOnTouchListener(new OnTouchListener() {
    				
					public boolean onTouch(View v, MotionEvent event) {
						if(listPopupWindow != null && listPopupWindow.isShowing()) {
							listPopupWindow.dismiss();
						}
						if(listPopupWindow2 != null && listPopupWindow2.isShowing()) {
							listPopupWindow2.dismiss();
						}
						if(onlineListPopupWindow != null && onlineListPopupWindow.isShowing()) {
							onlineListPopupWindow.dismiss();
						}
						if(voicePopupWindow != null && voicePopupWindow.isShowing()) {
							voicePopupWindow.dismiss();
						}
						isPopupWindowShowing = false;
						
						return true;
					}
				});
    			
    		}
    		// The background is shown before the popup so the popup sits above it and stays
    		// touchable.
    		listPopupWindowBG.showAtLocation(view, Gravity.CENTER, 0, 0);
    		// With showAtButtom the popup is lifted by twice the anchor height, placing it above
    		// the anchor instead of below.
    		listPopupWindow2.showAsDropDown(view, 0, showAtButtom ? view.getHeight() * -2 : 0);
    		isPopupWindowShowing = true;
    }
	
	public void showListPopupWindow(View view,boolean showAtButtom,boolean canDownload) {
		//初始化并设置各个监听事件
		View contentView = inflater.inflate(
				R.layout.popwindow, null);
		contentView.findViewById(R.id.command4).setOnClickListener(this);
		contentView.findViewById(R.id.command5).setOnClickListener(this);
		contentView.findViewById(R.id.command6).setOnClickListener(this);
		contentView.findViewById(R.id.command7).setOnClickListener(this);
		contentView.findViewById(R.id.command8).setOnClickListener(this);
		
		
		LinearLayout command7 = (LinearLayout)contentView.findViewById(R.id.command7);
		// Assumes command7's first child is the ImageView; a layout change there would cause a
		// ClassCastException.
		ImageView command7Image = (ImageView)command7.getChildAt(0);
		if(canDownload) {
			command7Image.setImageResource(R.drawable.list_popupicon_download);
		} else {
			command7Image.setImageResource(R.drawable.list_popupicon_ring);
		}
		

		// Unlike the other popups, this one is rebuilt on every call so the command7 icon matches
		// canDownload; the previous instance is replaced, not reused.
		listPopupWindow = new PopupWindow(
			contentView,LinearLayout.LayoutParams.FILL_PARENT,
			Config.Height==-1? LinearLayout.LayoutParams.WRAP_CONTENT:Config.Height*40/320);
		listPopupWindow.setOutsideTouchable(true);
		listPopupWindow.setTouchable(true);
		listPopupWindow.setFocusable(false);
		listPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			public void onDismiss() {
				if(listPopupWindowBG != null) {
					listPopupWindowBG.dismiss();
				}
				isPopupWindowShowing = false;
			}
		});
		
		if(listPopupWindowBG == null) {
			TextView view2 = new TextView(this);
			// When created here the background view gets no layout params, unlike the other two
			// creation sites.
			listPopupWindowBG = new PopupWindow(view2,-1,-1);
			listPopupWindowBG.getContentView().setOnTouchListener(new OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listPopupWindow != null && listPopupWindow.isShowing()) {
						listPopupWindow.dismiss();
					}
					if(listPopupWindow2 != null && listPopupWindow2.isShowing()) {
						listPopupWindow2.dismiss();
					}
					if(onlineListPopupWindow != null && onlineListPopupWindow.isShowing()) {
						onlineListPopupWindow.dismiss();
					}
					if(voicePopupWindow != null && voicePopupWindow.isShowing()) {
						voicePopupWindow.dismiss();
					}
					isPopupWindowShowing = false;
					
					return true;
				}
			});
		}
		listPopupWindowBG.showAtLocation(view, Gravity.CENTER, 0, 0);
		listPopupWindow.showAsDropDown(view, 0, showAtButtom ? view.getHeight() * -2 : 0);
		isPopupWindowShowing = true;
	}
	
	public void showOnlineListPopupWindow(View view,boolean showAtButtom) {
		if(onlineListPopupWindow == null) {
			//初始化并设置各个监听事件
			View contentView = inflater.inflate(
					R.layout.popwindow_online, null);
			contentView.findViewById(R.id.command9).setOnClickListener(this);
			contentView.findViewById(R.id.command10).setOnClickListener(this);
			contentView.findViewById(R.id.command11).setOnClickListener(this);
			contentView.findViewById(R.id.command12).setOnClickListener(this);
			contentView.findViewById(R.id.command13).setOnClickListener(this);
			

			onlineListPopupWindow = new PopupWindow(
				contentView,LinearLayout.LayoutParams.FILL_PARENT,
				Config.Height==-1? LinearLayout.LayoutParams.WRAP_CONTENT:Config.Height*40/320);
			onlineListPopupWindow.setOutsideTouchable(true);
			onlineListPopupWindow.setTouchable(true);
			onlineListPopupWindow.setFocusable(false);
			onlineListPopupWindow.setAnimationStyle(R.style.PopupAnimation);
			onlineListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				public void onDismiss() {
					if(listPopupWindowBG != null) {
						listPopupWindowBG.dismiss();
					}
					isPopupWindowShowing = false;
				}
			});
		}
		if(listPopupWindowBG == null) {
			TextView view2 = new TextView(this);
			view2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			listPopupWindowBG = new PopupWindow(view2,-1,-1);
			listPopupWindowBG.getContentView().setOnTouchListener(new OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listPopupWindow != null && listPopupWindow.isShowing()) {
						listPopupWindow.dismiss();
					}
					if(listPopupWindow2 != null && listPopupWindow2.isShowing()) {
						listPopupWindow2.dismiss();
					}
					if(onlineListPopupWindow != null && onlineListPopupWindow.isShowing()) {
						onlineListPopupWindow.dismiss();
					}
					if(voicePopupWindow != null && voicePopupWindow.isShowing()) {
						voicePopupWindow.dismiss();
					}
					isPopupWindowShowing = false;
					
					return true;
				}
			});
		}
		listPopupWindowBG.showAtLocation(view, Gravity.CENTER, 0, 0);
		onlineListPopupWindow.showAsDropDown(view, 0, showAtButtom ? view.getHeight() * -2 : 0);
		isPopupWindowShowing = true;
	}
	

    
}
