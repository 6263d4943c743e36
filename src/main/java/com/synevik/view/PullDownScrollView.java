/*
 * Adds pull-to-refresh to a vertical LinearLayout. Once a header is set with setPullDownElastic, a
 * downward drag over content already at its top is taken over and reveals the header at half the
 * finger's travel. Releasing past the header's full height enters the refreshing state and calls
 * the listener. The header then stays open until finishRefresh is called, and no drag is taken
 * over while refreshing.
 */
package com.synevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class PullDownScrollView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	private final int touchSlop;
	private RefreshListener refreshListener;
	private PullDownElasticImp elastic;
	private boolean refreshing;
	private float downY;

	public PullDownScrollView(Context context) {
		this(context, null);
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setPullDownElastic(PullDownElasticImp elastic) {
		this.elastic = elastic;
		// Index 0 places the header above the content.
		addView(elastic.getElasticLayout(), 0);
	}

	public void finishRefresh(String text) {
		refreshing = false;
		if (elastic != null) {
			elastic.setState(PullDownElasticImp.PULL);
			elastic.setTime(text);
			elastic.setVisibleHeight(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		// Takes over only a move that has travelled down beyond the touch slop while the last
		// child cannot scroll further up. The last child is treated as the scrollable content.
		return ev.getAction() == MotionEvent.ACTION_MOVE && elastic != null && !refreshing
				&& ev.getY() - downY > touchSlop && !getChildAt(getChildCount() - 1).canScrollVertically(-1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (elastic == null || refreshing) {
			return false;
		}
		// Uses half the drag and never goes negative: a 150 px drag reveals 75 px, and upward
		// drags reveal nothing.
		int pull = Math.max(0, (int) (ev.getY() - downY) / 2);
		int height = elastic.getElasticHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			elastic.setVisibleHeight(pull);
			elastic.setState(pull >= height ? PullDownElasticImp.RELEASE : PullDownElasticImp.PULL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a lift past the threshold refreshes; a cancel always snaps the header back.
			if (ev.getAction() == MotionEvent.ACTION_UP && pull >= height) {
				refreshing = true;
				elastic.setVisibleHeight(height);
				elastic.setState(PullDownElasticImp.REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else {
				elastic.setVisibleHeight(0);
				elastic.setState(PullDownElasticImp.PULL);
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
