/*
 * Holds a recommended album's title, id and image reference as plain strings, set and read through
 * matching accessors, with no checks.
 */
package cn.renromex.musicplayer.beans;

/**
 * 推荐专辑
 */
public class AlbumInfo {

	private String tittle;
	private String id;
	private String img;

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getTittle() {
		return tittle;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

}
