/*
 * Draws time-synced lyrics centred in the view: the current sentence is highlighted and every line
 * slides upward while that sentence plays. setContent loads the sentence list on a background
 * thread and, if none is running, starts a polling thread that every 50 ms passes the player
 * position to setTime, which adds the offset and requests a redraw for onDraw. A vertical drag
 * changes the offset to preview another time, and releasing seeks the player there. The loader
 * threads, the poller and the UI thread share list, flagList and offSet; detaching from the window
 * stops the poller.
 */
package cn.renromex.musicplayer.lyric;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.controller.MusicPlayer;
import cn.renromex.musicplayer.controller.R;
import cn.renromex.musicplayer.service.MusicPlayerService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class LRCView extends View implements Runnable {
	private float lineSpace = 8;
	private float lineHeight;

	private float textSize = 15;
	private int currentTime;
	private List<Sentence> list;
	/**
	 * One entry per setContent call, set to true once that call's loader finishes.
	 */
	private List<Boolean> flagList;
	private int textColor;
	private int textColor2;
	private int otherTextColor = 0xff999999;
	private MusicPlayerService mediaPlayService;
	private float onTouchLastY;
	private boolean istouched = false;
	private int screenWidth;
	/**
	 * Milliseconds added to the player position; starts from the song's stored offset and is
	 * changed by dragging.
	 */
	private long offSet;
	private volatile Thread updateThread;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
	private final Paint paint = new Paint();
	/**
	 * Static, so it holds the result of the last onDraw of any instance: true only when lyrics
	 * were drawn.
	 */
	private static boolean isEnabled;

	public LRCView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(textSize + 1);
		// 拖动时显示的时间是时长，按格林尼治时间格式化
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		flagList = new ArrayList<Boolean>();
		textColor = context.getResources().getColor(R.color.colortext);
		textColor2 = context.getResources().getColor(R.drawable.black);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Scales the sizes to pixels, truncates, and makes odd values even: at density 0.75,
		// textSize 15 gives 11.25, then 11, then 12.
		lineSpace = (int) (lineSpace * dm.density);
		if (lineSpace % 2 == 1) {
			lineSpace += 1;
		}
		textSize = (int) (textSize * dm.density);
		if (textSize % 2 == 1) {
			textSize += 1;
		}
	}

	public void setContent(final MusicInfo info, final Handler handler,
			MusicPlayerService mediaPlayService, final Context context,
			SeekBar seekbar) {
		// Each call appends a flag and its loader marks only its own slot. onDraw checks only the
		// last flag, and only the newest load sets the list, so lyrics from an older, slower load
		// are not shown.
		flagList.add(false);
		this.mediaPlayService = mediaPlayService;
		// Cleared so the previous song's lines are not drawn while the new ones load.
		list = null;
		offSet = info.getOffset();
		final int i = flagList.size() - 1;
		new Thread() {
			@Override
			public void run() {
				List<Sentence> sentences = null;
				// Without mounted external storage the list stays null and onDraw shows the
				// not-found message.
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					sentences = new LyricUtil(info, context, handler).getList(
							paint, screenWidth);
				}
				if (i == flagList.size() - 1) {
					list = sentences;
				}
				flagList.set(i, true);
			};
		}.start();
		// Only one polling thread runs while the view is in a window, however many songs are set.
		if (updateThread == null) {
			updateThread = new Thread(this);
			updateThread.start();
		}
	}

	public void setTime(int time) {
		// Example: offset -3000 and position 1000 give -2000, which is clamped to 0.
		currentTime = (int) offSet + time;
		if (currentTime < 0) {
			currentTime = 0;
		}
		// postInvalidate is used because the polling thread calls this off the UI thread.
		postInvalidate();
	}

	public void setOffSet(long offset) {
		this.offSet = offset;
		invalidate();
	}

	public long getOffSet() {
		return offSet;
	}

	/**
	 * Linear scan for the first sentence whose isInTime accepts the time; -1 when none does, and
	 * onDraw then draws nothing.
	 */
	private int getNowSentenceIndex(long timeMills) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isInTime(timeMills)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public static boolean isLRCEnabled() {
		return isEnabled;
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			paint.setTextSize(textSize + 1);
			paint.setColor(otherTextColor);
			paint.setAntiAlias(true);
			lineHeight = paint.getTextSize() - 1 + lineSpace;

			// The message also shows while the newest load is still running, since its flag is
			// still false.
			if (!MusicPlayer.isInitMusic || list == null
					|| list.size() == 0 || !flagList.get(flagList.size() - 1)) {
				isEnabled = false;
				String text = "未找到匹配歌词！";
				paint.setColor(textColor2);
				canvas.drawText(text, getWidth() / 2 - paint.measureText(text) / 2,
						getHeight() / 2 + lineHeight / 2, paint);
				return;
			} else {
				isEnabled = true;
			}
			long timeMills = currentTime;
			try {
				// Before the first line starts, the time is pinned to that line's start, so it is
				// current with zero progress.
				if (timeMills < list.get(0).getFromTime()) {
					timeMills = list.get(0).getFromTime();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			int index = getNowSentenceIndex(timeMills);
			if (index == -1) {
				return;
			}
			Sentence s = list.get(index);
			// Fraction of the sentence elapsed: a sentence from 10000 to 14000 at time 11000 gives
			// 0.25; capped at 1 when the time runs past its end.
			float proress = 1F * (timeMills - s.getFromTime())
					/ (s.getToTime() - s.getFromTime());
			proress = proress > 1F ? 1F : proress;
			
			// 绘制当前字体颜色
			canvas.save();
			// Karaoke mode splits the line at its left edge plus its width times progress: a 100
			// px line in a 200 px view at 0.25 splits at x 75; the right part is drawn in
			// textColor2 and the left in textColor, each under its own clip.
			if (Config.IS_KLOK_LYRIC) {
				canvas.clipRect(getWidth() / 2 - paint.measureText(s.getContent()) / 2
						+ paint.measureText(s.getContent()) * proress, 0, getWidth(),
						getHeight());
				paint.setColor(textColor2);
				// Baseline is the centre plus lineHeight times (1 - progress), less a third of a
				// line, so the line rises one full line height while it plays.
				canvas.drawText(s.getContent(), getWidth() / 2
						- paint.measureText(s.getContent()) / 2, getHeight()
						/ 2 + lineHeight * (1 - proress) - lineHeight / 3,
						paint);
				canvas.restore();
				canvas.save();
				canvas.clipRect(0, 0,
						getWidth() / 2 - paint.measureText(s.getContent()) / 2
						+ paint.measureText(s.getContent()) * proress,
						getHeight());
				paint.setColor(textColor);
				canvas.drawText(s.getContent(), getWidth() / 2
						- paint.measureText(s.getContent()) / 2, getHeight()
						/ 2 + lineHeight * (1 - proress) - lineHeight / 3,
						paint);
			} else {
				// Restore then save keeps the saves balanced with the restore after this branch.
				canvas.restore();
				canvas.save();
				paint.setColor(textColor);
				canvas.drawText(s.getContent(), getWidth() / 2
						- paint.measureText(s.getContent()) / 2, getHeight()
						/ 2 + lineHeight * (1 - proress) - lineHeight / 3,
						paint);
			}
			canvas.restore();
			// Other lines use plain textSize, one pixel smaller than the current line, and
			// lineHeight is recomputed from it.
			paint.reset();
			paint.setTextSize(textSize);
			paint.setColor(otherTextColor);
			paint.setAntiAlias(true);
			lineHeight = paint.getTextSize() + lineSpace;
			// 绘制其他颜色
			for (int i = 0; i < list.size(); i++) {
				if (i != index) {
					// Each line sits (i - index) line heights from the current one and shares its
					// upward slide.
					canvas.drawText(list.get(i).getContent(), getWidth() / 2
							- paint.measureText(list.get(i).getContent()) / 2,
							getHeight() / 2 + (i - index) * lineHeight
							+ lineHeight * (1 - proress) - lineHeight / 3,
							paint);
				}
			}
			// While dragging, a guide line marks the centre and a grey box at the left shows the
			// previewed time as mm:ss.
			if (istouched) {
				paint.setColor(otherTextColor);
				canvas.drawLine(0, getHeight() / 2 - lineHeight / 3,
						getWidth(), getHeight() / 2 - lineHeight / 3,
						paint);
				paint.setColor(Color.LTGRAY);
				canvas.drawRect(0,
						getHeight() / 2 - lineHeight / 3
								- paint.getStrokeWidth() - textSize, textSize * 3,
						getHeight() / 2.0F - lineHeight / 3
								- paint.getStrokeWidth(), paint);
				paint.setColor(otherTextColor);
				canvas.drawText(dateFormat.format(new Date(currentTime)), 0,
						getHeight() / 2.0F - lineHeight / 3
								- paint.getStrokeWidth(), paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the view with id lrcview reacts to drags; any other instance consumes touches
		// without acting.
		if (getId() != R.id.lrcview) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e("fast", "LRCView---ACTION_DOWN");
			onTouchLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e("fast", "LRCView---ACTION_MOVE");
			float top = ev.getRawY() - onTouchLastY;
			// Moves under 10 px are ignored. Each pixel counts as 100 ms, and dragging up raises
			// the offset: a 12 px upward move adds 1200 ms.
			if (Math.abs(top) >= 10) {
				// adFlag is set for the drag and cleared on up or cancel.
				MusicPlayer.adFlag = true;
				istouched = true;
				onTouchLastY = ev.getRawY();
				top *= 100;
				long offset = getOffSet();
				offset -= top;
				setOffSet(offset);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.e("fast", "LRCView---ACTION_CANCEL");
			MusicPlayer.adFlag = false;
			istouched = false;
			// Cancel seeks only if the previewed time differs by at least 2000 ms, and resets the
			// offset either way.
			if (mediaPlayService != null
					&& Math.abs(currentTime - mediaPlayService.getCurrentPosition()) >= 2000) {
				mediaPlayService.seekTo(currentTime);
			}
			setOffSet(0);
			break;
		case MotionEvent.ACTION_UP:
			Log.e("fast", "LRCView---ACTION_UP");
			MusicPlayer.adFlag = false;
			istouched = false;
			// Up seeks at a difference of 1000 ms or more and resets the offset only then; a
			// smaller drag keeps its offset.
			if (mediaPlayService != null
					&& Math.abs(currentTime - mediaPlayService.getCurrentPosition()) >= 1000) {
				mediaPlayService.seekTo(currentTime);
				setOffSet(0);
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing updateThread ends the poller at its next loop check, and a later setContent
		// sees null and starts a new one.
		super.onDetachedFromWindow();
		// 视图离开窗口（界面关闭或重建），轮询线程随之结束
		updateThread = null;
	}

	@Override
	public void run() {
		// Polls until the view leaves its window.
		while (updateThread == Thread.currentThread()) {
			try {
				// An interrupt is only logged; the loop goes on while this thread is still the
				// registered one.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Nothing is pushed until playback is set up and a service was given to setContent.
			if (MusicPlayer.isInitMusic && mediaPlayService != null) {
				setTime(mediaPlayService.getCurrentPosition());
			}
		}
	}
}
