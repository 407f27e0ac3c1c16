/*
 * Tests the download manager and provides helpers that other controller tests import: opening the
 * menu, reading test audio, checking what the stub site was asked for, and reading a row's state
 * icon. Paused downloads from a previous run are recreated as a partial .tmp file plus a row in
 * the downloading table before the app starts. The tests then resume, queue, pause and cancel
 * them, and download a new song from an online list.
 */
package cn.renromex.musicplayer.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.database.MusicDB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MusicSite;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@After
	public void stopSite() {
		Launch.site.stop();
	}

	/** 打开菜单，点主菜单的第 slot 格 */
	static void menu(MusicPlayer player, int slot) throws Exception {
		// The menu grid is filled after the click, so the test waits until all 8 cells exist
		// before clicking one, because getChildAt(slot) would be null earlier.
		player.findViewById(R.id.handle_right).performClick();
		GridView grid = (GridView) player.findViewById(R.id.menu_main_grid);
		Launch.idleUntil(player, () -> grid.getChildCount() == 8);
		grid.performItemClick(grid.getChildAt(slot), slot, slot);
	}

	static byte[] audio(String name) throws Exception {
		InputStream in = DownloadTest.class.getResourceAsStream("/audio/" + name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** 上次运行暂停下来的下载：下载目录里的 .tmp 和一行 music_downloading_list */
	static File pausedDownload(String songid, String name, byte[] data, int done) throws Exception {
		// The name_artist form matches the task name the manager shows and the .mp3 name the
		// finished file gets.
		File tmp = new File(Config.DEFAULT_DOWNLOAD_PATH, name + "_周杰伦.tmp");
		tmp.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(tmp);
		// Only the first done bytes are written, and total and current lengths are stored to
		// match. Half of the data therefore shows as "50%".
		out.write(data, 0, done);
		out.close();
		MusicInfo info = new MusicInfo();
		info.setName(name);
		info.setArtist("周杰伦");
		info.setSongId(songid);
		info.setDuration("00:05");
		info.setInternet_path("http://media.musicsite.example/media/" + songid + ".mp3");
		info.setPath(tmp.getAbsolutePath());
		info.setTotallength(data.length);
		info.setCurrentlength(done);
		MusicDB.addOneIntoDownloading(RuntimeEnvironment.getApplication(), info);
		return tmp;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 站点收到过含有 part 的请求 */
	static boolean requested(String part) {
		// Iterates under the list's own lock. The match is by substring, so part can be any
		// fragment of a logged request, such as a path followed by a Range header.
		synchronized (Launch.site.requests) {
			for (String r : Launch.site.requests) {
				if (r.contains(part)) {
					return true;
				}
			}
		}
		return false;
	}

	static int icon(View row) {
		// Gives the resource id the state icon was created from, for comparison with R.drawable
		// constants.
		return shadowOf(((ImageView) row.findViewById(R.id.downloadmanager_state)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void downloadsPauseResumeCancelAndLandInMyDownloads() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		byte[] beep = audio(MusicSite.audioFile("9005"));
		pausedDownload("9005", "借口", beep, beep.length / 2);
		File tmp2 = pausedDownload("9002", "以父之名", beep, 1000);
		MusicPlayer player = Launch.start();

		// 下载管理：两个暂停的任务和它们的进度
		menu(player, 0);
		ListView tasks = (ListView) player.findViewById(R.id.downloadmanager_list);
		Launch.idleUntil(player, () -> tasks.getChildCount() == 2);
		assertEquals("我的任务(2个任务)", ((TextView) player.findViewById(R.id.downloadmanager_list_title)).getText().toString());
		assertEquals("借口_周杰伦", text(tasks.getChildAt(0), R.id.downloadmanager_name));
		assertEquals("50%", text(tasks.getChildAt(0), R.id.downloadmanager_percent));
		assertEquals(R.drawable.download_pasue, icon(tasks.getChildAt(0)));

		// 点第一个：从断点继续；点第二个：排队等待，再点：暂停
		tasks.performItemClick(tasks.getChildAt(0), 0, 0);
		tasks.performItemClick(tasks.getChildAt(1), 1, 1);
		// Index 1 is the second task, read right after its first click.
		assertEquals(2, MusicPlayer.downloadService.getDownloadList().get(1).getState());
		tasks.performItemClick(tasks.getChildAt(1), 1, 1);
		File mp3 = new File(Config.DEFAULT_DOWNLOAD_PATH, "借口_周杰伦.mp3");
		// A finished task leaves the list, so one row remains.
		Launch.idleUntil(player, () -> mp3.exists() && tasks.getChildCount() == 1);
		assertArrayEquals(beep, Files.readAllBytes(mp3.toPath()));
		// The resume asks only for the missing bytes, from half the length to the end.
		assertTrue(requested("/media/9005.mp3 Range: bytes=" + beep.length / 2 + "-" + beep.length));
		assertEquals("以父之名_周杰伦", text(tasks.getChildAt(0), R.id.downloadmanager_name));
		assertEquals(R.drawable.download_pasue, icon(tasks.getChildAt(0)));

		// 取消：任务和 .tmp 都没了
		tasks.getChildAt(0).findViewById(R.id.downloadmanager_cancel).performClick();
		Launch.idleUntil(player, () -> tasks.getChildCount() == 0 && !tmp2.exists());
		assertTrue(MusicDB.getDownloadingMusicList(app).isEmpty());

		// 在线列表的弹出菜单里下载一首新歌
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.findViewById(R.id.hy).performClick();
		ListView songs = (ListView) player.findViewById(R.id.online_music_listview);
		Launch.idleUntil(player, () -> songs.isShown() && songs.getChildCount() > 3);
		// Position 2 is the first song after the two header rows. The long-click opens the row's
		// popup menu.
		songs.getOnItemLongClickListener().onItemLongClick(songs, songs.getChildAt(2), 2, 2);
		player.onlineListPopupWindow.getContentView().findViewById(R.id.command12).performClick();
		File song = new File(Config.DEFAULT_DOWNLOAD_PATH, "晴天_周杰伦.mp3");
		// The resumed song and the new one make two entries in my downloads, with the resumed one
		// first.
		Launch.idleUntil(player, () -> song.exists() && MusicDB.getMyDownloadMusicList(app).size() == 2);
		assertArrayEquals(audio(MusicSite.audioFile("9001")), Files.readAllBytes(song.toPath()));
		assertTrue(requested("/media/9001.mp3"));
		assertEquals(mp3.getAbsolutePath(), MusicDB.getMyDownloadMusicList(app).get(0).getPath());
		assertFalse(new File(Config.DEFAULT_DOWNLOAD_PATH, "晴天_周杰伦.tmp").exists());
	}
}
