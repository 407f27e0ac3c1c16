/*
 * Holds one entry of an online channel, chart, topic or hot keyword list as strings: title, id,
 * image, short intro, type and num. The accessors store and return values unchanged. num can be
 * set, but this class has no getter for it.
 */
package cn.renromex.musicplayer.beans;

/**
 * 在线频道、排行、专题和热门关键字的条目
 */
public class OnlineInfo {

	private String title;
	private String id;
	private String img;
	private String shortintro;
	private String type;
	private String num;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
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

	public void setShortintro(String shortintro) {
		this.shortintro = shortintro;
	}

	public String getShortintro() {
		return shortintro;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
