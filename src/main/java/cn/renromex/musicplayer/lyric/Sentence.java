/*
 * Holds one displayed lyric line and the half-open time range, in milliseconds, during which it is
 * shown; LyricUtil builds the sentences in time order, each one ending where the next begins.
 */
package cn.renromex.musicplayer.lyric;

/**
 * 一句歌词：从fromTime到toTime（毫秒）显示的一行
 */
public class Sentence {
	private String content;
	private long fromTime;
	private long toTime;

	public Sentence(String content, long fromTime, long toTime) {
		this.content = content;
		this.fromTime = fromTime;
		this.toTime = toTime;
	}

	/**
	 * The range is half-open, so at a boundary time only the sentence that starts there matches,
	 * never the one ending there.
	 */
	public boolean isInTime(long time) {
		return time >= fromTime && time < toTime;
	}

	public long getFromTime() {
		return fromTime;
	}

	public long getToTime() {
		return toTime;
	}

	public String getContent() {
		return content;
	}
}
