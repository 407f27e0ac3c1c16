/*
 * Sorts the active network into a short label stored in the shared Config.NET_TYPE, or null when
 * no network is usable. Mobile connections are told apart by their extra info string. Unknown
 * types fall back to that string or to "other".
 */
package cn.renromex.musicplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.renromex.musicplayer.common.Config;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network, which leads to
            // the null branch below.
            if (netWorkInfo != null && netWorkInfo.isAvailable()) {
                // Checks run in order and the first match wins; cmwap, cmnet and 3gwap must match
                // case exactly, while 3gnet and #777 ignore case.
                if (netWorkInfo.getTypeName().equalsIgnoreCase("MOBILE")
                        && "cmwap".equals(netWorkInfo.getExtraInfo())) {
                    Config.NET_TYPE = "cmwap";
                } else if (netWorkInfo.getTypeName().equalsIgnoreCase("MOBILE")
                        && "cmnet".equals(netWorkInfo.getExtraInfo())) {
                    Config.NET_TYPE = "cmnet";
                } else if (netWorkInfo.getTypeName().equalsIgnoreCase("MOBILE")
                        && "3gwap".equals(netWorkInfo.getExtraInfo())) {
                    Config.NET_TYPE = "3gwap";
                } else if (netWorkInfo.getTypeName().equalsIgnoreCase("MOBILE")
                        && "3gnet".equalsIgnoreCase(netWorkInfo.getExtraInfo())) {
                    Config.NET_TYPE = "3gnet";
                } else if (netWorkInfo.getTypeName().equalsIgnoreCase("MOBILE")
                        && "#777".equalsIgnoreCase(netWorkInfo.getExtraInfo())) {
                    Config.NET_TYPE = "#777";
                } else if (netWorkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                    Config.NET_TYPE = "wifi";
                } else if (netWorkInfo.getExtraInfo() != null) {
                    Config.NET_TYPE = netWorkInfo.getExtraInfo();
                } else {
                    Config.NET_TYPE = "other";
                }
            } else {
                Config.NET_TYPE = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
