/*
 * Runs on the thread that owns this handler and turns update-check results into player actions.
 * Code 1 starts the update, 2 starts setup, and 4 and 5 may show dialogs 11 and 12.
 */
package cn.renromex.musicplayer.update;

import android.os.Handler;
import android.os.Message;

import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.controller.MusicPlayer;

public class AppUpdateHandler extends Handler {
	private MusicPlayer main;

	public AppUpdateHandler(MusicPlayer main) {
		this.main = main;
	}

	@Override
	public void handleMessage(Message msg) {
		// 关闭更新对话框
		if (Config.hasFirstChecked) {
			try {
				main.dismissDialog(10);
			} catch (Exception e) {
				// Dismissing throws if dialog 10 was never shown; clearing the flag also keeps
				// dialogs 11 and 12 hidden for this message.
				Config.hasFirstChecked = false;
				e.printStackTrace();
			}
		}

		switch (msg.what) {
			case 1:
				main.doUpdateApp();
				break;
			case 2:
				main.doSetup();
				break;
			case 4:
				// The flag is set only at the end of each call, so on the very first message codes
				// 4 and 5 show nothing.
				if (Config.hasFirstChecked) {
					main.showDialog(11);
				}
				break;
			case 5:
				if (Config.hasFirstChecked) {
					main.showDialog(12);
				}
				break;
		}

		// 标记为已检测过更新
		Config.hasFirstChecked = true;
		super.handleMessage(msg);
	}

}
