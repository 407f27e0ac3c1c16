/*
 * Pairs a user playlist's id with its name, both kept as plain strings.
 */
package cn.renromex.musicplayer.beans;

/**
 * 用户创建的播放列表
 */
public class PlayListInfo {

	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
