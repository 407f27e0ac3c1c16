/*
 * Holds one artist list entry: two ints, num and id, and strings for gender, image URL, name and
 * short info. The accessors use lower-case names, and the imgurl field is read back through
 * getimurl. gender can be set, but this class has no getter for it.
 */
package cn.renromex.musicplayer.beans;

/**
 * 歌手列表的条目
 */
public class ArtistInfo {

	private int num;
	private String gender;
	private int id;
	private String imgurl;
	private String name;
	private String shortinfo;

	public void setnum(int num) {
		this.num = num;
	}

	public int getnum() {
		return num;
	}

	public void setgender(String gender) {
		this.gender = gender;
	}

	public void setid(int id) {
		this.id = id;
	}

	public int getid() {
		return id;
	}

	public void setimgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getimurl() {
		return imgurl;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getname() {
		return name;
	}

	public void setshortinfo(String shortinfo) {
		this.shortinfo = shortinfo;
	}

	public String getshortinfo() {
		return shortinfo;
	}

}
