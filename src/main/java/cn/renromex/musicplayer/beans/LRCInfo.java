/*
 * Holds one lyric search result: song name, artist name and a src string, each stored and returned
 * unchanged by plain accessors.
 */
package cn.renromex.musicplayer.beans;

/**
 * 歌词搜索结果
 */
public class LRCInfo {

	private String songname;
	private String artistname;
	private String src;

	public void setSongname(String songname) {
		this.songname = songname;
	}

	public String getSongname() {
		return songname;
	}

	public void setArtistname(String artistname) {
		this.artistname = artistname;
	}

	public String getArtistname() {
		return artistname;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getSrc() {
		return src;
	}

}
