/*
 * Builds a paged grid of channel icons: the list is cut into pages of eight, each four columns by
 * two rows, and shown in a ViewPager. A row of indicator dots is added only when there is more
 * than one page. Each cell loads its icon through ImageDisplay and, when tapped, passes the item's
 * index in the whole list to the bean's listener. The pager's height is fixed at construction from
 * the row count of the first page, so every page shares that height.
 */
package com.synevik.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synevik.bean.ChannelInfoBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;

import java.util.ArrayList;
import java.util.List;

public class GridViewGallery extends LinearLayout {

	private static final int COLUMNS = 4, PAGE_SIZE = 8;
	private final float density;
	private final List<View> dots = new ArrayList<View>();

	public GridViewGallery(Context context, List<ChannelInfoBean> list) {
		super(context);
		setOrientation(VERTICAL);
		density = getResources().getDisplayMetrics().density;
		final List<View> pages = new ArrayList<View>();
		// Makes one page per eight items, so 10 items give pages starting at 0 and 8.
		for (int i = 0; i < list.size(); i += PAGE_SIZE) {
			pages.add(page(list, i));
		}
		ViewPager pager = new ViewPager(context);
		// Counts the rows of the first page, rounded up: 10 items give min(10, 8) = 8 and (8 + 3)
		// / 4 = 2 rows, 160 dp, while 3 items give 1 row. An empty list gives 0 rows and no pages.
		int rows = (Math.min(list.size(), PAGE_SIZE) + COLUMNS - 1) / COLUMNS;
		addView(pager, LayoutParams.MATCH_PARENT, rows * dp(80));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Pages are built once and kept in the list, so the adapter only attaches and detaches
			// the same views.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// A single page needs no indicator.
		if (pages.size() < 2) {
			return;
		}
		LinearLayout dotLayout = new LinearLayout(context);
		dotLayout.setGravity(Gravity.CENTER);
		addView(dotLayout, LayoutParams.MATCH_PARENT, dp(16));
		for (int i = 0; i < pages.size(); i++) {
			View dot = new View(context);
			LayoutParams lp = new LayoutParams(dp(6), dp(6));
			lp.setMargins(dp(3), 0, dp(3), 0);
			dotLayout.addView(dot, lp);
			dots.add(dot);
		}
		// Colours the first dot here, since the listener fires only when the page changes.
		selectDot(0);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	private View page(List<ChannelInfoBean> list, int start) {
		LinearLayout page = new LinearLayout(getContext());
		page.setOrientation(VERTICAL);
		LinearLayout row = null;
		for (int i = start; i < list.size() && i < start + PAGE_SIZE; i++) {
			// Starts a new weighted row every fourth item. On the first pass (start - start) % 4
			// is 0, so row is never null when a cell is added.
			if ((i - start) % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setWeightSum(COLUMNS);
				page.addView(row, LayoutParams.MATCH_PARENT, dp(80));
			}
			final ChannelInfoBean bean = list.get(i);
			// Keeps the absolute index, so item 9 on the second page reports 9, not 1.
			final int position = i;
			LinearLayout cell = new LinearLayout(getContext());
			cell.setOrientation(VERTICAL);
			cell.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(getContext());
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			cell.addView(icon, dp(44), dp(44));
			ImageDisplay.display(icon, bean.getIconUrl(), ProjectApplication.CACHE_DIR, bean.getIconID());
			TextView name = new TextView(getContext());
			name.setText(bean.getName());
			name.setTextSize(12);
			name.setSingleLine();
			name.setGravity(Gravity.CENTER);
			cell.addView(name, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.getOnClickListener() != null) {
						bean.getOnClickListener().ongvItemClickListener(position);
					}
				}
			});
			// Width 0 with weight 1 against a weight sum of four makes each cell a quarter of the
			// row, even when the last row has fewer cells.
			row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		return page;
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// Builds a new oval for every dot on each call; position decides which dot gets the
			// highlight fill.
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == position ? 0xffff5000 : 0xffcccccc);
			dots.get(i).setBackgroundDrawable(shape);
		}
	}

	/**
	 * Converts dp to pixels, truncating: at density 1.5, 44 dp gives 66 px.
	 */
	private int dp(int value) {
		return (int) (value * density);
	}
}
