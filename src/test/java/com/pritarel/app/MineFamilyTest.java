/*
 * Exercises the family-management screen reached from the 我的 tab. It covers listing the signed-in
 * user's care people, adding one with an avatar and with diseases chosen on a picker screen,
 * editing one and deleting one after a confirm dialog. It also checks the picker's and the form's
 * refusals. openFamily keeps the management screen as a controller, so a test can pause and resume
 * it to make it load its list again. pickDiseases runs the picker for a result and hands its
 * answer back to the form, and rows and textIn from MineFollowsTest wait for and read the list
 * rows.
 */
package com.pritarel.app;

import static com.pritarel.app.MineFollowsTest.rows;
import static com.pritarel.app.MineFollowsTest.textIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.app.vc.activity.Mine_ManageFamily_Activity;
import com.pritarel.app.vc.activity.Mine_diseases_history;
import com.pritarel.app.vc.activity.Mine_isLookAfterInfo_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** 管理亲人: list, add, modify, delete, and the disease-history picker. */
public class MineFamilyTest extends AppTestBase {

	/**
	 * Returns the controller rather than the activity, because pause().resume() on it is how each
	 * test makes the list reload after a child screen saves.
	 */
	private static ActivityController<Mine_ManageFamily_Activity> openFamily() {
		Activity home = MineTabTest.openMineTab().get();
		home.findViewById(R.id.layout_manage_family).performClick();
		Intent intent = nextStarted(home);
		// Checks the tab asked for the management screen, then builds it from that same intent so
		// any extras the tab set reach the screen.
		assertEquals(Mine_ManageFamily_Activity.class.getName(), intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume, so its first load is already
		// under way on return.
		return Robolectric.buildActivity(Mine_ManageFamily_Activity.class, intent).setup();
	}

	private static String field(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens the disease picker from the form, ticks the given boxes, types the free text and confirms. */
	private static void pickDiseases(Mine_isLookAfterInfo_Activity form, String other, int... boxes) {
		// Tapping the history field starts the picker for a result, not as a plain screen.
		form.findViewById(R.id.et_history).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		// 11 is the request code the form asks with; receiveResult below is given the same intent
		// so the answer is matched to that request.
		assertEquals(11, asked.requestCode);
		Mine_diseases_history picker = start(Mine_diseases_history.class, asked.intent);
		for (int box : boxes) {
			picker.findViewById(box).performClick();
		}
		type(picker, R.id.et_qita, other);
		// With at least one choice made, the confirm button sets the picker's result and finishes
		// it.
		picker.findViewById(R.id.btn_topRight).performClick();
		assertTrue(picker.isFinishing());
		// The two screens were started separately, so the picker's result code and data are
		// delivered to the form by hand.
		shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void addCarePersonWithAvatarAndDiseases() {
		ActivityController<Mine_ManageFamily_Activity> family = openFamily();
		// The demo user starts with two care people, shown in this order.
		View[] rows = rows(family.get(), 2);
		assertEquals("张爷爷", textIn(rows[0], R.id.tv_name));
		// Sex and age are joined by two spaces.
		assertEquals("男  78岁", textIn(rows[0], R.id.tv_sexAge));
		assertEquals("病史：高血压,糖尿病,", textIn(rows[0], R.id.tv_disease));

		family.get().findViewById(R.id.btn_add).performClick();
		Mine_isLookAfterInfo_Activity form = follow(family.get(), Mine_isLookAfterInfo_Activity.class);
		assertEquals("添加被照护人", field(form, R.id.tv_topTitle));
		// Confirming before any avatar is chosen is refused first, ahead of the empty-field
		// checks.
		form.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择上传的头像", toast());

		form.findViewById(R.id.iv_head).performClick();
		// 1000 is the form's camera request code; a 40-pixel-wide picture is used because the
		// default head icon is 48 wide, so the width alone shows which one is displayed.
		assertEquals(1000, MineTabTest.pickPicture(form, true, 40, 40));
		MineTabTest.waitForPicture((ImageView) form.findViewById(R.id.iv_head), 40);
		type(form, R.id.et_nick, "王外婆");
		type(form, R.id.et_age, "80");
		form.findViewById(R.id.cb_woman).performClick();
		form.findViewById(R.id.cb_notcan).performClick();
		// Boxes are ticked diabetes first, yet the field reads high blood pressure first, so the
		// picker orders its items itself; the free text goes last and every item ends with a
		// comma.
		pickDiseases(form, "青光眼", R.id.cb_tangniaobing, R.id.cb_gaoxueya);
		assertEquals("高血压,糖尿病,青光眼,", field(form, R.id.et_history));
		type(form, R.id.et_lookafterintr, "每日陪护");
		type(form, R.id.et_number, "13700000003");
		form.findViewById(R.id.btn_confirm).performClick();
		waitForToast("添加成功");
		assertTrue(form.isFinishing());

		// Resuming the management screen reloads the list: three rows now, with the new person
		// last.
		family.pause().resume();
		rows = rows(family.get(), 3);
		assertEquals("王外婆", textIn(rows[2], R.id.tv_name));
		assertEquals("女  80岁", textIn(rows[2], R.id.tv_sexAge));
		assertEquals("病史：高血压,糖尿病,青光眼,", textIn(rows[2], R.id.tv_disease));
		// opened again, the saved person shows the uploaded 40×40 avatar and the choices made
		rows[2].performClick();
		// Tapping a saved row opens the same form in edit mode, filled from the server, including
		// the uploaded 40-pixel avatar.
		Mine_isLookAfterInfo_Activity saved = follow(family.get(), Mine_isLookAfterInfo_Activity.class);
		MineTabTest.waitForPicture((ImageView) saved.findViewById(R.id.iv_head), 40);
		assertTrue(((CheckBox) saved.findViewById(R.id.cb_notcan)).isChecked());
		assertEquals("13700000003", field(saved, R.id.et_number));
	}

	@Test
	public void modifyKeepsOldAvatarAndDeleteAsksFirst() {
		ActivityController<Mine_ManageFamily_Activity> family = openFamily();
		rows(family.get(), 2)[1].performClick();
		Mine_isLookAfterInfo_Activity form = follow(family.get(), Mine_isLookAfterInfo_Activity.class);
		// In edit mode the title changes and every field, both sex boxes and the history come from
		// the chosen person.
		assertEquals("修改被照护人", field(form, R.id.tv_topTitle));
		assertEquals("李奶奶", field(form, R.id.et_nick));
		assertEquals("72", field(form, R.id.et_age));
		assertTrue(((CheckBox) form.findViewById(R.id.cb_woman)).isChecked());
		assertFalse(((CheckBox) form.findViewById(R.id.cb_man)).isChecked());
		assertTrue(((CheckBox) form.findViewById(R.id.cb_notcan)).isChecked());
		assertEquals("关节炎,", field(form, R.id.et_history));
		assertEquals("康复训练", field(form, R.id.et_lookafterintr));
		assertEquals("13700000002", field(form, R.id.et_number));

		type(form, R.id.et_nick, "李婆婆");
		// No new picture is chosen before saving, so the row must still show the 16-pixel avatar
		// from before.
		form.findViewById(R.id.btn_confirm).performClick();
		waitForToast("修改成功");
		family.pause().resume();
		// The renamed row arrives only after the reload, hence the wait.
		waitFor(() -> "李婆婆".equals(textIn(rows(family.get(), 2)[1], R.id.tv_name)));
		// no new picture: the old avatar is kept
		MineTabTest.waitForPicture((ImageView) rows(family.get(), 2)[1].findViewById(R.id.iv_head), 16);

		// Deleting the first row needs a tap on the confirm dialog's sure button; afterwards the
		// renamed person is the only row.
		rows(family.get(), 2)[0].findViewById(R.id.btn_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否确认删除该亲人?", textIn(confirm.getWindow().getDecorView(), R.id.tv_message));
		confirm.findViewById(R.id.btn_sure).performClick();
		waitForToast("删除成功");
		assertEquals("李婆婆", textIn(rows(family.get(), 1)[0], R.id.tv_name));
	}

	@Test
	public void diseasePickerAsksWhenNothingChosenAndFormRefusesEmptyFields() {
		ActivityController<Mine_ManageFamily_Activity> family = openFamily();
		// The first person already has a history, which lets the back path show that an empty
		// answer keeps it.
		rows(family.get(), 2)[0].performClick();
		Mine_isLookAfterInfo_Activity form = follow(family.get(), Mine_isLookAfterInfo_Activity.class);

		// The rl_jibing row opens the same picker as the history field.
		form.findViewById(R.id.rl_jibing).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		Mine_diseases_history picker = start(Mine_diseases_history.class, asked.intent);
		// With nothing ticked and no text, confirming only toasts and leaves the picker open.
		picker.findViewById(R.id.btn_topRight).performClick();
		assertEquals("请选择", toast());
		assertFalse(picker.isFinishing());

		// back hands over an empty text: the form keeps what it had
		picker.findViewById(R.id.iv_topLeft).performClick();
		// Back finishes the picker with an empty text, and the form ignores an empty answer, so
		// the earlier history stays.
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("高血压,糖尿病,", field(form, R.id.et_history));

		// emptied fields are refused one by one
		int[] fields = {R.id.et_nick, R.id.et_age, R.id.et_lookafterintr, R.id.et_number};
		String[] messages = {"请输入您的昵称", "请输入您的年龄", "请输入您的护理需求", "请输入电话号码"};
		// Each field is emptied alone and then restored, so every confirm meets exactly one empty
		// field and its toast names that field.
		for (int i = 0; i < fields.length; i++) {
			String before = field(form, fields[i]);
			type(form, fields[i], "");
			form.findViewById(R.id.btn_confirm).performClick();
			assertEquals(messages[i], toast());
			type(form, fields[i], before);
		}
	}
}
