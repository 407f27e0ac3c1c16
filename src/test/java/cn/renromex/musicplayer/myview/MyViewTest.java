package cn.renromex.musicplayer.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyViewTest {

	@Test
	public void workSpaceSettlesOnPageAndTellsListener() {
		Context context = RuntimeEnvironment.getApplication();
		final WorkSpace workSpace = new WorkSpace(context, null);
		for (int i = 0; i < 3; i++) {
			workSpace.addView(new View(context));
		}
		final List<Integer> heard = new ArrayList<Integer>();
		workSpace.setOnCurrentViewChangedListener(new WorkSpace.OnCurrentViewChangedListener() {
			@Override
			public void onCurrentViewChanged(View view, int currentview) {
				assertSame(workSpace, view);
				heard.add(currentview);
			}
		});
		workSpace.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		workSpace.layout(0, 0, 300, 200);
		assertEquals(300, workSpace.getScrollX());

		workSpace.setCurrentView(2);
		assertEquals(600, workSpace.getScrollX());
		assertEquals(Arrays.asList(2), heard);

		// 越过最后一页回到第 0 页，滚动停下后才通知
		workSpace.snapToScreen(3);
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			workSpace.computeScroll();
		}
		assertEquals(0, workSpace.getScrollX());
		assertEquals(Arrays.asList(2, 0), heard);
	}

	@Test
	public void fliperTellsListenerDisplayedChild() {
		Context context = RuntimeEnvironment.getApplication();
		MyviewFliper fliper = new MyviewFliper(context, null);
		for (int i = 0; i < 3; i++) {
			fliper.addView(new View(context));
		}
		final List<Integer> heard = new ArrayList<Integer>();
		fliper.setOnAdCurrentViewChangedListener(new MyviewFliper.OnAdCurrentViewChangedListener() {
			@Override
			public void onAdCurrentViewChanged(int currentview) {
				heard.add(currentview);
			}
		});
		fliper.showNext();
		fliper.showPrevious();
		assertEquals(Arrays.asList(1, 0), heard);
	}
}
