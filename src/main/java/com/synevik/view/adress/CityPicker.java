/*
 * Shows one wheel per address level, three by default, where each wheel lists the children of the
 * item selected on the wheel before it. With three wheels the lists come from CityDao by parent
 * id. With any other count they come from the static lists passed to getaddressinfo, which must be
 * set before the picker is built. Turning a wheel refills every wheel after it. The getters read
 * the selected bean of each level and give an empty string when a level has nothing.
 */
package com.synevik.view.adress;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.synevik.WheelView.ListWheelAdapter;
import com.synevik.WheelView.OnWheelChangedListener;
import com.synevik.WheelView.WheelView;
import com.synevik.bean.CityInfoBean;
import com.synevik.db.CityDao;

import java.util.ArrayList;
import java.util.List;

public class CityPicker extends LinearLayout {

	/**
	 * Read only in init, so a change affects only pickers created afterwards.
	 */
	public static int wheel_count = 3;
	/**
	 * Shared by all instances; firsts feeds level 0 and seconds feeds every later level.
	 */
	private static List<?> firsts, seconds;
	private WheelView[] wheels;
	private List<List<CityInfoBean>> data = new ArrayList<List<CityInfoBean>>();
	private CityDao cityDao;

	public CityPicker(Context context) {
		super(context);
		init(context);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public static void getaddressinfo(Context context, List<?> first, List<?> second) {
		firsts = first;
		seconds = second;
	}

	private void init(Context context) {
		if (wheel_count == 3) {
			cityDao = new CityDao(context);
		}
		wheels = new WheelView[wheel_count];
		for (int i = 0; i < wheels.length; i++) {
			final int level = i;
			wheels[i] = new WheelView(context);
			wheels[i].addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// A change at one level refills from the next level down.
					fill(level + 1);
				}
			});
			addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			data.add(new ArrayList<CityInfoBean>());
		}
		// Fills level 0 and, through recursion, every other level.
		fill(0);
	}

	private void fill(int level) {
		if (level >= wheels.length) {
			return;
		}
		// Level 0 uses parent id "0"; deeper levels use the area id of the current selection one
		// level up.
		CityInfoBean parent = level == 0 ? null : selected(level - 1);
		String parentId = parent == null ? "0" : parent.getAreaId();
		List<CityInfoBean> list = new ArrayList<CityInfoBean>();
		// A level whose parent wheel is empty gets an empty list, and so does every level below
		// it.
		if (level == 0 || parent != null) {
			if (cityDao != null) {
				list = cityDao.getCityDis(parentId);
			} else {
				for (Object o : level == 0 ? firsts : seconds) {
					if (TextUtils.equals(parentId, ((CityInfoBean) o).getParentId())) {
						list.add((CityInfoBean) o);
					}
				}
			}
		}
		data.set(level, list);
		List<String> names = new ArrayList<String>();
		for (CityInfoBean bean : list) {
			names.add(bean.getAreaName());
		}
		wheels[level].setAdapter(new ListWheelAdapter(names));
		// Recursing down to the last wheel keeps every lower wheel consistent with the new
		// selection.
		fill(level + 1);
	}

	private CityInfoBean selected(int level) {
		if (level >= wheels.length || data.get(level).isEmpty()) {
			return null;
		}
		// Indexes the data list with the wheel's current position. fill sets the data and the
		// adapter together, so both have the same length.
		return data.get(level).get(wheels[level].getCurrentItem());
	}

	private String name(int level) {
		CityInfoBean bean = selected(level);
		return bean == null ? "" : bean.getAreaName();
	}

	private String id(int level) {
		CityInfoBean bean = selected(level);
		return bean == null ? "" : bean.getAreaId();
	}

	public String getProviceName() {
		return name(0);
	}

	public String getCityName() {
		return name(1);
	}

	public String getCounyName() {
		return name(2);
	}

	public String getProviceId() {
		return id(0);
	}

	public String getCityId() {
		return id(1);
	}

	public String getCounyId() {
		return id(2);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (cityDao != null) {
			cityDao.closeDB();
		}
	}
}
