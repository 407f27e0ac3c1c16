package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.myview.MyAbcController;
import cn.renromex.musicplayer.myview.MySlidingDrawer;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.TipPointer;
import cn.renromex.musicplayer.myview.WorkSpace;
import cn.renromex.musicplayer.receiver.ConnectionChangeReceiver;
import cn.renromex.musicplayer.receiver.SdcardReceiver;
import cn.renromex.musicplayer.update.AppUpdateHandler;

public class MusicPlayer extends Activity implements View.OnClickListener, WorkSpace.OnCurrentViewChangedListener,  View.OnTouchListener,MyviewFliper.OnAdCurrentViewChangedListener
{
	private LayoutInflater inflater;
	private WorkSpace workSpace;
	private MySlidingDrawer slidingDrawer;
	private WorkSpace slidingWorkSpace;
	private TipPointer tipPointer;
	private TipPointer tipPointer2;

	private SeekBar playSeekBar;

	private Button hyButton;
	private Button omButton;
	private Button rhButton;
	private LinearLayout fliptip;

	private ListView localMusicListView;
	private ListView editLocalMusicListView;
	private ListView currentPlayingMusicListListView;
	private ListView playListListView;
	private ListView artistlistview;

	private ListView albumPageListView;
	
	private View onlineArtistListFootView;

	// 专辑链接
	private TextView artistsongsTextView;
	private TextView artistalbumTextView;

	// 搜索
	private MyAbcController abcController;
	private ListView searchlist;

	// 广告
	private MyviewFliper hfliper;

	// 在线音乐页面列表
	private ExpandableListView onlinepushlist;

	private ConnectionChangeReceiver mConnectionChangeReceiver;
	private SdcardReceiver mSdcardReceiver;
	private AppUpdateHandler appUpdateHandler;
	
	 public void initPage()
     {  
         setContentView(R.layout.multi_view);
         // A missing or unmounted SD card only raises a warning here; setup continues, so the
         // steps below must tolerate having no external storage.
         if(!"mounted".equals(android.os.Environment.getExternalStorageState())){
        	 Toast.makeText(getApplicationContext(), R.string.nosdcard, Toast.LENGTH_LONG).show();
         }  
         ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        	NetworkInfo netWorkInfo = connMgr
     			.getActiveNetworkInfo();
     	if (netWorkInfo != null && netWorkInfo.isAvailable()) {
     		// The mobile APN names are matched case-insensitively and stored in lower case, so
     		// later code can compare Config.NET_TYPE against fixed strings whatever the carrier
     		// reports. getExtraInfo() is checked for null before each comparison because it can be
     		// null on a mobile connection.
     		if (netWorkInfo.getTypeName().equalsIgnoreCase("MOBILE")
     				&& netWorkInfo.getExtraInfo() != null
     				&& netWorkInfo.getExtraInfo().equalsIgnoreCase("cmwap")) {
     			Config.NET_TYPE = "cmwap";
     		} else if (netWorkInfo.getTypeName().equalsIgnoreCase("MOBILE")
     				&& netWorkInfo.getExtraInfo() != null
     				&& netWorkInfo.getExtraInfo().equalsIgnoreCase("cmnet")) {
     			Config.NET_TYPE = "cmnet";
     		} else if (netWorkInfo.getTypeName().equalsIgnoreCase("MOBILE")
     				&& netWorkInfo.getExtraInfo() != null
     				&& netWorkInfo.getExtraInfo().equalsIgnoreCase("3gwap")) {
     			Config.NET_TYPE = "3gwap";
     		} else if (netWorkInfo.getTypeName().equalsIgnoreCase("MOBILE")
     				&& netWorkInfo.getExtraInfo() != null
     				&& netWorkInfo.getExtraInfo().equalsIgnoreCase("3gnet")) {
     			Config.NET_TYPE = "3gnet";
     		} else if (netWorkInfo.getTypeName().equalsIgnoreCase("MOBILE")
     				&& netWorkInfo.getExtraInfo() != null
     				&& netWorkInfo.getExtraInfo().equalsIgnoreCase("#777")) {
     			Config.NET_TYPE = "#777";
     		} else if (netWorkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
     			Config.NET_TYPE = "wifi";
     		} else if (netWorkInfo.getExtraInfo() != null ) {
     			Config.NET_TYPE = netWorkInfo.getExtraInfo();
     		} else{
     			Config.NET_TYPE = "other";
     		}
     		
     	} else {
     		// Null in Config.NET_TYPE marks that there is no usable network at all, which is
     		// distinct from "other".
     		Config.NET_TYPE = null;
     	}          

		inflater = LayoutInflater.from(this);
		
		// 在线音乐列表
		albumPageListView = (ListView) findViewById(R.id.album_listview);
		onlinepushlist = (ExpandableListView) findViewById(R.id.mainpage_list);
		View exlistviewheader  = inflater.inflate(R.layout.exlistview_header, null);
		// The header is added before any adapter is set on the list.
		onlinepushlist.addHeaderView(exlistviewheader);
		registerForContextMenu(onlinepushlist);
		appUpdateHandler = new AppUpdateHandler(this);
		
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		workSpace = (WorkSpace) findViewById(R.id.gallery);
		slidingDrawer = (MySlidingDrawer) findViewById(R.id.slidingdrawer);
		abcController = (MyAbcController) findViewById(R.id.drawer_search);
		slidingWorkSpace = (WorkSpace) findViewById(R.id.slidinggallery);
		tipPointer = (TipPointer) findViewById(R.id.tippointer);
		tipPointer2 = (TipPointer) findViewById(R.id.tippointer2);
		playListListView = (ListView) findViewById(R.id.playlist_main);
		localMusicListView = (ListView) findViewById(R.id.music_list);
		editLocalMusicListView = (ListView) findViewById(R.id.music_list_edit);
		currentPlayingMusicListListView = (ListView) findViewById(R.id.playlist_current_list);

		playSeekBar = (SeekBar) findViewById(R.id.player_progress);
		searchlist = (ListView) findViewById(R.id.helpwords);
		hfliper = (MyviewFliper) findViewById(R.id.online_ad);

		// 给hfliper对象添加一个滑动的动画效果
		hfliper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.flip_in));
		hfliper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.flip_out));
		hfliper.setOnTouchListener(this);
		// Config.Width of -1 means the screen width is not yet known, so the ad banner falls back
		// to a fixed 114 pixels; otherwise its height keeps a 200:480 ratio to the width, e.g. a
		// width of 720 gives 720 * 200 / 480 = 300.
		hfliper.getLayoutParams().height = Config.Width == -1 ? 114: Config.Width * 200 / 480;

		hyButton = (Button) findViewById(R.id.hy);
		omButton = (Button) findViewById(R.id.om);
		rhButton = (Button) findViewById(R.id.rh);
		fliptip = (LinearLayout) findViewById(R.id.tiplayout);

		artistlistview = (ListView) findViewById(R.id.artist_list);
		artistsongsTextView = (TextView) findViewById(R.id.artist_song_btn);
		artistalbumTextView = (TextView) findViewById(R.id.artist_album_btn);
		
		// The footer is inflated only once and attached only when the artist list has no footer
		// yet, so calling initPage again does not stack a second waiting footer.
		if(onlineArtistListFootView==null){
			onlineArtistListFootView = inflater.inflate(R.layout.waiting_dialog, null);
		}
		if (onlineArtistListFootView != null && artistlistview.getFooterViewsCount()==0) {
			// A color of 0 is fully transparent, so the list background shows through the footer.
			onlineArtistListFootView.setBackgroundColor(0);
			artistlistview.addFooterView(onlineArtistListFootView);
		}

		getPlayMode();
		
		// The random-play row is added as a header, so item positions in the local music list are
		// shifted by one.
		localMusicListView.addHeaderView(inflater.inflate(R.layout.random_play_row, null));
		setDefaultAlbumImage();
		bindListener();
        checkFolders();
        
		// Preferences are loaded before the local list is read and the online page and playlist
		// are shown, because those steps may depend on the stored settings.
		Config.initPreferences(this);
		readyLocalListData(false);
		
		loadOnlinePage();
		showPlayListMain();
		listenToPlayingProgressThread();
		updateKeyWord(false);

		mSdcardReceiver = new SdcardReceiver();
		IntentFilter f1 = new IntentFilter();
		f1.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		f1.addAction(Intent.ACTION_MEDIA_REMOVED);
		f1.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry a file: URI, and without this data scheme the filter would not
		// match them.
		f1.addDataScheme("file");
		// Both receivers are registered against this activity and must be unregistered when it is
		// destroyed, or the registration leaks.
		registerReceiver(mSdcardReceiver,f1);
		
		mConnectionChangeReceiver = new ConnectionChangeReceiver();
	    IntentFilter f3 = new IntentFilter();
	    f3.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    registerReceiver(mConnectionChangeReceiver, f3);
	    
		checkAppUpdate();
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        View albumBackground =  findViewById(R.id.player_ablum_bg);
        // The album background is a square-ish band whose height is 80% of the screen width, e.g.
        // a 1080-pixel-wide display gives 1080 * 8 / 10 = 864 pixels; integer division truncates
        // any fraction.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, dm.widthPixels*8/10);
        albumBackground.setLayoutParams(layoutParam);
     }

}
