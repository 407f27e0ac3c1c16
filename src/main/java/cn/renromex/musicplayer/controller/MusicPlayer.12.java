package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.renromex.musicplayer.beans.AppUpdateInfo;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.PlayListInfo;
import cn.renromex.musicplayer.common.AboutInfo;
import cn.renromex.musicplayer.common.Urls;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main activity. It builds every dialog shown by id through showDialog, and also handles clicks,
 * touches and page changes from WorkSpace and MyviewFliper.
 */
public class MusicPlayer extends Activity implements
		View.OnClickListener, WorkSpace.OnCurrentViewChangedListener,
		View.OnTouchListener, MyviewFliper.OnAdCurrentViewChangedListener {

	private LayoutInflater inflater;

	private TextView updateAddMusicToDBTextView1;
	private TextView updateAddMusicToDBTextView2;
	private ProgressBar updateAddMusicToDBProgressBar;

	/**
	 * musicFoldersList 用于显示当前文件夹名字<br>
	 * musicFoldersListMap 键为文件夹名字 对应 值为音乐个数<br>
	 * musicFoldersBooleans 给出是否选中标志<br>
	 */
	private List<String> musicFoldersList = new ArrayList<String>();
	private Map<String, Integer> musicFoldersListMap = new HashMap<String, Integer>();
	private boolean[] musicFoldersBooleans;

	private List<PlayListInfo> playListInfos;

	private int playListMainPosition;

	private Handler handler;

	private List<MusicInfo> allMusicListFormSystem;

	private AppUpdateInfo update_info;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// 扫描本地音乐目录
			ProgressDialog dialog20 = new ProgressDialog(this);
			dialog20.setTitle("请稍候...");
			dialog20.setMessage("正在扫描本地音乐目录...");
			dialog20.setCancelable(false);
			dialog = dialog20;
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
			ProgressDialog dialog30 = new ProgressDialog(this);
			dialog30.setMessage("请稍候...");
			dialog30.setCancelable(false);
			dialog = dialog30;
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
							// An empty name is rejected, but a name of only spaces passes.
							if ("".equals(et.getText().toString())) {
								Util.showMsg(MusicPlayer.this, "列表名不能为空");
							} else {
								showDialog(4);
								new Thread() {
									public void run() {
										// The selected list is at playListMainPosition minus 7, so
										// position 7 maps to the first entry of playListInfos. Any
										// position below 7 gives a negative index and get throws.
										PlayListInfo info = playListInfos
												.get(playListMainPosition - 7);
										info.setName(et.getText().toString());
										MusicDB.renamePlayList(
												MusicPlayer.this, info);
										// Clears the field so the reused rename dialog opens
										// empty.
										et.setText("");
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
			String title;
			String content;
			title = "退出兜有";
			content = "是否确定退出兜有音乐？";
			dialog = new AlertDialog.Builder(this).setTitle(title)
					.setMessage(content).setIcon(R.drawable.icon0)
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

}
