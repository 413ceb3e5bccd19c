package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.WebViewActivity;
import com.pritarel.app.vc.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The 我的 tab itself: header, pages, share, check for update; and the steps the other Mine tests share. */
public class MineTabTest extends AppTestBase {

	/** Signs the demo user in (with the seeded avatar), opens the home screen and taps 我的. */
	static ActivityController<Index_Activity> openMineTab() {
		loginDemo().setLogoPath("/khj/upload/seed/user1.png");
		ActivityController<Index_Activity> home = Robolectric.buildActivity(Index_Activity.class).setup();
		home.get().findViewById(R.id.rb_mine).performClick();
		waitFor(() -> home.get().findViewById(R.id.layout_head) != null);
		return home;
	}

	/** Taps a row of the 我的 tab and starts the screen it asks for. */
	static <T extends Activity> T openFromMineTab(int row, Class<T> screen) {
		Activity home = openMineTab().get();
		home.findViewById(row).performClick();
		return follow(home, screen);
	}

	/**
	 * Chooses 拍照 or 从相册选择 in the latest picker dialog and hands back a real w×h PNG, written where the camera
	 * was asked to put it or given as the gallery's file:// Uri. Returns the request code the app used.
	 */
	static int pickPicture(Activity activity, boolean camera, int w, int h) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.intent.getAction());
		File file = camera ? new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: new File(activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.BLUE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
		return asked.requestCode;
	}

	/** Waits until the ImageView shows a picture of the given width (the default head icon is 48 wide). */
	static void waitForPicture(ImageView view, int width) {
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
	}

	@Test
	public void headerShowsSignedInUser() {
		Index_Activity home = openMineTab().get();
		assertEquals("小明妈妈", ((TextView) home.findViewById(R.id.tv_nickName)).getText().toString());
		assertEquals("手机号码: 13800000000", ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
		// the seeded avatar is a 16×16 picture served by the backend
		waitForPicture((ImageView) home.findViewById(R.id.iv_head), 16);
	}

	@Test
	public void pagesOpenWithTitleAndServerUrl() {
		Index_Activity home = openMineTab().get();
		String base = "http://127.0.0.1:" + server.getPort() + "/khj/public/findPublicDetail.do?title=";
		int[] rows = {R.id.layout_information, R.id.layout_faq, R.id.layout_treaty};
		String[] titles = {"资讯", "常见问题", "服务协议"};
		String[] pages = {"资讯", "常见问题", "服务协议-用户"};
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			WebViewActivity page = follow(home, WebViewActivity.class);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_topTitle)).getText().toString());
			assertEquals(base + pages[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		}
	}

	@Test
	public void shareButtonsGoThroughShareSdkAndCloseTheDialog() {
		Index_Activity home = openMineTab().get();
		for (int button : new int[] {R.id.btn_wechat, R.id.btn_moments, R.id.btn_qq, R.id.btn_cancel}) {
			home.findViewById(R.id.layout_share).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof ShareDialog);
			assertTrue(dialog.isShowing());
			ShadowToast.reset();
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
			if (button != R.id.btn_cancel) {
				// the ShareSDK stand-in answers as if the person backed out of sharing
				waitForToast("取消分享");
			}
		}
	}

	@Test
	public void checkForUpdateSaysNewest() {
		Index_Activity home = openMineTab().get();
		home.findViewById(R.id.layout_update).performClick();
		waitForToast("当前已经是最新版本");
	}
}
