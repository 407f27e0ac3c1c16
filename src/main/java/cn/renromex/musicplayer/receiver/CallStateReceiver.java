/*
 * Pauses music while a phone call is ringing, dialed or active, and resumes it when the phone
 * returns to idle if it was playing beforehand. Outgoing calls are handled directly in onReceive;
 * other broadcasts register the shared listener, which then handles ringing, off-hook and idle
 * states. The receiver and listener share static counters and a flag, so the state survives across
 * receiver instances until the next IDLE resets the counters.
 */
package cn.renromex.musicplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.renromex.musicplayer.controller.MusicPlayer;

public class CallStateReceiver extends BroadcastReceiver {

    /**
     * Counts RINGING callbacks since the last IDLE, so only the first one samples playback: for
     * two rings while playing, the first pauses and sets isPlaying true with ringtimes 1, and the
     * second skips with ringtimes 2.
     */
    private static int ringtimes = 0;
    /**
     * Same role for outgoing-call broadcasts; it is reset only by the listener on IDLE.
     */
    private static int outgoingtimes = 0;
    private static boolean isPlaying = false; //标识接电话前的状态

    /**
     * Static like the state: registering the same listener again replaces the earlier
     * registration, so listeners do not pile up across receiver instances.
     */
    private static PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: {
                // Later RINGING callbacks would find the service already paused and wrongly clear
                // the saved flag.
                if (ringtimes == 0) {
                    {
                        if (MusicPlayer.mediaPlayService != null && MusicPlayer.mediaPlayService.isPlaying) {
                            MusicPlayer.mediaPlayService.pause();
                            isPlaying = true;
                            android.util.Log.e("m", "CALL_STATE_RINGING-true");
                        } else {
                            isPlaying = false;
                            android.util.Log.e("m", "CALL_STATE_RINGING-false");
                        }
                    }
                }
                ringtimes++;
            }
                break;
            // Pauses anything still playing once the call is answered or dialed, without changing
            // the saved flag.
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                android.util.Log.e("m", "CALL_STATE_OFFHOOK" + isPlaying);
                if (MusicPlayer.mediaPlayService != null && MusicPlayer.mediaPlayService.isPlaying) {
                    MusicPlayer.mediaPlayService.pause();
                }
            }

                break;
            case TelephonyManager.CALL_STATE_IDLE:
                android.util.Log.e("m", "CALL_STATE_IDLE-" + isPlaying);
                // Restarts only if playback was running before this call began.
                if (isPlaying && MusicPlayer.mediaPlayService != null) {
                    MusicPlayer.mediaPlayService.start();
                }
                // Resetting both counters lets the next call sample the playback state afresh.
                ringtimes = 0;
                outgoingtimes = 0;
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            // 如果是去电
            if (outgoingtimes == 0) {
                {
                    if (MusicPlayer.mediaPlayService != null && MusicPlayer.mediaPlayService.isPlaying) {
                        isPlaying = true;
                        android.util.Log.e("m", "-" + isPlaying);
                        MusicPlayer.mediaPlayService.pause();
                    } else {
                        android.util.Log.e("m", "-" + isPlaying);
                        isPlaying = false;
                    }
                }
            }
            outgoingtimes++;

        } else {
            // 如果是来电
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Each incoming broadcast registers the one shared listener again.
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
