package com.talnerex.android.eschool.widget.pulltonextlayout;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * PullToNextLayout的页：按顺序的Fragment列表
 */
public class PullToNextAdapter {

	FragmentManager fragmentManager;
	ArrayList<Fragment> fragmentList;

	public PullToNextAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		this.fragmentManager = fm;
		this.fragmentList = fragmentList;
	}
}
