package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synevik.config.ProjectApplication;
import com.synevik.config.UserSave;

import org.junit.Test;

/** The logged-in user that ProjectApplication.save keeps across runs. */
public class UserSaveTest extends AppTestBase {

	@Test
	public void savedUserIsLoadedAgainUntilLogout() {
		android.content.Context ctx = ProjectApplication.mContext;
		UserSave save = ProjectApplication.save;
		save.logout(ctx);
		assertFalse(save.isLogin(ctx));
		save.userId = "42";
		save.nickName = "小王";
		save.tel = "13900000000";
		save.saveUser(ctx);
		UserSave later = new UserSave();
		later.loadUser(ctx);
		assertTrue(later.isLogin(ctx));
		assertEquals("小王", later.nickName);
		assertEquals("13900000000", later.tel);
		later.logout(ctx);
		assertFalse(save.isLogin(ctx));
	}

	@Test
	public void firstOpenIsTrueUntilSaved() {
		android.content.Context ctx = ProjectApplication.mContext;
		assertTrue(ProjectApplication.save.isFirstOpen(ctx));
		ProjectApplication.save.saveFirstOpen(ctx);
		assertFalse(ProjectApplication.save.isFirstOpen(ctx));
	}
}
