/*
 * Describes one song with string, int and long fields, shared by local, online and downloading
 * songs, mostly through plain accessors. Durations and sizes are kept as strings, so callers
 * convert them; for example, LyricUtil turns the duration into milliseconds through
 * Util.getmillis. id and size can be set but have no getter here. formatGenre is the only method
 * with logic: it turns an ID3 genre value into display text using the genre table of the entagged
 * library, and uses no field of the instance.
 */
package cn.renromex.musicplayer.beans;

import entagged.audioformats.Tag;

/**
 * 一首歌曲：本地、在线或下载中的歌曲共用
 */
public class MusicInfo {

	private String id;
	private String name;
	private String artist;
	private String album;
	private String duration;
	private String path;
	private String internet_path;
	private long offset;
	private String imageName;
	private String songId;
	private String listid;
	private int totallength;
	private int currentlength;
	private int state;
	private String speed;
	private String dataPath;
	private String onlineNum;
	private String longIntro;
	private String time;
	private String star;
	private String format;
	private String size;
	private String year;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArtist() {
		return artist;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAlbum() {
		return album;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDuration() {
		return duration;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setInternet_path(String internet_path) {
		this.internet_path = internet_path;
	}

	public String getInternet_path() {
		return internet_path;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public long getOffset() {
		return offset;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageName() {
		return imageName;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongId() {
		return songId;
	}

	public void setListid(String listid) {
		this.listid = listid;
	}

	public String getListid() {
		return listid;
	}

	public void setTotallength(int totallength) {
		this.totallength = totallength;
	}

	public int getTotallength() {
		return totallength;
	}

	public void setCurrentlength(int currentlength) {
		this.currentlength = currentlength;
	}

	public int getCurrentlength() {
		return currentlength;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getSpeed() {
		return speed;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public String getDataPath() {
		return dataPath;
	}

	public void setOnlineNum(String onlineNum) {
		this.onlineNum = onlineNum;
	}

	public String getOnlineNum() {
		return onlineNum;
	}

	public void setLongIntro(String longIntro) {
		this.longIntro = longIntro;
	}

	public String getLongIntro() {
		return longIntro;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getStar() {
		return star;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getYear() {
		return year;
	}

	/**
	 * 把ID3的流派转成文字：空为"未知"，"(17)"或"17"取ID3v1的流派名
	 */
	public String formatGenre(String genre) {
		// Null, empty or all-blank input gives "未知" before any parsing.
		if (genre == null || genre.trim().equals("")) {
			return "未知";
		}
		// The anchored pattern strips one pair of brackets around a whole number: "(17)" and "
		// (17) " both become "17". "(17)Rock" and "( 17 )" are left unchanged.
		String num = genre.trim().replaceAll("^\\((\\d+)\\)$", "$1");
		// Only all-digit text is treated as an index; "Rock" fails here and is returned as it
		// came.
		if (num.matches("\\d+")) {
			int i = Integer.parseInt(num);
			// The number indexes Tag.DEFAULT_GENRES; "17" and "(17)" give entry 17, while an index
			// past the end of the table gives "未知".
			return i < Tag.DEFAULT_GENRES.length ? Tag.DEFAULT_GENRES[i] : "未知";
		}
		// The original string is returned, not the trimmed one, so surrounding spaces survive for
		// named genres.
		return genre;
	}
}
