/*
 * Checks Util's static helpers: duration text to milliseconds, joining search-title parts, moving
 * a file over an existing one, summing a directory's size and reading a stream fully.
 */
package cn.renromex.musicplayer.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class UtilTest {

	@Test
	public void getmillisReadsTimesAndRefusesText() {
		// Worked example: 3*60+25 = 205 s = 205000 ms; with hours, 1:03:25 = 3600+180+25 = 3805 s.
		assertEquals(205000, Util.getmillis("03:25"));
		assertEquals(3805000, Util.getmillis("1:03:25"));
		// A bare number is taken as milliseconds already.
		assertEquals(205000, Util.getmillis("205000"));
		// 0 让播放把歌曲当作损坏的跳过
		assertEquals(0, Util.getmillis("未知"));
	}

	@Test
	public void searchTittleJoinsTheChosenParts() {
		assertEquals("华语 女星 A", Util.getSearchTittle("华语", "女星", "A"));
		// Empty parts are dropped without leaving extra spaces.
		assertEquals("组合", Util.getSearchTittle("", "组合", ""));
	}

	@Test
	public void moveFileReplacesTheTarget() throws Exception {
		// A unique temp file name is turned into a fresh directory.
		File dir = File.createTempFile("move", "");
		dir.delete();
		dir.mkdirs();
		File src = new File(dir, "pushtemp");
		File dest = new File(dir, "pushpage.xml");
		write(src, "new");
		write(dest, "old!");
		Util.moveFile(src, dest);
		assertFalse(src.exists());
		assertArrayEquals("new".getBytes(), Util.getBytes(new java.io.FileInputStream(dest)));
		// Only the moved 3-byte file is left in the directory.
		assertEquals(3, Util.getFileSize(dir));
		assertArrayEquals("abc".getBytes(), Util.getBytes(new ByteArrayInputStream("abc".getBytes())));
	}

	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
	}
}
