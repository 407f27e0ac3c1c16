/*
 * Extends SlidingDrawer so that touches starting on a clickable view inside the handle are not
 * taken by the drawer's drag handling. The choice is made once at ACTION_DOWN and kept for the
 * whole gesture, so such a touch neither drags nor toggles the drawer; any other touch is handled
 * as usual.
 */
package cn.renromex.musicplayer.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

/**
 * 播放器抽屉：按在把手上的可点击控件（播放/暂停、菜单）时不拦截，让它们收到点击。
 */
public class MySlidingDrawer extends SlidingDrawer {
	/**
	 * Set on every ACTION_DOWN and read for the remaining events of that gesture.
	 */
	private boolean onChild;

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 按下时判断一次，整个手势沿用
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Touch coordinates are relative to the drawer, which is the handle's parent, matching
			// what isOnClickableChild expects.
			onChild = isOnClickableChild(getHandle(), event.getX(), event.getY());
		}
		// Returning false lets the event reach the handle's children; the drawer never sees this
		// gesture.
		if (onChild) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	// x、y 为 view 父控件中的坐标
	private boolean isOnClickableChild(View view, float x, float y) {
		if (!(view instanceof ViewGroup)) {
			return false;
		}
		ViewGroup group = (ViewGroup) view;
		// Shifts the point into this view's own coordinates, so children's left, top, right and
		// bottom can be compared directly. Example: a handle at top 500 and a touch at y 520 give
		// y 20 inside it.
		x -= view.getLeft();
		y -= view.getTop();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				// Visible children are searched depth first, so a clickable button inside a
				// non-clickable layout in the handle is still found.
				if (child.isClickable() || isOnClickableChild(child, x, y)) {
					return true;
				}
			}
		}
		return false;
	}
}
