/*
 * Runs a vertical panel whose content view (id myContent1) starts hidden and is shown or hidden
 * each time its handle view (id myImage1) is clicked. Both views are looked up when inflation
 * finishes, so the layout XML must contain them as descendants.
 */
package cn.renromex.musicplayer.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.renromex.musicplayer.controller.R;

/**
 * 歌手筛选面板：上面是内容 myContent1，下面是把手 myImage1，点把手展开或收起。
 */
public class MyAbcController extends LinearLayout {
	/**
	 * Stays null until onFinishInflate runs, so isOpened and close work only on a panel inflated
	 * from XML.
	 */
	private View content;

	public MyAbcController(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = findViewById(R.id.myContent1);
		// The panel always starts closed, whatever visibility the layout gives the content.
		content.setVisibility(View.GONE);
		findViewById(R.id.myImage1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				content.setVisibility(isOpened() ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * "Open" means exactly VISIBLE; INVISIBLE also counts as closed.
	 */
	public boolean isOpened() {
		return content.getVisibility() == View.VISIBLE;
	}

	public void close() {
		content.setVisibility(View.GONE);
	}
}
