/*
 * Holds the name, intro and a src string for the artist or album of the song now playing, set and
 * read through plain accessors without checks.
 */
package cn.renromex.musicplayer.beans;

/**
 * 正在播放歌曲的歌手或专辑信息
 */
public class ArtistAndAlbumInfo {

	private String name;
	private String intro;
	private String src;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntro() {
		return intro;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getSrc() {
		return src;
	}

}
