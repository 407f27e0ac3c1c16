/*
 * Shared helpers that start the player with its storage paths on the test SD card, draw window
 * frames until a condition holds, search a keyword, and play a result, plus a test of the whole
 * search page. Other test classes call start, frames, search and play; play builds on search,
 * which waits with frames for the search page before typing. The test covers hot words and tags,
 * the empty-keyword prompt, suggestions, paging, queueing, playing, and the 10-entry search
 * history.
 */
package cn.renromex.musicplayer.controller;

import static cn.renromex.musicplayer.controller.AlbumArtistTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.database.MusicDB;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@After
	public void stopSite() {
		Launch.site.stop();
	}

	/** 歌词和图片目录指向这次测试的 SD 卡 */
	static MusicPlayer start() throws Exception {
		// The Config paths are static and shared by the whole process, so each start points them
		// at this run's external storage.
		Config.LRC_PATH = Environment.getExternalStorageDirectory() + "/douyou/lrc";
		Config.ABLUM_PIC_PATH = Environment.getExternalStorageDirectory() + "/douyou/ablumpic";
		Config.ABLUM_PATH = Environment.getExternalStorageDirectory() + "/douyou/ablum";
		return Launch.start();
	}

	/** 像宿主那样一帧帧画窗口（翻页动画靠它），直到条件成立 */
	static void frames(MusicPlayer player, BooleanSupplier done) throws Exception {
		// One 320x480 bitmap is reused; each idle pass draws the whole decor view and then checks
		// done.
		Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		Launch.idleUntil(player, () -> {
			player.getWindow().getDecorView().draw(new Canvas(bitmap));
			return done.getAsBoolean();
		});
	}

	/** 按搜索键到搜索页，搜 keyword，等结果出来 */
	static ListView search(MusicPlayer player, String keyword) throws Exception {
		// The search key opens the search page, and the hot-word grid getting an adapter marks it
		// as ready.
		player.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		frames(player, () -> ((AdapterView<?>) player.findViewById(R.id.music_search_songlist)).getAdapter() != null);
		((EditText) player.findViewById(R.id.music_search_myEditText)).setText(keyword);
		player.findViewById(R.id.music_search_myButton).performClick();
		ListView results = (ListView) player.findViewById(R.id.music_search_result_list);
		// Waits for laid-out rows as well as an adapter, because callers click with getChildAt.
		Launch.idleUntil(player, () -> results.getAdapter() != null && results.getChildCount() > 0);
		return results;
	}

	/** 搜 keyword，点第 row 行播放 */
	static void play(MusicPlayer player, String keyword, int row) throws Exception {
		ListView results = search(player, keyword);
		results.performItemClick(results.getChildAt(row), row, row);
		// Playback counts as started once the song's internet path appears in the service's map of
		// downloaded files.
		String url = ((MusicInfo) results.getAdapter().getItem(row)).getInternet_path();
		Launch.idleUntil(player, () -> MusicPlayer.mediaPlayService.getDownloadedFilePathMap().containsKey(url));
		// 这里主线程跑得慢，边下边播会停在“快到缓冲尽头”处；像用户那样按两下播放键接着放
		if (!MusicPlayer.mediaPlayService.isPlaying()) {
			player.findViewById(R.id.player_control_play).performClick();
			player.findViewById(R.id.player_control_play).performClick();
		}
		// Returns only when the player has initialised the song and the service reports it is
		// playing.
		Launch.idleUntil(player, () -> MusicPlayer.isInitMusic && MusicPlayer.mediaPlayService.isPlaying());
	}

	@Test
	public void searchPageKeywordsSuggestionsResultsAndHistory() throws Exception {
		// Ten old history entries joined with | are stored first, so the cap of 10 can be checked.
		String[] old = new String[10];
		for (int i = 0; i < 10; i++) {
			old[i] = "旧" + i;
		}
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("search", String.join("|", old)).commit();
		MusicPlayer player = start();
		player.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		AdapterView<?> hot = (AdapterView<?>) player.findViewById(R.id.music_search_songlist);
		frames(player, () -> hot.getAdapter() != null);
		// 5 个热门关键字和 2 个标签
		assertEquals(7, hot.getAdapter().getCount());
		assertEquals("网络热歌", ((Map<?, ?>) hot.getAdapter().getItem(5)).get("text"));

		// With the box empty, the search button only shows the toast prompt.
		player.findViewById(R.id.music_search_myButton).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		EditText box = (EditText) player.findViewById(R.id.music_search_myEditText);
		// Typing one character brings up the suggestion list.
		box.setText("王");
		ListView help = (ListView) player.findViewById(R.id.helpwords);
		Launch.idleUntil(player, () -> help.isShown() && help.getAdapter() != null);
		assertEquals("王菲", ((Map<?, ?>) help.getAdapter().getItem(0)).get("keyword"));

		box.setText("网络热歌");
		player.findViewById(R.id.music_search_myButton).performClick();
		ListView results = (ListView) player.findViewById(R.id.music_search_result_list);
		Launch.idleUntil(player, () -> results.getAdapter() != null && results.getChildCount() > 0);
		// Results come 30 to a page; selecting row 29 loads page 2 for 60 rows, and the keyword is
		// sent URL-encoded with p=2.
		assertEquals(30, rows(results));
		// 滚到底取下一页
		results.setSelection(29);
		Launch.idleUntil(player, () -> rows(results) == 60);
		assertTrue(Launch.site.requests.toString().contains("search.php?q=%CD%F8%C2%E7%C8%C8%B8%E8&quality=0&p=2"));

		// “+”加入播放队列
		results.setSelection(0);
		Launch.idleUntil(player, () -> results.getFirstVisiblePosition() == 0);
		// Row 1's add button queues the second result without playing it.
		results.getChildAt(1).findViewById(R.id.add_layout).performClick();
		Launch.idleUntil(player, () -> MusicDB.getPlayQueueMusicList(player).size() == 1);
		assertEquals("网络热歌02", MusicDB.getPlayQueueMusicList(player).get(0).getName());

		// 点一行就播放
		results.performItemClick(results.getChildAt(0), 0, 0);
		Launch.idleUntil(player, () -> MusicPlayer.isInitMusic);
		assertEquals("网络热歌01", ((TextView) player.findViewById(R.id.handle_name_filpper_name)).getText());

		// 历史接着上次的记，最多 10 个，挤掉最早的
		String history = PreferenceManager.getDefaultSharedPreferences(player).getString("search", "");
		// The oldest entry is dropped: old[1..9] plus the new keyword, still ten entries.
		assertEquals(String.join("|", Arrays.copyOfRange(old, 1, 10)) + "|网络热歌", history);
		// On the search page, main menu slot 1 opens the history dialog, whose item 9 is the
		// newest.
		PlayingSongTest.menu(player, 1);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("搜索历史", dialog.getTitle());
		assertEquals("网络热歌", dialog.getItems()[9]);
		// 点历史再搜一次，从第 1 页起
		dialog.clickOnItem(9);
		// Going back to 30 rows shows the repeated search started again at page 1.
		Launch.idleUntil(player, () -> rows(results) == 30);
		assertEquals("网络热歌01", ((MusicInfo) results.getAdapter().getItem(0)).getName());

		// 返回搜索页，点“网络热歌”标签看它的歌单
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hot.isShown());
		// Item 5 is the 网络热歌 tag; its song list has 17 rows, starting with 晴天.
		hot.performItemClick(null, 5, 5);
		Launch.idleUntil(player, () -> rows(results) == 17);
		assertEquals("晴天", ((MusicInfo) results.getAdapter().getItem(0)).getName());
	}
}
