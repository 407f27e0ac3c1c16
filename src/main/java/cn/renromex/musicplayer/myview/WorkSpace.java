/*
 * Lays out its children side by side as full-size pages and scrolls between them. Dragging moves
 * the pages with the finger, and releasing snaps by fling speed or to the nearest page through a
 * Scroller. computeScroll drives the animation and notifies the listener once a snap settles.
 * setCurrentView jumps without animation and notifies at once. Page swipes are skipped while the
 * static flag MusicPlayer.adFlag is set.
 */
package cn.renromex.musicplayer.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.renromex.musicplayer.controller.MusicPlayer;

/**
 * 横向翻页容器：子视图并排，每页与本控件同大小，默认显示第 1 页。
 */
public class WorkSpace extends ViewGroup {
	/**
	 * Fling speed threshold in pixels per second: faster than 600 turns one page, slower snaps to
	 * the nearest page.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * The index of the page shown or being snapped to; it starts at 1, so the second child is
	 * shown after the first layout.
	 */
	private int mCurScreen = 1;
	/**
	 * True from snapToScreen until the scroller stops, so computeScroll notifies the listener just
	 * once per snap.
	 */
	private boolean mSnapping;
	/**
	 * TOUCH_STATE_SCROLLING means this view has taken the gesture from its children; it returns to
	 * REST on up or cancel.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private OnCurrentViewChangedListener listener;

	public interface OnCurrentViewChangedListener {
		void onCurrentViewChanged(View view, int currentview);
	}

	public WorkSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnCurrentViewChangedListener(OnCurrentViewChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured at exactly this view's size, whatever its own layout parameters
		// ask for.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Child i occupies the i-th page width; a GONE child is not laid out but still
				// keeps its slot, so later pages do not move up.
				child.layout(i * width, 0, (i + 1) * width, b - t);
			}
		}
		// 尺寸变化（含首次布局）时回到当前页
		if (changed) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	/** 平滑滚动到第 whichScreen 页，-1 转到最后一页，越过最后一页转到第 0 页 */
	public void snapToScreen(int whichScreen) {
		// There must be at least one child, since the index is reduced modulo the count. With 3
		// children, −1 becomes (−1 % 3 + 3) % 3 = 2 and 3 becomes 0.
		int count = getChildCount();
		whichScreen = (whichScreen % count + count) % count;
		mCurScreen = whichScreen;
		mSnapping = true;
		int delta = whichScreen * getWidth() - getScrollX();
		// Animation time is twice the distance in milliseconds: a 480 px move takes 960 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	/** 直接跳到第 whichScreen 页，不带动画 */
	public void setCurrentView(int whichScreen) {
		// Any running snap is stopped and its pending notification cancelled before the jump, so
		// the listener hears only about this page. The index is used as given, without wrapping.
		mScroller.abortAnimation();
		mSnapping = false;
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
		if (listener != null) {
			listener.onCurrentViewChanged(this, mCurScreen);
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest page: with width 480, scrollX 700 gives (700 + 240) / 480 = 1, and
		// 730 gives 2.
		int whichScreen = (getScrollX() + width / 2) / width;
		snapToScreen(Math.max(0, Math.min(whichScreen, getChildCount() - 1)));
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame scrolls and asks for another redraw; the first frame
		// after it finishes handles the notification below.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mSnapping) {
			// 滚动停下后通知页面变化
			mSnapping = false;
			if (listener != null) {
				listener.onCurrentViewChanged(this, mCurScreen);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 拖动广告、进度条、音量条或歌词时不翻页
		if (MusicPlayer.adFlag) {
			return false;
		}
		int action = ev.getAction();
		// Once a drag has begun, further moves are taken at once without checking distance again.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch during a running snap is taken right away, so the user can catch the page
			// mid-animation.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			float xDiff = Math.abs(x - mLastMotionX);
			// A drag is taken only after it passes the system touch slop and is more horizontal
			// than vertical, so vertical scrolling in child lists still works. mLastMotionX is
			// reset here so the first scrollBy does not jump by the slop distance.
			if (xDiff > mTouchSlop && xDiff > Math.abs(y - mLastMotionY)) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// One tracker per gesture, created on the first event and recycled on up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Content follows the finger: moving left by 20 px scrolls 20 px right.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 按速度或拖动距离决定停在哪一页
			mVelocityTracker.computeCurrentVelocity(1000);
			// Velocity is in pixels per second after computeCurrentVelocity(1000). Positive means
			// a fling to the right, which turns back a page.
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A fast fling on the first or last page has nowhere to go, so it falls back to
			// snapping to the nearest page.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}
}
