/*
 * Robolectric tests for the now-playing screen: lyrics fetched from the test site, drawn in time,
 * dragged, searched, matched and shifted; album art fetched and stored; and the artist and album
 * info panel. Each test writes its preferences first, starts the player through SearchTest.start
 * and plays a searched song. It then polls with Launch.idleUntil or SearchTest.frames until the
 * views or the site's request log reach the awaited state. The static helpers here (drawn-text
 * capture, request counting, touch gestures, menu and drawer actions, preference writes, picture
 * lookup) are also used by other test classes; SearchTest calls menu, for example.
 */
package cn.renromex.musicplayer.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.database.MusicDB;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayingSongTest {

	/**
	 * JUnit runs this after every test, even a failing one, so Launch.site is stopped before the
	 * next test starts.
	 */
	@After
	public void stopSite() {
		Launch.site.stop();
	}

	/** 视图画出的每行字："颜色:文字" */
	static List<String> drawn(View view) {
		// Records text instead of pixels: the anonymous Canvas overrides this drawText overload,
		// so each string the view draws through it is added as hex ARGB colour, a colon and the
		// text, in drawing order. For example ff000000 is opaque black. A karaoke line drawn twice
		// in two colours gives two entries with the same text.
		List<String> lines = new ArrayList<String>();
		view.draw(new Canvas(Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				lines.add(Integer.toHexString(paint.getColor()) + ":" + text);
			}
		});
		return lines;
	}

	/**
	 * Counts logged site requests that contain part anywhere, so a fragment like music_lyric.php
	 * matches whatever query follows it; repeated requests each count.
	 */
	static int requests(String part) {
		int n = 0;
		for (String r : Launch.site.requests) {
			n += r.contains(part) ? 1 : 0;
		}
		return n;
	}

	/** 手指按下后在 view 上竖着拖 dy（不抬起） */
	static void drag(View view, float dy) {
		// Sends DOWN at (100,100) and then MOVE to (100,100+dy) with no UP, so the view stays
		// mid-drag until lift is called; a negative dy drags upward.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100 + dy, 0));
	}

	static void lift(View view) {
		// The UP is sent at the original press point (100,100), not where the drag ended.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** 手指向左滑一页，等翻页停稳（停下后的下一帧才报告翻页） */
	static void swipeLeft(MusicPlayer player, View pages) throws Exception {
		// The target scroll is one page width past the current one; with width 320 and scrollX 0
		// the swipe must end at 320.
		int to = pages.getScrollX() + pages.getWidth();
		long t = SystemClock.uptimeMillis();
		// The finger goes 300, 160, 20 and lifts at 20, with events 100 ms apart, a 280-pixel
		// leftward swipe.
		float[] xs = { 300, 160, 20, 20 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, actions[i], xs[i], 100, 0));
		}
		// The first wait keeps drawing frames until the scroll lands exactly on the target page.
		SearchTest.frames(player, () -> pages.getScrollX() == to);
		// The always-true condition ends the wait as soon as one more frame has been drawn after
		// the scroll has settled.
		SearchTest.frames(player, () -> true);
	}

	/** 按菜单键，点主菜单第 slot 格 */
	static void menu(MusicPlayer player, int slot) {
		// The menu key opens the main menu; performItemClick passes slot as both position and id
		// and a null view.
		player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		((AdapterView<?>) player.findViewById(R.id.menu_main_grid)).performItemClick(null, slot, slot);
	}

	/** 点把手打开抽屉 */
	static void openDrawer(MusicPlayer player) throws Exception {
		// The drawer opens with an animation, so frames keeps drawing the window until isOpened
		// reports true.
		SlidingDrawer drawer = (SlidingDrawer) player.findViewById(R.id.slidingdrawer);
		drawer.getHandle().performClick();
		SearchTest.frames(player, () -> drawer.isOpened());
	}

	/**
	 * commit writes synchronously, so the value is already stored when the player is started
	 * afterwards.
	 */
	static void setting(String key, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(key, on).commit();
	}

	/** 图片视图显示的是哪张图 */
	static String picture(View view) {
		// Robolectric's shadow bitmap carries a description naming its source, so tests match the
		// shown picture by substring, such as al701.dat or ablum_deflaut.
		return shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getDescription();
	}

	/** 晴天（15 秒）在 at 毫秒处唱的那句：句子在 0.5、3、6、9、12 秒 */
	static String line(int at) {
		// Maps a position to the expected line: below 3000 ms it is the title line, otherwise the
		// index is at / 3000. For example 7400 ms gives 2, so 晴天 第2句, and exactly 3000 gives 第1句.
		return at < 3000 ? "晴天 - 周杰伦" : "晴天 第" + at / 3000 + "句";
	}

	@Test
	public void lyricsFetchedShownInTimeDraggedSearchedAndShifted() throws Exception {
		// Karaoke lyrics are switched on so the current line is drawn in two colours.
		setting("is_klok_lyric", true);
		MusicPlayer player = SearchTest.start();
		SearchTest.play(player, "晴天", 0);
		View lrcview = player.findViewById(R.id.lrcview);
		// 没有歌词文件：自动从站点取来并显示，只取一次
		Launch.idleUntil(player, () -> drawn(lrcview).toString().contains("晴天 第1句"));
		// The fetched lyric is saved as name_artist.lrc under LRC_PATH; one search request and one
		// file download prove it was fetched only once.
		File lrc = new File(Config.LRC_PATH, "晴天_周杰伦.lrc");
		assertTrue(lrc.exists());
		assertEquals(1, requests("music_lyric.php"));
		assertEquals(1, requests("/lrc/9001.lrc"));
		// The mini lyric view shows the same current line as the full view.
		assertTrue(drawn(player.findViewById(R.id.mini_lrcview)).toString().contains("晴天 第1句"));

		// 暂停，打开抽屉翻到歌词页：当前句按时间选出，分两色（卡拉OK）画两遍
		player.findViewById(R.id.player_control_play).performClick();
		// The position is read after pausing, so it stays fixed while the lyrics page is opened
		// and line(at) gives the expected current line.
		int at = MusicPlayer.mediaPlayService.getCurrentPosition();
		openDrawer(player);
		swipeLeft(player, player.findViewById(R.id.slidinggallery));
		String colortext = Integer.toHexString(player.getResources().getColor(R.color.colortext));
		List<String> lines = drawn(lrcview);
		// The current line must appear once in black and once in colortext; on failure the message
		// lists every drawn line.
		assertTrue(lines.toString(), lines.contains("ff000000:" + line(at)) && lines.contains(colortext + ":" + line(at)));

		// 往上拖 70 像素看后面 7 秒的歌词，松手就从那里接着放
		drag(lrcview, -70);
		Thread.sleep(300);
		lift(lrcview);
		Launch.idleUntil(player, () -> MusicPlayer.mediaPlayService.getCurrentPosition() >= at + 7000);
		// Playback is paused again so later is a fixed position for line(later).
		player.findViewById(R.id.player_control_play).performClick();
		int later = MusicPlayer.mediaPlayService.getCurrentPosition();
		// The pause gives the lyric view's polling thread time to redraw at the new position
		// before the check.
		Thread.sleep(300);
		assertTrue(drawn(lrcview).contains(colortext + ":" + line(later)));

		// 搜索歌词：站点搜到后自动配第一首，下载显示
		assertTrue(lrc.delete());
		menu(player, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idleUntil(player, () -> lrc.exists() && drawn(lrcview).toString().contains("晴天 第2句"));
		// A second lyric search request shows this download came from the new search.
		assertEquals(2, requests("music_lyric.php"));

		// 调整歌词：拖两格提前 1 秒，记进数据库
		menu(player, 2);
		View image = player.findViewById(R.id.changeOffset_image);
		assertTrue(image.isShown());
		drag(image, 10);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 120, 0));
		lift(image);
		assertEquals("歌曲提前了1.0秒", ((TextView) player.findViewById(R.id.changeOffset_text)).getText());
		Launch.idleUntil(player, () -> MusicDB.getPlayQueueMusicList(player).get(0).getOffset() == 1000);

		// 为已换走的一首搜到的歌词，存在那首歌名下，不顶替正在放的这首
		MusicInfo earlier = new MusicInfo();
		earlier.setName("借口");
		earlier.setArtist("周杰伦");
		earlier.setSongId("9005");
		player.doSearchLRC(earlier);
		Launch.idleUntil(player, () -> new File(Config.LRC_PATH, "借口_周杰伦.lrc").exists());
		assertTrue(new String(Files.readAllBytes(lrc.toPath()), "UTF-8").contains("晴天 第1句"));

		// 搜索歌词换个歌名：搜到的歌词存进正在放的这首的歌词文件，并显示
		menu(player, 1);
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) search.findViewById(R.id.lyric_search_song)).setText("七里香");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idleUntil(player, () -> drawn(lrcview).toString().contains("七里香"));
		assertTrue(new String(Files.readAllBytes(lrc.toPath()), "UTF-8").contains("七里香 第1句"));

		// 歌词视图离开窗口，轮询线程结束
		Thread poll = ReflectionHelpers.getField(lrcview, "updateThread");
		((ViewGroup) lrcview.getParent()).removeView(lrcview);
		poll.join(1000);
		assertFalse(poll.isAlive());
	}

	@Test
	public void lyricChooserOffersEverySiteLyricWhenNotAutoMatched() throws Exception {
		// With auto match off, the player offers the site's results in a chooser instead of taking
		// the first, and no /lrc/ file is fetched until an item is picked.
		setting("is_auto_match_lyric", false);
		MusicPlayer player = SearchTest.start();
		SearchTest.play(player, "晴天", 0);
		Launch.idleUntil(player, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("歌词选择", shadowOf(dialog).getTitle());
		assertEquals("晴天(live)_周杰伦", shadowOf(dialog).getItems()[1]);
		assertEquals(0, requests("/lrc/"));
		// Picking item 1 downloads that lyric, but it is still saved under the playing song's
		// name.
		shadowOf(dialog).clickOnItem(1);
		View lrcview = player.findViewById(R.id.lrcview);
		Launch.idleUntil(player, () -> drawn(lrcview).toString().contains("晴天(live) 第1句"));
		assertTrue(new File(Config.LRC_PATH, "晴天_周杰伦.lrc").exists());
	}

	@Test
	public void albumArtFetchedShownAndKept() throws Exception {
		setting("is_auto_get_album", true);
		// 不缓存：这里主线程跑得慢，缓存完歌曲换了本地路径，图就对不上正在放的歌了
		setting("is_play_auto_cache", false);
		MusicPlayer player = SearchTest.start();
		ListView results = SearchTest.search(player, "晴天");
		// Clicking the first result plays it, and the picture view is polled until its bitmap
		// names the art file.
		results.performItemClick(results.getChildAt(0), 0, 0);
		Launch.idleUntil(player, () -> picture(player.findViewById(R.id.player_ablum)).contains("al701.dat"));
		// The art is saved under ABLUM_PIC_PATH, its name is recorded on the queued song with a
		// leading slash, and it is requested once for songid 9001.
		assertTrue(new File(Config.ABLUM_PIC_PATH, "al701.dat").exists());
		assertEquals("/al701.dat", MusicDB.getPlayQueueMusicList(player).get(0).getImageName());
		assertEquals(1, requests("music_photo.php?songid=9001"));
		// 另一张专辑的歌换上它自己的图
		ListView more = SearchTest.search(player, "借口");
		// The result list is reused, so the test waits until its first item is the new song before
		// clicking; otherwise the old row would be played.
		Launch.idleUntil(player, () -> "借口".equals(((MusicInfo) more.getAdapter().getItem(0)).getName()));
		more.performItemClick(more.getChildAt(0), 0, 0);
		Launch.idleUntil(player, () -> picture(player.findViewById(R.id.player_ablum)).contains("al702.dat"));
	}

	@Test
	public void artistAndAlbumInfoInItsPanel() throws Exception {
		// Auto album art is off, so the final check can require that no music_photo.php request
		// was made.
		setting("is_auto_get_album", false);
		MusicPlayer player = SearchTest.start();
		SearchTest.play(player, "晴天", 0);
		View button = player.findViewById(R.id.info_btn);
		// The test waits until the info button is visible before opening the drawer and using it.
		Launch.idleUntil(player, () -> button.getVisibility() == View.VISIBLE);
		openDrawer(player);
		// While open, the info panel takes the place of the lyrics gallery; a second click on the
		// button brings the gallery back.
		button.performClick();
		View panel = player.findViewById(R.id.player_infolayout);
		assertTrue(panel.isShown());
		assertFalse(player.findViewById(R.id.slidinggallery).isShown());
		assertEquals("周杰伦", ((TextView) player.findViewById(R.id.player_info_name)).getText().toString());
		assertEquals("台湾男歌手\n代表作《晴天》《七里香》",
				((TextView) player.findViewById(R.id.player_info_content)).getText().toString());
		// The right title switches the panel to the album tab.
		player.findViewById(R.id.player_info_righttitle).performClick();
		assertTrue(player.findViewById(R.id.song_info_album).isShown());
		assertEquals("叶惠美", ((TextView) player.findViewById(R.id.player_info_name2)).getText().toString());
		// 两张图从站点取来，替下默认图
		Launch.idleUntil(player, () -> !picture(player.findViewById(R.id.player_info_album)).contains("ablum_deflaut")
				&& !picture(player.findViewById(R.id.player_info_album2)).contains("ablum_deflaut"));
		assertEquals(1, requests("/img/ar11.png"));
		button.performClick();
		assertFalse(panel.isShown());
		assertTrue(player.findViewById(R.id.slidinggallery).isShown());
		// 没开自动获取专辑图
		assertEquals(0, requests("music_photo.php"));
	}
}
