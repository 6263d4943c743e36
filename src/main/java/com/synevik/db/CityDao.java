/*
 * Loads the area table once, in the constructor, into a row list and an id-to-name map. The
 * lookups then scan the rows in memory: getCityId matches by name, and getCityDis matches by
 * parent id. Every returned bean gets its parent's name from the map.
 */
package com.synevik.db;

import android.content.Context;

import com.synevik.R;
import com.synevik.bean.CityInfoBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The areas of res/raw/area.csv (areaId,parentId,lv,name; lv 1 province, 2 city, 3 district),
 * read once into memory.
 */
public class CityDao {
	/**
	 * Each entry holds the split fields of one CSV line, in file order. Lines with fewer than four
	 * fields are skipped.
	 */
	private List<String[]> rows = new ArrayList<String[]>();
	/**
	 * Maps areaId to name. When an id repeats, the later line's name replaces the earlier one.
	 */
	private Map<String, String> names = new HashMap<String, String>();
	private boolean open;

	public CityDao(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.area), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] row = line.trim().split(",");
				// Blank lines, and any line with fewer than four comma-separated fields, are
				// skipped instead of failing the load.
				if (row.length < 4)
					continue;
				rows.add(row);
				names.put(row[0], row[3]);
			}
			reader.close();
			// Set only when the whole file was read. On an IOException it stays false, and rows
			// may hold only part of the file.
			open = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isOpen() {
		return open;
	}

	public void closeDB() {
		// Only clears the flag. The lookup methods do not check open and keep working on the
		// loaded rows.
		open = false;
	}

	/**
	 * The area named cityName, "市" at the end or not; an exact match first, else a city
	 * (lv 2) before other levels. Null if none.
	 */
	public CityInfoBean getCityId(String cityName) {
		String bare = strip(cityName);
		String[] found = null;
		for (String[] row : rows) {
			// An exact match returns at once, even if a stripped match was found earlier in the
			// scan.
			if (row[3].equals(cityName))
				return bean(row);
			// The first stripped match is kept, but any later lv 2 match replaces it, so among
			// several lv 2 matches the last one wins. For example, "X" with rows "X市" (lv 2) and
			// "X区" (lv 3) returns the lv 2 row.
			if (strip(row[3]).equals(bare) && (found == null || "2".equals(row[2])))
				found = row;
		}
		return found == null ? null : bean(found);
	}

	/**
	 * The areas whose parent is parentId; "0" gives the provinces.
	 */
	public List<CityInfoBean> getCityDis(String parentId) {
		List<CityInfoBean> list = new ArrayList<CityInfoBean>();
		for (String[] row : rows) {
			if (row[1].equals(parentId))
				list.add(bean(row));
		}
		return list;
	}

	private static String strip(String name) {
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	private CityInfoBean bean(String[] row) {
		CityInfoBean bean = new CityInfoBean();
		bean.setAreaId(row[0]);
		bean.setParentId(row[1]);
		bean.setLv(row[2]);
		bean.setAreaName(row[3]);
		// A province's parentId ("0" per getCityDis) is normally not an areaId in the map, so
		// parentName is then null.
		bean.setParentName(names.get(row[1]));
		return bean;
	}
}
