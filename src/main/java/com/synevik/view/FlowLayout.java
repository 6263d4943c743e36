/*
 * Arranges children left to right and wraps them onto new lines, with the same density-scaled gap
 * between items and between lines. onMeasure measures every child first, then runs place without
 * positioning anything to learn the total height. onLayout runs place again to position the
 * children. Because both passes share place, measuring and layout always agree on where lines
 * break.
 */
package com.synevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

	private final int spacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	private int place(int width, boolean layout) {
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// A child that does not fit starts a new line unless it is already at the start of
			// one, so a child wider than the row sits alone on its line instead of leaving an
			// empty line above it.
			if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
		// The height includes the last line: two lines of 40 and 30 px with 16 px spacing and no
		// padding give 0 + 40 + 16 + 30 = 86.
		return y + lineHeight + getPaddingBottom();
	}
}
