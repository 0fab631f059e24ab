package com.talnerex.android.eschool.widget.pulltonextlayout;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 上下翻页的Fragment容器：当前页内容到底后继续上拉进入下一页，到顶后继续下拉回到上一页
 */
public class PullToNextLayout extends FrameLayout {

	private static final int DURATION = 300;

	private List<FrameLayout> pages = new ArrayList<FrameLayout>();
	private OnItemSelectListener onItemSelectListener;
	private int currentItem = 0;
	private int touchSlop;
	private float downY;
	private float offset;// 拖动距离，向下为正

	public PullToNextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 每个Fragment放入一个容器，容器上下相接 */
	public void setAdapter(PullToNextAdapter adapter) {
		removeAllViews();
		pages.clear();
		currentItem = 0;
		FragmentTransaction ft = adapter.fragmentManager.beginTransaction();
		for (int i = 0; i < adapter.fragmentList.size(); i++) {
			FrameLayout page = new FrameLayout(getContext());
			page.setId(ViewCompat.generateViewId());
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			pages.add(page);
			ft.add(page.getId(), adapter.fragmentList.get(i));
		}
		ft.commitAllowingStateLoss();
		placePages(false);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		onItemSelectListener = listener;
		if (listener != null && !pages.isEmpty()) {
			listener.onSelectItem(currentItem, pages.get(currentItem));
		}
	}

	private void placePages(boolean animate) {
		for (int i = 0; i < pages.size(); i++) {
			float y = (i - currentItem) * getHeight() + offset;
			if (animate) {
				pages.get(i).animate().translationY(y).setDuration(DURATION);
			} else {
				pages.get(i).setTranslationY(y);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placePages(false);
	}

	/** 页内是否还有能朝该方向滚动的View */
	private boolean canScroll(View view, int direction) {
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (pages.isEmpty()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > touchSlop) {
				View page = pages.get(currentItem);
				if (dy < 0 && currentItem < pages.size() - 1 && !canScroll(page, 1)) {
					downY = ev.getY();
					return true;// 到底上拉
				}
				if (dy > 0 && currentItem > 0 && !canScroll(page, -1)) {
					downY = ev.getY();
					return true;// 到顶下拉
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return !pages.isEmpty();
		case MotionEvent.ACTION_MOVE:
			offset = (ev.getY() - downY) / 2;
			// 只能拖向存在的页
			if ((offset < 0 && currentItem == pages.size() - 1) || (offset > 0 && currentItem == 0)) {
				offset = 0;
			}
			placePages(false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int target = currentItem;
			if (Math.abs(offset) > getHeight() / 6) {
				target = offset < 0 ? currentItem + 1 : currentItem - 1;
			}
			offset = 0;
			boolean changed = target != currentItem;
			currentItem = target;
			placePages(true);
			if (changed && onItemSelectListener != null) {
				onItemSelectListener.onSelectItem(currentItem, pages.get(currentItem));
			}
			break;
		}
		return true;
	}
}
