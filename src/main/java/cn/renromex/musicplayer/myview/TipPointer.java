/*
 * Draws three dots, 3 dp in radius, evenly spaced around the view's center, filling the dot at the
 * current index white and the others grey. Callers change the highlighted dot with setCurrent,
 * which redraws the view.
 */
package cn.renromex.musicplayer.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面指示圆点：3 个点，当前页为白色，其余为灰色。
 */
public class TipPointer extends View {
	/**
	 * Index 0–2 from the left; it starts at 1, the middle dot, and any other value leaves all
	 * three grey.
	 */
	private int current = 1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TipPointer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrent(int current) {
		this.current = current;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Sizes come from screen density: at density 2 the radius is 6 px and the gap between
		// centers 24 px.
		float radius = 3 * getResources().getDisplayMetrics().density;
		float gap = radius * 4;
		// The first center is one gap left of the middle, so the three dots sit at middle − gap,
		// middle and middle + gap.
		float cx = getWidth() / 2f - gap;
		float cy = getHeight() / 2f;
		for (int i = 0; i < 3; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(cx + i * gap, cy, radius, paint);
		}
	}
}
