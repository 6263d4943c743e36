/*
 * Keeps the signed-in user's profile in seven public string fields and copies them to and from
 * pvtgShared, one entry per field under the field's own name. loadUser and saveUser move all seven
 * fields in one direction or the other. isLogin reads the stored userId directly, so it reflects
 * the last saveUser call and not the fields in memory. logout blanks every field and then saves,
 * which makes isLogin return false afterwards.
 */
package com.synevik.config;

import android.content.Context;
import android.text.TextUtils;

import com.synevik.util.pvtgShared;

/**
 * The signed-in user, kept in pvtgShared under the field names.
 */
public class UserSave {
	public String userId, tel, email, nickName, photoUrl, grade, userName;

	public void loadUser(Context ctx) {
		userId = pvtgShared.GetStringShared(ctx, "userId");
		tel = pvtgShared.GetStringShared(ctx, "tel");
		email = pvtgShared.GetStringShared(ctx, "email");
		nickName = pvtgShared.GetStringShared(ctx, "nickName");
		photoUrl = pvtgShared.GetStringShared(ctx, "photoUrl");
		grade = pvtgShared.GetStringShared(ctx, "grade");
		userName = pvtgShared.GetStringShared(ctx, "userName");
	}

	public void saveUser(Context ctx) {
		pvtgShared.SetStringShared(ctx, "userId", userId);
		pvtgShared.SetStringShared(ctx, "tel", tel);
		pvtgShared.SetStringShared(ctx, "email", email);
		pvtgShared.SetStringShared(ctx, "nickName", nickName);
		pvtgShared.SetStringShared(ctx, "photoUrl", photoUrl);
		pvtgShared.SetStringShared(ctx, "grade", grade);
		pvtgShared.SetStringShared(ctx, "userName", userName);
	}

	public boolean isLogin(Context ctx) {
		// TextUtils.isEmpty is true for both null and "", so a never-saved userId and one blanked
		// by logout both count as not logged in.
		return !TextUtils.isEmpty(pvtgShared.GetStringShared(ctx, "userId"));
	}

	public void logout(Context ctx) {
		// The fields are set to "" rather than null so that saveUser writes empty values over the
		// old ones.
		userId = tel = email = nickName = photoUrl = grade = userName = "";
		saveUser(ctx);
	}

	public boolean isFirstOpen(Context ctx) {
		// True whenever the stored "opened" flag reads false; saveFirstOpen is the only writer
		// shown, and it writes true.
		return !pvtgShared.GetBooleanShared(ctx, "opened");
	}

	public void saveFirstOpen(Context ctx) {
		pvtgShared.SetBooleanShared(ctx, "opened", true);
	}
}
