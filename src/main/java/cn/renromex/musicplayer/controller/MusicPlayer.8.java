package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.renromex.musicplayer.adapter.AbcAdapter;
import cn.renromex.musicplayer.beans.AlbumInfo;
import cn.renromex.musicplayer.beans.ArtistSelfInfo;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.AsyncImageLoader;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import cn.renromex.musicplayer.service.MusicPlayerService;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

 /**
  * Main activity of the player. It implements the click, touch and workspace/flipper page-change
  * listeners itself, so most views below register "this" and the click handling lives in one
  * shared onClick.
  */
 public class MusicPlayer extends Activity implements View.OnClickListener,WorkSpace.OnCurrentViewChangedListener,View.OnTouchListener,MyviewFliper.OnAdCurrentViewChangedListener{
	/*******************************UI组件********************************/
	//程序第一个界面显示（桌面1和桌面2） 
	private WorkSpace workSpace;
	//程序第二个界面显示（扩展栏桌面3、桌面4和桌面5） 
	private WorkSpace slidingWorkSpace;
	//显示所有包含音乐列表基本上的ListView对象，列表有在线列表，下载管理列表
	private ListView albumPageListView;
	//显示播放列表的ListView对象
	private ListView playListListView;
	//显示从服务器上获得的月热点或歌手搜索关按钮
	private Button hyButton,omButton,rhButton,art_hybtn,art_ombtn,art_rhbtn,art_otherbtn,art_femalebtn,art_malebtn,art_groupbtn,art_searchbtn;
	private EditText searchEditText;
	//显示歌手列表的ListView对象
	private ListView artistlistview;
	//音乐播放服务
	public static MusicPlayerService mediaPlayService;
	//显示歌手筛选条件
	private TextView abcTextView;
	//显示当前播放音乐的播放列表
	private ListView currentPlayingMusicListListView;
	//歌手列表中的“歌手歌曲” ，“歌手专辑”的TextView
	private TextView artistsongsTextView,artistalbumTextView;
	//播放进度条
	private SeekBar playSeekBar;
	//图片轮换
	private MyviewFliper hfliper;
	//abc grid
	private GridView abcbtns;
	/*******************************UI组件********************************/
	/*******************************后台服务数据结构********************************/
	//在线专辑列表
	private List<AlbumInfo> AlbumPageInfoList;
	//是否在线播放
	private boolean isOnline;
	/*******************************后台服务数据结构********************************/
	private Object[] artist_list;
	private List<MusicInfo> playingMusicList;
	//歌手歌曲列表和专辑列表
	private List<MusicInfo> artistMusicList;
	private List<ArtistSelfInfo> artistAlbumList;
	//歌手Top500列表参数
	private String[] artistList500Params;
	//歌手列表数据
	private List<Map<String, String>> artists;
	private AsyncImageLoader asyncImageLoader;
	/*******************************其他辅助参数********************************/
	//格式，用来规范播放时间 
	private SimpleDateFormat format = new SimpleDateFormat("mm:ss");
	//歌手简介
	private String onlineArtistListTitle;
	private Handler handler;
	//是否正在下载下一个列表
	private boolean isLoadingNextArtistList=false;
	private boolean isSeekPlayerTouched=false;
	private boolean istop500=true;
	private boolean isfirstloadartistmusic;
	private boolean isArtistMusicListIntro;
	//字母筛选按钮文字
	private final String []abcStrings={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","more"};
	private String abcString="";
	private String contryString="";
	private String genderString="";
	private int artistnum=-1;//歌手总数
	private String artistallparams[];
	private int numFlag,artistListPageIndex,artistMusicListListIndex,artistAlbumListListIndex;
	private Drawable onlineArtistDrawable,onlineMusicDrawable;//歌手图片和专辑图片drawable
	private String[] Searchwords;
	private ListView searchlist;
	private View onlineArtistListFootView;
	private String onlineMuiscListTitle;//ListView 显示在线音乐列表标题
	private String[] artistListParams;//歌手列表参数
	private String pressingbtn;

	public static boolean adFlag;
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
				abcbtns.setSelector(new ColorDrawable(0));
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
}
