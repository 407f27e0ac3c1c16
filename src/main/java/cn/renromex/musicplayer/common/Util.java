/*
 * Gathers static helpers with no shared state. They open HTTP connections with fixed timeouts,
 * move files and sum the sizes of a folder's files, read streams into byte arrays, and show short
 * toasts. They also parse time strings into milliseconds and build an artist filter title.
 * isNetabled only reads the network type kept in Config.
 */
package cn.renromex.musicplayer.common;

import android.content.Context;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 公用的小工具
 */
public class Util {

	/**
	 * 打开连接但不连接，调用者自己设置Range并连接；超时后由调用者重试
	 */
	public static HttpURLConnection getHttpURLConnectionFromURL(URL url)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Waits up to 15 seconds for the connection and 20 seconds between reads; going past
		// either throws, and the caller retries.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(20000);
		return conn;
	}

	/**
	 * 移动文件，覆盖已有的目标；不能改名时（跨分区）复制
	 */
	public static void moveFile(File src, File dest) throws IOException {
		// The target is deleted first, so an existing file is replaced, whether the move is a
		// rename or a copy.
		if (dest.exists()) {
			dest.delete();
		}
		// A rename is tried first because it moves no bytes; it fails, for example, across storage
		// partitions, and the copy below is used instead.
		if (src.renameTo(dest)) {
			return;
		}
		// The copy writes 8 KB at a time until read returns -1; both streams are closed in the
		// finally block even if a write throws.
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out = new FileOutputStream(dest);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * "03:25"或"1:03:25"转成毫秒；纯数字已是毫秒；无法解析返回0
	 */
	public static long getmillis(String time) {
		if (time == null) {
			return 0;
		}
		try {
			// Colon-separated parts are combined as base-60 digits, so "03:25" becomes 205 and
			// "1:03:25" becomes ((1*60)+3)*60+25 = 3805 seconds.
			String[] parts = time.trim().split(":");
			if (parts.length == 1) {
				// One part means there are no colons: "215000" is returned as 215000 ms, and ""
				// fails to parse and falls to the catch, giving 0.
				return Long.parseLong(parts[0]);
			}
			long millis = 0;
			for (String part : parts) {
				millis = millis * 60 + Integer.parseInt(part);
			}
			// The seconds are scaled to milliseconds: "03:25" gives 205000.
			return millis * 1000;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 歌手筛选的标题：地区、性别、字母中不为空的部分
	 */
	public static String getSearchTittle(String country, String gender,
			String letter) {
		StringBuilder tittle = new StringBuilder();
		// Null and empty parts are skipped, and a single space goes only between kept parts:
		// (country, null, "A") gives country followed by " A", and three empty parts give "".
		for (String part : new String[] { country, gender, letter }) {
			if (part != null && !part.equals("")) {
				if (tittle.length() > 0) {
					tittle.append(" ");
				}
				tittle.append(part);
			}
		}
		return tittle.toString();
	}

	/**
	 * Config.NET_TYPE为null表示没有可用的网络
	 */
	public static boolean isNetabled() {
		return Config.NET_TYPE != null;
	}

	/**
	 * 目录下文件的总大小
	 */
	public static long getFileSize(File dir) {
		long size = 0;
		// listFiles returns null when dir is not a directory or cannot be read, so the result is 0
		// then.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Only files directly inside dir are counted; subfolders and their contents are
				// not.
				if (file.isFile()) {
					size += file.length();
				}
			}
		}
		return size;
	}

	/**
	 * 读完流，不关闭
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		// Reads in 8 KB chunks until end of stream, so the call blocks until the source is
		// exhausted; closing the stream is left to the caller.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
