/*
 * Tests the rank and special lists on the online page. An entry either opens a song list or opens
 * a next-level channel list, a failed connection returns to the list instead of hanging on the
 * waiting page, and a sub-channel row opens its own song list. Rows and titles are read with
 * OnlinePushTest's helpers, and DownloadTest.requested checks the site's request log.
 */
package cn.renromex.musicplayer.controller;

import static cn.renromex.musicplayer.controller.DownloadTest.requested;
import static cn.renromex.musicplayer.controller.OnlinePushTest.openedList;
import static cn.renromex.musicplayer.controller.OnlinePushTest.rowText;
import static cn.renromex.musicplayer.controller.OnlinePushTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankSpecialTest {

	@After
	public void stopSite() {
		Launch.site.stop();
	}

	/** 点开一个类型为index的条目，等下一级类别列表出来 */
	static ListView openSubChannels(MusicPlayer player, ListView entries, int position, String title) throws Exception {
		// Clicks an entry of index type, waits until the second-level list is shown with an
		// adapter, and checks its title before returning it.
		entries.performItemClick(null, position, position);
		ListView subs = (ListView) player.findViewById(R.id.playlist_online_second);
		Launch.idleUntil(player, () -> subs.isShown() && subs.getAdapter() != null);
		assertEquals(title, text(player, R.id.online_second_list_title));
		return subs;
	}

	@Test
	public void rankAndSpecialEntriesOpenSongListsOrSubChannels() throws Exception {
		MusicPlayer player = Launch.start();
		player.findViewById(R.id.rank).performClick();
		ListView rank = (ListView) player.findViewById(R.id.rank_listview);
		Launch.idleUntil(player, () -> rank.isShown() && rank.getAdapter() != null);
		// The rank list has four entries, and the second entry's subtitle shows 未知.
		assertEquals(4, rank.getCount());
		assertEquals("新歌榜", rowText(rank, 0, R.id.hall_main_title));
		assertEquals("每周更新", rowText(rank, 0, R.id.hall_vice_title));
		assertEquals("未知", rowText(rank, 1, R.id.hall_vice_title));

		// 普通条目打开歌曲列表：华语榜11首
		rank.performItemClick(null, 1, 1);
		// The adapter counts two rows besides the songs, so 13 rows mean 11 songs.
		assertEquals(11, openedList(player, "华语榜").getAdapter().getCount() - 2);
		player.findViewById(R.id.online_go_back).performClick();
		Launch.idleUntil(player, () -> rank.isShown() && rank.getCount() == 4);
		// 站点连不上：不停在等待页，回到榜单
		System.setProperty("http.proxyPort", "1");
		rank.performItemClick(null, 1, 1);
		Launch.idleUntil(player, () -> rank.isShown() && !player.findViewById(R.id.online_music_list).isShown());
		System.setProperty("http.proxyPort", String.valueOf(Launch.site.port()));

		// index条目打开下一级类别
		ListView regions = openSubChannels(player, rank, 3, "地区榜");
		assertEquals(3, regions.getCount());
		assertEquals("欧美榜", rowText(regions, 1, R.id.hall_main_title));
		// 图片到了才能点开；打开的是这一行自己的榜单
		Launch.idleUntil(player, () -> {
			regions.performItemClick(null, 1, 1);
			return player.findViewById(R.id.online_music_list).isShown();
		});
		openedList(player, "欧美榜");
		// id=33 in the request shows that the list opened is the clicked row's own list.
		assertTrue(requested("music_song.php?id=33&"));
		player.findViewById(R.id.online_go_back).performClick();

		player.findViewById(R.id.special).performClick();
		ListView special = (ListView) player.findViewById(R.id.special_listview);
		Launch.idleUntil(player, () -> special.isShown() && special.getCount() == 3);
		assertEquals("经典老歌", rowText(special, 0, R.id.hall_main_title));
		// Special entry 2 is also an index entry, with two sub-channels.
		ListView subs = openSubChannels(player, special, 2, "专题分类");
		assertEquals(2, subs.getCount());
		assertEquals("摇滚", rowText(subs, 1, R.id.hall_main_title));
	}
}
