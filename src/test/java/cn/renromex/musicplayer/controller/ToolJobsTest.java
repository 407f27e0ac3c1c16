/*
 * Tests the menu tools and background behaviour: settings saved and reloaded, the sleep timer, the
 * volume popup, feedback and song error reports, outside links, update checks, exit, the
 * background notification and the broadcast receivers. Helpers at the top read the newest
 * AlertDialog, press its buttons and idle the main looper so callbacks run, wait for a dialog by
 * message, and click a folder row by its name. startPlaying seeds the current-play list with one
 * local song before launch for the tests that need playback, and more opens the second menu grid.
 * Results are checked through Robolectric shadows, Config statics and the site's recorded
 * feedback, error reports and requests.
 */
package cn.renromex.musicplayer.controller;

import static cn.renromex.musicplayer.controller.OnlinePushTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Urls;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.receiver.CallStateReceiver;
import cn.renromex.musicplayer.service.DownloadService;
import cn.renromex.musicplayer.service.MusicPlayerService;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToolJobsTest {

	@After
	public void stopSite() {
		Launch.site.stop();
	}

	static boolean keepsScreenOn(MusicPlayer player) {
		// Reads the keep-screen-on window flag, which the settings test expects to follow the back
		// light setting.
		return (player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	static AlertDialog dialog() {
		// getLatestAlertDialog returns null before any dialog has been shown, which awaitDialog
		// checks first.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** 点最近一个对话框的按钮，按钮的回调经主线程送达 */
	static void press(int which) {
		dialog().getButton(which).performClick();
		// Idles the main looper so the callbacks posted by the click run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等到写着 message 的对话框显示出来 */
	static void awaitDialog(MusicPlayer player, String message) throws Exception {
		// String.valueOf turns a null message into the text null, so equals never throws while no
		// message is set.
		Launch.idleUntil(player, () -> dialog() != null && dialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(dialog()).getMessage())));
	}

	/** 点列表里写着 name 的那一行 */
	static void clickRow(MusicPlayer player, ListView list, String name) throws Exception {
		// Only laid-out rows are searched, so a row scrolled off screen ends in an AssertionError.
		Launch.idleUntil(player, () -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.path)).getText().toString().equals(name)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void settingsAreSavedAndAppliedAtTheNextStart() throws Exception {
		MusicPlayer player = Launch.start();
		assertTrue(keepsScreenOn(player));
		DownloadTest.menu(player, 4);
		assertTrue(player.findViewById(R.id.setting).isShown());
		// 十个勾选行各点一次
		for (int row : new int[] { R.id.internetPrompt, R.id.useWifi, R.id.quitPrompt, R.id.playAutoChache,
				R.id.cableSwitch, R.id.match_lyric, R.id.get_lyric, R.id.get_album, R.id.kloklyric, R.id.backLight }) {
			// After one click each, is_use_wifi reads true and the other nine keys read false, as
			// checked below.
			player.findViewById(row).performClick();
		}
		player.findViewById(R.id.tone).performClick();
		// Tone item 1 shows 低品质 and is stored as tone 1.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("低品质", text(player, R.id.play_tone));

		// 下载目录：回到上一级，新建文件夹，进入，确定
		player.findViewById(R.id.download_path).performClick();
		ListView folders = (ListView) player.findViewById(R.id.folderlist);
		Launch.idleUntil(player, () -> folders.getChildCount() > 0);
		// Row 0 of the folder list moves up a level, so the shown path becomes the parent of
		// DOWNLOAD_PATH.
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		assertEquals(new File(Config.DOWNLOAD_PATH).getParent(), text(player, R.id.download_path_text));
		player.findViewById(R.id.new_folder).performClick();
		// The new-folder dialog is accepted without typing, so its default name is used and 兜有音乐
		// is created in the parent.
		press(DialogInterface.BUTTON_POSITIVE);
		File made = new File(new File(Config.DOWNLOAD_PATH).getParent(), "兜有音乐");
		assertTrue(made.isDirectory());
		clickRow(player, folders, "兜有音乐");
		// OK takes the entered folder as the download path; complete then saves every setting at
		// once.
		player.findViewById(R.id.button_ok).performClick();
		assertEquals(made.getPath(), text(player, R.id.download_path_value));
		player.findViewById(R.id.complete_button).performClick();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(player);
		assertTrue(sp.getBoolean("is_use_wifi", false));
		for (String key : new String[] { "is_internet_prompt", "is_quit_prompt", "is_play_auto_cache",
				"is_cables_witch", "is_auto_get_lyric", "is_auto_match_lyric", "is_auto_get_album", "is_klok_lyric",
				"is_back_light" }) {
			assertFalse(key, sp.getBoolean(key, true));
		}
		assertEquals(1, sp.getInt("tone", 2));
		assertEquals(made.getPath(), sp.getString("download_path", null));
		// Turning back light off clears the keep-screen-on flag at once, before any restart.
		assertFalse(keepsScreenOn(player));

		// 音质随在线列表的请求发出
		player.findViewById(R.id.special).performClick();
		ListView specials = (ListView) player.findViewById(R.id.special_listview);
		Launch.idleUntil(player, () -> specials.isShown() && specials.getChildCount() > 0);
		specials.performItemClick(specials.getChildAt(0), 0, 0);
		Launch.idleUntil(player, () -> DownloadTest.requested("music_song.php?id=301&quality=1&page=1&"));

		// 恢复默认，关于
		DownloadTest.menu(player, 4);
		player.findViewById(R.id.back_default).performClick();
		// Restore defaults resets the download path, but it is stored only once complete is
		// pressed.
		assertEquals(Config.DEFAULT_DOWNLOAD_PATH, text(player, R.id.download_path_value));
		player.findViewById(R.id.about_button).performClick();
		// The about message starts with the app name, the version and its number.
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("兜有MP3    (android)\n版本号：1.5\n111201"));
		dialog().dismiss();
		player.findViewById(R.id.complete_button).performClick();
		assertEquals(Config.DEFAULT_DOWNLOAD_PATH, sp.getString("download_path", null));

		// 下次启动时读回设置（进程的静态值先回到初值）
		Launch.site.stop();
		Config.IS_USE_WIFI = false;
		Config.TONE = 2;
		Config.IS_BACK_LIGHT = true;
		MusicPlayer next = Launch.start();
		assertTrue(Config.IS_USE_WIFI);
		assertEquals(1, Config.TONE);
		assertFalse(Config.IS_BACK_LIGHT);
		assertFalse(keepsScreenOn(next));
	}

	/** 上次留下的“当前播放”列表里有一首本地歌；启动后点播放 */
	static MusicPlayer startPlaying() throws Exception {
		// The local song goes into the current-music list before launch, so the play button has a
		// song without any search.
		MusicInfo info = new MusicInfo();
		info.setName("晨光");
		info.setArtist("林一");
		info.setDuration("12000");
		info.setPath(new File(Environment.getExternalStorageDirectory(), "Music/morning.mp3").getPath());
		MusicDB.updateCurrentMusicList(RuntimeEnvironment.getApplication(), Arrays.asList(info));
		MusicPlayer player = Launch.start();
		player.findViewById(R.id.player_control_play).performClick();
		Launch.idleUntil(player, () -> MusicPlayer.mediaPlayService.isPlaying());
		return player;
	}

	/** 菜单“更多...”里的第 slot 格 */
	static void more(MusicPlayer player, int slot) throws Exception {
		// Main menu slot 3 opens the second grid; waiting for its four children makes getChildAt
		// safe to use.
		DownloadTest.menu(player, 3);
		GridView grid = (GridView) player.findViewById(R.id.menu_second_grid);
		Launch.idleUntil(player, () -> grid.getChildCount() == 4);
		grid.performItemClick(grid.getChildAt(slot), slot, slot);
	}

	@Test
	public void sleepTimerPausesOrExitsAfterTheMinutesEntered() throws Exception {
		MusicPlayer player = startPlaying();
		// Slot 5 is the sleep timer; accepting the defaults sets 30 minutes.
		DownloadTest.menu(player, 5);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("30分钟后将停止播放音乐", ShadowToast.getTextOfLatestToast());
		// 再打开：倒计时，输入 0 分钟
		DownloadTest.menu(player, 5);
		// Reopened, the dialog shows the running countdown in seconds; 0 minutes with the default
		// choice stops playback at once.
		assertTrue(((TextView) dialog().findViewById(R.id.prompt_time)).getText().toString().endsWith("秒后将停止播放音乐"));
		((EditText) dialog().findViewById(R.id.wait_time)).setText("0");
		press(DialogInterface.BUTTON_POSITIVE);
		Launch.idleUntil(player, () -> !MusicPlayer.mediaPlayService.isPlaying());
		DownloadTest.menu(player, 5);
		((EditText) dialog().findViewById(R.id.wait_time)).setText("0");
		((RadioButton) dialog().findViewById(R.id.radio_quit)).setChecked(true);
		press(DialogInterface.BUTTON_POSITIVE);
		Launch.idleUntil(player, () -> ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void volumePopupSetsTheMusicStream() throws Exception {
		MusicPlayer player = Launch.start();
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		player.findViewById(R.id.player_vol).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		SeekBar bar = (SeekBar) popup.getContentView().findViewById(R.id.voice_progress);
		assertTrue(popup.isShowing());
		// The bar's range is the music stream's maximum, and moving it sets the stream volume
		// directly.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		bar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// 三秒后收起
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(popup.isShowing());
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(popup.isShowing());
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(4, bar.getProgress());
	}

	@Test
	public void feedbackAndSongErrorReachTheSite() throws Exception {
		MusicPlayer player = startPlaying();
		more(player, 1);
		((EditText) dialog().findViewById(R.id.suggestion)).setText("歌词 & 封面");
		((EditText) dialog().findViewById(R.id.contacts)).setText("qq 10001");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("已提交", ShadowToast.getTextOfLatestToast());
		Launch.idleUntil(player, () -> Launch.site.feedbacks.size() == 1);
		// The site records the suggestion and contact text exactly as typed, ampersand included.
		assertArrayEquals(new String[] { "歌词 & 封面", "qq 10001" }, Launch.site.feedbacks.get(0));

		// 抽屉打开在歌词页时，第 6 格是歌曲报错
		((SlidingDrawer) player.findViewById(R.id.slidingdrawer)).open();
		DownloadTest.menu(player, 6);
		shadowOf(dialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		Launch.idleUntil(player, () -> Launch.site.errorReports.size() == 1);
		assertArrayEquals(new String[] { "", "晨光", "林一", "0", "1", "0" }, Launch.site.errorReports.get(0));
	}

	@Test
	public void helpSiteAndRecommendSendTheirIntents() throws Exception {
		MusicPlayer player = Launch.start();
		// With the drawer closed, slot 6 opens the site in a view intent; second-grid slot 0 opens
		// help and slot 2 an SMS recommendation.
		DownloadTest.menu(player, 6);
		Intent site = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Urls.getSiteUrl(), site.getDataString());
		more(player, 0);
		assertEquals(Urls.getHelpUrl(), shadowOf(player).getNextStartedActivity().getDataString());
		more(player, 2);
		Intent sms = shadowOf(player).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(player.getString(R.string.recommend_info), sms.getStringExtra("sms_body"));
	}

	@Test
	public void updateCheckAtStartAndFromSettings() throws Exception {
		// hasFirstChecked is static; clearing it makes this start run the update check.
		Config.hasFirstChecked = false;
		MusicPlayer player = Launch.start();
		// 启动时查过一次，已是最新，不打扰
		Launch.idleUntil(player, () -> Config.hasFirstChecked);
		// The startup request carries the current version; when the site reports no newer one, no
		// dialog is shown.
		assertTrue(DownloadTest.requested("/android/update.php?softid=2&siteid=11001&soft_id=2&ver=111201&"));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// A newer version makes the check show its notes; accepting starts a view intent for the
		// new package.
		Launch.site.updateVersion = "111202";
		DownloadTest.menu(player, 4);
		player.findViewById(R.id.versionupdate_button).performClick();
		awaitDialog(player, "1. 修复若干问题\n2. 新增歌词同步");
		press(DialogInterface.BUTTON_POSITIVE);
		Intent web = shadowOf(player).getNextStartedActivity();
		assertEquals("http://app.softsite.example/android/app_111202.apk", web.getDataString());

		// With the site's version back to the current one, the check reports that the app is up to
		// date.
		Launch.site.updateVersion = "111201";
		player.findViewById(R.id.versionupdate_button).performClick();
		awaitDialog(player, "您当前的版本已经是最新的！");
		press(DialogInterface.BUTTON_POSITIVE);

		// 连不上站点
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		player.findViewById(R.id.versionupdate_button).performClick();
		awaitDialog(player, "当前网络不可用，请检查设置！");
	}

	@Test
	public void exitAsksThenHidesOrShutsDown() throws Exception {
		MusicPlayer player = startPlaying();
		Application app = RuntimeEnvironment.getApplication();
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("是否确定退出兜有音乐？", shadowOf(dialog()).getMessage().toString());
		// The neutral button hides the app by starting the home screen instead of quitting.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(shadowOf(player).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// 专辑缓存超过 5000000 字节：只删其中的文件
		File ablum = new File(Config.ABLUM_PATH);
		new File(ablum, "keep").mkdirs();
		RandomAccessFile big = new RandomAccessFile(new File(ablum, "big.dat"), "rw");
		big.setLength(5000001);
		big.close();
		// The services are held here so they can still be inspected after exit.
		MusicPlayerService service = MusicPlayer.mediaPlayService;
		DownloadService downloads = MusicPlayer.downloadService;
		// Slot 7 is exit; confirming kills the process, leaves one unbound connection, stops both
		// services, ends the MediaPlayer, and unregisters the connectivity receiver.
		DownloadTest.menu(player, 7);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(shadowOf(downloads).isStoppedBySelf());
		MediaPlayer mp = ReflectionHelpers.getField(service, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		assertFalse(new File(ablum, "big.dat").exists());
		assertTrue(new File(ablum, "keep").isDirectory());
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
	}

	@Test
	public void notificationInTheBackgroundAndTheReceivers() throws Exception {
		MusicPlayer player = startPlaying();
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Instrumentation drives pause and resume: pausing posts notification 11001, and resuming
		// removes it.
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(player);
		assertEquals("手机听歌用兜有", shadowOf(nm).getNotification(11001).extras.getString(Notification.EXTRA_TEXT));
		host.callActivityOnResume(player);
		assertEquals(0, shadowOf(nm).size());

		// 来电暂停，挂断后接着放
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		shadowOf(Looper.getMainLooper()).idle();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		assertFalse(MusicPlayer.mediaPlayService.isPlaying());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertTrue(MusicPlayer.mediaPlayService.isPlaying());
		// 系统为每个来电广播新建一个接收者，注册的还是那一个监听
		new CallStateReceiver().onReceive(app, new Intent("android.intent.action.PHONE_STATE"));
		int listeners = 0;
		for (Object listener : (Iterable<?>) ReflectionHelpers.callInstanceMethod(shadowOf(tm), "getListenersForFlags",
				ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE))) {
			listeners++;
		}
		assertEquals(1, listeners);

		// 网络换成移动 cmwap
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		ReflectionHelpers.setField(mobile, "mExtraInfo", "cmwap");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cmwap", Config.NET_TYPE);

		// 在后台时拔出存储卡：通知撤掉，进程结束
		host.callActivityOnPause(player);
		assertEquals(1, shadowOf(nm).size());
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
