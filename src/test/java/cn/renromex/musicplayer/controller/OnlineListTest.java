/*
 * Tests the online song list. It checks the content of a row, loading the next page when scrolled
 * to the end, adding a row to the play queue, and streaming while caching the song for play-all
 * and for a tapped row. It also checks that paging stops once every song is loaded. queued finds a
 * song in the stored play queue by its full media address.
 */
package cn.renromex.musicplayer.controller;

import static cn.renromex.musicplayer.controller.DownloadTest.requested;
import static cn.renromex.musicplayer.controller.OnlinePushTest.clickPushRow;
import static cn.renromex.musicplayer.controller.OnlinePushTest.openedList;
import static cn.renromex.musicplayer.controller.OnlinePushTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.database.MusicDB;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineListTest {
	static final String MEDIA = "http://media.musicsite.example/media/";

	@After
	public void stopSite() {
		Launch.site.stop();
	}

	static boolean queued(MusicPlayer player, String songid) {
		for (MusicInfo info : MusicDB.getPlayQueueMusicList(player)) {
			// The address is built as MEDIA + songid + ".mp3", the same form the stub site serves.
			if ((MEDIA + songid + ".mp3").equals(info.getInternet_path())) {
				return true;
			}
		}
		return false;
	}

	/** 滑到列表底部 */
	static void scrollToEnd(MusicPlayer player, ListView list) throws Exception {
		// Selecting the last position is what triggers the next page or the end-of-list handling.
		list.setSelection(list.getCount() - 1);
	}

	@Test
	public void songListShowsRowsLoadsTheNextPageAndAddsToTheQueue() throws Exception {
		MusicPlayer player = Launch.start();
		// 第二张横幅是新歌榜（75首）
		player.findViewById(R.id.item2).performClick();
		ListView list = openedList(player, "新歌榜");
		assertEquals("本榜单收录网络最新热歌，每周更新", text(player, R.id.list_discription));
		// Two header rows come before the first 30 songs.
		assertEquals(30 + 2, list.getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("1.网络热歌01", ((TextView) row.findViewById(R.id.playlist_online_song)).getText().toString());
		assertEquals("周杰伦", ((TextView) row.findViewById(R.id.playlist_online_singer)).getText().toString());
		assertEquals("00:05", ((TextView) row.findViewById(R.id.playlist_online_time)).getText().toString());
		assertEquals(5f, ((RatingBar) row.findViewById(R.id.pop_value)).getRating(), 0f);

		scrollToEnd(player, list);
		// 60 songs, 2 header rows and 1 loading row.
		Launch.idleUntil(player, () -> list.getAdapter().getCount() == 60 + 2 + 1);
		assertTrue(requested("music_song.php?id=31&quality=0&page=2"));

		// 行上的"+"加入播放队列
		row.findViewById(R.id.add_layout).performClick();
		Launch.idleUntil(player, () -> queued(player, "9101"));
	}

	@Test
	public void playAllAndATappedRowStreamFromTheSiteAndCacheTheSong() throws Exception {
		// Auto-caching is switched on before launch, so streamed songs are also saved.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("is_play_auto_cache", true).commit();
		// 缓存目录是静态的路径，先清掉别的测试可能留下的文件
		File cached = new File(Config.SAVE_CACHE_PATH, "晴天_周杰伦.mp3");
		File cached2 = new File(Config.SAVE_CACHE_PATH, "突然好想你_五月天.mp3");
		cached.delete();
		cached2.delete();
		MusicPlayer player = Launch.start();
		clickPushRow(player, 2);
		ListView list = openedList(player, "经典老歌");

		// 表头1：全部播放，从第一首《晴天》开始，边下边播，下完存进 douyou/music
		list.performItemClick(null, 1, 1);
		Launch.idleUntil(player, () -> cached.exists());
		assertTrue(requested("/media/9001.mp3"));
		assertEquals("晴天", text(player, R.id.handle_name_filpper_name));

		// 点第三首《突然好想你》：进播放队列并播放
		list.performItemClick(null, 4, 4);
		Launch.idleUntil(player, () -> cached2.exists() && queued(player, "9021"));
		assertTrue(requested("/media/9021.mp3"));
		assertEquals("突然好想你", text(player, R.id.handle_name_filpper_name));
	}

	@Test
	public void scrollingPastTheLastPageAsksForNothingMore() throws Exception {
		MusicPlayer player = Launch.start();
		player.findViewById(R.id.item2).performClick();
		ListView list = openedList(player, "新歌榜");
		for (int rows : new int[] { 60, 75 }) {
			scrollToEnd(player, list);
			// After the second and third pages the song rows reach 60 and then 75, each plus the 2
			// header rows, with footers excluded.
			Launch.idleUntil(player, () -> list.getAdapter().getCount() - list.getFooterViewsCount() == rows + 2);
		}
		// 75首已全部加载：再滑到底时去掉等待行，不再请求第4页
		scrollToEnd(player, list);
		// No footer left means the list has stopped asking for pages.
		Launch.idleUntil(player, () -> list.getFooterViewsCount() == 0);
		assertTrue(requested("music_song.php?id=31&quality=0&page=3"));
		assertFalse(requested("music_song.php?id=31&quality=0&page=4"));
	}
}
