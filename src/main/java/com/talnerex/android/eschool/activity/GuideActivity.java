/*
 * Shows a swipeable set of introduction pages and closes itself from a button that appears only on
 * the last page. The pager adapter builds one centred text view per entry of GUIDE_PAGES. A
 * page-change listener uses the same array length to decide when the start button is visible.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;

/**
 * 引导页：逐页介绍应用的几个板块，最后一页点击"开始体验"返回。
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Each entry is one page, with a heading and a subtitle separated by a newline. The array
	 * length sets both the page count and which page counts as last.
	 */
	private static final String[] GUIDE_PAGES = { "校园商城\n正品手机与数码，下单到店自提", "图秀\n晒出校园生活，点赞评论交朋友",
			"校园活动\n发现身边的精彩活动，一键参加", "自习吧\n找到附近一起自习的同学" };

	private ViewPager guide_viewpager;
	private TextView start_tv;

	public static void doStartActivity(Activity context) {
		Intent intent = new Intent(context, GuideActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		start_tv = (TextView) findViewById(R.id.start_tv);
		start_tv.setOnClickListener(this);
		guide_viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDE_PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The object returned by instantiateItem is the page view itself, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are plain TextViews built in code and not inflated from a layout.
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(20);
				page.setText(GUIDE_PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		guide_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With four pages, only position 3 shows the button. Visibility changes only when
				// a page is selected, so the state before any swipe is whatever the layout sets.
				start_tv.setVisibility(position == GUIDE_PAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.start_tv) {
			finish();
		}
	}
}
