/*
 * Tests the two sign-up screens that follow registration: FillData saves the user's own profile
 * and avatar, and isLookAfterInfo adds a care person. Each test starts a screen with the extras
 * built by startFor, picks an avatar with pickAvatar, fills the fields and confirms. pickAvatar
 * answers the screen's camera or album request with a real PNG. Results are checked on the test
 * server, by signing in or by listing care people, and the stored avatar is fetched over HTTP. The
 * care screen then asks in a BeSureDialog whether to add another person: cancel goes home, and
 * sure reopens the screen.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Login_FillData_Activity;
import com.pritarel.app.vc.activity.Login_isLookAfterInfo_Activity;
import com.pritarel.app.vc.dialog.BeSureDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fill data and add a care person at sign-up, with avatars from the album and the camera. */
public class SignUpProfileTest extends AppTestBase {

	/** The extras Login_BaseActivity / Login_FillData_Activity hand on for a signed-up user. */
	private static <T extends Activity> T startFor(Class<T> cls, String id, String phone, String signid) {
		// md5pwd is always the hash of 123456, so the account passed in must use that password for
		// the later sign-in to work.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("id", id);
		intent.putExtra("signid", signid);
		intent.putExtra("username", phone);
		intent.putExtra("md5pwd", LoginTest.MD5_123456);
		return start(cls, intent);
	}

	/**
	 * A 40 by 40 solid red PNG is enough for the screens to decode and upload. Parent folders are
	 * created because the camera's target folder may not exist yet.
	 */
	private static void writePng(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Taps the avatar and picks item 0 (camera, request 1000) or 1 (album, request 2000), handing back a real image. */
	private static void pickAvatar(Activity a, int item) throws Exception {
		a.findViewById(R.id.iv_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity(); // the same start, also listed among plain starts
		if (item == 0) {
			assertEquals(1000, asked.requestCode);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
			// The camera result carries no data: the PNG is written to the file the screen named
			// in EXTRA_OUTPUT.
			writePng(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
		} else {
			assertEquals(2000, asked.requestCode);
			assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
			File png = new File(a.getCacheDir(), "album.png");
			writePng(png);
			// The album result instead carries the picked file as the intent's data URI.
			shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Checks the toast right after the click, so it fits only messages the screen shows without
	 * waiting for the server.
	 */
	private static void confirmExpecting(Activity a, String message) {
		a.findViewById(R.id.btn_confirm).performClick();
		assertEquals(message, toast());
	}

	/**
	 * Lists care people through carePeopleList.do, with the owner id sent as inviteCode, and
	 * returns the first entry with this nick name; if none matches, the test fails instead of
	 * getting null.
	 */
	private static JSONObject carePerson(String ownerId, String nickName) throws Exception {
		JSONArray list = post("/khj/carepeople/carePeopleList.do", "inviteCode", ownerId).getJSONObject("data")
				.getJSONArray("carePeopleList");
		for (int i = 0; i < list.length(); i++) {
			if (nickName.equals(list.getJSONObject(i).getString("nickName"))) {
				return list.getJSONObject(i);
			}
		}
		throw new AssertionError("no care person " + nickName);
	}

	private static void assertServed(String path) throws Exception {
		// logoPath must be a path on the server. It is fetched from the khj.server base and must
		// answer 200 with a non-empty body.
		assertTrue(path, path.startsWith("/"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("khj.server") + path).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	private static BeSureDialog waitForContinueDialog() {
		// The dialog appears only after the save has been answered, so it is waited for; a latest
		// dialog of any other type does not count.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BeSureDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否继续添加被照护人信息", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		return (BeSureDialog) dialog;
	}

	@Test
	public void fillDataUploadsAvatarSavesProfileAndOpensAddCarePerson() throws Exception {
		Login_FillData_Activity fill = startFor(Login_FillData_Activity.class, "2", "13900000000", "");
		assertEquals("填写资料", ((TextView) fill.findViewById(R.id.tv_topTitle)).getText().toString());
		// The album is used here; the field-check test covers the camera.
		pickAvatar(fill, 1);
		type(fill, R.id.et_nick, "小红");
		fill.findViewById(R.id.cb_woman).performClick();
		type(fill, R.id.et_age, "30");
		type(fill, R.id.et_homepeople, "3");
		type(fill, R.id.et_homehomeaddr, "广州市越秀区中山路1号");
		fill.findViewById(R.id.btn_confirm).performClick();

		Intent next = nextStarted(fill);
		assertEquals(Login_isLookAfterInfo_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
		assertEquals("13900000000", next.getStringExtra("username"));
		assertEquals(LoginTest.MD5_123456, next.getStringExtra("md5pwd"));
		// Signing in again returns the stored profile, where peoples holds the household count
		// typed above.
		JSONObject user = post("/khj/user4customer/sign.do", "userName", "13900000000", "pwd", LoginTest.MD5_123456)
				.getJSONObject("data").getJSONObject("info");
		assertEquals("小红", user.getString("nickName"));
		assertEquals("女", user.getString("sex"));
		assertEquals("30", user.getString("age"));
		assertEquals("3", user.getString("peoples"));
		assertEquals("广州市越秀区中山路1号", user.getString("address"));
		assertServed(user.getString("logoPath"));
	}

	@Test
	public void fillDataShowsAMessageForEachEmptyFieldAndRefusesMissingExtras() throws Exception {
		Login_FillData_Activity fill = startFor(Login_FillData_Activity.class, "2", "13900000000", "");
		// Each confirm fixes one more field, so the messages come in the screen's check order:
		// avatar, nick, age, household, address.
		confirmExpecting(fill, "请选择上传的头像");
		pickAvatar(fill, 0);
		confirmExpecting(fill, "请输入您的昵称");
		type(fill, R.id.et_nick, "小红");
		confirmExpecting(fill, "请输入您的年龄");
		type(fill, R.id.et_age, "30");
		confirmExpecting(fill, "请输入您的家庭常住人口");
		type(fill, R.id.et_homepeople, "3");
		// The address is cleared on purpose to reach its own message.
		type(fill, R.id.et_homehomeaddr, "");
		confirmExpecting(fill, "请输入您的当前地址");

		// Without the id and the other extras, the screen shows an error and closes.
		Login_FillData_Activity bare = start(Login_FillData_Activity.class, null);
		assertEquals("加载错误", toast());
		assertTrue(bare.isFinishing());
	}

	@Test
	public void carePersonIsSavedThenNotAddingMoreSignsInAndOpensHome() throws Exception {
		Login_isLookAfterInfo_Activity care = startFor(Login_isLookAfterInfo_Activity.class, "1", "13800000000", "");
		assertEquals("被照护人", ((TextView) care.findViewById(R.id.tv_topTitle)).getText().toString());
		pickAvatar(care, 0);
		type(care, R.id.et_nick, "王奶奶");
		care.findViewById(R.id.cb_woman).performClick();
		type(care, R.id.et_age, "80");
		// Ticking cb_notcan stores isSelves as 否; leaving it unticked, as in the next test, stores
		// 是.
		care.findViewById(R.id.cb_notcan).performClick();
		type(care, R.id.et_history, "高血压");
		type(care, R.id.et_lookafterintr, "日常陪护");
		type(care, R.id.et_number, "13600000000");
		care.findViewById(R.id.btn_confirm).performClick();

		BeSureDialog dialog = waitForContinueDialog();
		// The care person is already saved when the dialog shows, before it is answered.
		JSONObject saved = carePerson("1", "王奶奶");
		assertEquals("女", saved.getString("sex"));
		assertEquals("否", saved.getString("isSelves"));
		assertEquals("80", saved.getString("age"));
		assertEquals("高血压", saved.getString("disease"));
		assertEquals("日常陪护", saved.getString("demand"));
		assertEquals("13600000000", saved.getString("phone"));
		assertServed(saved.getString("logoPath"));

		dialog.findViewById(R.id.btn_cancel).performClick();
		assertEquals(Index_Activity.class.getName(), nextStarted(care).getComponent().getClassName());
		// Cancel signs in account 1, so the application's user bean now holds the demo user.
		assertEquals("小明妈妈", MyApplication.myApplication.getUserBean().getNickName());
	}

	@Test
	public void addingMoreReopensTheScreenAndSkipSignsInThroughTheWechatId() throws Exception {
		String signId = "c9e1af80b5b8a0868e05ab1095a99161"; // bound to the demo user in seed.json
		Login_isLookAfterInfo_Activity care = startFor(Login_isLookAfterInfo_Activity.class, "1", "13800000000", signId);
		pickAvatar(care, 1);
		type(care, R.id.et_nick, "李爷爷");
		// Neither cb_woman nor cb_notcan is ticked, so the defaults 男 and 是 are checked below.
		type(care, R.id.et_age, "76");
		type(care, R.id.et_history, "无");
		type(care, R.id.et_lookafterintr, "康复护理");
		type(care, R.id.et_number, "13600000001");
		care.findViewById(R.id.btn_confirm).performClick();
		waitForContinueDialog().findViewById(R.id.btn_sure).performClick();
		JSONObject saved = carePerson("1", "李爷爷");
		assertEquals("男", saved.getString("sex"));
		assertEquals("是", saved.getString("isSelves"));

		// Sure reopens the care screen with the same extras, signid included.
		Login_isLookAfterInfo_Activity again = follow(care, Login_isLookAfterInfo_Activity.class);
		assertEquals(signId, again.getIntent().getStringExtra("signid"));
		// Cancel on the reopened screen still reaches home, and the user bean ends with id 1.
		again.findViewById(R.id.btn_cancel).performClick();
		assertEquals(Index_Activity.class.getName(), nextStarted(again).getComponent().getClassName());
		assertEquals("1", MyApplication.myApplication.getUserBean().getId());
	}

	@Test
	public void carePersonShowsAMessageForEachEmptyField() throws Exception {
		Login_isLookAfterInfo_Activity care = startFor(Login_isLookAfterInfo_Activity.class, "1", "13800000000", "");
		// The order of the messages follows the screen's checks: avatar, nick, age, disease
		// history, care need, phone.
		confirmExpecting(care, "请选择上传的头像");
		pickAvatar(care, 1);
		confirmExpecting(care, "请输入您的昵称");
		type(care, R.id.et_nick, "张爷爷");
		confirmExpecting(care, "请输入您的年龄");
		type(care, R.id.et_age, "70");
		confirmExpecting(care, "请输入疾病史，如无的话，填：无");
		type(care, R.id.et_history, "无");
		confirmExpecting(care, "请输入您的护理需求");
		type(care, R.id.et_lookafterintr, "陪护");
		confirmExpecting(care, "请输入您的电话号码");
	}
}
