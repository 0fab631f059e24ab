/*
 * Tracks the loaded page number and whether the current load is a refresh, with a fixed page size
 * of 10. Callers change it through reset, setLoadMore and moveToNext.
 */
package com.talnerex.android.eschool.widget.listview;

/**
 * 列表分页状态。刷新(reset)回到第1页；加载更多(setLoadMore)请求 getCurrentPage()+1，
 * 成功取到数据后由调用方 moveToNext() 前进一页。
 */
public class ListPager {

	private static final int LIMIT = 10;

	private int currentPage = 1;
	private boolean isRefresh = true;

	/** 每页条数 */
	public int getLimit() {
		return LIMIT;
	}

	/** 已加载到的页码，首页为1 */
	public int getCurrentPage() {
		return currentPage;
	}

	/** 当前请求是否为刷新 */
	public boolean isRefresh() {
		return isRefresh;
	}

	/** 下拉刷新：回到第1页 */
	public void reset() {
		currentPage = 1;
		isRefresh = true;
	}

	/** 上拉加载更多 */
	public void setLoadMore() {
		isRefresh = false;
	}

	/** 下一页加载成功后前进 */
	public void moveToNext() {
		currentPage++;
	}
}
