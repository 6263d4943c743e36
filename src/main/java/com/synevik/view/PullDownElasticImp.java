/*
 * Builds the header shown above pulled content: an arrow or a spinner beside a tip line and a
 * last-update line. These sit inside a container whose layout height is the part currently
 * revealed. PullDownScrollView changes that height as the finger moves and switches among the
 * PULL, RELEASE and REFRESHING states. The full header height of 60 dp is the pull needed to
 * trigger a refresh.
 */
package com.synevik.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullDownElasticImp {

	public static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
	private final LinearLayout layout;
	private final TextView arrow, tip, time;
	private final ProgressBar progress;
	private final int height;

	public PullDownElasticImp(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		height = (int) (60 * density);
		layout = new LinearLayout(context);
		// Bottom gravity anchors the row to the lower edge, so a partly revealed header shows its
		// bottom part first.
		layout.setGravity(Gravity.BOTTOM);
		// Starts hidden at height 0; getVisibleHeight relies on these params being set here.
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		layout.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, height);
		arrow = new TextView(context);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		row.addView(arrow);
		row.addView(progress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding((int) (10 * density), 0, 0, 0);
		tip = new TextView(context);
		time = new TextView(context);
		texts.addView(tip);
		texts.addView(time);
		row.addView(texts);
		setState(PULL);
		setTime("");
	}

	public View getElasticLayout() {
		return layout;
	}

	public int getElasticHeight() {
		return height;
	}

	public int getVisibleHeight() {
		return layout.getLayoutParams().height;
	}

	public void setVisibleHeight(int visibleHeight) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// Negative heights clamp to 0, because negative layout heights stand for MATCH_PARENT and
		// WRAP_CONTENT.
		lp.height = Math.max(visibleHeight, 0);
		layout.setLayoutParams(lp);
	}

	public void setState(int state) {
		// While refreshing, the spinner replaces the arrow; otherwise the arrow shows, and it is
		// flipped only in RELEASE.
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		arrow.setText(state == RELEASE ? "↑" : "↓");
		tip.setText(state == PULL ? "下拉刷新" : state == RELEASE ? "松开刷新" : "正在刷新...");
	}

	public void setTime(String text) {
		time.setText("最后更新：" + text);
		// The update line stays hidden while no time is known, as after the constructor's empty
		// call.
		time.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
