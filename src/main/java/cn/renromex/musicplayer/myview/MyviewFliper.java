/*
 * Wraps ViewFlipper so that every change of the displayed child, by direct call or by showNext or
 * showPrevious, reports the resulting index to one optional listener. The listener is called after
 * the change, with the index as ViewFlipper settled it.
 */
package cn.renromex.musicplayer.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 广告栏：切换显示的图片时通知监听者当前序号。
 */
public class MyviewFliper extends ViewFlipper {
	/**
	 * Only one listener is kept; setting another replaces it, and null turns notification off.
	 */
	private OnAdCurrentViewChangedListener listener;

	public interface OnAdCurrentViewChangedListener {
		void onAdCurrentViewChanged(int currentview);
	}

	public MyviewFliper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAdCurrentViewChangedListener(OnAdCurrentViewChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		if (listener != null) {
			// ViewAnimator wraps the index, so moving past the last child reports 0 and moving
			// before the first reports the last index; the listener sees the wrapped value, not
			// whichChild.
			listener.onAdCurrentViewChanged(getDisplayedChild());
		}
	}

	// 与系统实现相同，写明经过 setDisplayedChild（Robolectric 的 ViewAnimator 影子类会绕过它）
	@Override
	public void showNext() {
		// Routing through the override here ensures the listener fires for automatic flipping too.
		setDisplayedChild(getDisplayedChild() + 1);
	}

	@Override
	public void showPrevious() {
		setDisplayedChild(getDisplayedChild() - 1);
	}
}
