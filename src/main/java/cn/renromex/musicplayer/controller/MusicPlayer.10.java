package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.renromex.musicplayer.R;
import cn.renromex.musicplayer.adapter.ExAdapter;
import cn.renromex.musicplayer.adapter.OnlineListAdapter;
import cn.renromex.musicplayer.adapter.PathAdapter;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.myview.MyAbcController;
import cn.renromex.musicplayer.myview.MySlidingDrawer;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.TipPointer;
import cn.renromex.musicplayer.myview.WorkSpace;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MusicPlayer extends Activity implements
		View.OnClickListener, WorkSpace.OnCurrentViewChangedListener,
		View.OnTouchListener,
		MyviewFliper.OnAdCurrentViewChangedListener {
	private LayoutInflater inflater;
	private Handler  handler;
	private ExAdapter exAdapter; 
	private boolean isPopupWindowShowing;
	private String tempPath ;
	private OnlineListAdapter rankadapter;
	private OnlineListAdapter specialadapter;
	private OnlineListAdapter onlineSubadapter;
	private MySlidingDrawer slidingDrawer;
	private String fromWhereString;
    private List<String> pathList;
    private int currentBackgroundViewIndex = 1;
    private int currentForegroundViewIndex = 1;
    private List<Map<String, String>> localMusicAdapterlist = new ArrayList<Map<String, String>>();
    private boolean isHintCheckLocalMusic;
	private PathAdapter pathAdapter;
	private boolean getnext = false;
	private boolean isUpdateKeyword;
	private boolean isFromWorkSpace;
	private boolean isFromSubChannelFlag;
	private int onlinePartWhich = 1;
	private MyAbcController abcController;
	private WorkSpace slidingWorkSpace;
	public  SeekBar voice_bar;
	private TipPointer tipPointer;
	private TipPointer tipPointer2;
	private ListView searchlist;
	private EditText searchEditText;
	public PopupWindow voicePopupWindow;
	public  PopupWindow listPopupWindow;
	public  PopupWindow listPopupWindow2;
	public  PopupWindow onlineListPopupWindow;
	private WorkSpace workSpace;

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
			AlertDialog.Builder buider = new AlertDialog.Builder(this)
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
			buider.setNegativeButton("取消", null);
			buider.show();
			break;
		case R.id.complete_button:
			closeSetting();
			break;
				case R.id.useWifi:
					CheckBox useWifiCheckBox = ((CheckBox) findViewById(R.id.useWifi_check));
					useWifiCheckBox.performClick();
					if (useWifiCheckBox.isChecked()) {
						((View)findViewById(R.id.internetPrompt)).setVisibility(View.GONE);
						((View)findViewById(R.id.line)).setVisibility(View.GONE);
					}else{
						((View)findViewById(R.id.internetPrompt)).setVisibility(View.VISIBLE);
						((View)findViewById(R.id.line)).setVisibility(View.VISIBLE);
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
						((View)findViewById(R.id.match_lyric)).setVisibility(View.VISIBLE);						
						((View)findViewById(R.id.line2)).setVisibility(View.VISIBLE);
					}else{
						((View)findViewById(R.id.match_lyric)).setVisibility(View.GONE);
						((View)findViewById(R.id.line2)).setVisibility(View.GONE);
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
		boolean isBalck = true;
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
					return isBalck;
				}
				if (Config.IS_QUIT_PROMPT) {
					showDialog(7);
				} else {
					doOnExit();
				}
				return isBalck;
				
			case KeyEvent.KEYCODE_HEADSETHOOK:
				if (Config.IS_CABLES_WITCH) {
					Log.e("key", "down");
					// 长按耳机键切到下一首
					if (event.getRepeatCount() == 10) {
						getnext = true;
						playNextMusic(true);
					}
					return isBalck;
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				if (Config.IS_CABLES_WITCH) {
					playNextMusic(true);
				}
				return isBalck;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				if (Config.IS_CABLES_WITCH) {
					playNextMusic(false);
				}
				return isBalck;
			case KeyEvent.KEYCODE_SEARCH:// 搜索键
				if (workSpace != null) {
					workSpace.snapToScreen(2);
				}
				return isBalck;
			case KeyEvent.KEYCODE_DPAD_LEFT: {// left
				if (isPopupWindowShowing) {
					return isBalck;
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {// right
				if (isPopupWindowShowing) {
					return isBalck;
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_UP: {// up
				if (isPopupWindowShowing) {
					return isBalck;
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {// down
				if (isPopupWindowShowing) {
					return isBalck;
				}
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_UP:// 音量+键
			{
				showVoicePopWindow();
				AudioManager audioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager2.adjustStreamVolume(AudioManager.STREAM_MUSIC,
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
				voice_bar.setMax(audioManager2
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				voice_bar.setProgress(audioManager2
						.getStreamVolume(AudioManager.STREAM_MUSIC));// 设置滑动条的进度，因为你可能还是用的其他方式在进行音量的调节
				if (handler != null) {
					handler.removeMessages(4);
					handler.sendEmptyMessageDelayed(4, 3000);
				}
				return isBalck;
				
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量-键
			{
				showVoicePopWindow();
				AudioManager audioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager2.adjustStreamVolume(AudioManager.STREAM_MUSIC,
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
				voice_bar.setMax(audioManager2
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				voice_bar.setProgress(audioManager2
						.getStreamVolume(AudioManager.STREAM_MUSIC));// 设置滑动条的进度，因为你可能还是用的其他方式在进行音量的调节
				if (handler != null) {
					handler.removeMessages(4);
					handler.sendEmptyMessageDelayed(4, 3000);
				}
				return isBalck;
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
}
