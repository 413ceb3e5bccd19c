/*
 * Tests the user-info screen opened from the avatar row of 我的. It shows the signed-in user's
 * values, takes a new avatar from the gallery and saves the edited fields and sex. The saved
 * values then show on the tab's header and come back from a fresh sign-in. The second test checks
 * that each blank field gets its own message and that a cancelled gallery pick leaves the stored
 * avatar path unchanged. signInAgain clears the app's user and signs in through the login screen
 * to read what the server stored.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.model.bean.UserBean;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Login_Index_Activity;
import com.pritarel.app.vc.activity.Mine_UserInfo_Activity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** 用户信息: fields, sex, avatar upload, completeInfo-validate.do. */
public class MineProfileTest extends AppTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void editProfileWithNewAvatarShowsOnReturnAndIsSaved() {
		ActivityController<Index_Activity> home = MineTabTest.openMineTab();
		home.get().findViewById(R.id.layout_head).performClick();
		Mine_UserInfo_Activity info = follow(home.get(), Mine_UserInfo_Activity.class);
		assertEquals("用户信息", ((TextView) info.findViewById(R.id.tv_topTitle)).getText().toString());
		assertEquals("小明妈妈", ((EditText) info.findViewById(R.id.et_nick)).getText().toString());
		assertEquals("广州市天河区", ((EditText) info.findViewById(R.id.et_homehomeaddr)).getText().toString());
		// The demo user is stored as female, so only the woman box starts checked.
		CheckBox man = (CheckBox) info.findViewById(R.id.cb_man), woman = (CheckBox) info.findViewById(R.id.cb_woman);
		assertTrue(woman.isChecked());
		assertFalse(man.isChecked());

		info.findViewById(R.id.iv_head).performClick();
		MineTabTest.pickPicture(info, false, 60, 40); // cropped to a 40×40 square
		MineTabTest.waitForPicture((ImageView) info.findViewById(R.id.iv_head), 40);

		type(info, R.id.et_nick, "小明爸爸");
		// Checking man unchecks woman, so the two boxes act as one choice.
		man.performClick();
		assertFalse(woman.isChecked());
		type(info, R.id.et_age, "40");
		type(info, R.id.et_homepeople, "5");
		type(info, R.id.et_homehomeaddr, "广州市海珠区");
		info.findViewById(R.id.btn_confirm).performClick();
		waitForToast("修改成功");
		assertTrue(info.isFinishing());
		// After a successful save the app's user bean holds the uploaded path; the later sign-in
		// must return exactly this path.
		String logoPath = MyApplication.myApplication.getUserBean().getLogoPath();
		assertTrue(logoPath.startsWith("/khj/upload/files/"));

		// back on the 我的 tab the header shows the saved name and the uploaded 40×40 avatar
		home.pause().resume();
		// Resuming the home screen refreshes the header from the saved user.
		assertEquals("小明爸爸", ((TextView) home.get().findViewById(R.id.tv_nickName)).getText().toString());
		MineTabTest.waitForPicture((ImageView) home.get().findViewById(R.id.iv_head), 40);

		// signing in again brings the saved values back from the server
		UserBean saved = signInAgain();
		assertEquals("小明爸爸", saved.getNickName());
		assertEquals("男", saved.getSex());
		assertEquals("40", saved.getAge());
		assertEquals("5", saved.getPeoples());
		assertEquals("广州市海珠区", saved.getAddress());
		assertEquals(logoPath, saved.getLogoPath());
	}

	@Test
	public void emptyFieldsAreRefusedAndCancelledPickChangesNothing() {
		Mine_UserInfo_Activity info = MineTabTest.openFromMineTab(R.id.layout_head, Mine_UserInfo_Activity.class);
		int[] fields = {R.id.et_nick, R.id.et_age, R.id.et_homepeople, R.id.et_homehomeaddr};
		String[] messages = {"请输入昵称", "请输入年龄", "请输入家庭常住人口", "请输入当前地址"};
		for (int i = 0; i < fields.length; i++) {
			String before = ((EditText) info.findViewById(fields[i])).getText().toString();
			// Two spaces count as empty, so fields are trimmed before the check; each field is
			// blanked alone and restored, so each toast names that field.
			type(info, fields[i], "  ");
			info.findViewById(R.id.btn_confirm).performClick();
			assertEquals(messages[i], toast());
			type(info, fields[i], before);
		}

		info.findViewById(R.id.iv_head).performClick();
		// Item 1 of the picker dialog is the gallery choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(pick, Activity.RESULT_CANCELED, null);
		// A cancelled pick gives nothing to wait for, so the test waits a fixed 300 ms before
		// checking that the seeded path from openMineTab is still stored.
		long until = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals("/khj/upload/seed/user1.png", MyApplication.myApplication.getUserBean().getLogoPath());
	}

	/** Signs in through the login screen and returns the user the server sent. */
	private static UserBean signInAgain() {
		// Clearing the user first means the wait below ends only once the login has stored the
		// user the server sent.
		MyApplication.myApplication.setUser(null);
		Login_Index_Activity login = start(Login_Index_Activity.class, null);
		type(login, R.id.et_phone, "13800000000");
		type(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> MyApplication.myApplication.getUserBean() != null);
		return MyApplication.myApplication.getUserBean();
	}
}
