/*
 * A ListView with a pull-down refresh header and a load-more footer, both driven from
 * onTouchEvent. Dragging down at the top grows the header, and dragging up at the bottom
 * accumulates pullUp. On release, a threshold equal to the header's elastic height decides whether
 * to start a refresh or a load. The refreshing and loading flags block repeats until stopRefresh
 * or stopLoadMore is called, which callers should do when their listener's work ends.
 */
package com.synevik.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synevik.view.PullDownElasticImp;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private PullDownElasticImp header;
	private TextView footer;
	private IXListViewListener listener;
	/**
	 * refreshing and loading stay true from the start of an operation until the matching stop
	 * method runs.
	 */
	private boolean refreshEnable = true, loadEnable = true, refreshing, loading;
	private float lastY;
	/**
	 * Upward drag in pixels since the last touch down, used to trigger load-more.
	 */
	private int pullUp;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new PullDownElasticImp(context);
		// Added as non-selectable views, so neither the header nor the footer reacts to list item
		// clicks.
		addHeaderView(header.getElasticLayout(), null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		// The footer's vertical padding is a third of the header's elastic height.
		footer.setPadding(0, header.getElasticHeight() / 3, 0, header.getElasticHeight() / 3);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Sets the footer's idle text and the not-loading state.
		stopLoadMore();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		// Hiding also blocks load-more, since startLoadMore checks loadEnable.
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		header.setTime(time);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setState(PullDownElasticImp.PULL);
		header.setVisibleHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		// Ignores taps and pulls while a load is running or when load-more is disabled, so the
		// listener is never called twice for one load.
		if (!loadEnable || loading) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The elastic height serves as the release threshold for both the header and the footer
		// pull.
		int height = header.getElasticHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header moves only at the top of the list, and only when it is already showing or
			// the drag is downward. Dividing by 1.8 adds resistance, so a 90 px drag shows 50 px
			// of header.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (header.getVisibleHeight() > 0 || dy > 0)) {
				header.setVisibleHeight(header.getVisibleHeight() + (int) (dy / 1.8f));
				header.setState(header.getVisibleHeight() >= height ? PullDownElasticImp.RELEASE : PullDownElasticImp.PULL);
			} else if (loadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && (pullUp > 0 || dy < 0)) {
				// dy is negative when moving up, so subtracting it makes pullUp grow with an
				// upward drag.
				pullUp -= dy;
				footer.setText(pullUp >= height ? "松开载入更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past the threshold, the header snaps to its full height and the refresh starts.
			// Below it, the header collapses.
			if (!refreshing && header.getVisibleHeight() >= height) {
				refreshing = true;
				header.setVisibleHeight(height);
				header.setState(PullDownElasticImp.REFRESHING);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				header.setVisibleHeight(0);
			}
			// Load-more starts only when the upward pull reached the threshold. Otherwise the idle
			// text is restored unless a load is already running.
			if (pullUp >= height) {
				startLoadMore();
			} else if (!loading) {
				footer.setText("查看更多");
			}
			pullUp = 0;
			break;
		}
		// The event always goes on to ListView, so normal scrolling continues alongside the pull
		// handling.
		return super.onTouchEvent(ev);
	}
}
