package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.PlayListInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Urls;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.database.MusicDB;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import cn.renromex.musicplayer.service.MusicPlayerService;

import entagged.audioformats.AudioFile;
import entagged.audioformats.AudioFileIO;
import entagged.audioformats.Tag;
import entagged.audioformats.exceptions.CannotReadException;
import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MusicPlayer extends Activity implements View.OnClickListener, WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener, MyviewFliper.OnAdCurrentViewChangedListener {

    /**
     * 正在播放的音乐列表
     */
    private List<MusicInfo> playingMusicList;
    //播放模式 这个是模式值保存在配置中 0单曲循环 1顺序播放 2列表循环 3随机播放
    private int play_mode = 1;

    private SimpleDateFormat format = new SimpleDateFormat("mm:ss");
    //正在播放列表的弹出窗口
    public PopupWindow listPopupWindow;
    //列表的点击事件弹出层
    public PopupWindow listPopupWindow2;
    //在线歌曲列表的弹出窗口
    public PopupWindow onlineListPopupWindow;
    private boolean isPopupWindowShowing;
    //音量调节的窗口
    public PopupWindow voicePopupWindow;
    //弹出窗口的背景层
    public PopupWindow listPopupWindowBG;
    private Handler handler;

    private LayoutInflater inflater;
    private List<PlayListInfo> playListInfos;
    //当前正在播放的歌曲索引
    public static int playingIndex = -1;
    //音量调节的Seekbar
    public SeekBar voice_bar;

    //铃声类型选项
    private int ringtone;
    //定时关闭的剩余时间
    private long sleepRemainTime;
    //是否开启了定时关闭功能
    private boolean isOpenSleepMode;
    //定时关闭的线程
    private Thread sleepModeThread;
    //定时为0时的退出方式
    private int sleepExitMode;


	/************************音乐播放类相关***********************/
    /**
     * 播放服务类的实例
     */
    public static MusicPlayerService mediaPlayService;

    //是否已初始化音乐
    public static boolean isInitMusic;
    public static boolean adFlag;

    //弹出音量调节的窗口
    public void showVoicePopWindow() {
        // The volume window and its seek bar are built once and reused on later calls.
        if (voicePopupWindow == null) {
            if (inflater == null)
                return;
            View voicLayout = inflater.inflate(R.layout.voice_layout, null);

            // Config.Width of -1 is passed through as MATCH_PARENT; otherwise the window is 40 px
            // narrower than the screen.
            voicePopupWindow = new PopupWindow(voicLayout,
                    Config.Width == -1 ? -1 : Config.Width - 40, ViewGroup.LayoutParams.WRAP_CONTENT);
            voice_bar = (SeekBar) voicLayout.findViewById(R.id.voice_progress);
            voice_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Releasing the bar schedules message 4 after three seconds.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    adFlag = false;
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(4, 3000);
                }

                // While the bar is held, the pending message 4 is cancelled so nothing fires
                // mid-drag.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    adFlag = true;
                    if (handler != null)
                        handler.removeMessages(4);
                }

                // Every change restarts the three-second delay for message 4 and sets the music
                // stream volume directly.
                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean fromUser) {
                    if (handler != null) {
                        handler.removeMessages(4);
                        handler.sendEmptyMessageDelayed(4, 3000);
                    }
                    AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audiomanage != null) {
                        audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }
                }
            });
            voicePopupWindow.setOutsideTouchable(true);
            voicePopupWindow.setTouchable(true);
            // Not focusable, so outside touches reach the background layer instead of being eaten
            // by the window.
            voicePopupWindow.setFocusable(false);
            voicePopupWindow.setAnimationStyle(R.style.PopupAnimation);
            voicePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the volume window also removes the dimming background.
                    if (listPopupWindowBG != null)
                        listPopupWindowBG.dismiss();
                    isPopupWindowShowing = false;
                }
            });
        }

        // Range and position are refreshed on every show, so volume changes made elsewhere are
        // reflected.
        if (voice_bar != null) {
            AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            voice_bar.setMax(audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            voice_bar.setProgress(audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        // A full-screen background window is shown beneath popups; touching it closes every open
        // popup.
        if (listPopupWindowBG == null) {
            TextView mHologramView = new TextView(this);
            mHologramView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            listPopupWindowBG = new PopupWindow(mHologramView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            listPopupWindowBG.getContentView().setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (listPopupWindow != null && listPopupWindow.isShowing())
                                listPopupWindow.dismiss();
                            if (listPopupWindow2 != null && listPopupWindow2.isShowing())
                                listPopupWindow2.dismiss();
                            if (onlineListPopupWindow != null && onlineListPopupWindow.isShowing())
                                onlineListPopupWindow.dismiss();
                            if (voicePopupWindow != null && voicePopupWindow.isShowing())
                                voicePopupWindow.dismiss();
                            isPopupWindowShowing = false;
                            // Consumes the touch so it does not reach the activity beneath.
                            return true;
                        }
                    });
        }
        // Background is shown first so the volume window stacks above it.
        listPopupWindowBG.showAtLocation(findViewById(R.id.muti_layout), Gravity.CENTER, 0, 0);
        voicePopupWindow.showAtLocation(findViewById(R.id.muti_layout), Gravity.CENTER, 0, 0);
        isPopupWindowShowing = true;
    }

    //创建新的列表
    public void createNewPlayList(String name) {
        // Rejects an empty name or one matching an existing list name; names are compared exactly,
        // case included.
        if (name == null || name.equals("")) {
            Util.showMsg(MusicPlayer.this, "创建失败，列表名称为空！");
            return;
        }
        if (playListInfos != null) {
            for (PlayListInfo playlist : playListInfos) {
                if (!name.equals(playlist.getName()))
                    continue;
                Util.showMsg(MusicPlayer.this, "创建失败，列表名称冲突！");
                return;
            }
        }
        // A positive return from the database is taken as success and the local list data is
        // reloaded.
        if (MusicDB.addNewPlayList(MusicPlayer.this, name) > 0) {
            Util.showMsg(MusicPlayer.this, "创建成功！");
            readyLocalListData(false);
        } else {
            Util.showMsg(MusicPlayer.this, "创建失败！");
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
            }
        }
    }

    //显示歌曲的相关信息，包括歌名，长度，大小码率等
    public void showSongDetail(final MusicInfo info) {
        if (info == null || info.getPath() == null || "".equals(info.getPath()))
            return;
        AlertDialog.Builder ab_info = new AlertDialog.Builder(this);
        ab_info.setIcon(R.drawable.icon0);
        ab_info.setTitle("歌曲信息");
        // Network songs skip the file and tag reading below and show only title, artist, duration
        // and location.
        if (info.getPath().startsWith("http:/")) {
            ab_info.setMessage("标题：" + info.getName() + "\n" +
                    "歌手：" + ("<unknown>".equals(info.getArtist()) ? "未知歌手" : info.getArtist()) + "\n" +
                    "时长：" + info.getDuration() + "\n" +
                    "位置：" + info.getPath());
        } else {
            if (info.getYear() == null || "null".equals(info.getYear()))
                info.setYear("未知");
            long playTime = 0;
            try {
                playTime = Long.valueOf(info.getDuration());
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            // The duration is read as milliseconds and shown as "mm:ss"; minutes past 59 wrap, so
            // anything of an hour or more loses its hours.
            String time = format.format(new Date(playTime));
            // "00:00" means the duration could not be parsed or was under a second; the raw
            // duration string is shown instead.
            if (time != null && time.equals("00:00")) {
                time = info.getDuration();
            }
            // Format is the text after the last dot; a path with no dot gives the whole path.
            info.setFormat(info.getPath().substring(info.getPath().lastIndexOf(".") + 1));
            File file = new File(info.getPath());
            // Size in MB truncated to two decimals: dividing by 0.01 and casting to int drops the
            // rest, e.g. 3,670,016 bytes is 3.5 MB, 350 after the cast, then 3.5 after dividing by
            // 100.0.
            String fileSize = (int) (file.length() / 1024.0 / 1024.0 / 0.01) / 100.0 + "MB";
            AudioFile f = null;
            try {
                f = AudioFileIO.read(file);
            } catch (CannotReadException e) {
            }
            // If the tag reader throws or returns nothing, no dialog is shown at all for a local
            // file.
            if (f == null)
                return;
            Tag tag = f.getTag();
            ab_info.setMessage("标题：" + info.getName() + "\n" +
                    "歌手：" + ("<unknown>".equals(info.getArtist()) ? "未知歌手" : info.getArtist()) + "\n" +
                    "专辑：" + ("".equals(info.getAlbum()) ? "未知专辑" : info.getAlbum()) + "\n" +
                    "格式：" + info.getFormat().toUpperCase() + "\n" +
                    "时长：" + time + "\n" +
                    "大小：" + fileSize + "\n" +
                    "比特率：" + f.getBitrate() + "Kbps" + "\n" +
                    "采样率：" + f.getSamplingRate() + "Hz" + "\n" +
                    "年代：" + ("".equals(tag.getFirstYear()) ? "未知" : tag.getFirstYear()) + "\n" +
                    "音轨：" + ("".equals(tag.getFirstTrack()) ? "0" : tag.getFirstTrack()) + "\n" +
                    "流派：" + info.formatGenre(tag.getFirstGenre()) + "\n" +
                    "声道：" + f.getChannelNumber() + "\n" +
                    "位置：" + f.getAbsolutePath()
            );
        }
        AlertDialog temp = ab_info.create();
        temp.setCanceledOnTouchOutside(true);
        temp.show();
    }

    //设置铃声
    public void setRingtone(final MusicInfo info) {
        if (info == null)
            return;
        String[] mItems = {"来电铃声", "通知铃声", "全部铃声"};
        new AlertDialog.Builder(this).setIcon(
                R.drawable.icon0).setTitle(
                "将\"" + info.getName() + "\"设为:").setSingleChoiceItems(mItems, ringtone,
                new DialogInterface.OnClickListener() {//选择对话框

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is kept in the field, so the next call opens with the same
                        // item preselected.
                        ringtone = which;
                    }
                }).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {//确定按钮

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dialog 4 stays up while the media store is written off the UI thread.
                        showDialog(4);
                        Thread t = new Thread() {
                            public void run() {
                                int mTpye = 0;
                                ContentValues values = new ContentValues();
                                // ringtone is 0 call ringtone, 1 notification, 2 both, matching
                                // the order of mItems.
                                switch (ringtone) {
                                    case 0:
                                        mTpye = RingtoneManager.TYPE_RINGTONE;
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                        break;
                                    case 1:
                                        mTpye = RingtoneManager.TYPE_NOTIFICATION;
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                        break;
                                    case 2:
                                        mTpye = RingtoneManager.TYPE_ALL;
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                        break;
                                    default:
                                        break;
                                }

                                values.put(MediaStore.Audio.Media.DATA, info.getPath());
                                values.put(MediaStore.Audio.Media.TITLE, info.getName());
                                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                //保存新设的铃声
                                Uri mUri = MediaStore.Audio.Media.getContentUriForPath(info.getPath());
                                Cursor mCursor = getContentResolver().query(mUri,
                                        null,
                                        MediaStore.Audio.Media.DATA + "=?",
                                        new String[]{info.getPath()},
                                        null);

                                Uri uri;
                                // An existing media row for this path is updated in place;
                                // otherwise a new row is inserted, which may yield a null uri.
                                if (mCursor != null &&
                                        mCursor.moveToFirst() &&
                                        mCursor.getCount() > 0) {
                                    getContentResolver().update(mUri, values,
                                            MediaStore.Audio.Media.DATA + "=?",
                                            new String[]{info.getPath()});
                                    // Column 0 of the full projection is taken as the row id used
                                    // to build the ringtone uri.
                                    String rowId = mCursor.getString(0);
                                    uri = ContentUris.withAppendedId(mUri, Long.valueOf(rowId));
                                } else {
                                    uri = getContentResolver().insert(mUri, values);
                                }
                                if (mCursor != null)
                                    mCursor.close();
                                // For "all" (ringtone 2) TYPE_ALL is passed here, and the
                                // notification default is also set explicitly just below.
                                RingtoneManager.setActualDefaultRingtoneUri(MusicPlayer.this, mTpye, uri);
                                if (ringtone == 2) {
                                    RingtoneManager.setActualDefaultRingtoneUri(MusicPlayer.this,
                                            RingtoneManager.TYPE_NOTIFICATION, uri);
                                }
                                // Runs on the worker thread; dismissal of dialog 4 and message 7
                                // tell the UI thread the work is done.
                                dismissDialog(4);
                                handler.sendEmptyMessage(7);
                            }
                        };
                        t.start();
                    }
                }).setNegativeButton("取消", null).show();

    }

    /**
     * 获取当前保存的播放模式
     */
    public void getPlayMode() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing or unknown mode values fall back to sequential play (1) and its icon.
        play_mode = sp.getInt("playmode", 1);
        int drawable = 0;
        switch (play_mode) {
            case 0:
                drawable = R.drawable.mode_circleone;
                break;
            case 1:
                drawable = R.drawable.mode_sequence;
                break;
            case 2:
                drawable = R.drawable.mode_circlelist;
                break;
            case 3:
                drawable = R.drawable.mode_random;
                break;
            default:
                drawable = R.drawable.mode_sequence;
                break;
        }

        ((ImageView) findViewById(R.id.player_mode)).setImageResource(drawable);

    }

    /**
     * 设置播放模式
     */
    public void setPlayMode() {
        // The service is told first so playback follows the new mode even if saving the preference
        // fails.
        if (mediaPlayService != null)
            mediaPlayService.setPlayMode(play_mode);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("playmode", play_mode);
        // commit writes synchronously so the mode survives an immediate exit.
        ed.commit();
        int drawable = R.drawable.mode_sequence;
        String title = "";
        switch (play_mode) {
            case 0:
                drawable = R.drawable.mode_circleone;
                title = "单曲循环";
                break;
            case 1:
                drawable = R.drawable.mode_sequence;
                title = "顺序播放";
                break;
            case 2:
                drawable = R.drawable.mode_circlelist;
                title = "列表循环";
                break;
            case 3:
                drawable = R.drawable.mode_random;
                title = "随机播放";
                break;
            default:
                drawable = R.drawable.mode_sequence;
                title = "顺序播放";
                break;
        }
        ((ImageView) findViewById(R.id.player_mode)).setImageResource(drawable);
        Util.showMsg(MusicPlayer.this, title);
    }

    /**
     * 开启定时关闭的线程
     */
    public void startSleepModeThread() {
        sleepModeThread = new Thread() {
            @Override
            public void run() {
                // Loops for the life of the process with no exit; calling this twice starts a
                // second countdown thread.
                while (true) {

                    if (isOpenSleepMode) {
                        // Counts down once per second; on reaching zero it fires once, sending 9
                        // or 10 by exit mode, then turns the mode off.
                        if (sleepRemainTime <= 0) {//时间到
                            switch (sleepExitMode) {
                                case 0:
                                    handler.sendEmptyMessage(9);
                                    break;
                                case 1:
                                    handler.sendEmptyMessage(10);
                                    break;
                                default:
                                    handler.sendEmptyMessage(9);
                                    break;
                            }
                            isOpenSleepMode = false;
                        } else {
                            // sleepRemainTime is in seconds since one unit is removed per
                            // one-second sleep.
                            sleepRemainTime--;
                        }
                        // Message 11 is sent every tick while the mode is on, including the tick
                        // that fires the exit.
                        handler.sendEmptyMessage(11);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        sleepModeThread.start();
    }

    //显示搜索歌词的对话框
    public void showSearchLrc() {
        // Needs initialised music and a non-empty list; only an index past the end is checked, not
        // -1.
        if (!isInitMusic || playingMusicList == null || playingMusicList.size() <= 0 ||
                playingIndex >= playingMusicList.size()) {
            Util.showMsg(this, "未定义歌曲");
            return;
        }
        View convertView = inflater.inflate(R.layout.lyric_search_dialog, null);
        final TextView tv1 = (TextView) convertView.findViewById(R.id.lyric_search_song);
        tv1.setText(playingMusicList.get(playingIndex).getName());
        final TextView tv2 = (TextView) convertView.findViewById(R.id.lyric_search_singer);
        // The "<unknown>" artist placeholder is blanked so it is not searched for.
        tv2.setText(playingMusicList.get(playingIndex).getArtist().replaceAll("<unknown>", ""));
        new AlertDialog.Builder(MusicPlayer.this).setIcon(
                R.drawable.icon0).setTitle(
                "搜索歌词").setView(convertView).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tv1 == null || tv2 == null)
                            return;
                        // The song name is required; the artist may be empty.
                        if (tv1.getText().toString().trim().equals("")) {
                            Util.showMsg(MusicPlayer.this, "歌名不能为空");
                            return;
                        }
                        if (!Util.isNetabled()) {
                            Util.showMsg(MusicPlayer.this, "搜索失败，网络状态未连接");
                            return;
                        }
                        MusicInfo info = new MusicInfo();
                        info.setName(tv1.getText().toString());
                        info.setArtist(tv2.getText().toString());
                        // The playing index may have moved while the dialog was open, so a lookup
                        // failure only leaves the path unset.
                        try {
                            info.setPath(playingMusicList.get(playingIndex).getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        doSearchLRC(info);
                    }
                }).setNegativeButton("取消", null).show();

    }

    //显示报告歌曲错误dialog
    public void showReportError() {
        if (!isInitMusic || playingMusicList == null || playingMusicList.size() <= 0 ||
                playingIndex >= playingMusicList.size()) {
            Util.showMsg(this, "未定义歌曲");
            return;
        }
        // Tracks the three checkboxes because the dialog's own array is not kept; all false means
        // nothing to submit.
        final boolean[] checked = new boolean[3];
        final MusicInfo info = playingMusicList.get(playingIndex);
        if (info == null || info.getName() == null)
            return;
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon0)
                .setTitle("当前歌曲:" + info.getName())
                .setMultiChoiceItems(new String[]{"歌曲错误", "歌词错误", "专辑图错误"}, new boolean[3], new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checked[0] == false && checked[1] == false && checked[2] == false) {
                            Util.showMsg(MusicPlayer.this, "无错误报告提交");
                            return;
                        }
                        if (!Util.isNetabled()) {
                            Util.showMsg(MusicPlayer.this, "网络状态未连接");
                            return;
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Report fields go in order: song id, name, artist, then
                                    // "1"/"0" flags for song, lyric and cover errors; nulls become
                                    // empty strings.
                                    String songError = Urls.getSongInfoError(new String[]{
                                            info.getSongId() == null ? "" : info.getSongId(),
                                            info.getName() == null ? "" : info.getName(),
                                            info.getArtist() == null ? "" : info.getArtist(),
                                            checked[0] ? "1" : "0",
                                            checked[1] ? "1" : "0",
                                            checked[2] ? "1" : "0"});
                                    URL url = new URL(songError);
                                    URLConnection conn = Util.getHttpURLConnectionFromURL(url);
                                    conn.connect();
                                    // Opening and closing the stream is enough to send the
                                    // request; the reply is ignored.
                                    conn.getInputStream().close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                super.run();
                            }
                        }.start();
                        // Shown as soon as the thread starts, before the request has completed.
                        Util.showMsg(MusicPlayer.this, "已提交");
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
