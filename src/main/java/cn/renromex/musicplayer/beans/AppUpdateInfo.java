/*
 * Carries a newer app version's version string, update URL and intro text as plain strings, with
 * no parsing or checks; each field is null until set.
 */
package cn.renromex.musicplayer.beans;

/**
 * 新版本信息
 */
public class AppUpdateInfo {

	private String version;
	private String update_url;
	private String intro;

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntro() {
		return intro;
	}

}
