package cn.renromex.musicplayer.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LyricUtilTest {

	private List<Sentence> read(String lrc, String charset, int width) throws Exception {
		Config.LRC_PATH = RuntimeEnvironment.getApplication().getCacheDir() + "/lrc";
		new File(Config.LRC_PATH).mkdirs();
		MusicInfo info = new MusicInfo();
		info.setName("晨光");
		info.setArtist("林一");
		info.setDuration("12000");
		FileOutputStream out = new FileOutputStream(Config.LRC_PATH + "/晨光_林一.lrc");
		out.write(lrc.getBytes(charset));
		out.close();
		Paint paint = new Paint();
		paint.setTextSize(20);
		return new LyricUtil(info, null, null).getList(paint, width);
	}

	@Test
	public void sharedTimeTagsGiveSortedTimedSentences() throws Exception {
		List<Sentence> list = read("[ti:晨光]\n[ar:林一]\n[00:01.50][00:06.00]副歌\n[00:03.2]第二句\n", "UTF-8", 1000);
		assertEquals(3, list.size());
		assertEquals("副歌", list.get(0).getContent());
		assertEquals(1500, list.get(0).getFromTime());
		assertEquals(3200, list.get(0).getToTime());
		assertEquals("第二句", list.get(1).getContent());
		assertEquals(6000, list.get(2).getFromTime());
		// 最后一句到歌曲结束
		assertEquals(12000, list.get(2).getToTime());
		assertTrue(list.get(1).isInTime(3200));
	}

	@Test
	public void gbkFileAndOffsetTag() throws Exception {
		List<Sentence> list = read("[offset:500]\n[00:02.00]一句\n", "GBK", 1000);
		assertEquals("一句", list.get(0).getContent());
		assertEquals(1500, list.get(0).getFromTime());
	}

	@Test
	public void wideLineIsSplitAndShareItsTime() throws Exception {
		List<Sentence> list = read("[00:00.00]一二三四五六七八九十\n[00:04.00]完\n", "UTF-8", 4);
		assertTrue(list.size() > 2);
		assertEquals(0, list.get(0).getFromTime());
		assertEquals(list.get(0).getToTime(), list.get(1).getFromTime());
		assertEquals(4000, list.get(list.size() - 2).getToTime());
	}

	@Test
	public void noFileMeansNoLyric() throws Exception {
		MusicInfo info = new MusicInfo();
		info.setName("没有");
		assertNull(new LyricUtil(info, null, null).getList(new Paint(), 100));
	}
}
