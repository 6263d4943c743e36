/*
 * Keeps app-wide state in static fields. onCreate fills only mContext and CACHE_DIR, and leaves
 * the location, city and user fields at their initial values.
 */
package com.synevik.config;

import android.app.Application;
import android.content.Context;

import com.synevik.task.TaskManager;

public class ProjectApplication extends Application {

	public static Context mContext;
	public static UserSave save = new UserSave();
	public static TaskManager taskManager;
	public static String CACHE_DIR = "";
	public static String secretKey = "";
	public static double mlatitude, mlontitude;
	public static String cityLBS = "", addressLBS = "", cityLBSID = "";
	public static String SelectCityId = "", SelectCityName = "",
			SelectCityLevel = "", selectCityParID = "", selectCityParName = "";
	public static String userState = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// mContext is null until onCreate runs, so any static read before then gets null.
		mContext = this;
		CACHE_DIR = getCacheDir().getAbsolutePath();
	}
}
