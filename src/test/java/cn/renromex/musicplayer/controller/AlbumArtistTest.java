/*
 * Drives the album and artist pages of the started app against the stub music site. The tests
 * cover paging, stacked region, gender and letter filters, and opening an album's song list. They
 * also check that the loading row added at the bottom cannot be clicked, and that back navigation
 * returns to a list that still responds.
 */
package cn.renromex.musicplayer.controller;

import static cn.renromex.musicplayer.controller.DownloadTest.requested;
import static cn.renromex.musicplayer.controller.OnlineListTest.scrollToEnd;
import static cn.renromex.musicplayer.controller.OnlinePushTest.openedList;
import static cn.renromex.musicplayer.controller.OnlinePushTest.rowText;
import static cn.renromex.musicplayer.controller.OnlinePushTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cn.renromex.musicplayer.common.AsyncImageLoader;
import cn.renromex.musicplayer.common.Config;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumArtistTest {

	@After
	public void stopSite() {
		// Launch.start starts a new stub site for each test, so it is stopped after each one.
		Launch.site.stop();
	}

	/** 歌手列表的行数（不算底部的等待行） */
	static int rows(ListView list) {
		// Returns -1 before an adapter is set, so count conditions in idleUntil stay false until
		// the first page arrives.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** 马上排一帧的版，不先处理主线程里的其他消息 */
	static void layoutNow(View view) {
		// Re-measures at the current size and lays out at once. The loading row added by scrolling
		// then becomes part of the adapter and can be checked before idling lets the next page's
		// reply replace it.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	@Test
	public void albumPageListsAlbumsAndOneOpensItsSongs() throws Exception {
		MusicPlayer player = Launch.start();
		player.findViewById(R.id.album).performClick();
		ListView albums = (ListView) player.findViewById(R.id.album_listview);
		Launch.idleUntil(player, () -> albums.isShown() && albums.getAdapter() != null);
		assertEquals(44, albums.getCount());
		assertEquals("七里香", rowText(albums, 1, R.id.main_list_tittle));
		// 每张封面按自己的地址缓存，叶惠美与七里香不共用一个文件
		Launch.idleUntil(player, () -> new File(Config.ABLUM_PATH, "al701.dat").exists()
				&& new File(Config.ABLUM_PATH, "al702.dat").exists());
		// 没有扩展名的图片地址也照样下载缓存
		assertNotNull(AsyncImageLoader.loadImageFromUrl("http://img.musicsite.example/img/al703"));
		assertTrue(new File(Config.ABLUM_PATH, "al703.dat").exists());
		// Position 1 is the second album row.
		albums.performItemClick(albums.getAdapter().getView(1, null, albums), 1, 1);
		ListView list = openedList(player, "七里香");
		// Two header rows precede the songs, so two songs are listed.
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertEquals("《七里香》是周杰伦的第五张专辑", text(player, R.id.list_discription));
	}

	@Test
	public void artistsPageBy60AndFilterByRegionGenderAndLetter() throws Exception {
		MusicPlayer player = Launch.start();
		player.findViewById(R.id.artist).performClick();
		ListView artists = (ListView) player.findViewById(R.id.artist_list);
		// The first artist page holds 60 rows, and scrolling to the end brings a second page of 60
		// (p4=2).
		Launch.idleUntil(player, () -> artists.isShown() && rows(artists) == 60);
		assertEquals("TOP 500", text(player, R.id.abc_textview));
		assertEquals("周杰伦", rowText(artists, 0, R.id.artist_textrow));
		scrollToEnd(player, artists);
		Launch.idleUntil(player, () -> rows(artists) == 120);
		assertTrue(requested("act=artist&p4=2&"));

		// 地区、性别、字母依次叠加
		player.findViewById(R.id.artist_om).performClick();
		Launch.idleUntil(player, () -> artists.isShown() && rows(artists) == 33);
		assertEquals("欧美", text(player, R.id.abc_textview));
		player.findViewById(R.id.artist_female).performClick();
		Launch.idleUntil(player, () -> artists.isShown() && rows(artists) == 11);
		assertEquals("欧美 女星", text(player, R.id.abc_textview));
		((GridView) player.findViewById(R.id.abc_grid)).performItemClick(null, 0, 0);
		Launch.idleUntil(player, () -> artists.isShown() && rows(artists) == 2);
		assertEquals("欧美 女星 A", text(player, R.id.abc_textview));
		assertEquals("Adele", rowText(artists, 0, R.id.artist_textrow));
		// The request carries all three stacked filters at once.
		assertTrue(requested("region=om&gender=feml&is_hot=0&retrieval=A&"));

		// TOP 500 按钮读回缓存的第一页
		player.findViewById(R.id.artist_search).performClick();
		Launch.idleUntil(player, () -> artists.isShown() && rows(artists) == 60);
		assertEquals("TOP 500", text(player, R.id.abc_textview));
	}

	@Test
	public void artistDetailPagesSongsAndAlbumsAndAnAlbumOpensItsSongs() throws Exception {
		MusicPlayer player = Launch.start();
		player.findViewById(R.id.artist).performClick();
		ListView artists = (ListView) player.findViewById(R.id.artist_list);
		Launch.idleUntil(player, () -> artists.isShown() && rows(artists) == 60);
		// 第7位是歌手101：35首歌、35张专辑
		assertEquals("歌手101", rowText(artists, 6, R.id.artist_textrow));
		artists.performItemClick(null, 6, 6);
		ListView songs = (ListView) player.findViewById(R.id.artist_music);
		// Row 0 is a header, so 30 songs make 31 rows, and 35 songs after the second page make 36.
		Launch.idleUntil(player, () -> songs.isShown() && songs.getAdapter() != null && songs.getCount() == 30 + 1);
		assertEquals("1.单曲01", rowText(songs, 1, R.id.playlist_online_song));
		assertEquals("歌手101的简介", text(player, R.id.artist_list_discription));
		// 到底时加上的加载行点不了
		scrollToEnd(player, songs);
		layoutNow(songs);
		assertFalse(songs.getAdapter().isEnabled(songs.getCount() - 1));
		Launch.idleUntil(player, () -> songs.getAdapter().getCount() - songs.getFooterViewsCount() == 35 + 1);
		assertTrue(requested("artistid=101&p1=1&p2=2&"));

		player.findViewById(R.id.artist_album_btn).performClick();
		ListView albums = (ListView) player.findViewById(R.id.artist_album);
		Launch.idleUntil(player, () -> albums.isShown() && rows(albums) == 30);
		scrollToEnd(player, albums);
		layoutNow(albums);
		// Index 30 is the loading row just after the 30 albums of the first page.
		assertFalse(albums.getAdapter().isEnabled(30));
		Launch.idleUntil(player, () -> rows(albums) == 35);
		assertTrue(requested("artistid=101&p1=2&"));
		// Position 34 is the last of the 35 albums.
		albums.performItemClick(null, 34, 34);
		ListView list = openedList(player, "单曲35");
		// The opened list has two header rows, so its first song is at index 2.
		assertEquals("1.单曲35", rowText(list, 2, R.id.playlist_online_song));
		// 返回到歌手详情，再按返回键回到歌手列表，列表还能点
		player.findViewById(R.id.online_go_back).performClick();
		assertTrue(albums.isShown());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(artists.isShown());
		artists.performItemClick(null, 6, 6);
		Launch.idleUntil(player, () -> "歌手101的简介".equals(text(player, R.id.artist_list_discription)));
	}
}
