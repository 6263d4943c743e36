/*
 * A horizontally scrolling adapter view that lays out only the items overlapping its width and
 * keeps removed item views in a pool for reuse. Drags and flings add to pendingDx and request a
 * layout. onLayout then applies that shift to firstLeft, drops children that have left either
 * edge, fills gaps from the adapter and clamps at both ends. The fling runnable feeds scroller
 * deltas into the same pendingDx every frame until the scroller finishes. The data observer
 * discards all children so the next layout rebuilds them.
 */
package com.synevik.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * Views removed from layout wait here and are passed to adapter.getView as convertView. The
	 * pool has no size limit.
	 */
	private final LinkedList<View> recycled = new LinkedList<View>();
	private ListAdapter adapter;
	private Scroller scroller;
	private GestureDetector detector;
	/**
	 * firstPosition is the adapter position of child 0, and firstLeft is its left edge, at or
	 * below 0 after layout. pendingDx is the scroll not yet applied, where positive moves content
	 * left. lastFlingX is the scroller x already consumed.
	 */
	private int firstPosition, firstLeft, pendingDx, lastFlingX;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Children are dropped without being pooled, so every item view is requested again
			// from the adapter.
			removeAllViewsInLayout();
			// If the data shrank past the first shown position, the list restarts at the
			// beginning. Otherwise the scroll position is kept.
			if (firstPosition >= adapter.getCount()) {
				firstPosition = 0;
				firstLeft = 0;
			}
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable fling = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				// Adds only the distance moved since the last frame, and the post repeats every 16
				// ms. onLayout calls forceFinished at either end, which ends the loop.
				pendingDx += scroller.getCurrX() - lastFlingX;
				lastFlingX = scroller.getCurrX();
				requestLayout();
				postDelayed(this, 16);
			}
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling on touch. Returning true lets the detector receive the
				// rest of the gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					// On a mainly horizontal drag, the parent is told not to intercept, so an
					// enclosing vertical scroller does not take the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is positive when the finger moves left. onLayout subtracts pendingDx
				// from firstLeft, so the content follows the finger.
				pendingDx += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingX = 0;
				// The scroller starts at 0 with the velocity negated, so its x grows in the same
				// sign as pendingDx. The bounds are wide enough that only onLayout's end clamps
				// stop it.
				scroller.fling(0, 0, (int) -velocityX, 0, -0x7ffffff, 0x7ffffff, 0, 0);
				post(fling);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// The tap hits the child whose horizontal span contains x. Its adapter
					// position is firstPosition plus the child index.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, firstPosition + i, adapter.getItemId(firstPosition + i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The observer is detached from the old adapter so that its changes no longer reset
			// this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// A null adapter throws here, because the observer is registered without a check.
		adapter.registerDataSetObserver(observer);
		firstPosition = 0;
		firstLeft = 0;
		// Pooled views came from the old adapter and are discarded rather than offered to the new
		// one.
		recycled.clear();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children see the event first, and the detector always sees it too, so dragging works
		// even when it starts on a clickable item.
		return detector.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Unless the height is exact, the first item is measured and its height used. The view
		// borrowed for this goes back to the pool.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			View child = adapter.getView(0, recycled.poll(), this);
			measure(child);
			recycled.add(child);
			setMeasuredDimension(getMeasuredWidth(), resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
		}
	}

	private void measure(View child) {
		LayoutParams lp = child.getLayoutParams();
		// Only a positive layout width or height is used exactly. MATCH_PARENT and WRAP_CONTENT,
		// being negative, both measure unconstrained, so children are never stretched to this
		// view's height.
		child.measure(lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private View obtain(int position, int index) {
		View child = adapter.getView(position, recycled.poll(), this);
		LayoutParams lp = child.getLayoutParams();
		// An index of -1 appends at the right end, and 0 inserts at the left. Both uses rely on
		// child index i matching position firstPosition + i.
		addViewInLayout(child, index, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
		measure(child);
		return child;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		int width = right - left, count = adapter.getCount();
		// Applies the accumulated scroll exactly once, then resets it.
		firstLeft -= pendingDx;
		pendingDx = 0;
		// Children entirely left of 0 are pooled. For example, with firstLeft -30, pendingDx 100
		// and a first child 120 wide, firstLeft becomes -130. Since -130 + 120 ≤ 0, that child is
		// dropped, firstLeft becomes -10 and firstPosition advances by one.
		while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
			firstLeft += getChildAt(0).getMeasuredWidth();
			firstPosition++;
			recycle(0);
		}
		// After this loop, x is the right edge of the last child.
		int x = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			x += getChildAt(i).getMeasuredWidth();
		}
		// Children whose left edge is at or past the right edge are pooled, starting from the last
		// one.
		while (getChildCount() > 0 && x - getChildAt(getChildCount() - 1).getMeasuredWidth() >= width) {
			x -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			recycle(getChildCount() - 1);
		}
		// Items are appended until the right edge is covered or the adapter runs out.
		while (x < width && firstPosition + getChildCount() < count) {
			x += obtain(firstPosition + getChildCount(), -1).getMeasuredWidth();
		}
		// At the end of the data with a gap on the right, everything shifts right by the gap and
		// the fling stops. For example, width 500 and x 450 add 50 to firstLeft.
		if (x < width && firstPosition + getChildCount() >= count) {
			firstLeft += width - x;
			scroller.forceFinished(true);
		}
		// A gap on the left is filled by prepending earlier items. Each one moves firstLeft left
		// by its width.
		while (firstLeft > 0 && firstPosition > 0) {
			firstPosition--;
			firstLeft -= obtain(firstPosition, 0).getMeasuredWidth();
		}
		// At position 0, the first item is pinned to the left edge, so the list cannot be pulled
		// past its start.
		if (firstPosition == 0 && firstLeft > 0) {
			firstLeft = 0;
			scroller.forceFinished(true);
		}
		x = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child sits at the top with its own measured height. Nothing centres or
			// stretches it vertically.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private void recycle(int index) {
		// The view is pooled before removal. Callers pass index 0 or the last index, which keeps
		// the remaining children in position order.
		recycled.add(getChildAt(index));
		removeViewInLayout(getChildAt(index));
	}
}
