/*
 * Checks two screens opened from the 我的 tab. The feedback screen refuses blank text and finishes
 * once the server accepts a message. The recommend-code screen takes a code once and afterwards
 * shows it read-only. The last test shows that a code belongs to one user: after the demo user
 * takes one, another user id is refused with the server's message, and that user's stored code
 * stays empty.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.vc.activity.Mine_ManageFamily_Activity;
import com.pritarel.app.vc.activity.Mine_Feedback_Activity;
import com.pritarel.app.vc.activity.Mine_RecommendCode_Activity;

import org.junit.Test;

/** 意见反馈 and 推荐码. */
public class MineFeedbackAndCodeTest extends AppTestBase {

	@Test
	public void feedbackIsRefusedWhenEmptyAndSaved() {
		Mine_Feedback_Activity feedback = MineTabTest.openFromMineTab(R.id.layout_feedback, Mine_Feedback_Activity.class);
		assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.tv_topTitle)).getText().toString());
		((EditText) feedback.findViewById(R.id.et_content)).setText("   ");
		// Three spaces count as empty, so the content is trimmed before the check, and the screen
		// stays open.
		feedback.findViewById(R.id.btn_confirm).performClick();
		assertEquals("反馈内容不能为空", toast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间陪护服务");
		feedback.findViewById(R.id.btn_confirm).performClick();
		waitForToast("提交成功");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void recommendCodeIsSetThenShownReadOnly() {
		Activity home = MineTabTest.openMineTab().get();
		home.findViewById(R.id.layout_recommendCode).performClick();
		Mine_RecommendCode_Activity code = follow(home, Mine_RecommendCode_Activity.class);
		EditText field = (EditText) code.findViewById(R.id.et_recommendCode);
		// The field is editable while the user has no code yet.
		assertTrue(field.isEnabled());
		// An empty code is refused with a toast.
		code.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入推荐码", toast());

		field.setText("KHJ2025");
		code.findViewById(R.id.btn_confirm).performClick();
		waitForToast("设置成功");
		assertTrue(code.isFinishing());

		// Reopening from the same home screen shows the saved code, with the field disabled and
		// the confirm button gone.
		home.findViewById(R.id.layout_recommendCode).performClick();
		code = follow(home, Mine_RecommendCode_Activity.class);
		assertEquals("KHJ2025", ((EditText) code.findViewById(R.id.et_recommendCode)).getText().toString());
		assertFalse(code.findViewById(R.id.et_recommendCode).isEnabled());
		assertEquals(View.GONE, code.findViewById(R.id.btn_confirm).getVisibility());
	}

	@Test
	public void recommendCodeTakenByAnotherUserIsRefused() {
		Activity home = MineTabTest.openMineTab().get();
		home.findViewById(R.id.layout_recommendCode).performClick();
		Mine_RecommendCode_Activity code = follow(home, Mine_RecommendCode_Activity.class);
		((EditText) code.findViewById(R.id.et_recommendCode)).setText("FAMILY1");
		code.findViewById(R.id.btn_confirm).performClick();
		waitForToast("设置成功");
		// the family list is now asked for by the code and still finds the demo user's care people
		home.findViewById(R.id.layout_manage_family).performClick();
		Mine_ManageFamily_Activity family = follow(home, Mine_ManageFamily_Activity.class);
		// Two rows still arrive, so the list asked for by the code holds the same care people as
		// before.
		MineFollowsTest.rows(family, 2);

		// Switches the signed-in bean to user 2 with no code, so the screen opens editable for a
		// different user.
		MyApplication.myApplication.getUserBean().setId("2");
		MyApplication.myApplication.getUserBean().setInviteCode("");
		code = start(Mine_RecommendCode_Activity.class, null);
		((EditText) code.findViewById(R.id.et_recommendCode)).setText("FAMILY1");
		code.findViewById(R.id.btn_confirm).performClick();
		// After the refusal the screen stays open, and the bean's code is not set locally.
		waitForToast("该推荐码已被使用");
		assertFalse(code.isFinishing());
		assertEquals("", MyApplication.myApplication.getUserBean().getInviteCode());
	}
}
