package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

}
