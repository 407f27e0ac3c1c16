package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.renromex.musicplayer.adapter.DownloadingAdapter;
import cn.renromex.musicplayer.app.LRCListApp;
import cn.renromex.musicplayer.app.OnlineMusicListApp;
import cn.renromex.musicplayer.beans.LRCInfo;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Urls;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.myview.MySlidingDrawer;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import cn.renromex.musicplayer.service.DownloadService;
import cn.renromex.musicplayer.service.MusicPlayerService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MusicPlayer extends Activity implements View.OnClickListener,
		WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener,
		MyviewFliper.OnAdCurrentViewChangedListener {
	public static int playingIndex = -1; //当前播放歌曲的下标
	public static boolean isInitMusic = false; //当前歌曲是否完成初始化
	public static DownloadService downloadService; //下载服务
	public static MusicPlayerService mediaPlayService; //播放服务
	private boolean isFromWorkSpace = false; //打开下载管理时工作台是否处于显示状态
	private int searchMusicPageIndex; //当前搜索页
	private String[] searchMusicParams = null; //搜索参数
	private EditText searchEditText; //搜索关键字输入框
	private int onlinePartWhich = 1; //记录在工作台在线模块哪一部分的标示 默认1

	private List<MusicInfo> downloadingMusicList; //下载列表
	private DownloadingAdapter downloadingAdapter; //下载列表适配器
	
	private ListView downloadingListView; //下载列表框
	private MusicInfo[] searchMusicInfos; //临时搜索 结果
	private List<MusicInfo> searchMusicList; //搜索结果
	private List<String> searchHistoryList; //搜索历史记录
	private List<MusicInfo> playingMusicList; //正在播放列表
	private Map<String, String> ablumImageNameMap; //专辑图片名称和歌曲路径的对应map
	private MySlidingDrawer slidingDrawer; //本地音乐列表
	private WorkSpace workSpace; //工作台
	private Bitmap ablum_image; //专辑图片
	private Handler handler;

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

									ablum_image_path = image_url.substring(image_url.lastIndexOf("/"), image_url.lastIndexOf(".") - 1) + ".dat";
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
								showChooseLrcDialog(lrcInfos, info);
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
									MusicInfo currentInfo = playingMusicList
											.get(playingIndex);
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
													MusicInfo currentInfo = playingMusicList
															.get(playingIndex);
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
				MusicInfo[] sis = (MusicInfo[]) app.getInfos(searchMusicParams);
				MusicPlayer.this.searchMusicInfos = sis;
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

}
