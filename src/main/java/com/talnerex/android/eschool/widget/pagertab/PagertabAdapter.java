package com.talnerex.android.eschool.widget.pagertab;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 带标题的Fragment分页适配器，标题供PagerSlidingTabStrip显示
 */
public class PagertabAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private ArrayList<String> titles;

	public PagertabAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
