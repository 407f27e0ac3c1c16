package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;
import cn.renromex.musicplayer.adapter.AlbumPageAdapter;
import cn.renromex.musicplayer.adapter.ArtistAlbumAdapter;
import cn.renromex.musicplayer.adapter.ArtistListAdapter;
import cn.renromex.musicplayer.adapter.DownloadingAdapter;
import cn.renromex.musicplayer.adapter.ExAdapter;
import cn.renromex.musicplayer.adapter.MusicListAdapter;
import cn.renromex.musicplayer.adapter.MusicListEditAdapter;
import cn.renromex.musicplayer.adapter.OnlineListAdapter;
import cn.renromex.musicplayer.adapter.OnlineMusicListAdapter;
import cn.renromex.musicplayer.adapter.PathAdapter;
import cn.renromex.musicplayer.adapter.PlaylistMainAdapter;
import cn.renromex.musicplayer.beans.AlbumInfo;
import cn.renromex.musicplayer.beans.AppUpdateInfo;
import cn.renromex.musicplayer.beans.ArtistAndAlbumInfo;
import cn.renromex.musicplayer.beans.ArtistInfo;
import cn.renromex.musicplayer.beans.ArtistSelfInfo;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.OnlineInfo;
import cn.renromex.musicplayer.beans.PlayListInfo;
import cn.renromex.musicplayer.beans.PushOnlineInfo;
import cn.renromex.musicplayer.common.AsyncImageLoader;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.myview.MyAbcController;
import cn.renromex.musicplayer.myview.MySlidingDrawer;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.TipPointer;
import cn.renromex.musicplayer.myview.WorkSpace;
import cn.renromex.musicplayer.receiver.ConnectionChangeReceiver;
import cn.renromex.musicplayer.receiver.SdcardReceiver;
import cn.renromex.musicplayer.service.DownloadService;
import cn.renromex.musicplayer.service.ICallback;
import cn.renromex.musicplayer.service.MusicPlayerService;
import cn.renromex.musicplayer.update.AppUpdateHandler;
import cn.renromex.musicplayer.update.UpdateAppThread;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.lyric.LRCView;
import com.sq.sdk.version.ConfigVersion;
import java.util.Date;
import java.util.TimeZone;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import java.util.Random;
import android.os.Environment;
import cn.renromex.musicplayer.app.AlbumPageApp;
import cn.renromex.musicplayer.app.ArtistApp;
import cn.renromex.musicplayer.app.OnlineApp;
import cn.renromex.musicplayer.app.OnlineSubChannelApp;
import cn.renromex.musicplayer.app.PushOnlineApp;
import cn.renromex.musicplayer.common.Urls;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.AdapterView;
import cn.renromex.musicplayer.app.SearchApp;
import android.graphics.Color;
import android.view.KeyEvent;
import cn.renromex.musicplayer.app.ArtistInfosApp;
import android.content.IntentFilter;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import cn.renromex.musicplayer.adapter.AbcAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.app.ProgressDialog;
import cn.renromex.musicplayer.common.AboutInfo;
import java.net.HttpURLConnection;
import java.util.Iterator;
import cn.renromex.musicplayer.adapter.MenuAdapter;
import android.content.SharedPreferences.Editor;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import cn.renromex.musicplayer.myview.MyviewFliper.OnAdCurrentViewChangedListener;
import cn.renromex.musicplayer.myview.WorkSpace.OnCurrentViewChangedListener;
import java.util.Arrays;
import android.content.ContentUris;
import android.content.ContentValues;
import android.media.RingtoneManager;
import entagged.audioformats.AudioFile;
import entagged.audioformats.AudioFileIO;
import entagged.audioformats.Tag;
import entagged.audioformats.exceptions.CannotReadException;
import java.net.URLConnection;
import cn.renromex.musicplayer.app.AlbumSongsApp;
import cn.renromex.musicplayer.app.OnlineMusicListApp;
import java.io.FileInputStream;
import cn.renromex.musicplayer.app.LRCListApp;
import cn.renromex.musicplayer.beans.LRCInfo;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import cn.renromex.musicplayer.app.ArtistAndAlbumApp;
import cn.renromex.musicplayer.app.KeywordtApp;

/**
 * This is the main screen. It binds to the playback and download services and shares them through
 * static fields. Service events are routed through one callback and the handler, which dispatches
 * by message code.
 */
public class MusicPlayer extends Activity implements
		View.OnClickListener, WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener,
		MyviewFliper.OnAdCurrentViewChangedListener {

	private int onlineMusicListPageIndex;
	private int searchMusicPageIndex;

	private String[] onlineMusicListParams = null;

	private String[] onlineNewSongsListParams = null;
	private String[] artistallparams = null;
	private String tempPath;
	/** 记录从搜索页面传递来的参数 */
	private String[] searchMusicParams;

	private String[] artistListParams;

	private String[] AlbumSongListParams;
	private String[] Searchwords;

	private String[] artistList500Params;

	private String pressingbtn;

	private AppUpdateInfo update_info;

	private TextView sleepModeTextView;
	private TextView updateAddMusicToDBTextView1;
	private TextView updateAddMusicToDBTextView2;
	private TextView abcTextView;
	/**
	 * This is static and assigned only by the service connection. It is null until the connection
	 * is made and again after it is lost.
	 */
	public static MusicPlayerService mediaPlayService;
	/**
	 * This is static and assigned only by the download service connection. It is null outside the
	 * connected period.
	 */
	public static DownloadService downloadService;
	private WorkSpace workSpace;
	private OnlineListAdapter specialadapter;
	private OnlineListAdapter rankadapter;
	private OnlineListAdapter onlineSubadapter;
	public PopupWindow onlineListPopupWindow;
	public PopupWindow voicePopupWindow;
	public PopupWindow listPopupWindow;
	public PopupWindow listPopupWindow2;
	public PopupWindow listPopupWindowBG;
	private ListView currentPlayingMusicListListView;
	private ExpandableListView onlinepushlist;
	private ListView playListListView;
	private ListView onlineSubChannelListView;
	private ListView localMusicListView;
	private ListView onlineMusicListView;

	private LayoutInflater inflater;
	private View onlineMusicListFootView;
	private View artistAlbumListFootView;
	private View onlineArtistListFootView;
	private View searchMusicFootView;
	private OnlineMusicListAdapter onlineMusicListAdapter;
	private OnlineMusicListAdapter searchMusicListAdapter;
	private OnlineMusicListAdapter artistMusicAdapter;
	private MusicListAdapter currentPlayingListAdapter;
	private MusicListAdapter localMusicListAdapter;
	private MusicListEditAdapter editLocalMusicListAdapter;
	private ListView editLocalMusicListView;
	private List<String> searchHistoryList;
	private EditText searchEditText;
	private MySlidingDrawer slidingDrawer;
	private GridView abcbtns;
	private GridView keywordliGridView;

	private MyAbcController abcController;
	private DownloadingAdapter downloadingAdapter;
	private ExAdapter exAdapter;
	private PlaylistMainAdapter playListaAdapter;
	private PathAdapter pathAdapter;
	private AlbumPageAdapter albumPageAdapter;
	private ArtistListAdapter artistadapter;
	private ArtistAlbumAdapter artistAlbumAdapter;
	private ListView specialListView;
	private ListView rankListView;
	private ListView artistlistview;
	private ListView artistalbumListView;
	private ListView artistMusicListView;
	private ListView albumPageListView;
	private TextView artistsongsTextView;
	private TextView artistalbumTextView;
	private SeekBar playSeekBar;
	public SeekBar voice_bar;
	public boolean isShowArtistAndAlbum = false;
	private boolean isOpenSleepMode;
	private int sleepExitMode;
	private RadioButton sleepModeRadioButton1;
	private RadioButton sleepModeRadioButton2;
	private EditText sleepModeEditText;
	private ListView searchMusicListView;
	private ListView downloadingListView;
	private List<MusicInfo> playQueueMusicList;
	private List<Map<String, String>> playListList;
	private List<PlayListInfo> playListInfos;
	private List<List<MusicInfo>> playListMusicsInfos;
	private List<Map<String, String>> sortMapList;
	private List<MusicInfo> downloadingMusicList;
	private List<MusicInfo> onlineMusicApapterList;
	private List<MusicInfo> localAllMusicList;
	private List<MusicInfo> allMusicListFormSystem;
	private List<MusicInfo> searchMusicList;
	private List<MusicInfo> playingMusicList;
	private List<MusicInfo> myLoveMusicList;
	private List<MusicInfo> myDownloadMusicList;
	private List<ArtistSelfInfo> artistAlbumList;
	private List<MusicInfo> artistMusicList;
	private List<Map<String, String>> artists;
	private Object[] artist_list;
	private ViewFlipper viewFlipper;
	private ArtistAndAlbumInfo[] artistAndAlbumInfos;
	private MusicInfo[] onlineMusicInfos;
	private ArtistInfo[] topartistinfos;
	private List<AlbumInfo> AlbumPageInfoList;
	private OnlineInfo[] rankinfos;
	private OnlineInfo[] specialinfos;
	private OnlineInfo[] onlineSubChannelInfos;
	private ArtistInfo[] artistinfos;
	private MusicInfo[] searchMusicInfos;
	private List<List<PushOnlineInfo>> PushOnlineInfoList;
	private OnlineInfo[] keywordInfos;
	private Bitmap ablum_image;
	private Handler handler;
	private SimpleAdapter sortMusicAdapter;
	/**
	 * The artist, album and folder maps are created up front. Code can add to them without a null
	 * check.
	 */
	private Map<String, List<MusicInfo>> artistMap = new HashMap<String, List<MusicInfo>>();
	private Map<String, List<MusicInfo>> albumMap = new HashMap<String, List<MusicInfo>>();
	private Map<String, List<MusicInfo>> folderMap = new HashMap<String, List<MusicInfo>>();
	/**
	 * This stays true until the first data load, so setup that must run once can check it.
	 */
	private boolean isFirstReadyData = true;
	private List<Map<String, String>> localMusicList = null;
	/**
	 * This list is created empty up front, unlike localMusicList, which starts as null.
	 */
	private List<Map<String, String>> localMusicAdapterlist = new ArrayList<Map<String, String>>();
	private List<String> pathList;

	private List<String> musicFoldersList = new ArrayList<String>();
	private Map<String, Integer> musicFoldersListMap = new HashMap<String, Integer>();

	private AsyncImageLoader asyncImageLoader;
	public static boolean hightLightFlag;
	private boolean isOnlineTitleHided;
	private ConnectionChangeReceiver mConnectionChangeReceiver;
	private SdcardReceiver mSdcardReceiver;
	private boolean getnext = false;
	private boolean isOnline;
	private int artistListPageIndex;
	private int artistAlbumListListIndex;
	private int artistMusicListListIndex;
	/** 记录其他文件夹列表是正制正对哪类文件的操作，默认为“添加音频到列表 */
	private int whichSortList = 0;

	private boolean isLoadingNextPage;
	private boolean isLoadingNextArtistList = false;
	private boolean isLoadingArtistNextPage;
	private boolean isLoadingAlbumNextPage;
	private boolean isLoadingNextPage2;
	/** 播放列表名字 */
	private String whatPlayListName;

	private TipPointer tipPointer;
	private TipPointer tipPointer2;
	private long sleepRemainTime;
	private Thread sleepModeThread;

	/** 控制标题栏什么时候显示 */
	private int onlinePartWhich = 1;
	private LinearLayout fliptip;

	private Button hyButton;
	private Button rhButton;
	private Button omButton;
	private boolean moveviews;
	private float onTouchLastY;
	private boolean isfirstloadartistmusic;
	public boolean isPlayingOnlineMusicList;
	/** 是否从子频道中进入歌曲列表页 */
	private boolean isFromSubChannelFlag;
	private float actionpre;
	private float actionup;
	/** 记录正在播放列表 */
	private int playingListIndex;
	private String playingListTitle;

	/** 用来处理点击首页EditText和Drawable事件的 */
	private int numFlag;
	private int btnwhich = -1;
	/** 存储那些文件夹中是否有音乐的复选框的状态 */
	private boolean[] musicFoldersBooleans;
	private boolean[] musicListEditBooleans;

	// 标记是否是从WorkSpace页面进入的
	private boolean isFromWorkSpace = false;
	// 标记是否为排行榜界面
	private boolean istop500 = true;
	/**
	 * The value -1 means no item is playing. Because the field is static, the value is shared by
	 * every instance of this activity.
	 */
	public static int playingIndex = -1;

	/**
	 * There are 27 entries. Indexes 0 to 25 are the letters A to Z, and index 26 is the catch-all
	 * "more".
	 */
	private final String[] abcStrings = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "more" };
	private String abcString = "";
	private String contryString = "";
	private String genderString = "";
	public static boolean adFlag;

	private ImageView[] bigImages;
	private MyviewFliper hfliper;
	private AppUpdateHandler appUpdateHandler;
	public boolean isCheckingUpdate;
	private ProgressBar updateAddMusicToDBProgressBar;
	private UpdateAppThread updateAppThread;
	private File appFile;
	private Map<String, Long> lrcOffSetMap;
	private ListView searchlist;
	/** 控制播放页面显示的重要的数字 */
	private int currentForegroundViewIndex = 1;
	private int currentBackgroundViewIndex = 1;
	private int play_mode = 1;
	private boolean firstone = true;
	private Drawable albumDrawable;
	private Drawable artistDrawable;
	private String onlineMuiscListTitle;
	private String onlineArtistListTitle;
	// 手机铃声
	private int ringtone;
	private String fromWhereString;
	private Button art_malebtn;
	private Button art_femalebtn;
	private Button art_groupbtn;
	private Button art_searchbtn;
	private Button art_rhbtn;
	private Button art_hybtn;
	private Button art_ombtn;
	private Button art_otherbtn;

	public static boolean isInitMusic;

	private boolean isUpdateKeyword;
	private boolean isHintCheckLocalMusic;
	private boolean isPopupWindowShowing;

	private int artistnum = -1;

	private int albumnum = -1;

	private int musicnum = -1;
	/** 标记在线音乐列表播放歌曲进度条是否被按下 */
	private boolean isSeekPlayerTouched;
	/** 记录在线音乐播放列表中当前播放位置 */
	private int onlinePlayListMusicPosition;
	private int playListMusicPosition;
	private int playListMainPosition;
	private int whichPlayListMusics;
	/** 标记歌词哪个集合图片变化 */
	private int whichImageChangeLRC;
	/** 标记第一次加载在线列表页面 */
	private boolean hasOnlineMainContent;
	/**
	 * The pattern shows only minutes and seconds of a time value. For example, 125000 ms shows as
	 * 02:05. Durations of an hour or more wrap, so 3725000 ms also shows as 02:05.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("mm:ss");
	/** 是否是主页中艺术家详情 */
	private boolean isArtistMusicListIntro;
	private WorkSpace slidingWorkSpace;
	private Map<String, String> ablumImageNameMap;
	private Drawable onlineMusicDrawable;
	private Drawable onlineArtistDrawable;

	/**
	 * Class for interacting with the main interface of the service.
	 */
	private ServiceConnection mediaPlayerServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName classname, IBinder service) {
			// The cast works only when the returned binder is the service's LocalBinder. The
			// static field gives every screen direct access to the running service object.
			mediaPlayService = ((MusicPlayerService.LocalBinder) service)
					.getService();
			try {
				// If registration fails, the error is logged and the service reference is still
				// kept. Callbacks then simply never arrive.
				mediaPlayService.registerCallback(mCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The field is cleared when the connection is lost. Any code that reads the static
			// reference must handle null.
			mediaPlayService = null;
		}
	};

	private ServiceConnection downloadServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName classname, IBinder service) {
			downloadService = ((DownloadService.LocalBinder) service)
					.getService();
			try {
				// If registration fails, the error is logged and the service reference is still
				// kept. Download updates then never reach this screen.
				downloadService.registerCallback(mCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The field is cleared when the connection is lost. Readers of the static reference
			// must handle null.
			downloadService = null;
		}
	};

	/**
	 * One callback object is registered with both the playback service and the download service.
	 * Playback completion and download progress therefore arrive through the same stub.
	 */
	private ICallback.Stub mCallback = new ICallback.Stub() {
		@Override
		public void onCompletion() throws RemoteException {
			// The damaged-file check runs before the timeout check, so when both flags are set
			// only the damaged-file note is shown. When neither flag is set, no note is sent at
			// all.
			if (Config.isdamaged) {
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("note",
						getResources().getString(R.string.damage_file));
				msg.setData(bundle);
				// Message 37 carries its text in the bundle under the key "note". Both branches
				// use the same code, so the handler has to read that key rather than rely on the
				// message code to tell the cases apart.
				msg.what = 37;
				handler.sendMessage(msg);
			} else if (Config.istimeout) {
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("note",
						getResources().getString(R.string.timeout));
				msg.setData(bundle);
				msg.what = 37;
				handler.sendMessage(msg);
			}
			// This is logged at error level on every normal completion, not only on failures.
			Log.e("error1", "onCompletion");
			// Message 40 is sent on every completion, even after a note. Both messages go to the
			// same handler in order, so the note (37) is always queued ahead of the completion
			// handling (40).
			handler.sendEmptyMessage(40);
		}

		@Override
		public void onUpdateDownload() throws RemoteException {
			// The download list is fetched only the first time it is needed. Later updates reuse
			// the same list object, so the count shown in the title is read from that list.
			if (downloadingMusicList == null) {
				downloadingMusicList = downloadService.getDownloadList();
			}

			((TextView) findViewById(R.id.downloadmanager_list_title))
					.setText("我的任务"
							+ "("
							+ (downloadingMusicList == null ? 0
									: downloadingMusicList.size()) + "个任务"
							+ ")");
			// The adapter may not exist yet when the first update arrives. In that case only the
			// title is refreshed.
			if (downloadingAdapter != null) {
				downloadingAdapter.notifyDataSetChanged();
			}

		}

	};


	/**
	 * Only minutes and seconds are formatted, so positions of an hour or more wrap: 3725000 ms
	 * shows as 02:05.
	 */
	


	// 当前播放的音乐列表名
	// 当前播放音乐列表
	// 当前正在播放的音乐的索引
	
	// 本地音乐列表的内容
	

	// 是否正在加载下一页列表





	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 时长按格林尼治时间格式化，分钟不随时区偏移
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		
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
		ConfigVersion.setTelInfos(this, R.string.placeid, R.string.fr, R.string.klink, Config.ROOT_PATH, Config.VERSION_INFO,"2","3", 57943L);
		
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
						Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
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
						showOnlineMusicList(msg.getData().getString("type"));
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
											final List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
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
											// The rows the adapter reads are swapped on the main
											// thread, ahead of message 2.
											handler.post(new Runnable()
											{
												public void run()
												{
													localMusicList.clear();
													localMusicList.addAll(tempList);
												}
											});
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
						Util.showMsg(MusicPlayer.this, msg.getData().getString("note"));
						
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

	
		/**当前正在播放列表*/

		/**当前正在播放音频的索引*/
		
		/**
		 * Only minutes and seconds are shown, so a track of an hour or more wraps; 3,725,000 ms
		 * shows as 02:05.
		 */
		/** 播放模式,0:单曲循环,1:顺序播放,2:列表循环,3:随机播放*/

		/**本地音乐列表*/
		/**本地音乐Adapter*/

		/**当前播放音乐列表*/

		/**当前播放音乐Adapter*/

		/**喜爱音乐列表*/


		/**播放时间seek bar*/
		/**是否显示歌手和专辑信息*/

		

		/**是否播放网络音乐*/
		/**歌曲信息滚动显示*/
		/**播放列表的类型*/
		/**最近播放的列表*/
		
	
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
							info.setPath(mediaPlayService.getDownloadedFilePathMap().get(info.getPath()));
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


	/**
	 * Starts five independent background threads, one per online page (push, artist, special,
	 * rank, album). Each follows the same cache-then-refresh pattern: if no cached file exists it
	 * downloads first and then parses; if a cached file exists it parses and shows that at once,
	 * waits one second, downloads a fresh copy, parses again and posts a second message marked
	 * "update". Every result reaches the UI through handler with what = 1 and a "num" value naming
	 * the page: 1 push, 2 special, 3 rank, 4 album, 5 artist.
	 */
	public void loadOnlinePage() {
		// 下载推送页面
		Thread push_t = new Thread(){
			public void run() {
				File f = null;
				// The cache directory goes on external storage only when its state is exactly
				// "mounted"; otherwise the app data path is used.
				if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
					f = new File(Config.DATA_XML_PATH);
				}else{
					f = new File(Config.XML_PATH);
				}
				if(!f.exists()){
					// Creates the cache directory before any temp file is opened in it, so the
					// FileOutputStream below has somewhere to write.
					f.mkdirs();
				}

				// With "1" as the second argument the same URL builder is used here as a local
				// cache file path; the "0" form below is opened as the remote URL.
				f = new File(Urls.getOnlinePush(new String[]{"1","1"}));

				File temp = null;
				if(!f.exists()){
					FileOutputStream fos = null;
					try {
						// The download goes to a temp file beside the cache file and is only moved
						// over it after the whole stream has been read, so a failed or partial
						// download never replaces the cached copy.
						temp = new File(f.getParent(),"pushtemp");
						fos = new FileOutputStream(temp);
						URL url = new URL(
								Urls.getOnlinePush(new String[] {
										"1", "0" }));
						InputStream is = Util
								.getHttpURLConnectionFromURL(url)
								.getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Runs after success or failure, removing the temp file if the download
						// failed or the move left it behind.
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}

					// Parsing happens only if the cache file exists, so a failed first download
					// sends no message and the page stays empty.
					if(f != null){
						if(f.exists()){
							String[] urlStrings = {"1","1"};
							PushOnlineApp app = new PushOnlineApp();
							Object[] res = app.getInfos(urlStrings);
							// A null or empty result leaves the previous list untouched and sends
							// no message.
							if(res!=null && res.length>0){
								if(PushOnlineInfoList == null){
									PushOnlineInfoList = new ArrayList<List<PushOnlineInfo>>();
								}else{
									// The same list instance is cleared and refilled, not
									// replaced, so any holder of the reference sees the new
									// entries.
									PushOnlineInfoList.clear();
								}
								for(int i=0;i<res.length;i++){
									// Each element of the result is expected to be a
									// List<PushOnlineInfo>; any other type fails this cast at run
									// time.
									PushOnlineInfoList.add((List<PushOnlineInfo>) res[i]);
								}
								Log.e("ee", PushOnlineInfoList.size()+"mm");
								Message msg = Message.obtain();
								Bundle bundle = new Bundle();
								// "num" tells the handler which page has data: 1 is the push page.
								bundle.putInt("num", 1);
								msg.what = 1;
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}else{
					//读取
					String[] urlStrings = {"1","1"};
					PushOnlineApp app = new PushOnlineApp();
					Object[] res = app.getInfos(urlStrings);
					if(res!=null && res.length>0){
						if(PushOnlineInfoList==null){
							PushOnlineInfoList = new ArrayList<List<PushOnlineInfo>>();
						}else{
							PushOnlineInfoList.clear();
						}
						for(int i=0;i<res.length;i++){
							PushOnlineInfoList.add((List<PushOnlineInfo>) res[i]);
						}
						Log.e("ee", PushOnlineInfoList.size()+"mm");
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putInt("num", 1);
						msg.what = 1;
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					//下载
					try {
						// Waits one second after showing cached data before starting the refresh
						// download.
						Thread.sleep(1000L);
						temp = new File(f.getParent(),"pushtemp");
						FileOutputStream fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getOnlinePush(new String[]{"1","0"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						// Replaces the cached file only after a complete download.
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					//读取
					if(f!=null){
						// Reparses whatever is now on disk: the fresh file if the move succeeded,
						// or the old cache otherwise.
						if(f.exists()){
							String[] urlStrings1 = {"1","1"};
							PushOnlineApp app1 = new PushOnlineApp();
							Object[] res1 = app1.getInfos(urlStrings1);
							if(res1!=null && res1.length>0){
								if(PushOnlineInfoList==null){
									PushOnlineInfoList = new ArrayList<List<PushOnlineInfo>>();
								}else{
									PushOnlineInfoList.clear();
								}
								for(int i=0;i<res1.length;i++){
									PushOnlineInfoList.add((List<PushOnlineInfo>) res1[i]);
								}
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								// "update" marks this message as a refresh of data that was
								// already shown from the cache.
								bundle.putBoolean("update", true);
								bundle.putInt("num", 1);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
			};
		};
		// 下载艺人页面数据
		Thread artist_t = new Thread(){
			public void run() {
				File f = null;
				if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
					f = new File(Config.DATA_XML_PATH);
				}else{
					f = new File(Config.XML_PATH);
				}
				if(!f.exists()){
					f.mkdirs();
				}
				// The trailing "1" gives the cache file path; the same parameters ending in "0"
				// form the download URL.
				f = new File(Urls.getArtistUrl(new String[]{"1","1","","","","","1"}));
				// Keeps the "0" form of the artist parameters in a field where later code in this
				// class can reach it.
				artistList500Params = new String[]{"1","1","","","","","0"};
				File temp = null;

				if(!f.exists()){
					FileOutputStream fos = null;
					try {
						// Each page uses its own temp file name, so the five threads running
						// together never write to the same temp file.
						temp = new File(f.getParent(),"artisttemp");
						fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getArtistUrl(new String[]{"1","1","","","","","0"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					if(f != null){
						if(f.exists()){
							String[] params1 = {"1","1","","","","","1"};
							ArtistApp artistApp = new ArtistApp();
							// The field is assigned before the length check, so a failed parse
							// leaves it null or empty but sends no message.
							topartistinfos = (ArtistInfo[]) artistApp.getInfos(params1);
							if(topartistinfos!=null && topartistinfos.length>0){
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								// 5 identifies the artist page to the handler.
								bundle.putInt("num", 5);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}else{
					String[] params2 = {"1","1","","","","","1"};
					ArtistApp artistApp = new ArtistApp();
					topartistinfos = (ArtistInfo[]) artistApp.getInfos(params2);
					if(topartistinfos!=null && topartistinfos.length>0){
						Message msg = Message.obtain();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putInt("num", 5);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					//下载
					try {
						Thread.sleep(1000L);
						temp = new File(f.getParent(),"artisttemp");
						FileOutputStream fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getArtistUrl(new String[]{"1","1","","","","","0"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					//读取
					if(f!=null){
						if(f.exists()){
							String[] params3 = {"1","1","","","","","1"};
							ArtistApp artistApp1 = new ArtistApp();
							// The refreshed result goes into a local first; topartistinfos is only
							// overwritten when the new parse returns at least one entry, so the
							// cached data stays shown otherwise.
							ArtistInfo[] res1 = (ArtistInfo[]) artistApp1.getInfos(params3);
							if(res1!=null && res1.length>0){
								topartistinfos = res1;
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putBoolean("update", true);
								bundle.putInt("num", 5);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
			};
		};
		// 下载专题页面数据
		Thread special_t = new Thread(){
			public void run() {
				File f = null;
				if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
					f = new File(Config.DATA_XML_PATH);
				}else{
					f = new File(Config.XML_PATH);
				}
				if(!f.exists()){
					f.mkdirs();
				}
				// The third argument "special" selects the special page; "1" gives the cache path
				// and "0" below gives the download URL.
				f = new File(Urls.getSpecialPgUrl(new String[]{"1","1","special"}));

				File temp = null;

				if(!f.exists()){
					FileOutputStream fos = null;
					try {
						temp = new File(f.getParent(),"specialtemp");
						fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getSpecialPgUrl(new String[]{"1","0","special"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}

					if(f != null){
						if(f.exists()){
							String[] params1 = {"1","1","special"};
							OnlineApp specialInfoApp = new OnlineApp();
							specialinfos = (OnlineInfo[]) specialInfoApp.getInfos(params1);
							if(specialinfos!=null && specialinfos.length>0){
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								// 2 identifies the special page to the handler.
								bundle.putInt("num", 2);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}else{
					String[] params2 = {"1","1","special"};
					OnlineApp specialInfoApp = new OnlineApp();
					specialinfos = (OnlineInfo[]) specialInfoApp.getInfos(params2);
					if(specialinfos!=null && specialinfos.length>0){
						Message msg = Message.obtain();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putInt("num", 2);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					//下载
					try {
						Thread.sleep(1000L);
						temp = new File(f.getParent(),"specialtemp");
						FileOutputStream fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getSpecialPgUrl(new String[]{"1","0","special"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					//读取
					if(f != null){
						if(f.exists()){
							String[] params3 = {"1","1","special"};
							OnlineApp specialInfoApp1 = new OnlineApp();
							// As on the artist page, specialinfos is only replaced when the
							// refreshed parse is non-empty.
							OnlineInfo[] res1 = (OnlineInfo[]) specialInfoApp1.getInfos(params3);
							if(res1!=null && res1.length>0){
								specialinfos = res1;
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putBoolean("update", true);
								bundle.putInt("num", 2);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
			};
		};
		// 下载排行榜页面数据
		Thread rank_t = new Thread(){
			public void run() {
				File f = null;
				if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
					f = new File(Config.DATA_XML_PATH);
				}else{
					f = new File(Config.XML_PATH);
				}
				if(!f.exists()){
					f.mkdirs();
				}
				// The third argument "rank" selects the rank page, built the same way as the
				// special page.
				f = new File(Urls.getRankPgUrl(new String[]{"1","1","rank"}));

				File temp = null;
				if(!f.exists()){
					FileOutputStream fos = null;
					try {
						temp = new File(f.getParent(),"ranktemp");
						fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getRankPgUrl(new String[]{"1","0","rank"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					if(f != null){
						if(f.exists()){
							String[] params1 = {"1","1","rank"};
							OnlineApp rankInfoApp = new OnlineApp();
							rankinfos = (OnlineInfo[]) rankInfoApp.getInfos(params1);
							if(rankinfos!=null && rankinfos.length>0){
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								// 3 identifies the rank page to the handler.
								bundle.putInt("num", 3);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}else{
					String[] params2 = {"1","1","rank"};
					OnlineApp rankInfoApp = new OnlineApp();
					rankinfos = (OnlineInfo[]) rankInfoApp.getInfos(params2);
					if(rankinfos!=null && rankinfos.length>0){
						Message msg = Message.obtain();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putInt("num", 3);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					//下载
					try {
						Thread.sleep(1000L);
						temp = new File(f.getParent(),"ranktemp");
						FileOutputStream fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getRankPgUrl(new String[]{"1","0","rank"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					//读取
					if(f != null){
						if(f.exists()){
							String[] params3 = {"1","1","rank"};
							OnlineApp rankInfoApp1 = new OnlineApp();
							OnlineInfo[] res1 = (OnlineInfo[]) rankInfoApp1.getInfos(params3);
							if(res1!=null && res1.length>0){
								// rankinfos is only replaced when the refreshed parse is
								// non-empty.
								rankinfos = res1;
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putBoolean("update", true);
								bundle.putInt("num", 3);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
			};
		};
		// 下载专辑页面数据
		Thread album_t = new Thread(){
			public void run() {
				File f = null;
				if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
					f = new File(Config.DATA_XML_PATH);
				}else{
					f = new File(Config.XML_PATH);
				}
				if(!f.exists()){
					f.mkdirs();
				}
				// "1" gives the album cache file path; "0" below gives the download URL.
				f = new File(Urls.getAlbumPage(new String[]{"1","1"}));

				File temp = null;
				if(!f.exists()){
					FileOutputStream fos = null;
					try {
						temp = new File(f.getParent(),"albumtemp");
						fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getAlbumPage(new String[]{"1","0"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					if(f != null){
						if(f.exists()){
							String[] params1 = {"1","1"};
							AlbumPageApp albumPageApp = new AlbumPageApp();
							AlbumInfo[] res = (AlbumInfo[]) albumPageApp.getInfos(params1);
							if(res!=null && res.length>0){
								if(AlbumPageInfoList==null){
									AlbumPageInfoList = new ArrayList<AlbumInfo>();
								}else{
									AlbumPageInfoList.clear();
								}
								for (int i = 0; i < res.length; i++) {
									// Entries are copied one by one into the list that is kept
									// across refreshes.
									AlbumPageInfoList.add(res[i]);
								}
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								// 4 identifies the album page to the handler.
								bundle.putInt("num", 4);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}else{
					String[] params2 = {"1","1"};
					AlbumPageApp albumPageApp = new AlbumPageApp();
					AlbumInfo[] res = (AlbumInfo[]) albumPageApp.getInfos(params2);
					if(res!=null && res.length>0){
						if(AlbumPageInfoList==null){
							AlbumPageInfoList = new ArrayList<AlbumInfo>();
						}else{
							AlbumPageInfoList.clear();
						}
						for (int i = 0; i < res.length; i++) {
							AlbumPageInfoList.add(res[i]);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putInt("num", 4);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					//下载
					try {
						Thread.sleep(1000L);
						temp = new File(f.getParent(),"albumtemp");
						FileOutputStream fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getAlbumPage(new String[]{"1","0"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					//读取
					if(f != null){
						if(f.exists()){
							String[] params3 = {"1","1"};
							AlbumPageApp albumPageApp1 = new AlbumPageApp();
							AlbumInfo[] res1 = (AlbumInfo[]) albumPageApp1.getInfos(params3);
							if(res1!=null && res1.length>0){
								// Unlike the array fields, this list is cleared and refilled only
								// after a non-empty refresh, so the cached entries stay in place
								// when the refresh returns nothing.
								if(AlbumPageInfoList==null){
									AlbumPageInfoList = new ArrayList<AlbumInfo>();
								}else{
									AlbumPageInfoList.clear();
								}
								for (int i = 0; i < res1.length; i++) {
									AlbumPageInfoList.add(res1[i]);
								}
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putBoolean("update", true);
								bundle.putInt("num", 4);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
			};
		};

		// The threads are started together and not joined, so the messages for the five pages may
		// reach the handler in any order.
		push_t.start();
		artist_t.start();
		special_t.start();
		rank_t.start();
		album_t.start();
	}








	/**
	 * 在线音乐各界面适配器
	 */



	/** 专区信息 */

	/** 排行信息 */

	/** topArtist */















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
										onlineMuiscListTitle = childlist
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
							onlineMuiscListTitle = list.get(
									positions[1]).get("title");
							readyShowOnlineSubChannelList(positions[1]);
						} else {
							onlineMuiscListTitle = list.get(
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
							onlineMuiscListTitle = list.get(
									positions[1]).get("title");
							readyShowOnlineSubChannelList(positions[1]);
						} else {
							onlineMuiscListTitle = list.get(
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
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Position 0 is the header, which plays the whole song list from its first
					// entry.
					if (position == 0) {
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
						 artistMusicList.get(position -1);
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
											.addFooterView(onlineMusicListFootView, null, false);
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
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id){
				if(position>=1){
					int lastCount=artistMusicListView.getLastVisiblePosition();
					if(position==lastCount||position==lastCount-1){
						showOnlineListPopupWindow(view, true);
					}else{
						showOnlineListPopupWindow(view, false);
					}
					onlinePlayListMusicPosition = position;	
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
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					 int[] positions = new int[2];
		             // This list has no header, so the click position indexes artistAlbumList
		             // directly.
		             positions[1] = position;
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
							// The album list has a loading row of its own: one view can be the
							// footer of only one list.
							if (artistAlbumListFootView == null) {
								artistAlbumListFootView = View.inflate(
										MusicPlayer.this,
										R.layout.waiting_dialog, null);							
							}
							isLoadingAlbumNextPage = true;
							// Pages hold 30 albums, checked against the album total the same way
							// songs are.
							if (albumnum > artistAlbumListListIndex * 30){
								
								if (artistalbumListView.getFooterViewsCount()==0) {
									artistAlbumListFootView
											.setBackgroundColor(Color.TRANSPARENT);
									artistalbumListView
											.addFooterView(artistAlbumListFootView, null, false);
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
								if (artistAlbumListFootView != null) {
									artistalbumListView
											.removeFooterView(artistAlbumListFootView);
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




	

	// 专辑链接

	// 搜索

	// 广告

	// 在线音乐页面列表

	
	 public void initPage()
     {  
         setContentView(R.layout.multi_view);
         // A missing or unmounted SD card only raises a warning here; setup continues, so the
         // steps below must tolerate having no external storage.
         if(!Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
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
			onlineArtistListFootView.setBackgroundColor(Color.TRANSPARENT);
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
		IntentFilter sdcardFilter = new IntentFilter();
		sdcardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		sdcardFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		sdcardFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry a file: URI, and without this data scheme the filter would not
		// match them.
		sdcardFilter.addDataScheme("file");
		// Both receivers are registered against this activity and must be unregistered when it is
		// destroyed, or the registration leaks.
		registerReceiver(mSdcardReceiver,sdcardFilter);
		
		mConnectionChangeReceiver = new ConnectionChangeReceiver();
	    IntentFilter connectivityFilter = new IntentFilter();
	    connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    registerReceiver(mConnectionChangeReceiver, connectivityFilter);
	    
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
	/*******************************UI组件********************************/
	//程序第一个界面显示（桌面1和桌面2） 
	//程序第二个界面显示（扩展栏桌面3、桌面4和桌面5） 
	//显示所有包含音乐列表基本上的ListView对象，列表有在线列表，下载管理列表
	//显示播放列表的ListView对象
	//显示从服务器上获得的月热点或歌手搜索关按钮
	//显示歌手列表的ListView对象
	//音乐播放服务
	//显示歌手筛选条件
	//显示当前播放音乐的播放列表
	//歌手列表中的“歌手歌曲” ，“歌手专辑”的TextView
	//播放进度条
	//图片轮换
	//abc grid
	/*******************************UI组件********************************/
	/*******************************后台服务数据结构********************************/
	//在线专辑列表
	//是否在线播放
	/*******************************后台服务数据结构********************************/
	//歌手歌曲列表和专辑列表
	//歌手Top500列表参数
	//歌手列表数据
	/*******************************其他辅助参数********************************/
	//格式，用来规范播放时间 
	//歌手简介
	//是否正在下载下一个列表
	//字母筛选按钮文字

	/**
	 * bindListener
	 * 绑定所要添加监听器的方法声明
	 */
	public void bindListener(){
		try {
			if (albumPageListView != null) {
				//点击专辑打开在线歌曲列表
				albumPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
							// The album title is read before the image copy, so it is available to
							// the list that opens next.
							onlineMuiscListTitle = AlbumPageInfoList.get(position).getTittle();//获得当前被点击专辑名
							//获得专辑图片
							Drawable d = ((ImageView)view.findViewById(R.id.main_list_image)).getDrawable();
							if(d != null){
								// A copy is made with a new BitmapDrawable around the same bitmap,
								// so the album image can be shown elsewhere without sharing this
								// row's drawable. The cast requires the row image to be a
								// BitmapDrawable.
								onlineMusicDrawable  = new BitmapDrawable(((BitmapDrawable)d).getBitmap());
							}
							MusicPlayer.this.readyShowOnlineMusicList(false, null, null, AlbumPageInfoList.get(position).getId()+"");
					}
				});
			}
			/**************************************************************/
			if(abcbtns==null){
				abcbtns=(GridView)findViewById(R.id.abc_grid);
				// Color 0 is fully transparent, which hides the default grid selection highlight.
				abcbtns.setSelector(new ColorDrawable(Color.TRANSPARENT));
				AbcAdapter abcAdapter=new AbcAdapter(this, abcStrings);
				abcbtns.setAdapter(abcAdapter);
				abcbtns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						istop500=false;
						pressingbtn=abcStrings[position];
						if(artistListParams==null){
							// Filter parameters have a fixed layout of 7 entries: index 4 is the
							// letter and index 5 the page, starting at "1". On the very first pick
							// the array is only created and no list is loaded here.
							artistListParams = new String[]{"0","0","","",abcStrings[position],"1","0"};
						}else if(!artistListParams[4].equals(abcStrings[position])){
							findViewById(R.id.artist_list).setVisibility(View.GONE);
							findViewById(R.id.artist_dialog_main).setVisibility(View.VISIBLE);
							// Paging fields go back to the first page for the new letter.
							// artistListPageIndex used by the scroll listener is not reset here.
							artistListParams[0]="0";
							artistListParams[1]="0";
							artistListParams[4]=abcStrings[position];
							artistListParams[5]="1";
							artistListParams[6]="0";
							loadArtistList(istop500, artistListParams,pressingbtn, true);
						}
						if (abcTextView != null) {
							// The last cell is "more", which the title shows as "其他" rather than
							// the raw label.
							if(position!=abcStrings.length-1){
								abcString=abcStrings[position];
							}else{
								abcString="其他";
							}
							art_searchbtn.setBackgroundResource(R.drawable.artist_btn_nobg);
							abcTextView.setText(Util.getSearchTittle(contryString, genderString, abcString));
						}
					}
				});
			}
			/**************************************************************/
			art_hybtn=(Button)findViewById(R.id.artist_hy);
			art_hybtn.setOnClickListener(this);
			art_ombtn=(Button)findViewById(R.id.artist_om);
			art_ombtn.setOnClickListener(this);
			art_rhbtn=(Button)findViewById(R.id.artist_rh);
			art_rhbtn.setOnClickListener(this);
			art_otherbtn=(Button)findViewById(R.id.artist_other);
			art_otherbtn.setOnClickListener(this);
			art_femalebtn=(Button)findViewById(R.id.artist_female);
			art_femalebtn.setOnClickListener(this);
			art_malebtn=(Button)findViewById(R.id.artist_male);
			art_malebtn.setOnClickListener(this);
			art_groupbtn=(Button)findViewById(R.id.artist_group);
			art_groupbtn.setOnClickListener(this);
			art_searchbtn=(Button)findViewById(R.id.artist_search);
			art_searchbtn.setOnClickListener(this);
			abcTextView=(TextView)findViewById(R.id.abc_textview);
			if(playListListView !=null){
				// These lists route touches to the activity's onTouch, shared with the other lists
				// bound to the same handler.
				playListListView.setOnTouchListener(this);
			}
			if(workSpace !=null){
				workSpace.setOnCurrentViewChangedListener(this);	
			}
			if(slidingWorkSpace != null){
				slidingWorkSpace.setOnCurrentViewChangedListener(this);
			}
			if(hfliper !=null){
				hfliper.setOnAdCurrentViewChangedListener(this);
			}
			if(hyButton !=null){
				hyButton.setOnClickListener(this);
			}
			if(omButton !=null){
				omButton.setOnClickListener(this);
			}
			if(rhButton !=null){
				rhButton.setOnClickListener(this);
			}
			if (artistsongsTextView !=null) {
				artistsongsTextView.setOnClickListener(this);
			}
			if (artistalbumTextView !=null) {
				artistalbumTextView.setOnClickListener(this);
			}
			if(artistlistview !=null){
				Log.e("fast", "artistlistview.SETTOUCH");
				artistlistview.setOnTouchListener(this);
				artistlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						((ImageView) findViewById(R.id.artist_list_image)).setImageResource(R.drawable.default_artist_pg);
						((TextView) findViewById(R.id.artist_list_discription)).setText("");
						((TextView) findViewById(R.id.artist_list_discription)).setMaxLines(4);
						((ImageView) findViewById(R.id.artist_discription_more)).setImageResource(R.drawable.handle_down);
						// The new artist's description starts collapsed to 4 lines, matching the
						// handle_down icon set just above.
						isArtistMusicListIntro = false;
						findViewById(R.id.artist_layout).setVisibility(View.GONE);
						findViewById(R.id.artist_info_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.artist_waiting_dialog).setVisibility(View.VISIBLE);
						// Drops any pending message 33 from a previous artist before the new load
						// starts.
						handler.removeMessages(33);
						
						// The artist load runs off the UI thread. Every view update inside it goes
						// through handler.post or handler messages.
						new Thread(){
							@Override
							public void run() {
								// The array is reused between taps. Index 0 is the artist id and
								// indexes 1 and 2 are both reset to "1" for each new artist.
								if (artistallparams == null) {
									artistallparams = new String[3];
								}
								artistallparams[0] = artists.get(position).get("id") + "";
								artistallparams[1] = "1";
								artistallparams[2] = "1";
								onlineMuiscListTitle = artists.get(position).get("name");
								onlineArtistListTitle = artists.get(position).get("info");
								// Bumped once per artist tap. It acts as a generation counter for
								// the image callback below, which drops results from earlier taps.
								numFlag++;
								Runnable r = new Runnable() {
									@Override
									public void run() {
										try {
											final int n = numFlag;
											if(asyncImageLoader == null){
												asyncImageLoader = new AsyncImageLoader();
											}
											// loadDrawable may return a cached drawable at once,
											// or null and deliver the image later through the
											// callback.
											Drawable d = asyncImageLoader.loadDrawable(artists.get(position).get("imgurl"), new AsyncImageLoader.ImageCallback() {
												@Override
												public void imageLoaded(Drawable imageDrawable,String imageUrl) {
													// n is captured when this runnable runs. A late
													// image is applied only if no other artist was
													// tapped in the meantime; otherwise the newer
													// artist's picture would be overwritten by an older
													// download.
													if(n == numFlag){
														((ImageView) findViewById(R.id.artist_list_image)).setImageDrawable(imageDrawable);
													}
												}
											});
											if(d == null){
												((ImageView) findViewById(R.id.artist_list_image)).setImageResource(R.drawable.default_artist_pg);
											}else{
												// Only for the first 15 artists is the bitmap
												// wrapped in a new BitmapDrawable kept in
												// onlineArtistDrawable. For later positions the
												// loader's drawable is shown directly and
												// onlineArtistDrawable keeps its previous value. The
												// cast assumes the loader returns a BitmapDrawable.
												if(position < 15){
													onlineArtistDrawable = new BitmapDrawable(((BitmapDrawable)d).getBitmap());
													((ImageView) findViewById(R.id.artist_list_image)).setImageDrawable(onlineArtistDrawable);
												}else{
													((ImageView) findViewById(R.id.artist_list_image)).setImageDrawable(d);
												}
											}
											if(onlineArtistListTitle != null){
												((TextView)findViewById(R.id.artist_list_discription)).setText(onlineArtistListTitle);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									};
								};
								MusicPlayer.this.handler.post(r);
								
								// Lists and page indexes are reset before loading, so results from
								// the previous artist never mix in. isfirstloadartistmusic marks
								// the first page of the new artist.
								if (artistMusicList != null) {
									artistMusicList.clear();
								}
								if (artistAlbumList != null) {
									artistAlbumList.clear();
								}
								handler.sendEmptyMessage(34);
								artistMusicListListIndex=1;
								artistAlbumListListIndex=1;
								isfirstloadartistmusic=true;
								loadArtistMusicandAlbum(artistallparams, "all");
								// Sent after loadArtistMusicandAlbum returns on this thread, so it
								// follows that load. Message 34 above was sent before it.
								handler.sendEmptyMessage(33);
							};
						}.start();						
					}
				});

				// Artist paging restarts from page 1 each time the listeners are bound.
				artistListPageIndex=1;
				artistlistview.setOnScrollListener(new AbsListView.OnScrollListener(){

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						try {
							// Fires when the last row is visible. firstVisibleItem != 0 keeps a
							// list short enough to fit on one screen from triggering paging.
							if (firstVisibleItem + visibleItemCount == totalItemCount && firstVisibleItem != 0) {
								Log.e("abcdefg", firstVisibleItem + "  "+firstVisibleItem+"   "+totalItemCount);
								Log.e("abcdefg", "artistListPageIndex="+artistListPageIndex);
								Log.e("abcdefg", isLoadingNextArtistList+"");
								if(onlineArtistListFootView != null && artistlistview.getFooterViewsCount() > 0){
									onlineArtistListFootView.setVisibility(View.VISIBLE);
								}
								if (!isLoadingNextArtistList) {
									//每页60个歌手，还有未加载的歌手时加载下一页
									if(artistnum>(artistListPageIndex*60)){
									// Set before the request so repeated onScroll calls during the
									// same fling don't request the same page twice. It is cleared
									// here only when there is nothing left to load, or on an
									// exception.
									isLoadingNextArtistList = true;
									artistListPageIndex++;
									if(istop500){
									pressingbtn="top500";
									if(artistList500Params != null){
										// Index 1 of the top-500 parameter array carries the page
										// number.
										artistList500Params[1] = artistListPageIndex+"";
										loadArtistList(istop500, artistList500Params,pressingbtn, false );
									}
									}else{
										pressingbtn="notop500";
										if(artistListParams != null){
											// Index 5 of the filtered parameter array carries the
											// page number (see the layout built in the letter-grid
											// click).
											artistListParams[5] = artistListPageIndex+"";
											loadArtistList(istop500, artistListParams,pressingbtn, false );
										}
									}
									}else{
										if(onlineArtistListFootView != null && artistlistview.getFooterViewsCount() > 0){
											onlineArtistListFootView.setVisibility(View.GONE);
										}

										isLoadingNextArtistList = false;
									}
								}
							}else{
								if(onlineArtistListFootView != null && artistlistview.getFooterViewsCount() > 0){
									onlineArtistListFootView.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							isLoadingNextArtistList = false;
							e.printStackTrace();
						}
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						
					}
					
				});
			}
			if(findViewById(R.id.handle_left) !=null){
				findViewById(R.id.handle_left).setOnClickListener(this);
			}
			if(findViewById(R.id.player_control_left) !=null){
				findViewById(R.id.player_control_left).setOnClickListener(this);
			}
			if(findViewById(R.id.handle_right) !=null){
				findViewById(R.id.handle_right).setOnClickListener(this);
			}
			if(findViewById(R.id.player_control_prev) !=null){
				findViewById(R.id.player_control_prev).setOnClickListener(this);
			}
			if(findViewById(R.id.player_control_play) !=null){
				findViewById(R.id.player_control_play).setOnClickListener(this);
			}
			if(findViewById(R.id.player_control_next) !=null){
				findViewById(R.id.player_control_next).setOnClickListener(this);
			}
			if(findViewById(R.id.player_control_right) !=null){
				findViewById(R.id.player_control_right).setOnClickListener(this);
			}
			if(findViewById(R.id.player_mode) !=null){
				findViewById(R.id.player_mode).setOnClickListener(this);
			}
			if(findViewById(R.id.player_vol) !=null){
				findViewById(R.id.player_vol).setOnClickListener(this);
			}
			if(findViewById(R.id.menu_layout) !=null){
				findViewById(R.id.menu_layout).setOnClickListener(this);
			}
			if(findViewById(R.id.menu_main_layout) !=null){
				findViewById(R.id.menu_main_layout).setOnClickListener(this);
			}
			if(findViewById(R.id.menu_second_layout) !=null){
				findViewById(R.id.menu_second_layout).setOnClickListener(this);
			}
			if(findViewById(R.id.list_title) !=null){
				findViewById(R.id.list_title).setOnClickListener(this);
			}
			if(currentPlayingMusicListListView !=null){
				currentPlayingMusicListListView.setOnTouchListener(this);
			}
			findViewById(R.id.artist_header_normal).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) findViewById(R.id.artist_list_discription);
					ImageView iv = (ImageView) findViewById(R.id.artist_discription_more);
					// Toggles the description between 4 lines and up to 100 lines, keeping the
					// arrow icon and isArtistMusicListIntro in step.
					if(!isArtistMusicListIntro){
						tv.setMaxLines(100);
						iv.setImageResource(R.drawable.handle_up);
						isArtistMusicListIntro = true;
					}else{
						tv.setMaxLines(4);
						iv.setImageResource(R.drawable.handle_down);
						isArtistMusicListIntro = false;
					}
				}
			});
			if(searchlist != null){
				searchlist.setOnTouchListener(this);
				searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Taps are ignored until suggestion words exist. position indexes
						// Searchwords directly, so the list rows must line up with that array.
						if (Searchwords != null && Searchwords.length != 0) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// 得到InputMethodManager的实例  
							boolean isOpen = imm.isActive();
							if(isOpen){
								// 如果开启
								if(getCurrentFocus() != null	&& getCurrentFocus().getWindowToken() != null){
									imm.hideSoftInputFromWindow(MusicPlayer.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
								//关闭软键盘
								}
							}
							// Surrounding whitespace is stripped from the suggestion before
							// searching.
							MusicPlayer.this.readySearchMusicList(Searchwords[position].trim(), null);
						}
					}
				});
				searchlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					//触屏模式下获取焦点
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							int position, long id) {
						// In touch mode a list normally takes no focus or selection. This sequence
						// forces focus so the long-pressed row becomes selected. Returning false
						// leaves the event unconsumed.
						searchlist.clearFocus();
						searchlist.setFocusable(true);
						searchlist.setFocusableInTouchMode(true);
						searchlist.requestFocus();
						searchlist.requestFocusFromTouch();
						searchlist.setSelection(position);
						return false;
					}
				});
				
			}
			if(playSeekBar !=null){
				playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						adFlag = false;
						if (mediaPlayService != null) {
							try {
								// When playing locally, any position is sought. When online, the
								// jump happens only if the thumb is at least 1000 below the
								// buffered (secondary) progress. With 30000 buffered, 29000 seeks
								// but 29500 does not.
								if (!isOnline || (seekBar.getProgress() - seekBar.getSecondaryProgress()) <= -1000) { //在线播放时只跳转到已缓冲的位置
									Log.e("music", "onStopTrackingTouch");
									mediaPlayService.seekTo(seekBar.getProgress());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Cleared after the seek attempt, even if the seek throws, so progress
						// updates resume.
						isSeekPlayerTouched = false;
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Both flags stay set for the whole drag and are cleared in
						// onStopTrackingTouch.
						adFlag = true;
						isSeekPlayerTouched = true;
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
						try {
							if(playingMusicList != null && playingMusicList.size() != 0){
								// The current-time label updates only once a duration is known and
								// the total-time label has been filled in. This keeps it blank
								// before a track is ready. Progress is formatted as a time value
								// through the mm:ss pattern.
								if ( mediaPlayService != null && mediaPlayService.getDuration() != 0 &&!((TextView) findViewById(R.id.player_total_time)).getText().equals("")) {
									((TextView) findViewById(R.id.player_current_time)).setText(format.format(new Date(progress)));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			if(findViewById(R.id.command) !=null){
				findViewById(R.id.command).setOnClickListener(this);
			}
			if(findViewById(R.id.select) !=null){
				findViewById(R.id.select).setOnClickListener(this);
			}
			if(findViewById(R.id.delete) !=null){
				findViewById(R.id.delete).setOnClickListener(this);
			}
			if(findViewById(R.id.add) !=null){
				findViewById(R.id.add).setOnClickListener(this);
			}
			if(findViewById(R.id.go_back) !=null){
				findViewById(R.id.go_back).setOnClickListener(this);
			}
			if(findViewById(R.id.left) !=null){
				findViewById(R.id.left).setOnClickListener(this);
			}
			if(findViewById(R.id.right) !=null){
				findViewById(R.id.right).setOnClickListener(this);
			}
			if(findViewById(R.id.complete_button) !=null){
				findViewById(R.id.complete_button).setOnClickListener(this);
			}
			if(findViewById(R.id.useWifi) !=null){
				findViewById(R.id.useWifi).setOnClickListener(this);
			}
			if(findViewById(R.id.internetPrompt) !=null){
				findViewById(R.id.internetPrompt).setOnClickListener(this);
			}
			if(findViewById(R.id.quitPrompt) !=null){
				findViewById(R.id.quitPrompt).setOnClickListener(this);
			}
			/***************************** Settings ******************************/
			if(findViewById(R.id.playAutoChache) !=null){
				findViewById(R.id.playAutoChache).setOnClickListener(this);
			}
			if(findViewById(R.id.tone) !=null){
				findViewById(R.id.tone).setOnClickListener(this);
			}
			if(findViewById(R.id.download_path) !=null){
				findViewById(R.id.download_path).setOnClickListener(this);
			}
			if(findViewById(R.id.back_default) !=null){
				findViewById(R.id.back_default).setOnClickListener(this);
			}
			if(findViewById(R.id.cableSwitch) !=null){
				findViewById(R.id.cableSwitch).setOnClickListener(this);
			}
			if(findViewById(R.id.get_lyric) !=null){
				findViewById(R.id.get_lyric).setOnClickListener(this);
			}
			if(findViewById(R.id.match_lyric) !=null){
				findViewById(R.id.match_lyric).setOnClickListener(this);
			}
			if(findViewById(R.id.get_album) !=null){
				findViewById(R.id.get_album).setOnClickListener(this);
			}
			if(findViewById(R.id.kloklyric) !=null){
				findViewById(R.id.kloklyric).setOnClickListener(this);
			}
			if(findViewById(R.id.backLight) !=null){
				findViewById(R.id.backLight).setOnClickListener(this);
			}
			if(findViewById(R.id.about_button) !=null){
				findViewById(R.id.about_button).setOnClickListener(this);
			}
			if(findViewById(R.id.versionupdate_button) !=null){
				findViewById(R.id.versionupdate_button).setOnClickListener(this);
			}
			/***************************** Settings ******************************/
			/***************************** DownLoad ******************************/
			if(findViewById(R.id.new_folder) !=null){
				findViewById(R.id.new_folder).setOnClickListener(this);
			}
			if(findViewById(R.id.button_ok) !=null){
				findViewById(R.id.button_ok).setOnClickListener(this);
			}
			if(findViewById(R.id.button_cancel) !=null){
				findViewById(R.id.button_cancel).setOnClickListener(this);
			}
			/***************************** DownLoad ******************************/
			/***************************** WatchinghLyric ******************************/
			if(findViewById(R.id.changeOffset) !=null){
				findViewById(R.id.changeOffset).setOnClickListener(this);
			}
			if(findViewById(R.id.changeOffset_image) !=null){
				// This view takes both touch and click events, which go to this activity's onTouch
				// and onClick.
				findViewById(R.id.changeOffset_image).setOnTouchListener(this);
				findViewById(R.id.changeOffset_image).setOnClickListener(this);
			}
			if(findViewById(R.id.push) !=null){
				findViewById(R.id.push).setOnClickListener(this);
			}
			/***************************** WatchinghLyric ******************************/
			/***************************** online ******************************/
			if(findViewById(R.id.artist) !=null){
				findViewById(R.id.artist).setOnClickListener(this);
			}
			if(findViewById(R.id.special) !=null){
				findViewById(R.id.special).setOnClickListener(this);
			}
			if(findViewById(R.id.rank) !=null){
				findViewById(R.id.rank).setOnClickListener(this);
			}
			if(findViewById(R.id.album) !=null){
				findViewById(R.id.album).setOnClickListener(this);
			}
			if(findViewById(R.id.online_list_title) !=null){
				findViewById(R.id.online_list_title).setOnClickListener(this);
			}
			if(findViewById(R.id.online_go_back) !=null){
				findViewById(R.id.online_go_back).setOnClickListener(this);
			}
			if(findViewById(R.id.online_second_list_title) !=null){
				findViewById(R.id.online_second_list_title).setOnClickListener(this);
			}
			if(findViewById(R.id.online_second_go_back) !=null){
				findViewById(R.id.online_second_go_back).setOnClickListener(this);
			}
			/***************************** online ******************************/
			/***************************** downloadmanager ******************************/
			if(findViewById(R.id.downloadmanager_back) !=null){
				findViewById(R.id.downloadmanager_back).setOnClickListener(this);
			}
			if(findViewById(R.id.downloadmanager_list_title) !=null){
				findViewById(R.id.downloadmanager_list_title).setOnClickListener(this);
			}
			if(findViewById(R.id.downloading_layout) !=null){
				findViewById(R.id.downloading_layout).setOnClickListener(this);
			}
			/***************************** downloadmanager ******************************/
			/***************************** search_layout ******************************/
			if(findViewById(R.id.music_search_myButton) !=null){
				findViewById(R.id.music_search_myButton).setOnClickListener(this);
			}
			if(findViewById(R.id.search_go_back) !=null){
				findViewById(R.id.search_go_back).setOnClickListener(this);
			}
			/***************************** search_layout ******************************/
			/*****************search_radio_layout*************************/
			if(findViewById(R.id.search_radio_title) !=null){
				findViewById(R.id.search_radio_title).setOnClickListener(this);
			}
			/***************************** player_info_layout ******************************/
			if(findViewById(R.id.player_info_lefttitle) !=null){
				findViewById(R.id.player_info_lefttitle).setOnClickListener(this);
			}
			if(findViewById(R.id.player_info_righttitle) !=null){
				findViewById(R.id.player_info_righttitle).setOnClickListener(this);
			}
			if(findViewById(R.id.info_btn) !=null){
				findViewById(R.id.info_btn).setOnClickListener(this);
			}
			/***************************** player_info_layout ******************************/
			/***************************** EditText ******************************/
			if(findViewById(R.id.music_search_myEditText) != null){
				searchEditText = (EditText)findViewById(R.id.music_search_myEditText);
				searchEditText.addTextChangedListener(new TextWatcher() {
					
					//在内容改变前调用
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						Log.e("text", "beforeTextChanged---" + s + "--" + start + "--" + count + "--" + after);
					}
					
					//在内容改变的时候调用
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						Log.e("text", "onTextChanged---" + s + "--" + start + "--" + count + "--");
						// Every keystroke, deletion or paste sends the full current text as the
						// single query string for suggestions.
						String[] strings = new String[] {s.toString()};
						MusicPlayer.this.loadSearchStrings(strings);
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						Log.e("text", "afterTextChanged");
					}
				});
			}
			/***************************** EditText ******************************/
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Index into playingMusicList of the track being played; -1 means nothing is selected yet.
	 */
	/**
	 * Page of workSpace currently shown; the left and right buttons snap to this index minus or
	 * plus one.
	 */
	/**
	 * Play mode cycles 0,1,2,3 and back to 0 on each press of player_mode.
	 */
	
	/**
	 * One flag per row of the list being edited, indexed the same as the backing MusicInfo list;
	 * delete and add take only the rows whose flag is true.
	 */
	
	
	/**
	 * Position in the playlist-main list; user playlists begin at 7, so playListInfos is indexed
	 * with this value minus 7.
	 */
	/**
	 * One-based row position; every lookup subtracts 1 before indexing the list.
	 */
	/**
	 * Selects the source list for the command handlers: 0 all local, 1 artist, 2 album, 3 folder,
	 * 4 my love, 5 play queue, 6 downloads, 7 and above user playlist at playListMusicsInfos index
	 * value minus 7.
	 */
	/**
	 * One-based row in the online list; read from onlineMusicInfos, or from artistMusicList when
	 * onlineMusicInfos is null.
	 */
	
	/**
	 * Online section shown; 5 is the artist section, which the back buttons return to through
	 * artist_info_layout.
	 */

	
	/**
	 * Seven query values for loadArtistList; index 2 holds the region code, 3 the gender code, and
	 * the filter buttons reload only when their own slot changes.
	 */
	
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
						updateCurrentPlayingList(whatPlayListName,artistMap.get(whatPlayListName) == null ? artistMap
								.get("<unknown>") : artistMap.get(whatPlayListName));
						break;
					case 2:
						updateCurrentPlayingList(whatPlayListName,albumMap.get(whatPlayListName) == null ? albumMap
								.get("<unknown>") : albumMap.get(whatPlayListName));
						break;
					case 3:
						updateCurrentPlayingList(whatPlayListName,folderMap.get(whatPlayListName) == null ? folderMap
								.get("<unknown>") : folderMap.get(whatPlayListName));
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
					i.putExtra("sms_body", "我正在用兜有音乐收听 "+addInfo.getName()+" ,很好听哦,推荐给你,下载地址:"+addPathString);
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
								// The display list is rebuilt only while my love (source 4) is the
								// list on screen; its rows are swapped on the main thread, ahead of
								// message 2.
								if(localMusicList!=null && whichPlayListMusics==4)
								{
									final List<Map<String,String>> tempList = new ArrayList<Map<String,String>>();
								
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
									handler.post(new Runnable() {
										public void run() {
											localMusicList.clear();
											localMusicList.addAll(tempList);
										}
									});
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
					final MusicInfo info;
					if(onlineMusicInfos==null)
					{
						info = artistMusicList.get(onlinePlayListMusicPosition - 1);
					}
					else
					{
						info = onlineMusicInfos[onlinePlayListMusicPosition - 1];
					}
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
									for(MusicInfo mInfo:myLoveMusicList)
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
						i.putExtra("sms_body", "我正在用兜有音乐收听 "+addInfo.getName()+" ,很好听哦,推荐给你,下载地址:"+addPathString);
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
											final List<String> ss = new ArrayList<String>();
											for(MusicInfo info : list)
											{
												ss.add(info.getPath());
											}
											// The rows the adapter reads are removed on the main
											// thread, ahead of message 2. Going back one index
											// after a removal keeps the next row, which shifts
											// into the same slot, from being skipped.
											handler.post(new Runnable() {
												public void run() {
													for(int i=0;i<localMusicList.size();i++)
													{
														if(ss.contains(localMusicList.get(i).get("path")))
														{
															localMusicList.remove(i);
															i--;
														}
													}
												}
											});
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
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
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
    
	

	public void doSettingAction(final View src) {//设置界面点击事件
		switch (src.getId()) {
		case R.id.download_path:
			openChooseDownloadPath();
			break;
		case R.id.button_ok:
			((TextView)findViewById(R.id.download_path_value)).setText(((TextView)findViewById(R.id.download_path_text)).getText().toString());
			closeChooseDownloadPath();
			break;
		case R.id.button_cancel:
			closeChooseDownloadPath();
			break;
		case R.id.new_folder:
			final EditText et = new EditText(this);
			et.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			et.setText("兜有音乐");
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("请输入新建文件夹的名称:")
					.setView(et)
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										String name = et.getText().toString();
										if (name != null
												&& !name.trim().equals("")) {
											File file = new File(
													"/".equals(tempPath) ?
															""
															:tempPath+"/"+name );
											
											if (file.exists()) {
												Util.showMsg(MusicPlayer.this,"文件夹已存在");
											} else {
												file.mkdir();
												
												
												if (pathList == null) {
													pathList = new ArrayList<String>();
												} else {
													pathList.clear();
												}

												File folder = new File(
														tempPath);
												if (folder.exists()) {
													
													if (folder.getParent() != null) {
														// 返回上级目录的条目
														pathList.add("");
													}
													
													for (File f : folder.listFiles()) {
														if (f.isDirectory()) {
															pathList.add(f.getName());
														}
														
													}
													
													tempPath = folder
													.getAbsolutePath();
												
												if (pathAdapter != null) {
													pathAdapter
													.notifyDataSetChanged();
												}
											}
										}

										} else {
											Util.showMsg(MusicPlayer.this,"文件夹名不能为空");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
			builder.setNegativeButton("取消", null);
			builder.show();
			break;
		case R.id.complete_button:
			closeSetting();
			break;
				case R.id.useWifi:
					CheckBox useWifiCheckBox = ((CheckBox) findViewById(R.id.useWifi_check));
					useWifiCheckBox.performClick();
					if (useWifiCheckBox.isChecked()) {
						findViewById(R.id.internetPrompt).setVisibility(View.GONE);
						findViewById(R.id.line).setVisibility(View.GONE);
					}else{
						findViewById(R.id.internetPrompt).setVisibility(View.VISIBLE);
						findViewById(R.id.line).setVisibility(View.VISIBLE);
					}
					break;
				case R.id.internetPrompt:
					findViewById(R.id.internetPrompt_check).performClick();
					break;
				case R.id.quitPrompt:
					findViewById(R.id.quitPrompt_check).performClick();
					break;
				case R.id.playAutoChache:
					findViewById(R.id.playAutoChache_check).performClick();
					break;
				case R.id.tone:
					String toneString = ((TextView)findViewById(R.id.play_tone)).getText().toString();
					int tone = 2;
					if ("高品质".equals(toneString)) {
						tone = 0;
					}else if ("低品质".equals(toneString)) {
						tone = 1;
					}else if ("自动选择".equals(toneString)) {
						tone = 2;
					}					
					new AlertDialog.Builder(this).setTitle("在线音质选择").setSingleChoiceItems(
							new String[] { "高品质", "低品质", "自动选择" },
							tone, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Config.TONE = which;
							String tone = "自动选择";
							switch (which) {
							case 0:
								tone = "高品质";
								break;
							case 1:
								tone = "低品质";
								break;
							case 2:
								tone = "自动选择";
								break;
							default:
								break;
							}
							((TextView)findViewById(R.id.play_tone)).setText(tone);
							dialog.dismiss();
						}
					})
					.show();
					break;
				case R.id.back_default:
					((TextView)findViewById(R.id.download_path_value)).setText(Config.DEFAULT_DOWNLOAD_PATH);
					break;

				case R.id.cableSwitch:
					findViewById(R.id.cableSwitch_check).performClick();
					break;				
				case R.id.get_lyric:
					CheckBox get_lyricCheckBox = ((CheckBox) findViewById(R.id.get_lyric_check));
					get_lyricCheckBox.performClick();
					if (get_lyricCheckBox.isChecked()) {
						findViewById(R.id.match_lyric).setVisibility(View.VISIBLE);						
						findViewById(R.id.line2).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.match_lyric).setVisibility(View.GONE);
						findViewById(R.id.line2).setVisibility(View.GONE);
					}
					break;
				case R.id.match_lyric:
					findViewById(R.id.match_lyric_check).performClick();
					break;
				case R.id.get_album:
					findViewById(R.id.get_album_check).performClick();
					break;
				case R.id.kloklyric:
					findViewById(R.id.kloklyric_check).performClick();
					break;
				case R.id.backLight:
					findViewById(R.id.backLight_check).performClick();
					break;
				case R.id.about_button:
					showDialog(8);
					break;
				case R.id.versionupdate_button:
					if(Config.hasFirstChecked){
					showDialog(10);
					}
					checkAppUpdate();
					break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:// 菜单键
				try {
					if (!(workSpace.isShown() || slidingDrawer.isShown())) {
						 return true;
					}
					if (findViewById(R.id.setting) != null
							&& findViewById(R.id.setting).isShown()
							|| findViewById(R.id.setting_download_path) != null
							&& findViewById(R.id.setting_download_path).isShown()) {
						break;
					}
					if (findViewById(R.id.menu_layout) == null) {
						break;
					}
					if (findViewById(R.id.menu_layout).isShown()) {
						findViewById(R.id.menu_layout).setVisibility(View.GONE);
					} else {
						showMenu();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case KeyEvent.KEYCODE_BACK:// 返回键
				try {
				if (findViewById(R.id.downloadmanager)!=null&& findViewById(R.id.downloadmanager).isShown()) {
					findViewById(R.id.downloadmanager).setVisibility(View.GONE);
					if (isFromWorkSpace) {
						findViewById(R.id.scrolllayout).setVisibility(View.VISIBLE);
						findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
						slidingDrawer.setVisibility(View.VISIBLE);
					}else{
						slidingDrawer.setVisibility(View.VISIBLE);
					}
					return true;
				}
				
				if (findViewById(R.id.setting_download_path) != null
						&& findViewById(R.id.setting_download_path).isShown()) {
					closeChooseDownloadPath();
					return true;
				}
				
				if (findViewById(R.id.setting) != null
						&& findViewById(R.id.setting).isShown()) {
					closeSetting();
					return true;
				}
				
				if (findViewById(R.id.menu_layout) != null
						&& findViewById(R.id.menu_layout).isShown()) {
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					return true;
				}
				
				if (isPopupWindowShowing) {
					if (listPopupWindow!=null) {
						listPopupWindow.dismiss();
					}
					if (listPopupWindow2!=null) {
						listPopupWindow2.dismiss();
					}
					if (onlineListPopupWindow!=null) {
						onlineListPopupWindow.dismiss();
					}
					if (voicePopupWindow!=null) {
						voicePopupWindow.dismiss();
					}
					return true;
				}
				
				if (slidingDrawer!=null&&slidingDrawer.isOpened()) {
					
					View infoview = findViewById(R.id.player_infolayout);
					if (infoview!=null&&infoview.isShown()) {
						infoview.setVisibility(View.GONE);
						slidingWorkSpace.setVisibility(View.VISIBLE);
						return true;
					}
					switch (currentForegroundViewIndex) {
					case 2:
						if (findViewById(R.id.changeOffset).isShown()) {
							handler.sendEmptyMessage(15);
							return true;
						}
						break;
					default:
						break;
					}
					slidingDrawer.animateClose();
					return true;
				}
				if (abcController.isOpened() && findViewById(R.id.artist_layout).getVisibility() == View.VISIBLE) {
					abcController.close();
					return true;
				}
					switch (currentBackgroundViewIndex) {
					case 0:
						TextView tv = (TextView) findViewById(R.id.command);
						if (tv != null && "完成".equals(tv.getText().toString())) {
							findViewById(R.id.local_playlist_music_edit).setVisibility(View.GONE);
							findViewById(R.id.local_playlist_music).setVisibility(View.VISIBLE);
							tv.setText("编辑");
							findViewById(R.id.go_back).setVisibility(View.VISIBLE);
							((Button) findViewById(R.id.select)).setText("全选");
							return true;
						} else {
							if (findViewById(R.id.local_playlist_music) != null &&findViewById(R.id.local_playlist_music).isShown()) {
								findViewById(R.id.command_panel).setVisibility(View.GONE);
								findViewById(R.id.local_playlist_music).setVisibility(View.GONE);
								findViewById(R.id.local_playlist_main).setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.list_title)).setText(fromWhereString == null ? "" :fromWhereString );
								if (((TextView) findViewById(R.id.list_title)).getText().toString().equals("播放列表")) {
									showPlayListMain();
								}
								return true;
							}else if(findViewById(R.id.list_title)!=null&&!((TextView) findViewById(R.id.list_title)).getText().toString().equals("播放列表")){
								showPlayListMain();
								return true;
							}
						}
						break;

					case 1:
						if (findViewById(R.id.online_music_list).isShown()) {
							findViewById(R.id.online_music_list).setVisibility(View.GONE);
							if (isFromSubChannelFlag) {
								findViewById(R.id.online_second).setVisibility(View.VISIBLE);
								if (onlineSubadapter!=null) {
									onlineSubadapter.notifyDataSetInvalidated();
								}
							}else{
								if (onlinePartWhich == 5) {
									findViewById(R.id.artist_info_layout).setVisibility(View.VISIBLE);
								}else{
									findViewById(R.id.online_main).setVisibility(View.VISIBLE);									
									if (rankadapter!=null) {
										rankadapter.notifyDataSetInvalidated();
									}
									if (specialadapter!=null) {
										specialadapter.notifyDataSetInvalidated();
									}
									if (exAdapter!=null) {
										exAdapter.notifyDataSetInvalidated();
									}
								}
								
							}
							return true;
						}
						if (findViewById(R.id.online_second).isShown()) {
							findViewById(R.id.online_main).setVisibility(View.VISIBLE);
							findViewById(R.id.online_second).setVisibility(View.GONE);
							return true;
						}

						if (!findViewById(R.id.waiting_dialog).isShown()) {
							if (onlinePartWhich == 5 && findViewById(R.id.artist_info_layout).getVisibility() == View.VISIBLE) {
								findViewById(R.id.artist_info_layout).setVisibility(View.GONE);
								findViewById(R.id.artist_layout).setVisibility(View.VISIBLE);
								return true;
							}
						}

						break;

					case 2:

						if (findViewById(R.id.music_search_result) != null &&findViewById(R.id.music_search_result).isShown()) {
							findViewById(R.id.music_search_main).setVisibility(View.VISIBLE);
							findViewById(R.id.search_waiting).setVisibility(View.GONE);
							findViewById(R.id.music_search_result).setVisibility(View.GONE);
							return true;
						}
						if (searchlist != null && searchlist.isShown()) {
							searchlist.setVisibility(View.GONE);
							return true;
						}

						break;
					default:
						break;
					}
				} catch (Exception e) {
					return handled;
				}
				if (Config.IS_QUIT_PROMPT) {
					showDialog(7);
				} else {
					doOnExit();
				}
				return handled;
				
			case KeyEvent.KEYCODE_HEADSETHOOK:
				if (Config.IS_CABLES_WITCH) {
					Log.e("key", "down");
					// 长按耳机键切到下一首
					if (event.getRepeatCount() == 10) {
						getnext = true;
						playNextMusic(true);
					}
					return handled;
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				if (Config.IS_CABLES_WITCH) {
					playNextMusic(true);
				}
				return handled;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				if (Config.IS_CABLES_WITCH) {
					playNextMusic(false);
				}
				return handled;
			case KeyEvent.KEYCODE_SEARCH:// 搜索键
				if (workSpace != null) {
					workSpace.snapToScreen(2);
				}
				return handled;
			case KeyEvent.KEYCODE_DPAD_LEFT: {// left
				if (isPopupWindowShowing) {
					return handled;
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {// right
				if (isPopupWindowShowing) {
					return handled;
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_UP: {// up
				if (isPopupWindowShowing) {
					return handled;
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {// down
				if (isPopupWindowShowing) {
					return handled;
				}
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_UP:// 音量+键
			{
				showVoicePopWindow();
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, 0);
				if (voice_bar == null) {
					View view = inflater.inflate(R.layout.voice_layout,
							null);
					voicePopupWindow = new PopupWindow(view,
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					voice_bar = (SeekBar) view
							.findViewById(R.id.voice_progress);
				}
				voice_bar.setMax(audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				voice_bar.setProgress(audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC));// 设置滑动条的进度，因为你可能还是用的其他方式在进行音量的调节
				if (handler != null) {
					handler.removeMessages(4);
					handler.sendEmptyMessageDelayed(4, 3000);
				}
				return handled;
				
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量-键
			{
				showVoicePopWindow();
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, 0);
				if (voice_bar == null) {
					View view = inflater.inflate(R.layout.voice_layout,
							null);
					voicePopupWindow = new PopupWindow(view,
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					voice_bar = (SeekBar) view
							.findViewById(R.id.voice_progress);
				}
				voice_bar.setMax(audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				voice_bar.setProgress(audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC));// 设置滑动条的进度，因为你可能还是用的其他方式在进行音量的调节
				if (handler != null) {
					handler.removeMessages(4);
					handler.sendEmptyMessageDelayed(4, 3000);
				}
				return handled;
			}
			}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK&& Config.IS_CABLES_WITCH) {
			Log.e("key", "down");
			if (event.getRepeatCount() == 0 && !getnext) {
				doOnPlayOrPause();
			}
			getnext = false;
			
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
		
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {

		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public void onCurrentViewChanged(View view, int currentview) {
		switch (view.getId()) {
		case R.id.gallery:
			if (tipPointer!=null) {
				tipPointer.setCurrent(currentview);
			}
			currentBackgroundViewIndex = currentview;
			switch (currentview) {
			case 1:
				break;
			case 2:
				if (searchEditText == null ) {
					searchEditText = (EditText) findViewById(R.id.music_search_myEditText);
				}
				if (!isUpdateKeyword) {
					readyUpdateKeyWord();
				}
				searchEditText.clearFocus();
				searchEditText.setFocusable(true);
				searchEditText.setFocusableInTouchMode(true);
				searchEditText.requestFocus();
				searchEditText.requestFocusFromTouch();
				break;
			case 0:
				if (!(isHintCheckLocalMusic)) {
					if (localMusicAdapterlist != null && localMusicAdapterlist.size() == 0) {
						showChooseFolders();
					}
				}
				isHintCheckLocalMusic = true;
				break;
			}
			break;
		case R.id.slidinggallery:
			if (tipPointer2!=null) {
				tipPointer2.setCurrent(currentview);
			}
			currentForegroundViewIndex = currentview;
			break;
		}
	}

	




	


	


	
	
	
	
	
	

	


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
					// below can include newly added files. From Android 4.4 only the system may
					// send it; there the media store follows the files by itself.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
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



	/**
	 * musicFoldersList 用于显示当前文件夹名字<br>
	 * musicFoldersListMap 键为文件夹名字 对应 值为音乐个数<br>
	 * musicFoldersBooleans 给出是否选中标志<br>
	 */






	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// 扫描本地音乐目录
			ProgressDialog scanDialog = new ProgressDialog(this);
			scanDialog.setTitle("请稍候...");
			scanDialog.setMessage("正在扫描本地音乐目录...");
			scanDialog.setCancelable(false);
			dialog = scanDialog;
			break;
		case 1:
			// 选择扫描的目录
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon0)
					.setTitle("请选择扫描的目录")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							List<String> folderslist_temp = new ArrayList<String>();
							// musicFoldersBooleans is indexed in step with musicFoldersList as it
							// stands when OK is pressed. Both must have the same order and length
							// here.
							for (int i = 0; i < musicFoldersBooleans.length; i++) {
								if (musicFoldersBooleans[i]) {
									folderslist_temp.add(musicFoldersList.get(i));
								}
							}
							// From here on musicFoldersList holds only the checked folders.
							// addMusicsToDatabase uses it to filter tracks by folder.
							musicFoldersList = folderslist_temp;
							int count = 0;
							for (String _path : musicFoldersList) {
								// Each kept folder must be a key in musicFoldersListMap. A missing
								// key returns null, and unboxing it throws.
								count = count + musicFoldersListMap.get(_path);
							}
							// If nothing is checked, or the checked folders hold no music, no
							// import runs and no progress dialog opens. This also keeps max above
							// zero for the percentage division.
							if (count != 0) {
								addMusicsToDatabase(count);
								showDialog(2);
							}
						}
					})
					.setMultiChoiceItems(
							musicFoldersList.toArray(new String[musicFoldersList
									.size()]), musicFoldersBooleans,
							new DialogInterface.OnMultiChoiceClickListener() {
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									musicFoldersBooleans[which] = isChecked;
								}
							}).setNegativeButton("取消", null).create();
			break;
		case 2:
			// 添加音乐到数据库的进度
			if (inflater == null) {
				inflater = LayoutInflater.from(this);
			}
			View view = inflater.inflate(R.layout.adding_musics_dialog, null);
			updateAddMusicToDBProgressBar = (ProgressBar) view
					.findViewById(R.id.progress_horzontal);
			updateAddMusicToDBTextView1 = (TextView) view
					.findViewById(R.id.progress_text1);
			updateAddMusicToDBTextView2 = (TextView) view
					.findViewById(R.id.progress_text2);
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon0)
					.setTitle("请稍候...").setCancelable(false).setView(view)
					.create();
			break;
		case 3:
			// 创建新列表
			if (inflater == null) {
				inflater = LayoutInflater.from(this);
			}
			View view_playlist = inflater.inflate(R.layout.create_list_dialog,
					null);
			final TextView tv = (TextView) view_playlist
					.findViewById(R.id.list_name);
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon0)
					.setTitle("创建列表").setView(view_playlist)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							createNewPlayList(tv.getText().toString());
							// onCreateDialog runs once per id and the dialog is reused, so the
							// name field is cleared for the next showDialog(3).
							tv.setText("");
						}
					}).setNegativeButton("取消", null).create();
			break;
		case 4:
			ProgressDialog waitDialog = new ProgressDialog(this);
			waitDialog.setMessage("请稍候...");
			waitDialog.setCancelable(false);
			dialog = waitDialog;
			break;
		case 5:
			// 重命名播放列表
			final EditText et = new EditText(this);
			et.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon0)
					.setTitle("重命名").setView(et)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							final String name = et.getText().toString();
							// An empty name is rejected, but a name of only spaces passes.
							if ("".equals(name)) {
								Util.showMsg(MusicPlayer.this, "列表名不能为空");
							} else {
								// The field is cleared here, on the main thread, so the reused
								// rename dialog opens empty; the thread keeps only the name.
								et.setText("");
								showDialog(4);
								new Thread() {
									public void run() {
										// The selected list is at playListMainPosition minus 7, so
										// position 7 maps to the first entry of playListInfos. Any
										// position below 7 gives a negative index and get throws.
										PlayListInfo info = playListInfos
												.get(playListMainPosition - 7);
										info.setName(name);
										MusicDB.renamePlayList(
												MusicPlayer.this, info);
										// The lists are reloaded from the database before message
										// 2 is sent, so the handler sees the renamed entry.
										playListInfos = MusicDB
												.getPlayList(MusicPlayer.this);
										handler.sendEmptyMessage(2);
										dismissDialog(4);
									}
								}.start();
							}
						}
					}).setNegativeButton("取消", null).create();
			break;
		case 6:
			// 意见反馈
			if (inflater == null) {
				inflater = LayoutInflater.from(this);
			}
			View suggest_dialog_view = inflater.inflate(R.layout.suggestion,
					null);
			final EditText contentET = (EditText) suggest_dialog_view
					.findViewById(R.id.suggestion);
			final EditText contactET = (EditText) suggest_dialog_view
					.findViewById(R.id.contacts);

			dialog = new AlertDialog.Builder(this).setTitle("意见反馈")
					.setView(suggest_dialog_view).setIcon(R.drawable.icon0)
					.setPositiveButton("发送", new Dialog.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							final String content = contentET.getText()
									.toString();
							final String contact = contactET.getText().toString();
							if (content.trim().equals("")
									|| contact.trim().equals("")) {
								Util.showMsg(MusicPlayer.this, "内容或联系方式不能为空");
							} else {
								if (!Util.isNetabled()) {
									Util.showMsg(MusicPlayer.this,
											"提交失败，网络状态未连接");
								} else {
									new Thread() {
										@Override
										public void run() {
											try {
												String[] strs = new String[] {
														content,
														contact, };
												String path = Urls
														.getFeedBackUrl(strs);
												URL url = new URL(path);
												HttpURLConnection conn = Util
														.getHttpURLConnectionFromURL(url);
												conn.connect();
												// Opening the input stream makes the request go out.
												// The response body is ignored, and failures are
												// only printed.
												conn.getInputStream().close();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}.start();
									// This is shown as soon as the thread starts. It does not wait
									// for the request, so it appears even when sending fails.
									Util.showMsg(
											MusicPlayer.this,
											"已提交");
								}
							}
						}
					}).setNegativeButton("返回", null).create();
			break;
		case 7:
			// 退出确认
			dialog = new AlertDialog.Builder(this).setTitle("退出兜有")
					.setMessage("是否确定退出兜有音乐？").setIcon(R.drawable.icon0)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							doOnExit();
						}
					}).setNeutralButton("隐藏", new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// "隐藏" moves to the home screen rather than finishing, so the activity
							// keeps running in the background.
							Intent i = new Intent("android.intent.action.MAIN");
							i.addCategory("android.intent.category.HOME");
							startActivity(i);
						}
					}).setNegativeButton("取消", null).create();
			break;
		case 8:
			dialog = new AlertDialog.Builder(this)
					.setTitle("关于")
					.setIcon(R.drawable.icon0)
					.setMessage(AboutInfo.getHelpInfo(this))
					.setPositiveButton("确定", null).create();
			break;
		case 9:
			// 有新版本
			if (update_info == null) {
				// With no update info, id 9 yields a null dialog.
				dialog = null;
			} else if (update_info.getIntro() == null
					|| "".equals(update_info.getIntro())) {
				dialog = new AlertDialog.Builder(this)
						.setTitle("系统检测到新版本，是否更新：")
						.setIcon(R.drawable.icon0)
						.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Uri uri = Uri.parse(update_info
												.getUpdate_url());
										Intent web = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(web);
									}
								})
						.setNegativeButton("不更新",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();
			} else {
				dialog = new AlertDialog.Builder(this)
						.setTitle("系统检测到新版本，是否更新：")
						.setMessage(update_info.getIntro())
						.setIcon(R.drawable.icon0)
						.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Uri uri = Uri.parse(update_info
												.getUpdate_url());
										Intent web = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(web);
									}
								})
						.setNegativeButton("不更新",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create();
			}
			break;
		case 10:
			ProgressDialog appCheckDialog = new ProgressDialog(this);
			appCheckDialog.setMessage("正在进行检查更新...");
			appCheckDialog.setIcon(R.drawable.icon0);
			appCheckDialog.setTitle("请稍等");
			appCheckDialog.setCancelable(false);
			dialog = appCheckDialog;
			break;
		case 11:
			dialog = new AlertDialog.Builder(this).setTitle("温馨提示")
					.setMessage("您当前的版本已经是最新的！").setIcon(R.drawable.icon0)
					.setPositiveButton("确定", null).create();
			break;
		case 12:
			dialog = new AlertDialog.Builder(this).setTitle("温馨提示")
					.setMessage("当前网络不可用，请检查设置！").setIcon(R.drawable.icon0)
					.setPositiveButton("确定", null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Copies tracks from allMusicListFormSystem whose folder is among the chosen folders into the
	 * database on a worker thread. It stops after max tracks, where max is the total count of the
	 * chosen folders.
	 */
	public void addMusicsToDatabase(final int max) {
		new Thread() {
			@Override
			public void run() {
				int count = 0;
				for (MusicInfo info : allMusicListFormSystem) {
					if (count == max) {
						break;
					}
					// The folder is the path up to its last '/', e.g. "/sdcard/music/a.mp3" gives
					// "/sdcard/music". A path with no '/' makes lastIndexOf return -1, and
					// substring throws.
					String folderName = info.getPath().substring(0,
							info.getPath().lastIndexOf("/"));
					if (musicFoldersList.contains(folderName)) {
						MusicDB.addOneLocalMusic(MusicPlayer.this, info, false);
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putInt("max", max);
						data.putInt("progress", ++count);
						// Integer percentage that truncates: 3 of 8 gives 37.
						int rate = count * 100 / max;
						data.putString("text1", rate + "%");
						data.putString("text2", count + "/" + max);
						msg.setData(data);
						msg.what = 3;
						// Progress reaches the UI through handler as message 3, so the views are
						// never touched from this thread.
						handler.sendMessage(msg);
					}
				}
				// The local list is reloaded before the progress dialog closes, so the data is
				// already in place when the dialog goes away.
				readyLocalListData(false);
				dismissDialog(2);
			}
		}.start();
	}
	
	/**
	 * Runs on the UI thread in response to message 3. It depends on dialog 2 having been created,
	 * because that is where the progress bar and text views are assigned; otherwise they are null.
	 */
	public void updateAddMusicsToDBDialog(int max, int progress, String text1,
			String text2) {
		updateAddMusicToDBProgressBar.setMax(max);
		updateAddMusicToDBProgressBar.setProgress(progress);
		updateAddMusicToDBTextView1.setText(text1);
		updateAddMusicToDBTextView2.setText(text2);
	}
















	/** 读取本地数据库 */
	public void readyLocalListData(final boolean flag) {
		// Runs on a worker thread, so results reach the UI only through handler messages 16 and 2
		// at the end, never by touching views here.
		new Thread() {
			@Override
			public void run() {
				localAllMusicList = MusicDB.getLocalAllMusic(MusicPlayer.this);
				Log.e("path", localAllMusicList.size() + "");

				if (localMusicAdapterlist == null) {
					localMusicAdapterlist = new ArrayList<Map<String, String>>();
				} else {
					localMusicAdapterlist.clear();
				}

				List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();

				if (artistMap != null) {
					artistMap.clear();
				}

				if (albumMap != null) {
					albumMap.clear();
				}

				if (folderMap != null) {
					folderMap.clear();
				}

				if (lrcOffSetMap == null) {
					lrcOffSetMap = new HashMap<String, Long>();
				}

				if (ablumImageNameMap == null) {
					ablumImageNameMap = new HashMap<String, String>();
				}

				for (int j = 0; j < localAllMusicList.size(); j++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("title", localAllMusicList.get(j).getName());
					map.put("artist",
							localAllMusicList.get(j).getArtist()
									.replaceAll("<unknown>", "<未知>"));

					// A duration that fails to parse stays 0 and so falls under the 10 second cut
					// below, dropping the track.
					int duration = 0;
					try {
						duration = Integer.valueOf(localAllMusicList.get(j)
								.getDuration());
					} catch (NumberFormatException e) {

					}

					// 时间小于10秒则删除
					if (duration < 10 * 1000) {
						// Removing while indexing forward shifts the next item into slot j, so j--
						// makes the loop revisit that slot instead of skipping it.
						localAllMusicList.remove(j);
						j--;

					} else {
						// Milliseconds are shown as minutes:seconds, e.g. 185000 becomes "03:05";
						// the minute field wraps at 60, so a 61 minute track shows "01:00".
						map.put("time", format.format(new Date(duration)));
						map.put("path", localAllMusicList.get(j).getPath());
						tempList.add(map);

						// 为分类音乐添加音乐
						// 歌手
						if (artistMap != null) {
							// The artist, album and folder maps each get the same MusicInfo
							// object, not a copy, and only tracks that passed the length check.
							if (artistMap.get(localAllMusicList.get(j)
									.getArtist()) == null) {
								List<MusicInfo> list = new ArrayList<MusicInfo>();
								artistMap.put(localAllMusicList.get(j)
										.getArtist(), list);
							}
							artistMap.get(localAllMusicList.get(j).getArtist())
									.add(localAllMusicList.get(j));
						}

						// 专辑
						if (albumMap != null) {
							if (albumMap.get(localAllMusicList.get(j)
									.getAlbum()) == null) {
								List<MusicInfo> list = new ArrayList<MusicInfo>();
								albumMap.put(
										localAllMusicList.get(j).getAlbum(),
										list);
							}
							albumMap.get(localAllMusicList.get(j).getAlbum())
									.add(localAllMusicList.get(j));
						}

						// 文件夹
						if (folderMap != null) {
							// The folder key is the path up to its last "/", e.g.
							// "/sdcard/music/a.mp3" groups under "/sdcard/music".
							if (folderMap.get(localAllMusicList
									.get(j)
									.getPath()
									.substring(
											0,
											localAllMusicList.get(j).getPath()
													.lastIndexOf("/"))) == null) {
								List<MusicInfo> list = new ArrayList<MusicInfo>();
								folderMap.put(localAllMusicList
										.get(j)
										.getPath()
										.substring(
												0,
												localAllMusicList.get(j)
														.getPath()
														.lastIndexOf("/")),
										list);
							}
							folderMap
									.get(localAllMusicList
											.get(j)
											.getPath()
											.substring(
													0,
													localAllMusicList.get(j)
															.getPath()
															.lastIndexOf("/")))
									.add(localAllMusicList.get(j));
						}

						// 歌词偏移时间
						lrcOffSetMap.put(localAllMusicList.get(j).getPath(),
								localAllMusicList.get(j).getOffset());

						// 专辑图片名称
						ablumImageNameMap
								.put(localAllMusicList.get(j).getPath(),
										localAllMusicList.get(j)
												.getImageName());
					}

				}

				// The adapter list is cleared above and refilled in one step here, after all
				// filtering, so it never holds tracks that were later removed.
				localMusicAdapterlist.addAll(tempList);

				/** 读取播放列表 */
				playListInfos = MusicDB.getPlayList(MusicPlayer.this);

				/** 读取播放列表音乐列表 */
				playListMusicsInfos = MusicDB.getPlayListMusicList(
						MusicPlayer.this, playListInfos);

				/** 读取喜欢音乐列表 */
				myLoveMusicList = MusicDB.getMyLoveMusic(MusicPlayer.this);

				/** 读取播放队列音乐列表 */
				playQueueMusicList = MusicDB
						.getPlayQueueMusicList(MusicPlayer.this);

				/** 读取我的下载音乐列表 */
				myDownloadMusicList = MusicDB
						.getMyDownloadMusicList(MusicPlayer.this);

				// 读取播放列表音乐偏移时间，专辑名
				for (List<MusicInfo> list : playListMusicsInfos) {
					// These loops run after the local scan, so for a shared path the playlist,
					// liked, queue and download values overwrite the local ones, in that order,
					// with downloads written last.
					for (MusicInfo info : list) {
						lrcOffSetMap.put(info.getPath(), info.getOffset());
						ablumImageNameMap.put(info.getPath(),
								info.getImageName());
					}
				}

				// 读取喜欢列表音乐偏移时间，专辑名
				for (MusicInfo info : myLoveMusicList) {
					lrcOffSetMap.put(info.getPath(), info.getOffset());
					ablumImageNameMap.put(info.getPath(), info.getImageName());
				}

				// 读取播放队列音乐偏移时间，专辑名
				for (MusicInfo info : playQueueMusicList) {
					lrcOffSetMap.put(info.getPath(), info.getOffset());
					ablumImageNameMap.put(info.getPath(), info.getImageName());
				}

				// 读取我的下载列表音乐偏移时间，专辑名
				for (MusicInfo info : myDownloadMusicList) {
					lrcOffSetMap.put(info.getPath(), info.getOffset());
					ablumImageNameMap.put(info.getPath(), info.getImageName());
				}

				// 是否刷新播放列表
				if (flag) {
					// Only when flag is set is the sort list rebuilt and dialog 4 dismissed;
					// callers that show that dialog must pass true.
					readyShowSortList(whichSortList, true);
					dismissDialog(4);
				}

				// Restoring the saved playing state happens once per activity instance, on the
				// first load only.
				if (isFirstReadyData) {
					isFirstReadyData = false;

					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(MusicPlayer.this);
					SharedPreferences.Editor editor = sp.edit();
					// 先读出上次播放的位置，再把存的值清成 -1
					playingIndex = sp.getInt("playingIndex", -1);
					editor.putInt("playingIndex", -1);
					editor.commit();

					// 读取当前播放项的数据
					playingListIndex = sp.getInt("playingListIndex", -1);
					playingListTitle = sp.getString("playingListTitle", "");
					Log.e("play", playingIndex + "");
					playingMusicList = MusicDB
							.getCurrentMusicList(MusicPlayer.this);

					Log.e("err",
							playingMusicList.size() + "----" + playingListIndex);

					// Message 16 is sent only when a current music list was returned.
					if (playingMusicList != null) {
						handler.sendEmptyMessage(16);
					}
				}

				// Message 2 is sent on every load, after all lists and maps are filled.
				handler.sendEmptyMessage(2);
			}
		}.start();

	}

	/** 段落准备列表数据 */
	public void readyLocalMuiscList(final int which, String title_name) {
		// Stored before the thread starts so the handler sees the chosen list while it loads.
		whichPlayListMusics = which;
		whatPlayListName = title_name;

		if (localMusicList != null) {
			localMusicList.clear();
		} else {
			localMusicList = new ArrayList<Map<String, String>>();
		}

		// For list 0 the shown title is always the local library name, whatever the caller passed.
		if (which == 0) {
			title_name = "本地音乐库";
		}
		// The final copy is what the worker thread sends back as "name" with message 8.
		final String tempTitleName = title_name;

		// The list view is hidden and the waiting view shown first; the worker's message 8 is what
		// ends the wait.
		findViewById(R.id.local_playlist_main).setVisibility(View.GONE);
		findViewById(R.id.local_playlist_music).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.list_title)).setText(title_name);
		findViewById(R.id.go_back).setVisibility(View.VISIBLE);
		findViewById(R.id.music_list).setVisibility(View.GONE);
		findViewById(R.id.playlist_music_waiting).setVisibility(View.VISIBLE);
		findViewById(R.id.command_panel).setVisibility(View.VISIBLE);

		// The downloading panel is visible only for list 6.
		if (which == 6) {
			findViewById(R.id.downloading_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.downloading_layout).setVisibility(View.GONE);
		}

		new Thread() {
			@Override
			public void run() {
				MusicInfo info;
				Map<String, String> map;
				int duration;
				switch (which) {
				case 0:
					whatPlayListName = "本地音乐库";
					// Case 0 fills the existing cleared list, while the other cases replace
					// localMusicList with a new list.
					localMusicList.addAll(localMusicAdapterlist);
					break;
				case 1:
					localMusicList = new ArrayList<Map<String, String>>();
					// A name missing from the artist map falls back to the "<unknown>" key.
					List<MusicInfo> list = artistMap.get(whatPlayListName) == null ? artistMap
							.get("<unknown>") : artistMap.get(whatPlayListName);
					for (Iterator<MusicInfo> iterator = list.iterator(); iterator
							.hasNext();) {
						info = iterator.next();
						map = new HashMap<String, String>();
						map.put("title", info.getName());
						map.put("artist",
								info.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							// Unlike the local scan, an unparsable duration here keeps the track
							// and shows the raw duration text.
							map.put("time", info.getDuration());
						}
						map.put("path", info.getPath());
						localMusicList.add(map);
					}

					break;
				case 2:
					localMusicList = new ArrayList<Map<String, String>>();
					// A name missing from the album map falls back to the "<unknown>" key.
					List<MusicInfo> list1 = albumMap.get(whatPlayListName) == null ? albumMap
							.get("<unknown>") : albumMap.get(whatPlayListName);
					for (Iterator<MusicInfo> iterator = list1.iterator(); iterator
							.hasNext();) {
						info = iterator.next();
						map = new HashMap<String, String>();
						map.put("title", info.getName());
						map.put("artist",
								info.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							map.put("time", info.getDuration());
						}
						map.put("path", info.getPath());
						localMusicList.add(map);
					}
					break;
				case 3:
					localMusicList = new ArrayList<Map<String, String>>();
					// A name missing from the folder map falls back to the "<unknown>" key.
					List<MusicInfo> list2 = folderMap.get(whatPlayListName) == null ? folderMap
							.get("<unknown>") : folderMap
							.get(whatPlayListName);
					for (Iterator<MusicInfo> iterator = list2.iterator(); iterator
							.hasNext();) {
						info = iterator.next();
						map = new HashMap<String, String>();
						map.put("title", info.getName());
						map.put("artist",
								info.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							map.put("time", info.getDuration());
						}
						map.put("path", info.getPath());
						localMusicList.add(map);
					}
					break;
				case 4:
					localMusicList = new ArrayList<Map<String, String>>();
					for (MusicInfo info2 : myLoveMusicList) {
						map = new HashMap<String, String>();
						map.put("title", info2.getName());
						map.put("artist",
								info2.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info2.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							map.put("time", info2.getDuration());
						}
						map.put("path", info2.getPath());
						localMusicList.add(map);
					}
					break;
				case 5:
					localMusicList = new ArrayList<Map<String, String>>();
					for (MusicInfo info2 : playQueueMusicList) {
						map = new HashMap<String, String>();
						map.put("title", info2.getName());
						map.put("artist",
								info2.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info2.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							map.put("time", info2.getDuration());
						}
						map.put("path", info2.getPath());
						localMusicList.add(map);
					}
					break;
				case 6:
					localMusicList = new ArrayList<Map<String, String>>();
					for (MusicInfo info2 : myDownloadMusicList) {
						map = new HashMap<String, String>();
						map.put("title", info2.getName());
						map.put("artist",
								info2.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info2.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							map.put("time", info2.getDuration());
						}
						map.put("path", info2.getPath());
						localMusicList.add(map);
					}
					break;
				default:
					// 自定义播放列表从 7 开始编号
					localMusicList = new ArrayList<Map<String, String>>();
					int index = 0;
					// Values of which from 7 up index playListMusicsInfos from 0, e.g. which 9
					// reads the third playlist.
					for (MusicInfo info2 : playListMusicsInfos
							.get(which - 7)) {
						map = new HashMap<String, String>();
						map.put("title", info2.getName());
						map.put("artist",
								info2.getArtist().replaceAll("<unknown>", "<未知>"));
						try {
							duration = Integer.valueOf(info2.getDuration());
							map.put("time",
									format.format(new Date(duration)));
						} catch (NumberFormatException e) {
							map.put("time", info2.getDuration());
						}
						map.put("path", info2.getPath());
						localMusicList.add(map);
						index++;
					}
					break;
				}

				Message msg = Message.obtain();
				Bundle data = new Bundle();
				// The handler gets the list number and display title in the bundle; what 8 marks a
				// finished list load.
				data.putInt("which", which);
				data.putString("name", tempTitleName);
				msg.setData(data);
				msg.what = 8;
				handler.sendMessage(msg);
			}
		}.start();

	}








	public void showLocalMusicList(final int which, final String tempTitleName) {
		hightLightFlag = false;
		// 仅当正在播放的是同一个歌手/专辑/文件夹列表时高亮
		if (MusicPlayer.playingIndex >= 0
				&& whichPlayListMusics == playingListIndex
				&& whichPlayListMusics >= 1
				&& whichPlayListMusics <= 3
				&& playingListTitle != null
				&& playingListTitle.equals(tempTitleName)) {
			MusicPlayer.hightLightFlag = true;

		}
		localMusicListAdapter = new MusicListAdapter(this, localMusicList,
				false);
		if (localMusicListView != null) {
			localMusicListView.setAdapter(localMusicListAdapter);
			localMusicListView.setOnTouchListener(this);
			localMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Row 0 is the shuffle entry, so song rows are shifted by one. Tapping the
					// highlighted row of the song now playing only toggles pause and play, and
					// never restarts it.
					if (!MusicPlayer.hightLightFlag
							|| MusicPlayer.playingIndex != position - 1) {
						int index = 0;
						List<MusicInfo> musics = null;
						// The list type is recorded as the playing list, so later calls can match
						// it against whichPlayListMusics for highlighting.
						playingListIndex = whichPlayListMusics;
						switch (which) {
							case 0:
								musics = localAllMusicList;
								index = localAllMusicList.size();
								break;
							case 1:
								musics = artistMap.get(tempTitleName) == null ? artistMap
										.get("<unknown>") : artistMap.get(tempTitleName);
								index = musics.size();
								break;
							case 2:
								musics = albumMap.get(tempTitleName) == null ? albumMap
										.get("<unknown>") : albumMap.get(tempTitleName);
								index = musics.size();
								break;
							case 3:
								musics = folderMap.get(tempTitleName) == null ? folderMap
										.get("<unknown>") : folderMap.get(tempTitleName);
								index = musics.size();
								break;
							case 4:
								musics = myLoveMusicList;
								index = myLoveMusicList.size();
								break;
							case 5:
								musics = playQueueMusicList;
								index = playQueueMusicList.size();
								break;
							case 6:
								musics = myDownloadMusicList;
								index = myDownloadMusicList.size();
								break;
							default:
								// Values of 7 and above index the user playlists, so which 7 is
								// playListMusicsInfos[0].
								musics = playListMusicsInfos.get(which - 7);
								index = playListMusicsInfos.get(which - 7).size();
								break;
						}
						// Shuffle picks a random start in [0, index). With 12 songs, nextInt(12)
						// gives 0 to 11, and that becomes playingIndex directly, with no minus-one
						// shift.
						if (position == 0) {// 随机
							// An empty list shows a message and returns before playingIndex or the
							// current playing list are touched.
							if (index == 0) {
								Util.showMsg(MusicPlayer.this, "播放列表为空!");
								return;
							} else {
								// Choosing shuffle also switches the player to mode 3 before
								// playback starts.
								play_mode = 3;
								setPlayMode();
								position = new Random().nextInt(index);
								playingIndex = position;
							}
						} else {
							playingIndex = position - 1;
						}
						// The playing list must be swapped in before initMusic reads playingIndex
						// from it.
						updateCurrentPlayingList(tempTitleName, musics);
						initMusic(false);
						startMusic();
						// The highlight is set only after playback starts, so a second tap on the
						// same row takes the pause branch.
						MusicPlayer.hightLightFlag = true;
					} else {
						if (mediaPlayService != null
								&& mediaPlayService.isPlaying()) {
							pauseMusic();
						} else {
							startMusic();
						}
					}

				}
			});
			localMusicListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
													   View view, int position, long id) {
							// The shuffle row has no item menu, and returning true still consumes
							// the long click.
							if (position == 0) {
								return true;
							}
							MusicInfo musicInfo = null;
							if (whichPlayListMusics == 0) {
								if (localAllMusicList != null
										&& localAllMusicList.size() >= position) {
									musicInfo = localAllMusicList
											.get(position - 1);
								}
							} else if (whichPlayListMusics == 1) {
								// For artist, album and folder lists, a name missing from the map
								// falls back to the "<unknown>" group.
								musicInfo = (artistMap.get(whatPlayListName) == null ? artistMap
										.get("<unknown>") : artistMap
										.get(whatPlayListName)).get(position - 1);
							} else if (whichPlayListMusics == 2) {
								musicInfo = (albumMap.get(whatPlayListName) == null ? albumMap
										.get("<unknown>") : albumMap
										.get(whatPlayListName)).get(position - 1);
							} else if (whichPlayListMusics == 3) {
								musicInfo = (folderMap.get(whatPlayListName) == null ? folderMap
										.get("<unknown>") : folderMap
										.get(whatPlayListName)).get(position - 1);
							} else if (whichPlayListMusics == 4) {
								musicInfo = myLoveMusicList.get(position - 1);
							} else if (whichPlayListMusics == 5) {
								musicInfo = playQueueMusicList.get(position - 1);
							} else if (whichPlayListMusics == 6) {
								musicInfo = myDownloadMusicList.get(position - 1);
							} else {
								musicInfo = playListMusicsInfos.get(
										whichPlayListMusics - 7).get(
										position - 1);
							}

							// Rows in the last two visible positions get the popup flag set to
							// true; all others get false.
							int index = localMusicListView.getLastVisiblePosition();
							if (position == index || position == index - 1) {
								if (musicInfo != null
										&& musicInfo.getPath().startsWith("http:")) {
									showListPopupWindow(view, true, true);
								} else {
									showListPopupWindow(view, true, false);
								}
							} else {
								if (musicInfo != null
										&& musicInfo.getPath().startsWith("http:")) {
									showListPopupWindow(view, false, true);
								} else {
									showListPopupWindow(view, false, false);
								}
							}

							// The raw position, with the shuffle row still counted, is kept for
							// the popup's actions.
							playListMusicPosition = position;
							return true;
						}
					});
			localMusicListView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_UP:// 上键
							// While the popup is open, arrow keys are consumed so the list
							// selection does not move underneath it.
							if (MusicPlayer.this.isPopupWindowShowing) {
								return true;
							}
							break;
						case KeyEvent.KEYCODE_DPAD_DOWN:// 下键
							if (MusicPlayer.this.isPopupWindowShowing) {
								return true;
							}
							break;
						case KeyEvent.KEYCODE_DPAD_RIGHT:// 右键
							if (MusicPlayer.this.isPopupWindowShowing) {
								return true;
							}
							break;
						case KeyEvent.KEYCODE_DPAD_LEFT:// 左键
							if (MusicPlayer.this.isPopupWindowShowing) {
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

		// The edit list has no shuffle row, so its checkbox flags line up one to one with
		// localMusicList positions.
		musicListEditBooleans = new boolean[localMusicList.size()];

		editLocalMusicListAdapter = new MusicListEditAdapter(this,
				localMusicList, musicListEditBooleans);
		if (editLocalMusicListView != null) {
			editLocalMusicListView.setAdapter(editLocalMusicListAdapter);
			editLocalMusicListView.setOnTouchListener(this);
			editLocalMusicListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							// The length check ignores clicks on positions past the flags array,
							// for example if the list grew after the array was built.
							if (musicListEditBooleans.length > position) {
								musicListEditBooleans[position] = !musicListEditBooleans[position];
								editLocalMusicListAdapter
										.notifyDataSetChanged();
							}
						}
					});
		}

		// The list is revealed and the waiting view hidden only after both adapters are set up.
		findViewById(R.id.music_list).setVisibility(View.VISIBLE);
		findViewById(R.id.playlist_music_waiting).setVisibility(View.GONE);
	}
	// 底层界面索引:(支持滚动)
	// 0：播放列表
	// 1：本地音乐列表
	// 2：搜索历史界面

	// 前景界面索引：(支持滚动)
	// 0：播放列表界面
	// 1：歌词界面
	// 2：搜索歌词界面







	/**
	 * 弹出菜单
	 */
	public void showMenu() {
		// Each time the menu opens, the second layer starts hidden, so "更多..." always toggles it
		// from a known state.
		findViewById(R.id.menu_second_layout).setVisibility(View.GONE);
		// Slot positions are fixed. Main grid: 0 download manager, 1 and 2 depend on the view, 3
		// more, 4 settings, 5 sleep timer, 6 site or error report, 7 exit. The click handler below
		// switches on these positions, so every branch must add exactly this many entries.
		List<String> mainItemTextResList = new ArrayList<String>();
		// Second grid: 0 help, 1 feedback, 2 recommend, 3 song details or an empty slot.
		List<String> secondItemTextResList = new ArrayList<String>();

		if (slidingDrawer != null && slidingDrawer.isOpened()) {
			mainItemTextResList.add("下载管理");
			secondItemTextResList.add("帮助");
			secondItemTextResList.add("反馈意见");
			secondItemTextResList.add("推荐好友");

			switch (currentForegroundViewIndex) {
			case 0:
				mainItemTextResList.add("清空列表"); // 清空播放列表
				// Empty strings pad unused slots so later entries keep their positions.
				mainItemTextResList.add("");
				secondItemTextResList.add("");
				break;
			case 1:
				mainItemTextResList.add("搜索歌词");
				mainItemTextResList.add("添加到..."); // 歌词界面
				secondItemTextResList.add("歌曲详情"); // 歌词界面
				break;
			case 2:
				mainItemTextResList.add("搜索歌词");
				mainItemTextResList.add("调整歌词"); // 歌词界面
				secondItemTextResList.add("歌曲详情"); // 歌词界面
				break;
			default:
				break;
			}
			// 更多...
			mainItemTextResList.add("更多...");
			mainItemTextResList.add("设置");
			mainItemTextResList.add("睡眠定时");
			switch (currentForegroundViewIndex) {
			case 0:
				mainItemTextResList.add("查看网站");
				break;
			case 1:
				mainItemTextResList.add("歌曲报错");
				break;
			case 2:
				mainItemTextResList.add("歌曲报错");
				break;
			default:
				break;
			}
			mainItemTextResList.add("退出");
		} else {
			mainItemTextResList.add("下载管理");

			switch (currentBackgroundViewIndex) {
			case 0: // 播放列表界面
				if (findViewById(R.id.local_playlist_main).isShown()) {
					String loadPlayListMusicResString = ((TextView) findViewById(R.id.list_title)).getText().toString();
					// The title text separates the playlist overview from an opened playlist. Scan
					// and create are offered only in the overview.
					if (loadPlayListMusicResString.equals("播放列表")) {
						mainItemTextResList.add("扫描歌曲");
						// 创建列表
						mainItemTextResList.add("创建列表");
					} else {
						// An opened playlist keeps slots 1 and 2 blank.
						mainItemTextResList.add("");
						mainItemTextResList.add("");
					}
				} else {
					mainItemTextResList.add("");
					mainItemTextResList.add("");
				}
				break;
			case 1: // 载入本地音乐列表
				mainItemTextResList.add("");
				mainItemTextResList.add("");
				break;
			case 2://
				mainItemTextResList.add("搜索历史");
				mainItemTextResList.add("");
				break;
			default:
				break;
			}
			// 更多...
			mainItemTextResList.add("更多...");
			mainItemTextResList.add("设置");
			mainItemTextResList.add("睡眠定时");
			mainItemTextResList.add("查看网站");
			mainItemTextResList.add("退出");
			secondItemTextResList.add("帮助");
			secondItemTextResList.add("反馈意见");
			secondItemTextResList.add("推荐好友");
			secondItemTextResList.add("");
		}

		MenuAdapter mainItemMenuAdapter = new MenuAdapter(this, mainItemTextResList);
		MenuAdapter secondItemMenuAdapter = new MenuAdapter(this, secondItemTextResList);

		GridView mainMenuGridview = (GridView) findViewById(R.id.menu_layout).findViewById(R.id.menu_main_grid);
		GridView secondMenuGridview = (GridView) findViewById(R.id.menu_layout).findViewById(R.id.menu_second_grid);

		mainMenuGridview.setAdapter(mainItemMenuAdapter);
		secondMenuGridview.setAdapter(secondItemMenuAdapter);

		mainMenuGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {

				case 0:// 下载管理
					showDownloadManagerList();
					break;

				case 1: // 清空列表、搜索歌词、扫描歌曲、搜索历史

					if (slidingDrawer != null && slidingDrawer.isOpened()) {
						switch (currentForegroundViewIndex) {
						case 0: // 播放列表界面
							if (playingMusicList != null && playingMusicList.size() > 0) {
								// Playback stops before the list is swapped for an empty one, and
								// the service's playlist is dropped, so nothing keeps playing from
								// the cleared list.
								stopMusic();
								List<MusicInfo> listnull = new ArrayList<MusicInfo>();
								updateCurrentPlayingList(null, listnull); // 切换列表事件
								if (mediaPlayService != null) {
									if (mediaPlayService.playList != null) {
										mediaPlayService.playList = null; // 清空当前播放列表
									}
								}
								findViewById(R.id.info_btn).setVisibility(View.GONE);
							}

							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;

						case 1: // 歌词界面
							// 搜索歌词
							showSearchLrc();
							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;
						case 2: // 歌词界面
							// 搜索歌词
							showSearchLrc();
							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;
						}
					} else {
						switch (currentBackgroundViewIndex) {
						case 0: // 播放列表界面
							if (findViewById(R.id.local_playlist_main).isShown()) {
								showChooseFolders();
								findViewById(R.id.menu_layout).setVisibility(View.GONE);
							}
							break;
						case 1: //
							break;
						case 2: // 搜索历史
							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							showSearchHistoryDialog();
							break;
						}
					}
					break;

				case 2: // 添加到、调整歌词、创建列表

					if (slidingDrawer != null && slidingDrawer.isOpened()) {
						switch (currentForegroundViewIndex) {
						case 1: // 歌词界面 添加一首歌到...
							// Guards playingMusicList.get(playingIndex): the song must be
							// initialised, the list non-empty, and the index below its size.
							if (isInitMusic && playingMusicList != null && playingMusicList.size() > 0 && playingIndex < playingMusicList.size()) {
								if (playListInfos != null) {
									// Two extra entries: index 0 is "我的最爱", indices 1..n are
									// playlists, n+1 is "创建列表...". With 3 playlists the array has
									// 5 items, and playlist i sits at i + 1.
									String[] items = new String[playListInfos.size() + 2];
									int i = 0;
									for (i = 0; i < playListInfos.size(); i++) {

										items[i + 1] = playListInfos.get(i).getName();

									}
									items[0] = "我的最爱";
									items[playListInfos.size() + 1] = "创建列表...";
									final MusicInfo info = playingMusicList.get(playingIndex);
									if (info != null) {
										new AlertDialog.Builder(MusicPlayer.this).setIcon(R.drawable.icon0).setTitle("将\"" + info.getName() + "\"添加到").setItems(items,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														// "which" maps back to playlists by subtracting 1.
														// The last index, playListInfos.size() + 1, falls
														// through to the create-list dialog.
														if (which == 0) {
															List<String> lists = new ArrayList<String>();
															// Duplicates are detected by file path, not by
															// object identity.
															for (MusicInfo musicInfo : myLoveMusicList) {
																lists.add(musicInfo.getPath());
															}

															if (lists.contains(info.getPath())) { // 不重复添加
																Util.showMsg(MusicPlayer.this, "该歌曲已存在");
																return;
															}
															showDialog(4);
															// The database write and reload run off the UI
															// thread. The refreshed list is assigned here, and
															// message 2 tells the handler to update the display.
															new Thread() {
																public void run() {
																	java.util.List<MusicInfo> list = new ArrayList<MusicInfo>();
																	list.add(info);
																	MusicDB.addOneIntoMyLove(MusicPlayer.this, list); // Add
																	// into
																	// the
																	// Play
																	// List.
																	myLoveMusicList = MusicDB.getMyLoveMusic(MusicPlayer.this);
																	handler.sendEmptyMessage(2); // 提示更新歌单

																	dismissDialog(4);
																};
															}.start();
															return;
														} else if (which <= playListInfos.size()) {
															List<String> lists = new ArrayList<String>();
															// Uses playListMusicsInfos at the same index as
															// playListInfos. The two lists must stay aligned.
															for (MusicInfo musicInfo : playListMusicsInfos.get(which - 1)) {
																lists.add(musicInfo.getPath());
															}
															if (lists.contains(info.getPath())) { // 不重复添加
																Util.showMsg(MusicPlayer.this, "该歌曲已存在");
																return;
															}
															// The song's list id is set to the target playlist
															// before insertion. This changes the shared
															// MusicInfo object held in playingMusicList.
															info.setListid(playListInfos.get(which - 1).getId());

															showDialog(4);
															new Thread() {
																public void run() {
																	java.util.List<MusicInfo> list = new ArrayList<MusicInfo>();
																	list.add(info);
																	MusicDB.addOneLocalMusicIntoPlayList(MusicPlayer.this, list); // Add
																	// into
																	// the
																	// Play
																	// List.

																	playListMusicsInfos = MusicDB.getPlayListMusicList(MusicPlayer.this, playListInfos);
																	handler.sendEmptyMessage(2); // 提示更新歌单

																	dismissDialog(4);
																};
															}.start();
															return;
														}

														showDialog(3); // 添加歌单

													}
												}).setNegativeButton("取消", null).show();
									}
								} else {
									break;
								}
							} else {
								Util.showMsg(MusicPlayer.this, "未定义歌曲");
							}
							findViewById(R.id.menu_layout).setVisibility(View.GONE);

							break;
						case 2: // 调整歌词
							if (isInitMusic) {
								showChangeOffset();
							} else {
								Util.showMsg(MusicPlayer.this, "未定义歌曲");
							}
							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;

						}

					} else { // 界面为默认界面
						switch (currentBackgroundViewIndex) {
						case 0: // 播放列表界面 新建列表
							if (findViewById(R.id.local_playlist_main).isShown()) {
								showDialog(3);
								findViewById(R.id.menu_layout).setVisibility(View.GONE);
							}
							break;
						case 1:
							break;
						case 2:
							break;
						}
					}
					break;

				case 3: // 更多..

					// Toggles between the second menu layer and the prompt bar. The prompt becomes
					// INVISIBLE rather than GONE, so the layout keeps its space.
					if (findViewById(R.id.menu_second_layout) != null) {
						if (findViewById(R.id.menu_second_layout).isShown()) { // 切换第二层菜单与提示栏
							findViewById(R.id.menu_second_layout).setVisibility(View.GONE);
							findViewById(R.id.ly_prompt).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.menu_second_layout).setVisibility(View.VISIBLE);
							findViewById(R.id.ly_prompt).setVisibility(View.INVISIBLE);
						}
					}

					break;

				case 4: // 设置

					openSetting();
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					break;

				case 5: // 睡眠定时

					// The dialog view is inflated anew on every open. The fields keep references
					// to the newest controls, which the confirm handler reads.
					View layoutView = inflater.inflate(R.layout.sleep_mode, null);
					sleepModeTextView = (TextView) layoutView.findViewById(R.id.prompt_time);
					sleepModeEditText = (EditText) layoutView.findViewById(R.id.wait_time);
					sleepModeRadioButton1 = (RadioButton) layoutView.findViewById(R.id.radio_stop);
					sleepModeRadioButton2 = (RadioButton) layoutView.findViewById(R.id.radio_quit);
					if (isOpenSleepMode) {
						// sleepRemainTime is in seconds. For example, 150 gives 2 minutes and 30
						// seconds, shown as "2分钟30秒后将". When minutes are 0, only seconds are
						// shown.
						long minutes = sleepRemainTime / 60;
						long seconds = sleepRemainTime % 60;
						String s = (minutes == 0 ? "" : minutes + "分钟") + seconds + "秒后将";
						// Mode 0 only stops music, mode 1 exits the player. Any other value is
						// treated as 0.
						switch (sleepExitMode) { // 0：仅仅停止播放音乐，1：彻底退出播放器
						case 0:
							s += "停止播放音乐";
							sleepModeRadioButton1.setChecked(true);
							break;
						case 1:
							s += "退出兜有音乐";
							sleepModeRadioButton2.setChecked(true);
							break;
						default:
							s += "停止播放音乐";
							sleepModeRadioButton1.setChecked(true);
							break;
						}
						sleepModeTextView.setText(s);
						// Only whole minutes go back into the edit box. Confirming again resets
						// the timer to that value and drops the leftover seconds.
						sleepModeEditText.setText(minutes + "");
					}
					new AlertDialog.Builder(MusicPlayer.this)
							.setIcon(R.drawable.icon0)
							.setTitle("睡眠定时(分钟)")
							.setView(layoutView)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									isOpenSleepMode = true;
									try {
										// Input is in minutes and stored as seconds: 5 becomes
										// 300.
										sleepRemainTime = Long.valueOf(sleepModeEditText.getText().toString()) * 60;
									} catch (NumberFormatException peNumberFormatException) {
										// Empty or non-numeric input falls back to 1800 seconds,
										// which is 30 minutes.
										sleepRemainTime = 1800; // 默认半个小时
									}
									sleepExitMode = sleepModeRadioButton1.isChecked() ? 0 : 1; // 0：仅仅停止播放音乐，1：彻底退出播放器
									// The toast shows whole minutes only.
									Util.showMsg(MusicPlayer.this, (sleepRemainTime / 60) + "分钟后将" + ((sleepExitMode == 0) ? "停止播放音乐" : "退出兜有音乐"));
									// At most one countdown thread is started. Later confirmations
									// only update the fields that thread reads.
									if (sleepModeThread == null) {
										startSleepModeThread(); // 开启线程
									}

								}
							})
							.setNeutralButton("取消定时", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancelling only clears the flag. The sleep thread is not
									// stopped here, and sleepModeThread stays non-null.
									isOpenSleepMode = false; // 取消定时
									Util.showMsg(MusicPlayer.this, "取消所有定时");

								}
							}).setNegativeButton("返回", null).show();
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					break;

				case 6: // 查看网站、歌曲报错

					// With the drawer open, slot 6 is the site link in foreground view 0 and an
					// error report in views 1 and 2. With the drawer closed, it always opens the
					// site.
					if (slidingDrawer != null && slidingDrawer.isOpened()) { // 从下拉菜单中进入菜单

						switch (currentForegroundViewIndex) {
						case 0: // 播放列表界面 查看网站

							Uri uri = Uri.parse(Urls.getSiteUrl());
							startActivity(new Intent(Intent.ACTION_VIEW, uri));

							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;

						case 1: // 歌词界面 歌曲报错
							showReportError();
							findViewById(R.id.menu_layout).setVisibility(View.GONE);

							break;
						case 2: // 歌曲报错
							showReportError();
							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;
						}

					} else {
						Uri uri = Uri.parse(Urls.getSiteUrl());
						startActivity(new Intent(Intent.ACTION_VIEW, uri));

						findViewById(R.id.menu_layout).setVisibility(View.GONE);
					}
					break;

				case 7: // 退出

					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					// Config.IS_QUIT_PROMPT chooses between a confirmation dialog (id 7) and
					// exiting at once.
					if (Config.IS_QUIT_PROMPT) {
						showDialog(7);
					} else {
						doOnExit();
					}
					break;
				}
			}
		});

		// 第二层菜单的监听事件
		secondMenuGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch (position) {

				case 0:// 帮助

					Uri helpUri = Uri.parse(Urls.getHelpUrl());
					startActivity(new Intent(Intent.ACTION_VIEW, helpUri));
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					break;

				case 1:// 反馈意见
					showDialog(6);
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					break;

				case 2: // 推荐好友
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("sms_body", getResources().getString(R.string.recommend_info));
					// This MIME type plus the "sms_body" extra opens an SMS composer prefilled
					// with the recommendation text.
					intent.setType("vnd.android-dir/mms-sms");
					startActivity(intent);
					findViewById(R.id.menu_layout).setVisibility(View.GONE);
					break;
				case 3: // 歌曲详情
					// Slot 3 of the second grid acts only with the drawer open on foreground view
					// 1 or 2. Elsewhere it is an empty placeholder and clicks do nothing.
					if (slidingDrawer != null && slidingDrawer.isOpened()) { // 从下拉菜单中进入菜单

						switch (currentForegroundViewIndex) {
						case 1:
							if (isInitMusic && playingMusicList != null && playingMusicList.size() > 0 && playingIndex < playingMusicList.size()) {
								final MusicInfo info = playingMusicList.get(playingIndex);
								showSongDetail(info);
							} else {
								Util.showMsg(MusicPlayer.this, "未定义歌曲");
							}
							findViewById(R.id.menu_layout).setVisibility(View.GONE);

							break;
						case 2:
							if (isInitMusic && playingMusicList != null && playingMusicList.size() > 0 && playingIndex < playingMusicList.size()) {
								final MusicInfo info = playingMusicList.get(playingIndex);
								showSongDetail(info);
							} else {
								Util.showMsg(MusicPlayer.this, "未定义歌曲");
							}
							findViewById(R.id.menu_layout).setVisibility(View.GONE);
							break;
						}

					}
					break;

				}
			}
		});

		// 处理底部歌词提示，下拉菜单中的底部按键提示
		if (slidingDrawer != null && slidingDrawer.isOpened()) {
			findViewById(R.id.left).setVisibility(View.INVISIBLE);
			findViewById(R.id.right).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.left).setVisibility(View.VISIBLE);
			findViewById(R.id.right).setVisibility(View.VISIBLE);
			switch (currentBackgroundViewIndex) {
			case 0:
				((TextView) findViewById(R.id.left_text)).setText(getResources().getString(R.string.prompt_right));
				((TextView) findViewById(R.id.right_text)).setText(getResources().getString(R.string.prompt_center));
				break;
			case 1:
				((TextView) findViewById(R.id.left_text)).setText(getResources().getString(R.string.prompt_left));
				((TextView) findViewById(R.id.right_text)).setText(getResources().getString(R.string.prompt_right));
				break;
			case 2:
				((TextView) findViewById(R.id.left_text)).setText(getResources().getString(R.string.prompt_center));
				((TextView) findViewById(R.id.right_text)).setText(getResources().getString(R.string.prompt_left));
				break;
			}
		}

		// The menu is shown only after adapters, listeners and hints are set, so it never appears
		// with stale entries.
		findViewById(R.id.menu_layout).setVisibility(View.VISIBLE); // 显示下拉菜单

	}
	
	
	
	
	
	
	//歌手、专辑、文件夹分类的数据以及对应的列表
	
	//"歌手分类","专辑分类","文件夹"

	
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
					readyLocalMuiscList(which+1, sortMapList.get(position).get("title"));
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
    			view2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    			listPopupWindowBG = new PopupWindow(view2,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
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
			listPopupWindowBG = new PopupWindow(view2,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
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
			view2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			listPopupWindowBG = new PopupWindow(view2,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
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
	

    

    /**
     * 正在播放的音乐列表
     */
    //播放模式 这个是模式值保存在配置中 0单曲循环 1顺序播放 2列表循环 3随机播放

    //正在播放列表的弹出窗口
    //列表的点击事件弹出层
    //在线歌曲列表的弹出窗口
    //音量调节的窗口
    //弹出窗口的背景层

    //当前正在播放的歌曲索引
    //音量调节的Seekbar

    //铃声类型选项
    //定时关闭的剩余时间
    //是否开启了定时关闭功能
    //定时关闭的线程
    //定时为0时的退出方式


	/************************音乐播放类相关***********************/
    /**
     * 播放服务类的实例
     */

    //是否已初始化音乐

    //弹出音量调节的窗口
    public void showVoicePopWindow() {
        // The volume window and its seek bar are built once and reused on later calls.
        if (voicePopupWindow == null) {
            if (inflater == null)
                return;
            View voiceLayout = inflater.inflate(R.layout.voice_layout, null);

            // Config.Width of -1 is passed through as MATCH_PARENT; otherwise the window is 40 px
            // narrower than the screen.
            voicePopupWindow = new PopupWindow(voiceLayout,
                    Config.Width == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : Config.Width - 40, ViewGroup.LayoutParams.WRAP_CONTENT);
            voice_bar = (SeekBar) voiceLayout.findViewById(R.id.voice_progress);
            voice_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Releasing the bar schedules message 4 after three seconds.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    adFlag = false;
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(4, 3000);
                }

                // While the bar is held, the pending message 4 is cancelled so nothing fires
                // mid-drag.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    adFlag = true;
                    if (handler != null)
                        handler.removeMessages(4);
                }

                // Every change restarts the three-second delay for message 4 and sets the music
                // stream volume directly.
                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean fromUser) {
                    if (handler != null) {
                        handler.removeMessages(4);
                        handler.sendEmptyMessageDelayed(4, 3000);
                    }
                    AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audiomanage != null) {
                        audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }
                }
            });
            voicePopupWindow.setOutsideTouchable(true);
            voicePopupWindow.setTouchable(true);
            // Not focusable, so outside touches reach the background layer instead of being eaten
            // by the window.
            voicePopupWindow.setFocusable(false);
            voicePopupWindow.setAnimationStyle(R.style.PopupAnimation);
            voicePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the volume window also removes the dimming background.
                    if (listPopupWindowBG != null)
                        listPopupWindowBG.dismiss();
                    isPopupWindowShowing = false;
                }
            });
        }

        // Range and position are refreshed on every show, so volume changes made elsewhere are
        // reflected.
        if (voice_bar != null) {
            AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            voice_bar.setMax(audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            voice_bar.setProgress(audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        // A full-screen background window is shown beneath popups; touching it closes every open
        // popup.
        if (listPopupWindowBG == null) {
            TextView mHologramView = new TextView(this);
            mHologramView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            listPopupWindowBG = new PopupWindow(mHologramView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            listPopupWindowBG.getContentView().setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (listPopupWindow != null && listPopupWindow.isShowing())
                                listPopupWindow.dismiss();
                            if (listPopupWindow2 != null && listPopupWindow2.isShowing())
                                listPopupWindow2.dismiss();
                            if (onlineListPopupWindow != null && onlineListPopupWindow.isShowing())
                                onlineListPopupWindow.dismiss();
                            if (voicePopupWindow != null && voicePopupWindow.isShowing())
                                voicePopupWindow.dismiss();
                            isPopupWindowShowing = false;
                            // Consumes the touch so it does not reach the activity beneath.
                            return true;
                        }
                    });
        }
        // Background is shown first so the volume window stacks above it.
        listPopupWindowBG.showAtLocation((View) findViewById(R.id.muti_layout), Gravity.CENTER, 0, 0);
        voicePopupWindow.showAtLocation((View) findViewById(R.id.muti_layout), Gravity.CENTER, 0, 0);
        isPopupWindowShowing = true;
    }

    //创建新的列表
    public void createNewPlayList(String name) {
        // Rejects an empty name or one matching an existing list name; names are compared exactly,
        // case included.
        if (name == null || name.equals("")) {
            Util.showMsg(MusicPlayer.this, "创建失败，列表名称为空！");
            return;
        }
        if (playListInfos != null) {
            for (PlayListInfo playlist : playListInfos) {
                if (!name.equals(playlist.getName()))
                    continue;
                Util.showMsg(MusicPlayer.this, "创建失败，列表名称冲突！");
                return;
            }
        }
        // A positive return from the database is taken as success and the local list data is
        // reloaded.
        if (MusicDB.addNewPlayList(MusicPlayer.this, name) > 0) {
            Util.showMsg(MusicPlayer.this, "创建成功！");
            readyLocalListData(false);
        } else {
            Util.showMsg(MusicPlayer.this, "创建失败！");
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //显示歌曲的相关信息，包括歌名，长度，大小码率等
    public void showSongDetail(final MusicInfo info) {
        if (info == null || info.getPath() == null || "".equals(info.getPath()))
            return;
        AlertDialog.Builder ab_info = new AlertDialog.Builder(this);
        ab_info.setIcon(R.drawable.icon0);
        ab_info.setTitle("歌曲信息");
        // Network songs skip the file and tag reading below and show only title, artist, duration
        // and location.
        if (info.getPath().startsWith("http:/")) {
            ab_info.setMessage("标题：" + info.getName() + "\n" +
                    "歌手：" + ("<unknown>".equals(info.getArtist()) ? "未知歌手" : info.getArtist()) + "\n" +
                    "时长：" + info.getDuration() + "\n" +
                    "位置：" + info.getPath());
        } else {
            if (info.getYear() == null || "null".equals(info.getYear()))
                info.setYear("未知");
            long playTime = 0;
            try {
                playTime = Long.valueOf(info.getDuration());
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            // The duration is read as milliseconds and shown as "mm:ss"; minutes past 59 wrap, so
            // anything of an hour or more loses its hours.
            String time = format.format(new Date(playTime));
            // "00:00" means the duration could not be parsed or was under a second; the raw
            // duration string is shown instead.
            if (time != null && time.equals("00:00")) {
                time = info.getDuration();
            }
            // Format is the text after the last dot; a path with no dot gives the whole path.
            info.setFormat(info.getPath().substring(info.getPath().lastIndexOf(".") + 1));
            File file = new File(info.getPath());
            // Size in MB truncated to two decimals: dividing by 0.01 and casting to int drops the
            // rest, e.g. 3,670,016 bytes is 3.5 MB, 350 after the cast, then 3.5 after dividing by
            // 100.0.
            String fileSize = (int) (file.length() / 1024.0 / 1024.0 / 0.01) / 100.0 + "MB";
            AudioFile f = null;
            try {
                f = AudioFileIO.read(file);
            } catch (CannotReadException e) {
            }
            // If the tag reader throws or returns nothing, no dialog is shown at all for a local
            // file.
            if (f == null)
                return;
            Tag tag = f.getTag();
            ab_info.setMessage("标题：" + info.getName() + "\n" +
                    "歌手：" + ("<unknown>".equals(info.getArtist()) ? "未知歌手" : info.getArtist()) + "\n" +
                    "专辑：" + ("".equals(info.getAlbum()) ? "未知专辑" : info.getAlbum()) + "\n" +
                    "格式：" + info.getFormat().toUpperCase() + "\n" +
                    "时长：" + time + "\n" +
                    "大小：" + fileSize + "\n" +
                    "比特率：" + f.getBitrate() + "Kbps" + "\n" +
                    "采样率：" + f.getSamplingRate() + "Hz" + "\n" +
                    "年代：" + ("".equals(tag.getFirstYear()) ? "未知" : tag.getFirstYear()) + "\n" +
                    "音轨：" + ("".equals(tag.getFirstTrack()) ? "0" : tag.getFirstTrack()) + "\n" +
                    "流派：" + info.formatGenre(tag.getFirstGenre()) + "\n" +
                    "声道：" + f.getChannelNumber() + "\n" +
                    "位置：" + f.getAbsolutePath()
            );
        }
        AlertDialog dialog = ab_info.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    //设置铃声
    public void setRingtone(final MusicInfo info) {
        if (info == null)
            return;
        String[] mItems = {"来电铃声", "通知铃声", "全部铃声"};
        new AlertDialog.Builder(this).setIcon(
                R.drawable.icon0).setTitle(
                "将\"" + info.getName() + "\"设为:").setSingleChoiceItems(mItems, ringtone,
                new DialogInterface.OnClickListener() {//选择对话框

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is kept in the field, so the next call opens with the same
                        // item preselected.
                        ringtone = which;
                    }
                }).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {//确定按钮

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dialog 4 stays up while the media store is written off the UI thread.
                        showDialog(4);
                        Thread t = new Thread() {
                            public void run() {
                                int mType = 0;
                                ContentValues values = new ContentValues();
                                // ringtone is 0 call ringtone, 1 notification, 2 both, matching
                                // the order of mItems.
                                switch (ringtone) {
                                    case 0:
                                        mType = RingtoneManager.TYPE_RINGTONE;
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                        break;
                                    case 1:
                                        mType = RingtoneManager.TYPE_NOTIFICATION;
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                        break;
                                    case 2:
                                        mType = RingtoneManager.TYPE_ALL;
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                        break;
                                    default:
                                        break;
                                }

                                values.put(MediaStore.Audio.Media.DATA, info.getPath());
                                values.put(MediaStore.Audio.Media.TITLE, info.getName());
                                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                //保存新设的铃声
                                Uri mUri = MediaStore.Audio.Media.getContentUriForPath(info.getPath());
                                Cursor mCursor = getContentResolver().query(mUri,
                                        null,
                                        MediaStore.Audio.Media.DATA + "=?",
                                        new String[]{info.getPath()},
                                        null);

                                Uri uri;
                                // An existing media row for this path is updated in place;
                                // otherwise a new row is inserted, which may yield a null uri.
                                if (mCursor != null &&
                                        mCursor.moveToFirst() &&
                                        mCursor.getCount() > 0) {
                                    getContentResolver().update(mUri, values,
                                            MediaStore.Audio.Media.DATA + "=?",
                                            new String[]{info.getPath()});
                                    // Column 0 of the full projection is taken as the row id used
                                    // to build the ringtone uri.
                                    String rowId = mCursor.getString(0);
                                    uri = ContentUris.withAppendedId(mUri, Long.valueOf(rowId));
                                } else {
                                    uri = getContentResolver().insert(mUri, values);
                                }
                                if (mCursor != null)
                                    mCursor.close();
                                // For "all" (ringtone 2) TYPE_ALL is passed here, and the
                                // notification default is also set explicitly just below.
                                RingtoneManager.setActualDefaultRingtoneUri(MusicPlayer.this, mType, uri);
                                if (ringtone == 2) {
                                    RingtoneManager.setActualDefaultRingtoneUri(MusicPlayer.this,
                                            RingtoneManager.TYPE_NOTIFICATION, uri);
                                }
                                // Runs on the worker thread; dismissal of dialog 4 and message 7
                                // tell the UI thread the work is done.
                                dismissDialog(4);
                                handler.sendEmptyMessage(7);
                            }
                        };
                        t.start();
                    }
                }).setNegativeButton("取消", null).show();

    }

    /**
     * 获取当前保存的播放模式
     */
    public void getPlayMode() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing or unknown mode values fall back to sequential play (1) and its icon.
        play_mode = sp.getInt("playmode", 1);
        int drawable = 0;
        switch (play_mode) {
            case 0:
                drawable = R.drawable.mode_circleone;
                break;
            case 1:
                drawable = R.drawable.mode_sequence;
                break;
            case 2:
                drawable = R.drawable.mode_circlelist;
                break;
            case 3:
                drawable = R.drawable.mode_random;
                break;
            default:
                drawable = R.drawable.mode_sequence;
                break;
        }

        ((ImageView) findViewById(R.id.player_mode)).setImageResource(drawable);

    }

    /**
     * 设置播放模式
     */
    public void setPlayMode() {
        // The service is told first so playback follows the new mode even if saving the preference
        // fails.
        if (mediaPlayService != null)
            mediaPlayService.setPlayMode(play_mode);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("playmode", play_mode);
        // commit writes synchronously so the mode survives an immediate exit.
        ed.commit();
        int drawable = R.drawable.mode_sequence;
        String title = "";
        switch (play_mode) {
            case 0:
                drawable = R.drawable.mode_circleone;
                title = "单曲循环";
                break;
            case 1:
                drawable = R.drawable.mode_sequence;
                title = "顺序播放";
                break;
            case 2:
                drawable = R.drawable.mode_circlelist;
                title = "列表循环";
                break;
            case 3:
                drawable = R.drawable.mode_random;
                title = "随机播放";
                break;
            default:
                drawable = R.drawable.mode_sequence;
                title = "顺序播放";
                break;
        }
        ((ImageView) findViewById(R.id.player_mode)).setImageResource(drawable);
        Util.showMsg(MusicPlayer.this, title);
    }

    /**
     * 开启定时关闭的线程
     */
    public void startSleepModeThread() {
        sleepModeThread = new Thread() {
            @Override
            public void run() {
                // Loops for the life of the process with no exit; calling this twice starts a
                // second countdown thread.
                while (true) {

                    if (isOpenSleepMode) {
                        // Counts down once per second; on reaching zero it fires once, sending 9
                        // or 10 by exit mode, then turns the mode off.
                        if (sleepRemainTime <= 0) {//时间到
                            switch (sleepExitMode) {
                                case 0:
                                    handler.sendEmptyMessage(9);
                                    break;
                                case 1:
                                    handler.sendEmptyMessage(10);
                                    break;
                                default:
                                    handler.sendEmptyMessage(9);
                                    break;
                            }
                            isOpenSleepMode = false;
                        } else {
                            // sleepRemainTime is in seconds since one unit is removed per
                            // one-second sleep.
                            sleepRemainTime--;
                        }
                        // Message 11 is sent every tick while the mode is on, including the tick
                        // that fires the exit.
                        handler.sendEmptyMessage(11);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        sleepModeThread.start();
    }

    //显示搜索歌词的对话框
    public void showSearchLrc() {
        // Needs initialised music and a non-empty list; only an index past the end is checked, not
        // -1.
        if (!isInitMusic || playingMusicList == null || playingMusicList.size() <= 0 ||
                playingIndex >= playingMusicList.size()) {
            Util.showMsg(this, "未定义歌曲");
            return;
        }
        View convertView = inflater.inflate(R.layout.lyric_search_dialog, null);
        final TextView songTextView = (TextView) convertView.findViewById(R.id.lyric_search_song);
        songTextView.setText(playingMusicList.get(playingIndex).getName());
        final TextView singerTextView = (TextView) convertView.findViewById(R.id.lyric_search_singer);
        // The "<unknown>" artist placeholder is blanked so it is not searched for.
        singerTextView.setText(playingMusicList.get(playingIndex).getArtist().replaceAll("<unknown>", ""));
        new AlertDialog.Builder(MusicPlayer.this).setIcon(
                R.drawable.icon0).setTitle(
                "搜索歌词").setView(convertView).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (songTextView == null || singerTextView == null)
                            return;
                        // The song name is required; the artist may be empty.
                        if (songTextView.getText().toString().trim().equals("")) {
                            Util.showMsg(MusicPlayer.this, "歌名不能为空");
                            return;
                        }
                        if (!Util.isNetabled()) {
                            Util.showMsg(MusicPlayer.this, "搜索失败，网络状态未连接");
                            return;
                        }
                        MusicInfo info = new MusicInfo();
                        info.setName(songTextView.getText().toString());
                        info.setArtist(singerTextView.getText().toString());
                        // The playing index may have moved while the dialog was open, so a lookup
                        // failure only leaves the path unset.
                        try {
                            info.setPath(playingMusicList.get(playingIndex).getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        doSearchLRC(info);
                    }
                }).setNegativeButton("取消", null).show();

    }

    //显示报告歌曲错误dialog
    public void showReportError() {
        if (!isInitMusic || playingMusicList == null || playingMusicList.size() <= 0 ||
                playingIndex >= playingMusicList.size()) {
            Util.showMsg(this, "未定义歌曲");
            return;
        }
        // Tracks the three checkboxes because the dialog's own array is not kept; all false means
        // nothing to submit.
        final boolean[] checked = new boolean[3];
        final MusicInfo info = playingMusicList.get(playingIndex);
        if (info == null || info.getName() == null)
            return;
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon0)
                .setTitle("当前歌曲:" + info.getName())
                .setMultiChoiceItems(new String[]{"歌曲错误", "歌词错误", "专辑图错误"}, new boolean[3], new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checked[0] == false && checked[1] == false && checked[2] == false) {
                            Util.showMsg(MusicPlayer.this, "无错误报告提交");
                            return;
                        }
                        if (!Util.isNetabled()) {
                            Util.showMsg(MusicPlayer.this, "网络状态未连接");
                            return;
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Report fields go in order: song id, name, artist, then
                                    // "1"/"0" flags for song, lyric and cover errors; nulls become
                                    // empty strings.
                                    String songError = Urls.getSongInfoError(new String[]{
                                            info.getSongId() == null ? "" : info.getSongId(),
                                            info.getName() == null ? "" : info.getName(),
                                            info.getArtist() == null ? "" : info.getArtist(),
                                            checked[0] ? "1" : "0",
                                            checked[1] ? "1" : "0",
                                            checked[2] ? "1" : "0"});
                                    URL url = new URL(songError);
                                    URLConnection conn = Util.getHttpURLConnectionFromURL(url);
                                    conn.connect();
                                    // Opening and closing the stream is enough to send the
                                    // request; the reply is ignored.
                                    conn.getInputStream().close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                super.run();
                            }
                        }.start();
                        // Shown as soon as the thread starts, before the request has completed.
                        Util.showMsg(MusicPlayer.this, "已提交");
                    }
                })
                .setNegativeButton("取消", null).show();
    }
	/** 1:新歌与推荐 2:专题 3:排行榜 */

	/** 打开设置窗口 **/
	public void openSetting() {
		((CheckBox) findViewById(R.id.useWifi_check)).setChecked(Config.IS_USE_WIFI);
		// With Wi-Fi-only mode on, the internet prompt option is hidden; nothing here makes it
		// visible again when the mode is off.
		if (Config.IS_USE_WIFI) {
			findViewById(R.id.internetPrompt).setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
		}
		((CheckBox) findViewById(R.id.internetPrompt_check))
				.setChecked(Config.IS_INTERNET_PROMPT);
		((CheckBox) findViewById(R.id.quitPrompt_check))
				.setChecked(Config.IS_QUIT_PROMPT);
		((CheckBox) findViewById(R.id.playAutoChache_check))
				.setChecked(Config.IS_PLAY_AUTO_CACHE);
		String tone = "自动选择";
		// Config.TONE 0 is high quality, 1 is low and 2 is automatic; any other value shows the
		// automatic label.
		switch (Config.TONE) {
		case 0:
			tone = "高品质";
			break;
		case 1:
			tone = "低品质";
			break;
		case 2:
			tone = "自动选择";
			break;
		}
		((TextView) findViewById(R.id.play_tone)).setText(tone);
		((TextView) findViewById(R.id.download_path_value))
				.setText(Config.DOWNLOAD_PATH);
		((CheckBox) findViewById(R.id.cableSwitch_check))
				.setChecked(Config.IS_CABLES_WITCH);
		((CheckBox) findViewById(R.id.get_lyric_check))
				.setChecked(Config.IS_AUTO_GET_LYRIC);
		// The match-lyric option depends on auto-get-lyric and is hidden when that is off.
		if (!Config.IS_AUTO_GET_LYRIC) {
			findViewById(R.id.match_lyric).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
		}
		((CheckBox) findViewById(R.id.match_lyric_check)).setChecked(Config.IS_AUTO_MATCH_LYRIC);
		((CheckBox) findViewById(R.id.get_album_check)).setChecked(Config.IS_AUTO_GET_ALBUM);
		((CheckBox) findViewById(R.id.kloklyric_check)).setChecked(Config.IS_KLOK_LYRIC);
		((CheckBox) findViewById(R.id.backLight_check)).setChecked(Config.IS_BACK_LIGHT);
		findViewById(R.id.setting).setVisibility(View.VISIBLE);
		findViewById(R.id.scrolllayout).setVisibility(View.GONE);
		findViewById(R.id.tab_layout).setVisibility(View.GONE);
		findViewById(R.id.slidingdrawer).setVisibility(View.GONE);
	}

	/** 关闭设置窗口 **/
	public void closeSetting() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_use_wifi",
				((CheckBox) findViewById(R.id.useWifi_check)).isChecked());
		editor.putBoolean("is_internet_prompt",
				((CheckBox) findViewById(R.id.internetPrompt_check))
						.isChecked());
		editor.putBoolean("is_quit_prompt",
				((CheckBox) findViewById(R.id.quitPrompt_check)).isChecked());
		editor.putBoolean("is_play_auto_cache",
				((CheckBox) findViewById(R.id.playAutoChache_check))
						.isChecked());
		// The tone is recovered from the displayed label, so these strings must stay identical to
		// those set in openSetting; an unknown label keeps 2.
		int tone = 2;
		String toneString = ((TextView) findViewById(R.id.play_tone)).getText()
				.toString();
		if ("高品质".equals(toneString)) {
			tone = 0;
		} else if ("低品质".equals(toneString)) {
			tone = 1;
		} else if ("自动选择".equals(toneString)) {
			tone = 2;
		}
		editor.putInt("tone", tone);
		editor.putString("download_path",
				((TextView) findViewById(R.id.download_path_value)).getText()
						.toString());
		editor.putBoolean("is_cables_witch",
				((CheckBox) findViewById(R.id.cableSwitch_check)).isChecked());
		editor.putBoolean("is_auto_get_lyric",
				((CheckBox) findViewById(R.id.get_lyric_check)).isChecked());
		editor.putBoolean("is_auto_match_lyric", ((CheckBox) findViewById(R.id.match_lyric_check)).isChecked());
		editor.putBoolean("is_auto_get_album",
				((CheckBox) findViewById(R.id.get_album_check)).isChecked());
		editor.putBoolean("is_klok_lyric",
				((CheckBox) findViewById(R.id.kloklyric_check)).isChecked());
		editor.putBoolean("is_back_light", ((CheckBox) findViewById(R.id.backLight_check)).isChecked());
		// The commit is synchronous and completes before initPreferences reloads Config, so the
		// new values are visible right after this call.
		editor.commit();
		Config.initPreferences(this);
		findViewById(R.id.setting).setVisibility(View.GONE);
		// The scroll layout stays hidden while the sliding drawer is open, so closing settings
		// does not restore it over the open drawer.
		if (slidingDrawer != null && !slidingDrawer.isOpened()) {
			findViewById(R.id.scrolllayout).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.slidingdrawer).setVisibility(View.VISIBLE);
	}

	/** 加载图片 */
	public void loadImage(final String url, final int which) {
		new Thread() {
			@Override
			public void run() {
				if (url == null || "".equals(url)) {
					return;
				}
				byte[] bytes = null;
				try {
					String status = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(status)) {
						File folder = new File(Config.ROOT_PATH, "ablum");
						if(!folder.exists()){
							folder.mkdirs();
						}
						String name=url.substring(url.lastIndexOf("/", url.lastIndexOf(".")-1))+".dat";
						File imageFile = new File(folder, name);
						if (imageFile.exists()) {
							FileInputStream fis = new FileInputStream(imageFile);
							bytes = Util.getBytes(fis);
							fis.close();
						} else {
							try {
								URL url1 = new URL(url);
								InputStream in = Util.getHttpURLConnectionFromURL(
										url1).getInputStream();
								bytes = Util.getBytes(in);
								FileOutputStream fos = new FileOutputStream(
										imageFile);
								fos.write(bytes);
								in.close();
								fos.close();
							} catch (Exception e) {
								if (imageFile != null) {
									try {
										imageFile.delete();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
								e.printStackTrace();
							}
						}
					} else {
						URL url2 = new URL(url);

						InputStream in = Util.getHttpURLConnectionFromURL(url2).getInputStream();
						bytes = Util.getBytes(in);
						in.close();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bytes != null) {
					Message msg = Message.obtain();
					Bundle data=new Bundle();
					data.putInt("which", which);
					// The image bytes are stored under the decimal string of which, e.g. which 3
					// gives key "3", so the handler must read the "which" int first to find the
					// byte array.
					data.putByteArray(which+"", bytes);
					msg.setData(data);
					// Message 12 is only sent when bytes were read; any failure leaves the image
					// untouched and sends nothing.
					msg.what = 12;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/** 打开选择下载目录列表 */
	public void openChooseDownloadPath() {
		findViewById(R.id.setting_download_path).setVisibility(View.VISIBLE);
		findViewById(R.id.setting).setVisibility(View.GONE);
		String path = ((TextView) findViewById(R.id.download_path_value))
				.getText().toString();
		((TextView) findViewById(R.id.download_path_text)).setText(path);
		ListView lv = (ListView) findViewById(R.id.folderlist);
		if (pathList == null) {
			pathList = new ArrayList<String>();
		} else {
			pathList.clear();
		}
		File foldersFolder = new File(path);
		if (foldersFolder.exists()) {
			if (foldersFolder.getParent() != null) {
				if (!foldersFolder.getAbsolutePath()
						.equals(Environment.getExternalStorageDirectory()
								.getAbsolutePath())) {
					// An empty-string entry stands for the parent folder and is left out at the
					// external storage root, so the chooser cannot climb above it.
					pathList.add("");
				}
			}
			// listFiles returns null for an unreadable folder, which throws here; only the descend
			// branch below catches this.
			for (File folder : foldersFolder.listFiles()) {
				if (folder.isDirectory()) {
					pathList.add(folder.getName());
				}
			}
			tempPath = path;
			pathAdapter = new PathAdapter(this, pathList);
			lv.setAdapter(pathAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 空字符串项表示返回上一级目录
					if (position == 0 && "".equals(pathList.get(0))) {
						if (pathList == null) {
							pathList = new ArrayList<String>();
						} else {
							pathList.clear();
						}
						// tempPath always holds the folder currently listed and is updated after
						// each rebuild so the next click resolves relative to it.
						File foldersFolder = new File(tempPath).getParentFile();
						if (foldersFolder.exists()) {
							try {
								((TextView) findViewById(R.id.download_path_text))
										.setText(foldersFolder
												.getAbsolutePath());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (foldersFolder.getParent() != null) {
								if (!foldersFolder.getAbsolutePath()
										.equals(Environment
												.getExternalStorageDirectory()
												.getAbsolutePath())) {
									pathList.add("");
								}
							}
							for (File folder : foldersFolder.listFiles()) {
								if (folder.isDirectory()) {
									pathList.add(folder.getName());
								}
							}
							tempPath = foldersFolder.getAbsolutePath();
							if (pathAdapter != null) {
								// The adapter wraps the same pathList, which is cleared and
								// refilled in place, so notifyDataSetChanged is enough to refresh
								// it.
								pathAdapter.notifyDataSetChanged();
							}
						}

					} else {
						String path = tempPath + "/" + pathList.get(position);
						((TextView) findViewById(R.id.download_path_text))
								.setText(path);
						if (pathList == null) {
							pathList = new ArrayList<String>();
						} else {
							pathList.clear();
						}
						File foldersFolder = new File(path);
						if (foldersFolder.exists()) {
							if (foldersFolder.getParent() != null) {
								if (!foldersFolder.getAbsolutePath()
										.equals(Environment
												.getExternalStorageDirectory()
												.getAbsolutePath())) {
									pathList.add("");
								}
							}
							try {
								for (File folder : foldersFolder.listFiles()) {
									if (folder != null && folder.isDirectory()) {
										pathList.add(folder.getName());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							tempPath = foldersFolder.getAbsolutePath();
							if (pathAdapter != null) {
								pathAdapter.notifyDataSetChanged();
							}
						}
					}

				}
			});
		}
	}
	/** 关闭选择下载目录 */
	public void closeChooseDownloadPath() {
		findViewById(R.id.setting_download_path).setVisibility(View.GONE);
		findViewById(R.id.setting).setVisibility(View.VISIBLE);
	}
	/** 检测目录 */
	public void checkFolders() {
		// Creates each working folder if it is missing; mkdirs failures are not checked.
		File downloadFolder = new File(Config.DOWNLOAD_PATH);
		if (!downloadFolder.exists()) {
			downloadFolder.mkdirs();
		}
		File lrcFolder = new File(Config.LRC_PATH);
		if (!lrcFolder.exists()) {
			lrcFolder.mkdirs();
		}
		File saveCacheFolder = new File(Config.SAVE_CACHE_PATH);
		if (!saveCacheFolder.exists()) {
			saveCacheFolder.mkdirs();
		}
		try {
			saveCacheFolder = new File(Config.DATA_SAVE_CACHE_PATH);
			if (!saveCacheFolder.exists()) {
				saveCacheFolder.mkdirs();
			}
			saveCacheFolder = new File(Config.DATA_XML_PATH);
			if (!saveCacheFolder.exists()) {
				saveCacheFolder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/** 显示歌词同步设置 */
	public void showChangeOffset() {
		if (!LRCView.isLRCEnabled()) {
			Util.showMsg(this, "未找到匹配歌词");
		} else {
			findViewById(R.id.changeOffset).setVisibility(View.VISIBLE);
			Animation in = AnimationUtils.loadAnimation(this, R.anim.fast_fade_in);
			findViewById(R.id.changeOffset_text).clearAnimation();
			findViewById(R.id.changeOffset_image).setAnimation(in);
			Message msg=Message.obtain();
			msg.what=15;
			// Message 15 is sent after 3 seconds and is expected to hide the offset controls
			// again.
			handler.sendMessageDelayed(msg, 3000);
		}
	}
	
	/** 是否从子频道进入在线音乐列表 */
	/** 在线音乐页数索引 */
	/** 准备显示在线音乐列表 */
	public void readyShowOnlineMusicList(final boolean isFromSubChannel, final int[] position, final String country, final String albumid) {
		isFromSubChannelFlag = isFromSubChannel;
		findViewById(R.id.online_main).setVisibility(View.GONE);
		findViewById(R.id.online_second).setVisibility(View.GONE);
		findViewById(R.id.artist_info_layout).setVisibility(View.GONE);
		findViewById(R.id.waiting_dialog).setVisibility(View.VISIBLE);
		findViewById(R.id.online_music_listview).setVisibility(View.GONE);
		((TextView)findViewById(R.id.online_list_title)).setText(onlineMuiscListTitle);
		findViewById(R.id.online_music_list).setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				try {
					// The quality code sent online is "0" or "1"; in automatic mode it picks "0"
					// for Wi-Fi or mobile with extra info, "1" for other connected networks, and
					// stays "0" when nothing is connected.
					String tone = "0";
					switch (Config.TONE) {
					case 0:
						tone = "0";
						break;
					case 1:
						tone = "1";
						break;
					case 2:
						ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo netWorkInfo = mConnectivity.getActiveNetworkInfo();
						if (netWorkInfo != null && netWorkInfo.isAvailable()) {
							if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE
									&& netWorkInfo.getExtraInfo() != null) {
								tone = "0";
							} else if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
								tone = "0";
							} else {
								tone = "1";
							}
						}
						break;
					}
					// Every new request resets the paging state to page 1 and clears the other
					// query parameter arrays, so later page loads follow only the current list
					// type.
					onlineMusicListParams = null;
					onlineMusicListPageIndex = 1;
					onlineNewSongsListParams = null;
					// An album id takes precedence over the channel part and the country.
					if (albumid != null) {
						AlbumSongListParams = new String[] { albumid,
								onlineMusicListPageIndex + "" };
						onlineMusicInfos = null;
						onlineMusicInfos = (MusicInfo[])new AlbumSongsApp().getInfos(AlbumSongListParams);
						Message msg = Message.obtain();
						msg.what = 17;
						Bundle data = new Bundle();
						// The "type" extra tells the handler whether the result is an album, new
						// songs or, if absent, a channel list.
						data.putString("type", "album");
						msg.setData(data);
						// Any pending message 17 is removed first so an older result is not
						// delivered after the newer one.
						handler.removeMessages(17);
						handler.sendMessage(msg);
						return;
					} 
					// onlinePartWhich picks the source: 1 new songs and recommendations, 2
					// specials, 3 rankings; cases 2 and 3 need position to be non-null.
					switch (onlinePartWhich) {
					case 1:
						if (country != null) {
							onlineNewSongsListParams = new String[] { country,
									onlineMusicListPageIndex + "", "newsongs" };
							onlineMusicInfos = null;
							onlineMusicInfos =(MusicInfo[])new OnlineMusicListApp().getInfos(onlineNewSongsListParams);
							Message msg = Message.obtain();
							msg.what = 17;
							Bundle data = new Bundle();
							data.putString("type", "newsongs");
							msg.setData(data);
							handler.removeMessages(17);
							handler.sendMessage(msg);
							return;
						}
						// Only a "special" or "model" entry of the push list opens a channel list.
						if (position != null && PushOnlineInfoList != null
								&& (PushOnlineInfoList
										.get(position[0] + 1)
										.get(position[1] + 1).getStyle()
										.equals("special")
								|| PushOnlineInfoList
										.get(position[0] + 1)
										.get(position[1] + 1).getStyle()
										.equals("model"))) {
							onlineMusicListParams = new String[] {
									PushOnlineInfoList
											.get(position[0] + 1)
											.get(position[1] + 1)
											.getid() + "",
									tone,
									onlineMusicListPageIndex
											+ "" };
						}
						break;
					case 2:
						onlineMusicListParams = new String[] {
								(isFromSubChannel ? onlineSubChannelInfos : specialinfos)[position[1] + 1].getId(),
								tone,
								onlineMusicListPageIndex + "" };
						break;
					case 3:
						onlineMusicListParams = new String[] {
								(isFromSubChannel ? onlineSubChannelInfos : rankinfos)[position[1] + 1].getId(),
								tone,
								onlineMusicListPageIndex + "" };
						break;
					}
					onlineMusicInfos = null;
					// When no case set onlineMusicListParams, null is passed here.
					onlineMusicInfos =(MusicInfo[]) new OnlineMusicListApp().getInfos(onlineMusicListParams);
					// A null result is sent on too; showOnlineMusicList reports it and goes back.
					Log.e("ee", (onlineMusicInfos == null ? 0 : onlineMusicInfos.length)+"");
					handler.removeMessages(17);
					handler.sendEmptyMessage(17);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}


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
													.setBackgroundColor(Color.TRANSPARENT);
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
		findViewById(R.id.online_main).setVisibility(View.GONE);
		findViewById(R.id.online_music_list).setVisibility(View.GONE);
		findViewById(R.id.playlist_online_second).setVisibility(View.GONE);
		findViewById(R.id.waiting_dialog2).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.online_second_list_title)).setText(onlineMuiscListTitle);
		findViewById(R.id.online_second).setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				try {
					// 专题页取specialinfos，排行页取rankinfos；第0项是总数，列表位置p对应第p+1项
					OnlineInfo[] infos = onlinePartWhich == 2 ? specialinfos : rankinfos;
					onlineSubChannelInfos = null;
					onlineSubChannelInfos = (OnlineInfo[]) new OnlineSubChannelApp().getInfos(new String[] { infos[position + 1].getId() });
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.removeMessages(21);
				handler.sendEmptyMessage(21);
			}
		}.start();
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

	

	public void readyShowAlbumImage(final MusicInfo info) {
		setDefaultAlbumImage();
		new Thread() {
			public void run() {
				if (info == null || (info.getName() == null && info.getArtist() == null)) {
					return;
				}
				String ablum_image_path = info.getImageName();
				if ((ablum_image_path == null || ablum_image_path.equals("")) && ablumImageNameMap != null) {
					ablum_image_path = ablumImageNameMap.get(info.getPath());
				}
				File file = null;
				if (ablum_image_path != null) {
					try {
						file = new File(Config.ABLUM_PIC_PATH, ablum_image_path);
					} catch (Exception e) {
					}
				}
				if (Config.IS_AUTO_GET_ALBUM && (ablum_image_path == null|| "null".equalsIgnoreCase(ablum_image_path) || "".equals(ablum_image_path) || file == null || !file.exists())) {
					String str_url = Urls.getAblumImage(new String[] {info.getSongId(), info.getName(), info.getArtist() });
					Log.e("a", "url:" + str_url);
					if (str_url == null || "".equals(str_url)) {
						return;
					}
					try {
						if (Environment.MEDIA_MOUNTED.equals(Environment .getExternalStorageState())) {
							File pic_dir = new File(Config.ABLUM_PIC_PATH);
							if (!pic_dir.exists()) {
								pic_dir.mkdirs();
							}
							InputStream input = null;
							InputStream bis = null;
							Reader reader = null;
							File imageFile = null;

							try {
								URL url = new URL(str_url);
								// 接口返回的内容即专辑图地址
								String image_url = "";
								input = Util.getHttpURLConnectionFromURL(url).getInputStream();
								bis = new BufferedInputStream(input);
								reader = new InputStreamReader(bis);
								int c;
								while ((c = reader.read()) != -1) {
									image_url += (char) c;
								}
								input.close();
								bis.close();
								reader.close();
								if (!image_url.equals("")) {
									URL URL_ablum = new URL(image_url);

									ablum_image_path = image_url.substring(image_url.lastIndexOf("/")).replaceFirst("\\.[^.]*$", "") + ".dat";
									imageFile = new File(pic_dir, ablum_image_path);// 专辑图
									if (!imageFile.exists()) {
										InputStream in = Util.getHttpURLConnectionFromURL(URL_ablum).getInputStream();
										FileOutputStream fos = new FileOutputStream(imageFile);
										byte buf[] = new byte[1024];
										while (true) {
											int numread = in.read(buf);
											if (numread == -1) {
												break;
											}
											fos.write(buf, 0, numread);
										}
										in.close();
										fos.close();
									}
									info.setImageName(ablum_image_path);
									if (ablumImageNameMap != null) {
										ablumImageNameMap.put(info.getPath(),ablum_image_path);
									}
									MusicDB.updateAblumImageName(MusicPlayer.this, info);
								} else {// 未找到专辑图
									return;
								}
							} catch (Exception e) {
								if (imageFile != null) {
									try {
										imageFile.delete();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
								e.printStackTrace();
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				ablum_image = BitmapFactory.decodeFile(Config.ABLUM_PIC_PATH + "/" + ablum_image_path);
				if (ablum_image != null) {
					ablum_image = Bitmap.createScaledBitmap(ablum_image, 200,200, false);
					Message msg = Message.obtain();
					msg.what = 18;
					Bundle data = new Bundle();
					data.putString("path", info.getPath());
					msg.setData(data);
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
	/**
	 * 显示已获取的专辑图
	 * 
	 * @param path
	 *            当前播放的歌曲的路径 做判断,若与此值不符则停止显示
	 */
	public void showAlbumImage(String path) {
		if (ablum_image != null && isInitMusic
				&& playingMusicList != null && playingIndex >= 0
				&& playingIndex < playingMusicList.size() && path != null
				&& path.equals(playingMusicList.get(playingIndex).getPath())) {
			((ImageView) findViewById(R.id.player_ablum)).setImageBitmap(ablum_image);
			ImageView view = (ImageView) findViewById(R.id.player_ablum_bg);
			Bitmap bm = Bitmap.createScaledBitmap(ablum_image, 10, 10, false);
			view.setImageBitmap(bm);
			Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade);
			findViewById(R.id.player_ablum).setAnimation(fadeAnim);
			findViewById(R.id.player_ablum).setVisibility(View.VISIBLE);
			if (ablum_image != null && ablum_image.isRecycled()) {
				ablum_image.recycle();
			}

		}

	}

	/**
	 * 查询当前播放歌曲的歌词并下载保存 根据播放信息 构建最相似的名称保存
	 * 
	 */
	public void doSearchLRC(final MusicInfo info) {
		if (info == null || info.getName() == null || "".equals(info.getName())) {
			return;
		}
		new Thread() {
			public void run() {
				try {
					// 仍在播放的这首歌，歌词存在它的名下；已换走的歌用它自己的信息
					MusicInfo currentInfo = info;
					if (isInitMusic && info.getPath() != null
							&& info.getPath().equals(playingMusicList.get(playingIndex).getPath())) {
						currentInfo = playingMusicList.get(playingIndex);
					}
					LRCListApp lrcListApp = new LRCListApp();
					LRCInfo[] lrcInfos = (LRCInfo[]) lrcListApp.getInfos(new String[] {
							info.getSongId(), info.getName(), info.getArtist() });
					if (lrcInfos == null || lrcInfos.length == 0) {
						Runnable rb = new Runnable() {
							public void run() {
								Util.showMsg(MusicPlayer.this, "未搜索到歌词");
							}
						};
						handler.post(rb);
					} else {
						List<LRCInfo> lrcs = new ArrayList<LRCInfo>();
						for (LRCInfo lrc : lrcInfos) {
							if (lrc.getSrc() != null
									&& !lrc.getSrc().endsWith(".txt")) {
								lrcs.add(lrc);
							}
						}
						lrcInfos = new LRCInfo[lrcs.size()];
						lrcs.toArray(lrcInfos);
						if (lrcInfos == null || lrcInfos.length == 0) {
							Runnable rb = new Runnable() {
								public void run() {
									Util.showMsg(MusicPlayer.this, "未搜索到歌词");
								}
							};
							handler.post(rb);
						} else {
							if (!Config.IS_AUTO_MATCH_LYRIC
									&& lrcInfos.length > 1) {
								showChooseLrcDialog(lrcInfos, currentInfo);
								return;
							} else {
								if (lrcInfos[0].getSrc() != null
										&& !lrcInfos[0].getSrc().trim()
												.equals("")
										&& !lrcInfos[0].getSrc().endsWith("txt")) {
									File dir = new File(Config.LRC_PATH);
									if (!dir.exists()) {
										dir.mkdirs();
									}
									String lrcName = currentInfo.getName();
									if (currentInfo.getArtist() != null
											&& !currentInfo.getArtist().trim()
													.equals("")
											&& !currentInfo.getArtist().equals(
													"<未知>")
											&& !currentInfo.getArtist().equals(
													"<unknown>")) {
										lrcName = lrcName + "_"
												+ currentInfo.getArtist()
												+ ".lrc";
									} else {
										lrcName += ".lrc";
									}
									File filePath = lrcFile(dir, lrcName);
									FileOutputStream fos = new FileOutputStream(
											filePath);
									URL lrc_URL = new URL(lrcInfos[0].getSrc());
									InputStream input = Util.getHttpURLConnectionFromURL(
											lrc_URL).getInputStream();
									byte buf[] = new byte[1024];
									while (true) {
										int numread = input.read(buf);
										if (numread == -1) {
											break;
										}
										fos.write(buf, 0, numread);
									}
									fos.close();
									if (isInitMusic) {
										String path = playingMusicList.get(
												playingIndex).getPath();
										if (currentInfo.getPath() != null
												&& currentInfo.getPath().equals(
														path)) {
											handler.sendEmptyMessage(19);
										}
									}
								} else {
									Runnable rb = new Runnable() {
										public void run() {
											Util.showMsg(MusicPlayer.this,
													"未搜索到歌词");
										}
									};
									handler.post(rb);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 列出搜索结果 让用户选择歌词
	 * 
	 * @param lrcInfos
	 *            搜索结果
	 * @param info
	 *            当前歌曲信息
	 */
	public void showChooseLrcDialog(final LRCInfo[] lrcInfos,
			final MusicInfo info) {
		if (lrcInfos == null || lrcInfos.length == 0) {
			return;
		}
		final String[] items = new String[lrcInfos.length];
		for (int i = 0; i < lrcInfos.length; i++) {
			items[i] = lrcInfos[i].getSongname() + "_"
					+ lrcInfos[i].getArtistname();
		}
		Runnable rb = new Runnable() {
			public void run() {
				new AlertDialog.Builder(MusicPlayer.this).setTitle("歌词选择")
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									final int which) {
								try {
									if (info != null
											&& info.getPath() != null
											&& info.getPath().equals(
													playingMusicList.get(
															playingIndex)
															.getPath())
											&& lrcInfos[which].getSrc() != null) {
										new Thread() {
											public void run() {
												try {
													File dir = new File(
															Config.LRC_PATH);
													if (!dir.exists()) {
														dir.mkdirs();
													}
													MusicInfo currentInfo = info;
													String lrcName = currentInfo
															.getName();
													if (currentInfo.getArtist() != null
															&& !currentInfo
																	.getArtist()
																	.trim()
																	.equals("")
															&& !currentInfo
																	.getArtist()
																	.equals(
																			"<未知>")
															&& !currentInfo
																	.getArtist()
																	.equals(
																			"<unknown>")) {
														lrcName = lrcName
																+ "_"
																+ currentInfo
																		.getArtist()
																+ ".lrc";
													} else {
														lrcName += ".lrc";
													}
													File filePath = lrcFile(
															dir, lrcName);
													FileOutputStream fos = new FileOutputStream(
															filePath);
													URL lrc_URL = new URL(
															lrcInfos[which]
																	.getSrc());
													InputStream input = Util.getHttpURLConnectionFromURL(
															lrc_URL)
															.getInputStream();
													byte buf[] = new byte[1024];
													while (true) {
														int numread = input
																.read(buf);
														if (numread == -1) {
															break;
														}
														fos.write(buf, 0,
																numread);
													}
													input.close();
													fos.close();
													if (isInitMusic) {
														String path = playingMusicList
																.get(playingIndex)
																.getPath();
														if (currentInfo
																.getPath() != null
																&& currentInfo
																		.getPath()
																		.equals(
																				path)) {
															handler
																	.sendEmptyMessage(19);
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											};
										}.start();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNeutralButton("取消", null).show();
			}
		};
		handler.post(rb);
	}

	/**
	 * 构建歌词目录下的歌词文件,文件必须位于歌词目录内
	 */
	private static File lrcFile(File dir, String lrcName) throws IOException {
		File file = new File(dir, lrcName);
		String base = dir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("invalid lyric file name: " + lrcName);
		}
		return file;
	}
//END 歌词文件相关


	/**
	 * 播放或暂停
	 */
	public void doOnPlayOrPause() {
		if (!isInitMusic) {
			if (playingMusicList != null && playingMusicList.size() > 0) {
				playingIndex = 0;
				initMusic(false);
				startMusic();
			} else {
				Util.showMsg(this, "未定义歌曲");
			}
		} else {
			try {
				if (mediaPlayService != null
						&& (mediaPlayService.isPlaying() || mediaPlayService.isPlaying)) {
					pauseMusic();
				} else {
					startMusic();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
//START 在线电台模块，任务管理模块

	/**
	 * 切换工作台在线模块显示的部分
	 * 
	 * @param which
	 */
	public void showOnlineWhich(int which) {
		if (which != onlinePartWhich) {
			onlinePartWhich = which;
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 显示下载管理器
	 */
	public void showDownloadManagerList() {
		try {
			findViewById(R.id.menu_layout).setVisibility(View.GONE);
			isFromWorkSpace = workSpace.isShown();
			if (isFromWorkSpace) {
				findViewById(R.id.scrolllayout).setVisibility(View.GONE);
				findViewById(R.id.tab_layout).setVisibility(View.GONE);
				slidingDrawer.setVisibility(View.GONE);
			} else {
				slidingDrawer.setVisibility(View.GONE);
			}
			findViewById(R.id.downloadmanager).setVisibility(View.VISIBLE);
			if (downloadService != null) {
				if (downloadingMusicList == null) {
					downloadingMusicList = downloadService.getDownloadList();
				}
				((TextView) findViewById(R.id.downloadmanager_list_title))
						.setText("我的任务("+ (downloadingMusicList != null ? downloadingMusicList.size() : 0)
										+ "个任务)");
				if (downloadingAdapter == null) {
					downloadingAdapter = new DownloadingAdapter(
							MusicPlayer.this, downloadingMusicList);
				}
				if (downloadingListView == null) {
					downloadingListView = (ListView) findViewById(R.id.downloadmanager_list);
					downloadingListView.setOnTouchListener(this);
					downloadingListView.setAdapter(downloadingAdapter);
					downloadingListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(
										AdapterView<?> parent,
										View view, int position, long id) {
									downloadService.doOnClick(
											position, handler);
								}
							});
				} else {
					downloadingAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
//END 在线电台模块，任务管理模块
//---------start-搜索相关处理-----------
	/**
	 * 根据搜索关键字搜索音乐列表
	 * 
	 * @param keyword
	 *            关键字
	 * @param id
	 *            搜索的id
	 */
	public void readySearchMusicList(final String keyword, String id) {
		handler.removeMessages(24);
		// 新的搜索从第1页取，不接着上一次翻到的页
		searchMusicPageIndex = 1;
		if (searchEditText == null) {
			searchEditText = (EditText) this
					.findViewById(R.id.music_search_myEditText);
		}
		if (id != null && keyword == null) {
			searchMusicParams = new String[] { id, "0",
					searchMusicPageIndex + "" };
		} else if (keyword != null) {
			if (keyword.equals("")) {
				Util.showMsg(this, "请输入搜索关键字");
				return;
			}
			searchMusicParams = new String[] { keyword, "0",searchMusicPageIndex + "", "1" };
		}
		searchEditText.setSelection(searchEditText.getText().length());
		findViewById(R.id.music_search_main).setVisibility(View.GONE);
		findViewById(R.id.music_search_result).setVisibility(View.VISIBLE);
		findViewById(R.id.search_waiting).setVisibility(View.VISIBLE);
		findViewById(R.id.music_search_result_list).setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				OnlineMusicListApp app = new OnlineMusicListApp();
				MusicPlayer.this.searchMusicInfos = (MusicInfo[]) app.getInfos(searchMusicParams);
				if (searchMusicInfos != null) {
					if (searchMusicList == null) {
						searchMusicList = new ArrayList<MusicInfo>();
					} else {
						searchMusicList.clear();
					}
					for (int i = 1; i < searchMusicInfos.length; i++) {
						searchMusicList.add(searchMusicInfos[i]);
					}
					handler.sendEmptyMessage(24);
					if (searchHistoryList == null) {
						searchHistoryList = new ArrayList<String>();
						// 先恢复保存的搜索历史，免得被覆盖
						String s = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.this).getString("search", "");
						if (!s.equals("")) {
							searchHistoryList.addAll(Arrays.asList(s.split("\\|")));
						}
					}
					if(keyword!=null){
						if (!searchHistoryList.contains(keyword)) {
							if (searchHistoryList.size() < 10) {
								searchHistoryList.add(keyword);
							} else {
								searchHistoryList.remove(0);
								searchHistoryList.add(keyword);
							}
							SharedPreferences sharedPer = PreferenceManager
									.getDefaultSharedPreferences(MusicPlayer.this);
							SharedPreferences.Editor editor = sharedPer.edit();
							StringBuffer sb = new StringBuffer("");
							for (int i = 0; i < searchHistoryList.size(); i++) {
								if (i != searchHistoryList.size() - 1) {
									sb.append(searchHistoryList.get(i) + "|");
								} else {
									sb.append(searchHistoryList.get(i));
								}
							}
							if (!sb.toString().equals("")) {
								editor.putString("search", sb.toString());
								editor.commit();
							}
						}
					}
	
				} else {
					handler.sendEmptyMessage(25);
				}
			};
		}.start();
	}
//-------------end

	// 在线搜索音乐

	// ---------------------播放相关---------------------------//
	// 当前播放的音乐配置信息一览表
	// 主动加到表里面的音乐配置信息一览表

	//加载信息
	//歌手信息与专辑信息

	/** 音乐列表 */
	/** 播放时间格式 */
	/** 当前播放列表的类别 */
	// 是否强制重绘播放列表视图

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
