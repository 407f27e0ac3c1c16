/*
 * Checks the first screen after launch: both service statics are set, the page gallery is scrolled
 * by exactly one width so its second page, the online page, shows, and the drawer handle is
 * visible.
 */
package cn.renromex.musicplayer.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void stopSite() {
		Launch.site.stop();
	}

	@Test
	public void startsOnTheOnlinePageWithBothServices() throws Exception {
		MusicPlayer player = Launch.start();
		assertNotNull(MusicPlayer.mediaPlayService);
		assertNotNull(MusicPlayer.downloadService);
		View gallery = player.findViewById(R.id.gallery);
		// 在线音乐是第 1 页
		assertEquals(gallery.getWidth(), gallery.getScrollX());
		assertTrue(player.findViewById(R.id.online_main).isShown());
		assertTrue(player.findViewById(R.id.handle).isShown());
	}
}
