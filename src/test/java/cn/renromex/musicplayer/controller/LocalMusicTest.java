/*
 * Drives the music player through Robolectric, one test per user task on the local library:
 * scanning, browsing lists and groupings, playback controls and keys, play modes, the current
 * list, playlists, favourites, song pop-up menus, and the next-track rule. Every test starts from
 * Launch.start(), and the @After method stops Launch.site and restores the default time zone. Most
 * tests first go through scan(), which confirms the first-visit folder dialog and waits until the
 * library row of the main list shows a count of 2. Private helpers click list rows, fire pop-up
 * commands and poll with Launch.idleUntil until the asynchronous work has shown up in the views or
 * in MusicDB.
 */
package cn.renromex.musicplayer.controller;

import static cn.renromex.musicplayer.controller.OnlinePushTest.text;
import static cn.renromex.musicplayer.controller.PlayingSongTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.myview.WorkSpace;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 本地曲库与播放：每个用户任务一个测试，最后是 playNextMusic 的播放模式规则 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

	@After
	public void stopSite() {
		Launch.site.stop();
		// Passing null resets the JVM default zone, so the Kolkata zone set in the first test does
		// not leak into later tests.
		TimeZone.setDefault(null);
	}

	@Test
	public void firstVisitToThePlaylistsScansAndHidesShortTracks() throws Exception {
		// 时区差半小时，时长照样是 分:秒
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		MusicPlayer player = Launch.start();
		toPlaylists(player);
		AlertDialog folders = latest();
		// On an empty library, reaching the playlists page opens a folder dialog; its first entry
		// must be the Music folder on external storage.
		assertTrue(String.valueOf(folders.getListView().getAdapter().getItem(0)).endsWith("/Music"));
		folders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Row 1 of the main list is the local library; its count label reads 2 because only two
		// songs are shown.
		waitCount(player, 1, "2");
		// 重扫不发只许系统发的“存储卡已挂载”广播
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse(Intent.ACTION_MEDIA_MOUNTED.equals(sent.getAction()));
		}
		// beep.mp3 只有 5 秒：入库了，但不显示
		assertEquals(3, MusicDB.getLocalAllMusic(player).size());
		// The opened song list counts 3 rows: the extra row at position 0 plus the two songs, so
		// the songs sit at positions 1 and 2.
		ListView songs = open(player, 1);
		assertEquals(3, songs.getCount());
		assertEquals("Night Road", song(songs, 1).get("title"));
		assertEquals("晨光", song(songs, 2).get("title"));
		// 晨光 lasts 12 seconds; with the half-hour zone offset a wrongly formatted time would show
		// the offset minutes instead of 00:12.
		assertEquals("00:12", song(songs, 2).get("time"));
	}

	@Test
	public void localListsAndGroupingsOpenAndGoBack() throws Exception {
		MusicPlayer player = scanned();
		String[] titles = { "播放队列", "本地音乐库", "我的最爱", "我的下载" };
		// The first four main rows are queue, local library, favourites and downloads; each count
		// includes the row at position 0, so an empty list counts 1 and the two-song library
		// counts 3.
		int[] counts = { 1, 3, 1, 1 };
		for (int i = 0; i < 4; i++) {
			assertEquals(counts[i], open(player, i).getCount());
			assertEquals(titles[i], text(player, R.id.list_title));
			player.findViewById(R.id.go_back).performClick();
			assertEquals("播放列表", text(player, R.id.list_title));
		}
		ListView main = (ListView) player.findViewById(R.id.playlist_main);
		// 歌手、专辑、文件夹分类：分类数，第一类的名字和歌数（含随机播放行）
		String[] groups = { "Blue Lake", "Roads", "/Music" };
		// Main rows 4, 5 and 6 are the artist, album and folder groupings: two artists, two
		// albums, one folder, and the first group holds 1, 1 and 2 songs plus the extra row.
		int[] sizes = { 2, 2, 1 };
		int[] songCounts = { 2, 2, 3 };
		for (int i = 0; i < 3; i++) {
			click(main, 4 + i);
			assertEquals(sizes[i], main.getCount());
			// Folder groups show a full path, so only the end of the title is compared.
			assertTrue(String.valueOf(((Map<?, ?>) main.getItemAtPosition(0)).get("title")).endsWith(groups[i]));
			ListView songs = (ListView) player.findViewById(R.id.music_list);
			click(main, 0);
			Launch.idleUntil(player, () -> songs.isShown());
			assertEquals(songCounts[i], songs.getCount());
			player.findViewById(R.id.go_back).performClick();
			assertTrue(main.isShown());
			// The first go_back leaves the song list for the grouping, the second returns to the
			// playlists page.
			player.findViewById(R.id.go_back).performClick();
			assertEquals("播放列表", text(player, R.id.list_title));
		}
	}

	@Test
	public void aSongWithNoTagsPlaysFromTheUnknownArtistGroup() throws Exception {
		MusicPlayer player = Launch.start();
		// night_road.mp3 去掉 ID3v2 头和 ID3v1 尾：没有歌手和专辑标签
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		byte[] mp3 = Files.readAllBytes(new File(music, "night_road.mp3").toPath());
		// An ID3v2 tag is a 10-byte header plus a body whose size is stored syncsafe, seven bits
		// per byte; only bytes 8 and 9 are read, which holds while the body is under 16384 bytes.
		// The last 128 bytes are the ID3v1 tail.
		Files.write(new File(music, "无名.mp3").toPath(), Arrays.copyOfRange(mp3, 10 + (mp3[8] << 7 | mp3[9]), mp3.length - 128));
		toPlaylists(player);
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With the untagged copy the library now shows three songs.
		waitCount(player, 1, "3");
		ListView main = (ListView) player.findViewById(R.id.playlist_main);
		click(main, 4);
		// The untagged song forms the first artist group, labelled <未知>.
		assertEquals("<未知>", ((Map<?, ?>) main.getItemAtPosition(0)).get("title"));
		click(main, 0);
		ListView songs = (ListView) player.findViewById(R.id.music_list);
		// Count 2 means the extra row plus the untagged song, so the song sits at position 1.
		Launch.idleUntil(player, () -> songs.isShown() && songs.getCount() == 2);
		click(songs, 1);
		assertEquals("无名", text(player, R.id.handle_name_filpper_name));
		assertEquals("<未知>", text(player, R.id.handle_name_filpper_artist));
		assertTrue(MusicPlayer.mediaPlayService.isPlaying());
		// 弹出菜单的“播放”也从这一组放
		player.findViewById(R.id.player_control_play).performClick();
		assertFalse(MusicPlayer.mediaPlayService.isPlaying());
		// command6 is the play entry of the song pop-up menu.
		popup(songs, 1, R.id.command6);
		assertTrue(MusicPlayer.mediaPlayService.isPlaying());
	}

	@Test
	public void playPauseSkipSeekKeysAndMoveOnAtTheEnd() throws Exception {
		MusicPlayer player = scanned();
		ListView songs = open(player, 1);
		click(songs, 1);
		assertEquals("Night Road", text(player, R.id.handle_name_filpper_name));
		assertEquals("Blue Lake", text(player, R.id.handle_name_filpper_artist));
		// The counter reads position over list length: the first of the two library songs.
		assertEquals("1/2", text(player, R.id.handle_name_filpper_count));
		assertTrue(MusicPlayer.mediaPlayService.isPlaying());
		// Waits until the clock moves so the pause below hits a song that is really playing.
		Launch.idleUntil(player, () -> !text(player, R.id.player_current_time).equals("00:00"));
		// handle_left on the drawer handle toggles play and pause.
		player.findViewById(R.id.handle_left).performClick();
		assertFalse(MusicPlayer.mediaPlayService.isPlaying());
		player.findViewById(R.id.player_control_play).performClick();
		assertTrue(MusicPlayer.mediaPlayService.isPlaying());
		player.findViewById(R.id.player_control_next).performClick();
		Launch.idleUntil(player, () -> text(player, R.id.handle_name_filpper_name).equals("晨光"));
		player.findViewById(R.id.player_control_prev).performClick();
		Launch.idleUntil(player, () -> text(player, R.id.handle_name_filpper_name).equals("Night Road"));
		// 拖进度条到结尾前一秒，顺序播放：放完经服务回调转到下一首
		SeekBar bar = (SeekBar) player.findViewById(R.id.player_progress);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		bar.setProgress(bar.getMax() - 1000);
		seek.onStopTrackingTouch(bar);
		// Waits for the service to reach the seek point before waiting for the completion to move
		// to the next song; otherwise the title check could match an earlier state.
		Launch.idleUntil(player, () -> MusicPlayer.mediaPlayService.getCurrentPosition() >= bar.getMax() - 1000);
		Launch.idleUntil(player, () -> text(player, R.id.handle_name_filpper_name).equals("晨光")
				&& MusicPlayer.mediaPlayService.isPlaying());
		// 耳机键短按暂停，媒体键换歌
		player.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		// Down and up together make a short press, which toggles pause.
		player.onKeyUp(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		assertFalse(MusicPlayer.mediaPlayService.isPlaying());
		player.onKeyDown(KeyEvent.KEYCODE_MEDIA_PREVIOUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
		Launch.idleUntil(player, () -> text(player, R.id.handle_name_filpper_name).equals("Night Road"));
		// 关掉耳机线控后按键无效
		menu(player, 4);
		player.findViewById(R.id.cableSwitch).performClick();
		player.findViewById(R.id.complete_button).performClick();
		player.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
		// Gives a stray handler half a second to act before checking that the title did not
		// change.
		idle(player, 500);
		assertEquals("Night Road", text(player, R.id.handle_name_filpper_name));
		// 随机播放行：转为随机模式并开始播放
		player.findViewById(R.id.handle_left).performClick();
		click(songs, 0);
		// Mode 3 is shuffle; tapping row 0 of a song list switches to it.
		assertEquals(3, prefs().getInt("playmode", -1));
		assertTrue(MusicPlayer.mediaPlayService.isPlaying());
	}

	@Test
	public void playModeCyclesAndIsKeptForTheNextStart() throws Exception {
		MusicPlayer player = Launch.start();
		// Starting from the default mode 1 (sequential), each tap advances one step: 2 is list
		// loop, 3 shuffle, 0 single loop, then back round; the loop ends on 2.
		int[] modes = { 2, 3, 0, 1, 2 };
		for (int mode : modes) {
			player.findViewById(R.id.player_mode).performClick();
			assertEquals(mode, prefs().getInt("playmode", -1));
		}
		assertEquals("列表循环", ShadowToast.getTextOfLatestToast());
		player = restart();
		// After a restart the mode icon is rebuilt from the stored preference, so it must be the
		// list-loop drawable.
		assertEquals(R.drawable.mode_circlelist, shadowOf(((ImageView) player.findViewById(R.id.player_mode))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void currentListPlaysIsKeptAndClears() throws Exception {
		MusicPlayer player = scanned();
		// Playing Night Road from the library makes the library the current list.
		click(open(player, 1), 1);
		openDrawerPage0(player);
		ListView current = (ListView) player.findViewById(R.id.playlist_current_list);
		assertEquals("当前播放:本地音乐库", text(player, R.id.playlist_current_title));
		// The current list has no extra row: two songs, so position 1 is 晨光.
		assertEquals(2, current.getCount());
		click(current, 1);
		assertEquals("晨光", text(player, R.id.handle_name_filpper_name));
		assertTrue(MusicPlayer.mediaPlayService.isPlaying());
		// Pauses before the restart so the stored state is the second song.
		player.findViewById(R.id.handle_left).performClick();

		player = restart();
		assertEquals("晨光", text(player, R.id.handle_name_filpper_name));
		// Song and position come back from storage: the second of two.
		assertEquals("2/2", text(player, R.id.handle_name_filpper_count));
		assertEquals("当前播放:本地音乐库", text(player, R.id.playlist_current_title));
		openDrawerPage0(player);
		// On drawer page 0 this menu entry clears the current list; the tip appears and the
		// database list empties in the background.
		menu(player, 1);
		assertEquals(View.VISIBLE, player.findViewById(R.id.playlist_current_tip).getVisibility());
		// player is reassigned above, so the lambda needs an effectively final copy.
		final MusicPlayer p = player;
		Launch.idleUntil(player, () -> MusicDB.getCurrentMusicList(p).isEmpty());
	}

	/** 真字体：清空改名框会改变行高，像真机那样要重新布局 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void playlistsAreMadeFilledRenamedAndDeleted() throws Exception {
		MusicPlayer player = scanned();
		menu(player, 2);
		AlertDialog create = latest();
		((TextView) create.findViewById(R.id.list_name)).setText("跑步");
		create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView main = (ListView) player.findViewById(R.id.playlist_main);
		// The new playlist appears after the seven fixed rows, at index 7.
		Launch.idleUntil(player, () -> main.getCount() == 8);
		// 歌曲弹出菜单“添加到”
		ListView songs = open(player, 1);
		popup(songs, 2, R.id.command5);
		// In the add-to dialog, item 0 is favourites and item 1 the new playlist.
		shadowOf(latest()).clickOnItem(1);
		waitListSongs(player, 1);
		// 编辑模式：全选、添加到列表
		player.findViewById(R.id.command).performClick();
		player.findViewById(R.id.select).performClick();
		player.findViewById(R.id.add).performClick();
		shadowOf(latest()).clickOnItem(1);
		// Select-all adds both library songs, yet the list ends with 2, not 3: 晨光, already in it,
		// is not counted twice.
		waitListSongs(player, 2);
		player.findViewById(R.id.command).performClick();
		player.findViewById(R.id.go_back).performClick();
		// 长按列表：重命名；改名线程先于重命名框的关闭做完，列表照样换上新名，“请稍候...”关上
		popup(main, 7, R.id.command2);
		AlertDialog rename = latest();
		EditText name = (EditText) shadowOf(rename).getView();
		name.setText("慢跑");
		// Lets the text change reach the dialog before the confirm button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
			// Runs main-thread tasks one at a time only until the progress dialog appears, so the
			// rename thread has started but its close-up tasks have not run.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Gives the rename thread a second to finish before the queued dismissal of the rename
		// dialog runs, the order this case checks.
		Thread.sleep(1000);
		Launch.idleUntil(player, () -> "慢跑".equals(((Map<?, ?>) main.getItemAtPosition(7)).get("name")));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The rename box is emptied once it closes, so it is blank the next time it opens.
		assertEquals("", name.getText().toString());
		assertEquals("2", ((Map<?, ?>) main.getItemAtPosition(7)).get("count"));
		// 打开列表，编辑模式删除并删掉文件
		songs = open(player, 7);
		assertEquals("慢跑", text(player, R.id.list_title));
		// Extra row plus the two songs added above.
		assertEquals(3, songs.getCount());
		player.findViewById(R.id.command).performClick();
		// Row 0 of the edit list is the first song, which is 晨光 here.
		click((ListView) player.findViewById(R.id.music_list_edit), 0);
		player.findViewById(R.id.delete).performClick();
		AlertDialog delete = latest();
		((CheckBox) delete.findViewById(R.id.delete_music_checkbox)).setChecked(true);
		delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File morning = new File(Environment.getExternalStorageDirectory(), "Music/morning.mp3");
		Launch.idleUntil(player, () -> !morning.exists());
		waitListSongs(player, 1);
		player.findViewById(R.id.command).performClick();
		player.findViewById(R.id.go_back).performClick();
		// With the file gone, the library count label drops to 1.
		waitCount(player, 1, "1");
		// 长按列表：删除
		popup(main, 7, R.id.command3);
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idleUntil(player, () -> main.getCount() == 7);
		// Deleting the only user playlist leaves the playlist table empty.
		assertTrue(MusicDB.getPlayList(player).isEmpty());

		// 抽屉开在歌词页：这一格把正在放的歌“添加到”，不同时弹出新建列表
		click(open(player, 1), 1);
		player.findViewById(R.id.go_back).performClick();
		player.findViewById(R.id.handle).performClick();
		Launch.idleUntil(player, () -> ((SlidingDrawer) player.findViewById(R.id.slidingdrawer)).isOpened());
		WorkSpace ws = (WorkSpace) player.findViewById(R.id.slidinggallery);
		// Page 1 of the drawer gallery is the lyrics page.
		ws.snapToScreen(1);
		settle(ws);
		menu(player, 2);
		// On this page the same menu entry opens the add-to dialog for the song that is playing.
		assertTrue(shadowOf(latest()).getTitle().toString().endsWith("添加到"));
		assertFalse(create.isShowing());
	}

	@Test
	public void heartAndPopupToggleFavourites() throws Exception {
		MusicPlayer player = scanned();
		ListView songs = open(player, 1);
		click(songs, 2);
		// player_control_left is the heart button; it adds the playing song, 晨光, to favourites.
		player.findViewById(R.id.player_control_left).performClick();
		Launch.idleUntil(player, () -> MusicDB.getMyLoveMusic(player).size() == 1);
		// Leaves a gap between the two taps so the second is taken as a separate press.
		idle(player, 300);
		player.findViewById(R.id.player_control_left).performClick();
		Launch.idleUntil(player, () -> MusicDB.getMyLoveMusic(player).isEmpty());
		popup(songs, 1, R.id.command5);
		shadowOf(latest()).clickOnItem(0);
		Launch.idleUntil(player, () -> MusicDB.getMyLoveMusic(player).size() == 1);
		player.findViewById(R.id.go_back).performClick();
		// The count label of favourites (row 2) counts songs only, without the extra row.
		assertEquals("1", ((Map<?, ?>) ((ListView) player.findViewById(R.id.playlist_main)).getItemAtPosition(2)).get("count"));
		assertEquals("Night Road", song(open(player, 2), 1).get("title"));
	}

	@Test
	public void songPopupDetailsRingtonePlayAndShare() throws Exception {
		MusicPlayer player = Launch.start();
		// 先从在线榜单把一首歌加进播放队列
		player.findViewById(R.id.rank).performClick();
		ListView ranks = (ListView) player.findViewById(R.id.rank_listview);
		Launch.idleUntil(player, () -> ranks.getAdapter() != null && ranks.getCount() > 1);
		click(ranks, 1);
		ListView online = (ListView) player.findViewById(R.id.online_music_listview);
		Launch.idleUntil(player, () -> online.isShown() && online.getCount() > 2);
		// The add_layout of online row 2 puts that song into the play queue.
		online.getAdapter().getView(2, null, online).findViewById(R.id.add_layout).performClick();
		Launch.idleUntil(player, () -> MusicDB.getPlayQueueMusicList(player).size() == 1);
		// Scanning after adding keeps the queued song, which stays at position 1 of the queue
		// list.
		scan(player);
		MusicInfo queued = MusicDB.getPlayQueueMusicList(player).get(0);
		popup(open(player, 0), 1, R.id.command8);
		Intent sms = shadowOf(player).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The message body joins the song name and its download address.
		assertTrue(sms.getStringExtra("sms_body").contains(queued.getName() + " ,很好听哦,推荐给你,下载地址:"
				+ queued.getInternet_path()));
		player.findViewById(R.id.go_back).performClick();

		ListView songs = open(player, 1);
		popup(songs, 2, R.id.command4);
		String detail = shadowOf(latest()).getMessage().toString();
		assertTrue(detail, detail.contains("标题：晨光\n歌手：林一\n专辑：第一张\n格式：MP3"));
		// 以下由 entagged 读出
		assertTrue(detail, detail.contains("比特率：128Kbps\n采样率：44100Hz\n年代：2003"));
		latest().dismiss();
		popup(songs, 2, R.id.command7);
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idleUntil(player, () -> "铃声设置成功".equals(ShadowToast.getTextOfLatestToast()));
		String path = song(songs, 2).get("path");
		Cursor row = player.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Audio.Media.DATA + "=?", new String[] { path }, null);
		row.moveToFirst();
		assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));
		// The first column of that row must equal the last path segment of the default ringtone
		// URI.
		assertEquals(row.getString(0), RingtoneManager.getActualDefaultRingtoneUri(player,
				RingtoneManager.TYPE_RINGTONE).getLastPathSegment());
		popup(songs, 2, R.id.command6);
		assertEquals("晨光", text(player, R.id.handle_name_filpper_name));
		assertTrue(MusicPlayer.mediaPlayService.isPlaying());

		// 在线列表里的歌加进我的最爱：开着的本地音乐库不变成我的最爱
		int rows = songs.getCount();
		// Long-pressing an online row opens the separate onlineListPopupWindow; command9 adds the
		// song to favourites.
		online.getOnItemLongClickListener().onItemLongClick(online, online.getAdapter().getView(2, null, online), 2, 2);
		player.onlineListPopupWindow.getContentView().findViewById(R.id.command9).performClick();
		Launch.idleUntil(player, () -> MusicDB.getMyLoveMusic(player).size() == 1);
		idle(player, 300);
		// The row count of the open library list must not change to the favourites count.
		assertEquals(rows, songs.getCount());
	}

	@Test
	public void playNextFollowsSingleSequentialAndListModes() throws Exception {
		MusicPlayer player = scanned();
		// Starts the last library song, 晨光, so next has nothing after it.
		click(open(player, 1), 2);
		// 顺序播放（默认）：最后一首之后停下
		player.playNextMusic(true);
		idle(player, 500);
		assertFalse(MusicPlayer.mediaPlayService.isPlaying());
		// At the end in sequential mode the service drops its play list and stops.
		assertEquals(null, MusicPlayer.mediaPlayService.playList);
		assertEquals(View.VISIBLE, player.findViewById(R.id.handle_name).getVisibility());
		// 列表循环：两头都绕回
		player.findViewById(R.id.player_mode).performClick();
		// One tap moves to list loop: next after the last song wraps to the first, previous before
		// the first wraps to the last.
		player.playNextMusic(true);
		Launch.idleUntil(player, () -> text(player, R.id.handle_name_filpper_name).equals("Night Road"));
		player.playNextMusic(false);
		Launch.idleUntil(player, () -> text(player, R.id.handle_name_filpper_name).equals("晨光"));
		// 单曲循环：还是这一首，从头再放
		player.findViewById(R.id.player_mode).performClick();
		// Two more taps reach mode 0, single loop.
		player.findViewById(R.id.player_mode).performClick();
		MusicPlayer.mediaPlayService.seekTo(6000);
		player.playNextMusic(true);
		idle(player, 500);
		assertEquals("晨光", text(player, R.id.handle_name_filpper_name));
		assertTrue(MusicPlayer.mediaPlayService.isPlaying());
		// Seeking to 6 s of the 12 s song and asking for next must restart it: the position is
		// then below 6000 ms.
		assertTrue(MusicPlayer.mediaPlayService.getCurrentPosition() < 6000);
	}

	/** 启动后扫描曲库 */
	private static MusicPlayer scanned() throws Exception {
		MusicPlayer player = Launch.start();
		scan(player);
		return player;
	}

	/** 第一次到播放列表页，空曲库时弹出目录，确定后入库 */
	private static void scan(MusicPlayer player) throws Exception {
		toPlaylists(player);
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The folder dialog confirmed, the wait ends when the library row shows 2 songs.
		waitCount(player, 1, "2");
	}

	private static void toPlaylists(MusicPlayer player) throws Exception {
		// The menu key shows the controls; left moves the main gallery to the playlists page.
		player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		player.findViewById(R.id.left).performClick();
		settle((WorkSpace) player.findViewById(R.id.gallery));
		// Waits for a showing dialog that is not a progress dialog, which is the folder dialog on
		// an empty library.
		Launch.idleUntil(player, () -> ShadowDialog.getLatestDialog() != null
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
	}

	/** 翻页动画（不到 1 秒）由绘制推进，这里代替绘制调用 computeScroll，停下后才通知页面切换 */
	private static void settle(WorkSpace ws) {
		// Twelve steps of 100 ms cover 1.2 s, longer than the page animation, so the page change
		// is reported before returning.
		for (int i = 0; i < 12; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			ws.computeScroll();
		}
	}

	/** 点开抽屉，划到第 0 页（当前播放列表） */
	private static void openDrawerPage0(MusicPlayer player) throws Exception {
		player.findViewById(R.id.handle).performClick();
		Launch.idleUntil(player, () -> ((SlidingDrawer) player.findViewById(R.id.slidingdrawer)).isOpened());
		WorkSpace ws = (WorkSpace) player.findViewById(R.id.slidinggallery);
		ws.snapToScreen(0);
		settle(ws);
	}

	/** 像下次启动那样重新启动程序，偏好和数据库还在 */
	private static MusicPlayer restart() throws Exception {
		Launch.site.stop();
		return Launch.start();
	}

	private static ListView open(MusicPlayer player, int row) throws Exception {
		click((ListView) player.findViewById(R.id.playlist_main), row);
		ListView songs = (ListView) player.findViewById(R.id.music_list);
		Launch.idleUntil(player, () -> songs.isShown());
		return songs;
	}

	private static void click(ListView list, int position) {
		// Uses the position as the row id too.
		list.performItemClick(row(list, position), position, position);
	}

	private static void popup(ListView list, int position, int command) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
		// The long press opens a pop-up window; the command view inside it is clicked directly.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(command).performClick();
	}

	private static View row(ListView list, int position) {
		// getChildAt counts from the first visible row, so the offset is subtracted; a row off
		// screen or not yet laid out gives null and is built from the adapter instead.
		View view = list.getChildAt(position - list.getFirstVisiblePosition());
		return view != null ? view : list.getAdapter().getView(position, null, list);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> song(ListView list, int position) {
		return (Map<String, String>) list.getItemAtPosition(position);
	}

	private static void waitCount(MusicPlayer player, int row, String count) throws Exception {
		ListView main = (ListView) player.findViewById(R.id.playlist_main);
		// Checks the row exists before reading it, so a list still filling never gets an
		// out-of-range position.
		Launch.idleUntil(player, () -> main.getCount() > row
				&& count.equals(((Map<?, ?>) main.getItemAtPosition(row)).get("count")));
	}

	private static void waitListSongs(MusicPlayer player, int n) throws Exception {
		// Element 0 of the result for the stored playlists is the song list of the first playlist.
		Launch.idleUntil(player, () -> MusicDB.getPlayListMusicList(player, MusicDB.getPlayList(player)).get(0).size() == n);
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static android.content.SharedPreferences prefs() {
		return android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void idle(MusicPlayer player, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// Keeps pumping the main looper against a wall-clock deadline rather than simulated time.
		Launch.idleUntil(player, () -> System.currentTimeMillis() > end);
	}
}
