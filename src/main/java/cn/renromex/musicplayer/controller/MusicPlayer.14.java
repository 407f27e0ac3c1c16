package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import cn.renromex.musicplayer.adapter.MusicListAdapter;
import cn.renromex.musicplayer.adapter.MusicListEditAdapter;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import cn.renromex.musicplayer.service.MusicPlayerService;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MusicPlayer extends Activity implements View.OnClickListener,
		WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener,
		MyviewFliper.OnAdCurrentViewChangedListener {

	private String whatPlayListName;
	private int whichPlayListMusics = 0;

	public static MusicPlayerService mediaPlayService = null;
	public static boolean hightLightFlag = false;
	public static int playingIndex = -1;

	private ListView localMusicListView, editLocalMusicListView;
	private MusicListAdapter localMusicListAdapter;
	private MusicListEditAdapter editLocalMusicListAdapter;

	private String playingListTitle = null;
	private int playingListIndex = 0;
	private int playListMusicPosition;
	private boolean isPopupWindowShowing = false;
	private boolean[] musicListEditBooleans;

	private Map<String, List<MusicInfo>> artistMap = new HashMap<>();
	private Map<String, List<MusicInfo>> albumMap = new HashMap<>();
	private Map<String, List<MusicInfo>> folderMap = new HashMap<>();
	private List<MusicInfo> myLoveMusicList;
	private List<List<MusicInfo>> playListMusicsInfos;//每个列表里的歌曲信息
	private List<MusicInfo> localAllMusicList;
	private List<MusicInfo> playQueueMusicList;
	private List<MusicInfo> myDownloadMusicList;

	private List<Map<String, String>> localMusicList = null;

	private int play_mode = 1;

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
								musics = artistMap.get(tempTitleName);
								index = artistMap.get(tempTitleName).size();
								break;
							case 2:
								musics = albumMap.get(tempTitleName);
								index = albumMap.get(tempTitleName).size();
								break;
							case 3:
								musics = folderMap.get(tempTitleName);
								index = folderMap.get(tempTitleName).size();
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
}
