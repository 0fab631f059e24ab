/*
 * ListView whose header grows when the user drags down at the top, triggering onRefresh, and whose
 * footer bottom margin grows when the user drags up at the end, triggering onLoadMore.
 * onTouchEvent turns finger movement into header height or footer margin at 1/1.8 of the drag. On
 * release it starts a refresh or a load past the 60 dp or 50 dp threshold, then animates back with
 * a shared Scroller that computeScroll applies. mPullRefreshing and mPullLoading block repeated
 * starts until stopRefresh or stopLoadMore is called. Load more stays off until
 * setPullLoadEnable(true).
 */
package com.talnerex.android.eschool.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.talnerex.android.eschool.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部是第一个header，底部在setAdapter时加入，
 * 两者都不可选中，所以onItemClick的position照常按ListView的规则(含header)计算。
 */
public class XListView extends ListView {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * A 90 px drag changes the header height by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;// 手指移动与头部高度的比例
	private static final int SCROLL_DURATION = 400;
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;

	private IXListViewListener mListViewListener;
	private Scroller mScroller;
	/**
	 * Tells computeScroll whether the running Scroller drives the header or the footer. Both share
	 * one Scroller, so a new animation replaces the old one.
	 */
	private int mScrollBack;
	/**
	 * -1 means no drag is in progress, and the next event seeds it.
	 */
	private float mLastY = -1;

	// 头部
	private View mHeaderContent;// 可变高度部分
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintTv;
	private int mHeaderHeight;// 超过该高度松手即刷新
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintTv;
	private int mPullLoadDelta;// 上拉超过该距离松手即加载更多
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2 these give a 120 px refresh threshold and a 100 px load threshold.
		mHeaderHeight = (int) (60 * density);
		mPullLoadDelta = (int) (50 * density);
		LayoutInflater inflater = LayoutInflater.from(context);

		View headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintTv = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		// Added as a non-selectable header with null data, so caller items sit after it in
		// ListView positions.
		addHeaderView(headerView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintTv = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部最后加入，保证在调用方的footer之后
		if (!mIsFooterReady) {
			// The flag makes sure the footer is added only on the first setAdapter call.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 是否允许下拉刷新，默认允许 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 是否允许加载更多，默认不允许；允许时显示底部，点击或上拉即加载 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears any running load so the footer shows its idle hint.
			mPullLoading = false;
			setFooterState(false, "查看更多");
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
			// setOnClickListener(null) leaves the view clickable, so clickable is turned off
			// separately.
			mFooterView.setClickable(false);
		}
	}

	/** 结束刷新状态，头部收起 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls change nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false, "下拉刷新");
			resetHeaderHeight();
		}
	}

	/** 结束加载更多状态 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false, "查看更多");
		}
	}

	private void startRefresh() {
		// Keeps onRefresh from firing again while a refresh is still pending.
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		setHeaderState(true, "正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterState(true, "正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderState(boolean loading, String hint) {
		mHeaderProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mHeaderHintTv.setText(hint);
	}

	private void setFooterState(boolean loading, String hint) {
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHintTv.setText(hint);
	}

	private int getHeaderVisibleHeight() {
		// The visible height is the layout params height, which this class sets directly instead
		// of measuring.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Negative heights are clamped to 0, so an upward drag can only close the header.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// The hint flips once the header passes mHeaderHeight, the same threshold onTouchEvent
			// uses on release.
			mHeaderHintTv.setText(getHeaderVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
		// setSelection(0) keeps the header at the top while its height changes.
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		int margin = getFooterBottomMargin() + (int) delta;
		if (!mPullLoading) {
			mFooterHintTv.setText(margin > mPullLoadDelta ? "松开载入更多" : "查看更多");
		}
		setFooterBottomMargin(margin);
	}

	/** 头部回到0，刷新中则停在完整高度 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Skips the animation when the header is already closed, or when it is refreshing and at
		// most full height, so the header stays open until stopRefresh.
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// Animates Y from the current height to the target, for example from 180 to 120 px while
		// refreshing. computeScroll copies getCurrY into the header height on each frame.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// Always animates back to a zero margin, even while a load is running.
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// Seeds mLastY when no ACTION_DOWN reached this method first.
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// The header takes the drag while the first row is visible and the header is open
				// or the finger moves down.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// The footer margin grows on upward drags, hence -deltaY: 36 px up adds 20 px.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:// 松手
			mLastY = -1;
			// startRefresh runs before resetHeaderHeight, so the reset sees mPullRefreshing and
			// stops at full height instead of 0.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadDelta) {
					// Loading starts before the footer springs back, and the footer always returns
					// to a zero margin.
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event still goes to ListView, so normal scrolling and item clicks continue.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			// postInvalidate schedules another frame, which calls computeScroll again until the
			// Scroller finishes.
			postInvalidate();
		}
		super.computeScroll();
	}
}
