package com.telvora.yd.property;

import com.telvora.yd.AppTest;
import com.telvora.yd.R;

import android.widget.ExpandableListView;

import org.junit.Test;

public class HomeServicesTest extends AppTest {

	@Test
	public void explore() throws Exception {
		run("item banner_lead 2", "wait 4");
		login("13700137000", "abc123");
		String s = run("tap main_navbar_1", "tap fuwuzhinanLay");
		android.view.ViewGroup vp = (android.view.ViewGroup) phone.activity().findViewById(R.id.myViewPager);
		ExpandableListView e = null;
		for (int i = 0; i < vp.getChildCount(); i++) {
			ExpandableListView x = (ExpandableListView) vp.getChildAt(i).findViewById(R.id.expandListView);
			if (x.getExpandableListAdapter() != null) e = x;
		}
		System.err.println("EXPL count=" + e.getCount() + " children=" + e.getChildCount() + " adapter=" + e.getAdapter().getCount() + " h=" + e.getHeight());
		try {
			e.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1500, android.view.View.MeasureSpec.EXACTLY));
			e.layout(0, 0, 1080, 1500);
		} catch (Throwable t) {
			System.err.println("EXPL layout threw " + t);
		}
		System.err.println("EXPL count=" + e.getCount() + " children=" + e.getChildCount());
		s = run("tap rightBtn", "tap leftBtn");
		System.err.println("EXPL after switch count=" + e.getCount() + " children=" + e.getChildCount());
	}
}
