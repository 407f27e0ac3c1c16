/*
 * Holds one recommendation page entry: an int id, plus strings for style, title, image URL and
 * short info. The accessors store values unchanged. shortInfo is write-only here, and the title
 * field is spelled tittle, as in its accessors.
 */
package cn.renromex.musicplayer.beans;

/**
 * 推荐页的条目
 */
public class PushOnlineInfo {

	private int id;
	private String style;
	private String tittle;
	private String imgUrl;
	private String shortInfo;

	public void setid(int id) {
		this.id = id;
	}

	public int getid() {
		return id;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyle() {
		return style;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getTittle() {
		return tittle;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setShortInfo(String shortInfo) {
		this.shortInfo = shortInfo;
	}

}
