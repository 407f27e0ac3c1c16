/*
 * Tests the online push page, which is filled from Launch.site and cached as a file, and the three
 * new-song buttons. The static helpers (text, rowText, openedList, clickPushRow) are shared with
 * LocalMusicTest; openedList waits until an online list is shown with songs and checks its title.
 * The cache test opens the page twice: once fetched from the site, and once with the site stopped
 * and HTTP pointed at an unreachable proxy, so that only the edited cache file can supply the
 * group title.
 */
package cn.renromex.musicplayer.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Urls;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlinePushTest {

	@After
	public void stopSite() {
		Launch.site.stop();
	}

	static String text(MusicPlayer player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	/** 列表第position行里某个TextView的文字 */
	static String rowText(ListView list, int position, int id) {
		// Builds a fresh row view from the adapter, so rows off screen can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** 在线列表打开并显示出歌曲 */
	static ListView openedList(MusicPlayer player, String title) throws Exception {
		ListView list = (ListView) player.findViewById(R.id.online_music_listview);
		// Online lists carry two rows before the songs, so more than 2 means at least one song has
		// loaded; song counts below subtract those 2.
		Launch.idleUntil(player, () -> list.isShown() && list.getAdapter() != null && list.getCount() > 2);
		assertEquals(title, text(player, R.id.online_list_title));
		return list;
	}

	/** 推荐页上点一行（平铺位置：表头0，组标题与各项依次往下） */
	static void clickPushRow(MusicPlayer player, int position) throws Exception {
		ExpandableListView push = (ExpandableListView) player.findViewById(R.id.mainpage_list);
		// Fourteen flat rows: header, three group titles and the children of all groups expanded;
		// position 2 is the first child of group 0.
		Launch.idleUntil(player, () -> push.isShown() && push.getCount() == 14);
		push.performItemClick(null, position, 0);
	}

	@Test
	public void pushPageFillsFromTheSiteAndIsReadAgainFromItsCache() throws Exception {
		// 缓存路径在类加载时定下，指着先前测试的目录（那里可能有缓存和没走完的下载线程）：
		// 换到这个测试自己的目录，第一次启动就从网站下载
		Config.XML_PATH = Environment.getExternalStorageDirectory() + "/douyou/xml";
		MusicPlayer player = Launch.start();
		ExpandableListView push = (ExpandableListView) player.findViewById(R.id.mainpage_list);
		// 六张横幅都显示网站的图片
		for (int id : new int[] { R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6 }) {
			ImageView image = (ImageView) player.findViewById(id);
			// A 64-pixel-wide bitmap is the size of the site's images, so waiting for it means the
			// download has replaced what the view held before.
			Launch.idleUntil(player, () -> push.getExpandableListAdapter() != null
					&& image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
		}
		ImageView banner = (ImageView) player.findViewById(R.id.item1);
		ExpandableListAdapter groups = push.getExpandableListAdapter();
		assertEquals(3, groups.getGroupCount());
		assertEquals("热门专题", groups.getGroup(0));
		assertEquals(5, groups.getChildrenCount(1));
		// The cache file path comes from the same builder the app uses for the push page.
		File cache = new File(Urls.getOnlinePush(new String[] { "1", "1" }));
		assertTrue(cache.exists());

		// 横幅：第一张是专辑《叶惠美》
		banner.performClick();
		ListView list = openedList(player, "叶惠美");
		// Two header rows taken away leaves the album's three songs.
		assertEquals(3, list.getAdapter().getCount() - 2);
		player.findViewById(R.id.online_go_back).performClick();
		// 栏目：热门专题的第一项
		clickPushRow(player, 2);
		list = openedList(player, "经典老歌");
		assertEquals(5, list.getAdapter().getCount() - 2);

		// 再次启动时先读缓存文件；网站不再可达，一秒后的刷新失败，页面留着缓存的内容
		Launch.site.stop();
		// Renaming the group inside the cache file makes a title shown after the restart prove it
		// came from the cache.
		Files.write(cache.toPath(), new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8)
				.replace("热门专题", "缓存专题").getBytes(StandardCharsets.UTF_8));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Port 1 on localhost refuses connections, so every HTTP request of the second start
		// fails.
		System.setProperty("http.proxyPort", "1");
		MusicPlayer again = Robolectric.buildActivity(MusicPlayer.class).setup().get();
		Launch.idleUntil(again, () -> again.findViewById(R.id.mainpage_list) != null
				&& ((ExpandableListView) again.findViewById(R.id.mainpage_list)).getExpandableListAdapter() != null);
		// Waits past the one-second refresh so its failure has happened before the title is
		// checked.
		Thread.sleep(1500);
		Launch.idleUntil(again, () -> true);
		ExpandableListView push2 = (ExpandableListView) again.findViewById(R.id.mainpage_list);
		assertEquals("缓存专题", push2.getExpandableListAdapter().getGroup(0));
	}

	@Test
	public void newSongButtonsOpenEachRegionsSongs() throws Exception {
		MusicPlayer player = Launch.start();
		int[] buttons = { R.id.hy, R.id.om, R.id.rh };
		int[] images = { R.drawable.hy, R.drawable.om, R.drawable.rh };
		String[] titles = { "华语新歌", "欧美新歌", "日韩新歌" };
		String[] first = { "1.晴天", "1.Rolling in the Deep", "1.First Love" };
		// Song counts per region after subtracting the two header rows.
		int[] rows = { 30, 28, 14 };
		for (int i = 0; i < 3; i++) {
			player.findViewById(buttons[i]).performClick();
			ListView list = openedList(player, titles[i]);
			assertEquals(rows[i], list.getAdapter().getCount() - 2);
			// Position 2 is the first song, numbered 1.
			assertEquals(first[i], rowText(list, 2, R.id.playlist_online_song));
			// 新歌列表的表头是地区图片
			ImageView header = (ImageView) player.findViewById(R.id.newsongs_header);
			assertTrue(header.isShown());
			assertEquals(images[i], shadowOf(header.getDrawable()).getCreatedFromResId());
			player.findViewById(R.id.online_go_back).performClick();
			// Waits for the push page to return before pressing the next region button.
			Launch.idleUntil(player, () -> player.findViewById(R.id.mainpage_list).isShown());
		}
	}
}
