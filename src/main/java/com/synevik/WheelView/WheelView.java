/*
 * Draws a vertical wheel of adapter items, optionally cyclic, that the user can drag or fling.
 * Touch moves feed doScroll, which adds to a pixel offset and turns whole item heights into
 * selection changes. On release, a fling or a justify snap runs through the animation Runnable,
 * reposted every 16 ms, until the offset returns to zero and finishScrolling notifies the scroll
 * listeners. Apart from setAdapter's reset, every selection change goes through setCurrentItem,
 * which fires the change listeners for both scrolling and direct calls.
 */
package com.synevik.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private Scroller scroller;
	private VelocityTracker velocity;
	private WheelAdapter adapter;
	private String label = "";
	private boolean cyclic, scrolling, justifying;
	/**
	 * scrollingOffset is the pixel shift of the wheel away from the centred currentItem; doScroll
	 * keeps its size below one item height.
	 */
	private int currentItem, scrollingOffset, lastScrollY;
	private float lastTouchY;

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// Scroller positions count from zero, so the difference from lastScrollY is the step
			// to apply; lastScrollY must be reset to 0 before every new fling or startScroll.
			boolean more = scroller.computeScrollOffset();
			doScroll(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
			if (more) {
				postDelayed(this, 16);
			} else if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		paint.setTextAlign(Paint.Align.CENTER);
		setTextSize((int) (16 * getResources().getDisplayMetrics().scaledDensity));
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The selection resets to the first item without calling setCurrentItem, so change
		// listeners are not told.
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// Cyclic wheels wrap with a modulo that stays non-negative: with 12 items, -1 becomes 11
		// and 13 becomes 1. Non-cyclic wheels clamp to 0..count-1.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		// Each row is twice the text size, and at least 1 pixel so that doScroll never divides by
		// zero.
		return Math.max(1, (int) (paint.getTextSize() * 2));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width estimate: one text-size unit for each character of the longest item and of the
		// label, plus one spare; an item length of 2 and a label length of 1 give 4 units.
		int length = (adapter == null ? 0 : adapter.getMaximumLength()) + label.length() + 1;
		setMeasuredDimension(resolveSize((int) paint.getTextSize() * length, widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = itemHeight(), center = getHeight() / 2, count = itemsCount();
		paint.setColor(0xffdddddd);
		canvas.drawLine(0, center - height / 2, getWidth(), center - height / 2, paint);
		canvas.drawLine(0, center + height / 2, getWidth(), center + height / 2, paint);
		// Runs from -3 to 3 around currentItem: the five visible rows plus one partly scrolled row
		// above and below.
		for (int i = -VISIBLE_ITEMS / 2 - 1; count > 0 && i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			int y = center + i * height + scrollingOffset;
			// The row whose centre lies within half an item of the view centre, between the two
			// divider lines, gets the highlight colour.
			paint.setColor(Math.abs(y - center) < height / 2 ? 0xff333333 : 0xff999999);
			canvas.drawText(adapter.getItem(index) + label, getWidth() / 2, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			scroller.forceFinished(true);
			removeCallbacks(animation);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			// The delta is cut to whole pixels, and only that applied delta is added to
			// lastTouchY, so the fractional remainder carries into the next move.
			int delta = (int) (event.getY() - lastTouchY);
			lastTouchY += delta;
			doScroll(delta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocity.computeCurrentVelocity(1000);
			int speed = (int) velocity.getYVelocity();
			velocity.recycle();
			velocity = null;
			if (!scrolling) {
				break;
			}
			if (Math.abs(speed) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
				justifying = false;
				lastScrollY = 0;
				// The fling starts from position 0 with wide bounds; doScroll takes the deltas and
				// stops the scroller itself when a non-cyclic wheel hits an end.
				scroller.fling(0, 0, 0, speed, 0, 0, -0x7ffffff, 0x7ffffff);
				postDelayed(animation, 16);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	private void doScroll(int delta) {
		int count = itemsCount(), height = itemHeight();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero: with a height of 40 and an offset of 95, the
		// wheel moves two items and 15 pixels remain.
		int items = scrollingOffset / height;
		int pos = currentItem - items;
		if (cyclic) {
			pos = (pos % count + count) % count;
		} else {
			pos = Math.max(0, Math.min(count - 1, pos));
			items = currentItem - pos;
		}
		scrollingOffset -= items * height;
		// At either end of a non-cyclic list, any offset past the edge is dropped and a running
		// fling is stopped.
		if (!cyclic && (pos == 0 && scrollingOffset > 0 || pos == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		setCurrentItem(pos);
		invalidate();
	}

	private void justify() {
		int height = itemHeight(), offset = scrollingOffset;
		// Snaps to the nearest row. With a height of 40, an offset of 25 scrolls +15 into the next
		// row, and an offset of -10 scrolls +10 back to zero.
		int distance = offset > height / 2 ? height - offset : offset < -height / 2 ? -height - offset : -offset;
		if (distance == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, 200);
		postDelayed(animation, 16);
	}

	private void finishScrolling() {
		justifying = false;
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
