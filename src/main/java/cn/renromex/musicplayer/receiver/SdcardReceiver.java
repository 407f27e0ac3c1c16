/*
 * Clears the player's notification, if the playback service exists, and then ends the app's own
 * process.
 */
package cn.renromex.musicplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.renromex.musicplayer.controller.MusicPlayer;

import com.sq.sdk.version.ConfigVersion;

/**
 * 收到广播时取消通知并结束当前进程
 */
public class SdcardReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        if (MusicPlayer.mediaPlayService != null) {
            MusicPlayer.mediaPlayService.cancelNotify(ConfigVersion.ANSITEID);
        }
        // Killing the current process ends it, so nothing runs after this call.
        android.os.Process.killProcess(android.os.Process.myPid());

    }
}
