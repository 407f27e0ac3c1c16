/*
 * Starts the app as Android would. It grants permissions, registers the two services' binders for
 * bindService, reports a mounted SD card and a connected Wi-Fi network, and starts the stub music
 * site and media stubs. It then builds MusicPlayer through its lifecycle and runs the main looper
 * until the main screen is ready. Other tests call start and idleUntil and stop the shared site
 * afterwards. main also prints the visible text and saves the window as an image.
 */
package cn.renromex.musicplayer.controller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.renromex.musicplayer.service.DownloadService;
import cn.renromex.musicplayer.service.MusicPlayerService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.MediaInfo;
import stubs.MediaStoreProvider;
import stubs.MusicSite;

/**
 * 像 Android 那样启动程序：授权、建好两个服务交给 bindService、开启替身、按生命周期建 MusicPlayer，
 * 运行主线程直到主界面出现，再打印主界面并把窗口存成 target/launch.png。
 * 运行：mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	/**
	 * Set by start and read by other tests to check requests and to stop the site.
	 */
	public static MusicSite site;

	/** 宿主的那一部分：到主界面出现为止 */
	public static MusicPlayer start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.PROCESS_OUTGOING_CALLS,
				Manifest.permission.WRITE_SETTINGS);
		// The services are created and their binders registered before the activity is built, so
		// its bindService calls are answered with these instances.
		bindable(app, MusicPlayerService.class, Robolectric.buildService(MusicPlayerService.class).create().get());
		bindable(app, DownloadService.class, Robolectric.buildService(DownloadService.class).create().get());
		// 设备插着 SD 卡，连着 Wi-Fi
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Set by reflection so code reading the network type name sees WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		// The site and media stubs are ready before the activity is built, because the main screen
		// waits on the pages it loads.
		site = MusicSite.start();
		MediaStoreProvider.copySongs();
		MediaStoreProvider.register();
		MediaInfo.register();
		MusicPlayer player = Robolectric.buildActivity(MusicPlayer.class).setup().get();
		// The main screen counts as ready once the gallery exists and the waiting dialog is gone.
		idleUntil(player, () -> player.findViewById(R.id.gallery) != null
				&& player.findViewById(R.id.waiting_dialog_main).getVisibility() == View.GONE);
		return player;
	}

	/**
	 * Registers the binder from the service's onBind for an intent naming cls.
	 */
	private static void bindable(Application app, Class<?> cls, android.app.Service service) {
		Intent intent = new Intent(app, cls);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
				service.onBind(intent));
	}

	/** 运行主线程的消息（程序自己的线程也往里发），直到条件成立，最多 20 秒 */
	public static void idleUntil(MusicPlayer player, java.util.function.BooleanSupplier done)
			throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Advances the looper clock by 100 ms and runs the messages due, including ones the
			// app's threads posted. The 20 ms real sleep below gives those threads time to post
			// more.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void main() throws Exception {
		MusicPlayer player = start();
		View root = player.getWindow().getDecorView();
		System.out.println("== 主界面 ==");
		print(root, "");
		// The bitmap has the size of the laid-out decor view.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/launch.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== 窗口已存为 " + png.getAbsolutePath());
		// This test has no @After, so it stops the site itself.
		site.stop();
	}

	/** 打印屏幕上看得见的文字，列表一行一行地打印 */
	private static void print(View view, String indent) {
		// Skips hidden views and views with no visible area on screen.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children of a ListView get two extra spaces, so each row's text prints as one group.
			String inner = view instanceof ListView ? indent + "  " : indent;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), inner);
			}
		}
	}
}
