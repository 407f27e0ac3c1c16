/*
 * Background version check that parses the update XML from the configured URL with AppHandler. It
 * clears the player's checking flag, then posts a code to the player's update handler. Code 5
 * means nothing was parsed, and 4 means the url or version is missing or the version equals
 * Config.VERSION_INFO. Otherwise the info is stored on the player and code 1 asks it to update.
 */
package cn.renromex.musicplayer.update;

import android.os.Message;
import android.util.Log;

import cn.renromex.musicplayer.beans.AppUpdateInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Urls;
import cn.renromex.musicplayer.common.XMLHelper;
import cn.renromex.musicplayer.controller.MusicPlayer;

public class UpdateAppThread extends Thread {
	private MusicPlayer main;

	public UpdateAppThread(MusicPlayer main) {
		this.main = main;
	}

	@Override
	public void run() {
		String url = Urls.getAppUpdateUrl();
		AppHandler handler = new AppHandler();
		try {
			XMLHelper.doParse(handler, url);
		} catch (Exception e) {
			// A failed parse is only logged; appending a space keeps the text non-null when
			// getMessage returns null.
			Log.w("handle", e.getMessage() + " ");
		}
		AppUpdateInfo info = handler.getParsedData();

		// 检测完毕，还原检测更新开关
		main.isCheckingUpdate = false;

		// 如果服务器未更新新版本，发送一个消息，直接通知未更新
		if (info == null || info.getUpdate_url() == null
				|| "".equals(info.getUpdate_url()) || info.getVersion() == null
				|| "".equals(info.getVersion())
				|| info.getVersion().equals(Config.VERSION_INFO)) {
			if (info == null) {
				main.getUpdateAppHandler().sendEmptyMessage(5);
			} else {
				main.getUpdateAppHandler().sendEmptyMessage(4);
			}
		} else {
			// 把更新信息写入主程序
			main.setAppUpdateInfo(info);
			// 如果服务器已更新新版本，发送一个消息，通知开始更新
			Message msg = new Message();
			msg.what = 1;
			main.getUpdateAppHandler().sendMessage(msg);
		}

	}
}
