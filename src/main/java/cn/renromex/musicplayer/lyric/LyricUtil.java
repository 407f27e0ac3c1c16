/*
 * Builds the timed lyric lines for one song. getList finds the lyric file from the song's name and
 * artist, decodes it as UTF-8 or GBK, and parses its time tags into lines sorted by start time.
 * Each line ends where the next begins, and lines wider than the screen are split into pieces that
 * share their time. When the file is missing, a search is posted once per file path through the
 * handler to MusicPlayer.doSearchLRC, and getList returns null. The autoSearched list is static
 * and shared by every instance, under a lock.
 */
package cn.renromex.musicplayer.lyric;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.controller.MusicPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取歌词目录下的"歌名_歌手.lrc"，解析成按时间排列、按屏幕宽度折行的句子。
 * 用户的偏移由LRCView自己加上
 */
public class LyricUtil {
	/**
	 * Matches [mm:ss], [mm:ss.f] or [mm:ss:f]; group 3 holds the optional fraction of any length,
	 * which parse scales to milliseconds.
	 */
	private static final Pattern TIME = Pattern
			.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
	/**
	 * Matches an offset tag such as [offset:+500] or [offset:-300]; parse applies only the first
	 * one in the file, to every line.
	 */
	private static final Pattern OFFSET = Pattern
			.compile("\\[offset:\\s*([+-]?\\d+)\\s*\\]");
	/** 已自动搜索过的歌词文件，每个只搜一次 **/
	private static List<String> autoSearched = new ArrayList<String>();

	private MusicInfo info;
	private Context context;
	private Handler handler;

	/**
	 * context must be a MusicPlayer, because autoSearch casts it to call doSearchLRC; handler
	 * decides the thread that call runs on.
	 */
	public LyricUtil(MusicInfo info, Context context, Handler handler) {
		this.info = info;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 没有歌词时返回null
	 */
	public List<Sentence> getList(Paint paint, int screenWidth) {
		// Any failure in finding, reading or parsing is logged and turned into null, so callers
		// treat a broken file like a missing one.
		try {
			File file = getLrcFile();
			// A missing file may start a background search; null is returned at once without
			// waiting for it.
			if (!file.exists()) {
				autoSearch(file);
				return null;
			}
			FileInputStream in = new FileInputStream(file);
			String text = decode(Util.getBytes(in));
			in.close();
			return parse(text, paint, screenWidth);
		} catch (Exception e) {
			Log.w("lyric", e.getMessage() + " ");
			return null;
		}
	}

	/**
	 * 与搜索歌词保存的文件名相同；歌手为空或未知时不带歌手
	 */
	private File getLrcFile() {
		// "Song" by "Singer" maps to "Song_Singer.lrc"; an empty artist, "<未知>" or "<unknown>"
		// maps to "Song.lrc".
		String name = info.getName();
		String artist = info.getArtist();
		if (artist != null && !artist.trim().equals("")
				&& !artist.equals("<未知>") && !artist.equals("<unknown>")) {
			name = name + "_" + artist;
		}
		return new File(Config.LRC_PATH, name + ".lrc");
	}

	/**
	 * 设置了自动获取歌词时，交给搜索歌词去下载，下载完会重新载入歌词。
	 * 经主线程转交，等initMusic做完（isInitMusic为真）再搜，否则下载完不会重新载入
	 */
	private void autoSearch(File file) {
		// The check and the add happen under one lock, so two threads missing the same file cannot
		// both start a search.
		synchronized (autoSearched) {
			// A path is recorded only when auto-fetch is on; if the setting is off, a later call
			// may still search once it is turned on.
			if (!Config.IS_AUTO_GET_LYRIC
					|| autoSearched.contains(file.getPath())) {
				return;
			}
			autoSearched.add(file.getPath());
		}
		// The search is queued on the handler's thread rather than run here.
		handler.post(new Runnable() {
			public void run() {
				((MusicPlayer) context).doSearchLRC(info);
			}
		});
	}

	/**
	 * UTF-8（可带BOM），否则按GBK
	 */
	private static String decode(byte[] bytes) {
		try {
			// newDecoder reports malformed input as an exception, not by substituting characters,
			// so bytes that are not valid UTF-8 reach the GBK fallback.
			String text = Charset.forName("UTF-8").newDecoder()
					.decode(ByteBuffer.wrap(bytes)).toString();
			// A leading byte order mark is removed so it does not end up in the first line's text.
			return text.startsWith("\uFEFF") ? text.substring(1) : text;
		} catch (CharacterCodingException e) {
			return new String(bytes, Charset.forName("GBK"));
		}
	}

	private List<Sentence> parse(String text, Paint paint, int screenWidth) {
		final List<long[]> times = new ArrayList<long[]>();
		final List<String> contents = new ArrayList<String>();
		long offset = 0;
		Matcher om = OFFSET.matcher(text);
		if (om.find()) {
			offset = Long.parseLong(om.group(1).replace("+", ""));
		}
		// Lines end with "\n" or "\r\n"; lines without a time tag at their start, such as [ti:...]
		// headers or plain text, give no times and are dropped.
		for (String line : text.split("\r?\n")) {
			Matcher m = TIME.matcher(line);
			int end = 0;
			List<Long> lineTimes = new ArrayList<Long>();
			// 一行可以有多个时间标签
			while (m.find() && m.start() == end) {
				long ms = 0;
				if (m.group(3) != null) {
					ms = Long.parseLong(m.group(3));
					// Fraction digits are scaled to milliseconds: "5" gives 500, "50" gives 500,
					// "500" gives 500; [01:02.5] becomes 60000 + 2000 + 500 = 62500 ms.
					ms = m.group(3).length() == 1 ? ms * 100 : m.group(3)
							.length() == 2 ? ms * 10 : ms;
				}
				lineTimes.add(Long.parseLong(m.group(1)) * 60000
						+ Long.parseLong(m.group(2)) * 1000 + ms - offset);
				end = m.end();
			}
			for (Long t : lineTimes) {
				// Each time keeps the index of its own copy of the text, so sorting the times
				// leaves the pairing intact; times made negative by the offset are clamped to 0.
				times.add(new long[] { Math.max(0, t), contents.size() });
				contents.add(line.substring(end).trim());
			}
		}
		if (times.isEmpty()) {
			return null;
		}
		// Collections.sort is stable, so lines with equal times keep their order in the file.
		Collections.sort(times, new Comparator<long[]>() {
			public int compare(long[] a, long[] b) {
				return a[0] < b[0] ? -1 : a[0] > b[0] ? 1 : 0;
			}
		});
		long duration = Util.getmillis(info.getDuration());
		List<Sentence> list = new ArrayList<Sentence>();
		for (int i = 0; i < times.size(); i++) {
			long from = times.get(i)[0];
			// A line lasts until the next line's start. The last line lasts until the song's end
			// or 5 s after it starts, whichever is later: a last line at 200000 with duration
			// "03:25" ends at 205000, and with no known duration it ends at 205000 too.
			long to = i + 1 < times.size() ? times.get(i + 1)[0] : Math.max(
					duration, from + 5000);
			// Equal start times give an empty span, so only the last of several lines sharing a
			// time is kept.
			if (to <= from) {
				continue;
			}
			split(list, contents.get((int) times.get(i)[1]), from, to, paint,
					screenWidth);
		}
		return list;
	}

	/**
	 * 比屏幕宽的一行拆成几句，平分这一行的时间
	 */
	private static void split(List<Sentence> list, String content, long from,
			long to, Paint paint, int screenWidth) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		// Each piece grows one character at a time while the next character still fits
		// screenWidth. It always takes at least one character, so a glyph wider than the screen
		// still moves the loop forward.
		while (start < content.length()) {
			int end = start + 1;
			while (end < content.length()
					&& paint.measureText(content, start, end + 1) <= screenWidth) {
				end++;
			}
			parts.add(content.substring(start, end));
			start = end;
		}
		// An empty line still gets one empty piece, so its time slot remains and clears the
		// display.
		if (parts.isEmpty()) {
			parts.add("");
		}
		// Integer division may leave a remainder, which goes to the last piece: from 10000 to
		// 17000 in 3 pieces gives 10000–12333, 12333–14666 and 14666–17000.
		long span = (to - from) / parts.size();
		for (int i = 0; i < parts.size(); i++) {
			long end = i == parts.size() - 1 ? to : from + span * (i + 1);
			list.add(new Sentence(parts.get(i), from + span * i, end));
		}
	}
}
