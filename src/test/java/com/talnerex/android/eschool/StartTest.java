package com.talnerex.android.eschool;

import static org.junit.Assert.assertEquals;

import com.talnerex.android.eschool.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void launcherShowsHomeTab() {
		MainActivity main = start(MainActivity.class);
		settle();
		assertEquals("首页", text(main, R.id.hometab_tv));
	}
}
