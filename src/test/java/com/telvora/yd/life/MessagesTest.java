package com.telvora.yd.life;

import com.telvora.yd.AppTest;
import com.telvora.yd.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

public class MessagesTest extends AppTest {

	ListView list(int page) {
		ViewGroup vp = (ViewGroup) phone.activity().findViewById(R.id.myViewPager);
		for (int i = 0; i < vp.getChildCount(); i++) {
			View c = vp.getChildAt(i);
			System.err.println("EXPL child " + i + " " + c);
		}
		return (ListView) ((android.support.v4.view.ViewPager) vp).getChildAt(0).findViewById(R.id.listView);
	}

	@Test
	public void explore() throws Exception {
		run("item banner_lead 2", "wait 4");
		login("13800138000", "abc123");
		run("open life.LifeActivity");
		ListView lv = (ListView) phone.activity().findViewById(R.id.listView);
		System.err.println("EXPL lv count=" + lv.getCount() + " adapter=" + lv.getAdapter().getCount() + " children=" + lv.getChildCount());
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		String s = run("screen");
		System.err.println("EXPL " + s);
		s = run("tap qdBtn");
		System.err.println("EXPL " + s);
		System.err.println("EXPL lv count=" + lv.getCount() + " adapter=" + lv.getAdapter().getCount() + " children=" + lv.getChildCount());
		s = run("wait 1");
		System.err.println("EXPL lv count=" + lv.getCount() + " adapter=" + lv.getAdapter().getCount() + " children=" + lv.getChildCount());
		try {
			lv.requestLayout();
			s = run("wait 1");
		} catch (Throwable t) {
			System.err.println("EXPL threw " + t);
		}
		System.err.println("EXPL " + s);
		System.err.println("EXPL lv count=" + lv.getCount() + " adapter=" + lv.getAdapter().getCount() + " children=" + lv.getChildCount());
	}
}
