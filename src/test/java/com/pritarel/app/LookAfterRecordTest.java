/*
 * Tests of the record detail screen, started with request code 50002, and of deleting a record
 * there, and of the publish screen, started with 50001, with text and either an album picture or a
 * cancelled camera photo. The list screen's results are delivered by hand through
 * shadowOf(screen).receiveResult with the intent kept from the start, which makes the list drop
 * the deleted row or reload with the new record. openRecordScreen(0) and openRecordScreen(1) pick
 * which care person's list is used.
 */
package com.pritarel.app;

import static com.pritarel.app.LookAfterTimeTest.openRecordScreen;
import static com.pritarel.app.LookAfterTimeTest.rowText;
import static com.pritarel.app.LookAfterTimeTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarel.app.vc.activity.LookAfter_RecordDetail_Activity;
import com.pritarel.app.vc.activity.LookAfter_RecordPublish_Activity;
import com.pritarel.app.vc.activity.LookAfter_Record_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Record detail (request 50002) with delete, and publishing a record (request 50001) with a picture. */
public class LookAfterRecordTest extends AppTestBase {

	/** Clicks the record row at the position and starts the detail screen it asks for. */
	private static LookAfter_RecordDetail_Activity openDetail(LookAfter_Record_Activity screen, int position) {
		// Clicking a row starts the detail screen for a result, and the helper waits for non-empty
		// content because the detail loads it from the server.
		click(list(screen, R.id.pl_lookafter_list), position);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(50002, started.requestCode);
		LookAfter_RecordDetail_Activity detail = start(LookAfter_RecordDetail_Activity.class, started.intent);
		waitFor(() -> text(detail, R.id.tv_content).length() > 0);
		return detail;
	}

	@Test
	public void detailShowsRecordAndDeleteAfterConfirmRemovesTheRow() {
		LookAfter_Record_Activity screen = openRecordScreen(0);
		ListView records = list(screen, R.id.pl_lookafter_list);
		// The count includes the non-record rows, so only its change matters.
		int before = records.getAdapter().getCount();
		click(records, 2);
		// Peeking leaves the intent queued, so openDetail's get below takes the same one.
		Intent intent = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals("313", intent.getStringExtra("id"));
		// Position 2 carries index "0" because rows above the records shift positions, and the
		// detail hands this index back so the list knows which entry to drop.
		assertEquals("0", intent.getStringExtra("index"));
		LookAfter_RecordDetail_Activity detail = openDetail(screen, 2);
		assertEquals("记录详情", text(detail, R.id.tv_topTitle));
		assertEquals("户外晒太阳半小时。", text(detail, R.id.tv_content));
		assertEquals("2025-05-13 10:36:00", text(detail, R.id.tv_time));
		assertEquals("发布人：陈美玲", text(detail, R.id.tv_nickName));
		ViewPager pictures = (ViewPager) detail.findViewById(R.id.vp_images);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		assertEquals(1, pictures.getAdapter().getCount());

		// cancel keeps it
		detail.findViewById(R.id.btn_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否确认删除该记录?", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
		confirm.findViewById(R.id.btn_cancel).performClick();
		// Cancel leaves the detail open.
		assertFalse(detail.isFinishing());

		detail.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitForToast("删除成功");
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		// RESULT_OK with the same index tells the list which row to remove.
		assertEquals("0", result.getStringExtra("index"));

		shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, result);
		assertEquals(before - 1, records.getAdapter().getCount());
		// After removal the next record moves up to row 2.
		assertEquals("2025年05月12日|小明妈妈|晨起空腹血糖6.2。|", rowText(records, 2));

		// gone on the server too: the stale row's detail is refused
		start(LookAfter_RecordDetail_Activity.class, intent);
		waitForToast("记录不存在");
	}

	/** Writes a small real PNG file, as a gallery would hold it. */
	private static File png(Activity a) throws IOException {
		// A 40×30 bitmap filled with one colour is compressed to PNG, which ignores the quality
		// value, in the activity's cache dir, and each call overwrites it.
		File f = new File(a.getCacheDir(), "gallery.png");
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFF008F7D);
		// Try-with-resources closes the stream, so the file is complete before it is returned.
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/**
	 * The method returns the publish screen, so the start intent goes out through started[0]; the
	 * test needs it later to deliver the result to the list screen.
	 */
	private static LookAfter_RecordPublish_Activity openPublish(LookAfter_Record_Activity screen, Intent[] started) {
		screen.findViewById(R.id.btn_publish).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(50001, forResult.requestCode);
		// openRecordScreen(1) gives care person 202, which the publish intent carries as careId.
		assertEquals("202", forResult.intent.getStringExtra("careId"));
		started[0] = forResult.intent;
		return start(LookAfter_RecordPublish_Activity.class, forResult.intent);
	}

	@Test
	public void publishTextWithAlbumPictureReloadsWithTheNewRecord() throws IOException {
		LookAfter_Record_Activity screen = openRecordScreen(1);
		Intent[] started = new Intent[1];
		LookAfter_RecordPublish_Activity publish = openPublish(screen, started);
		// The count is taken once publish has opened, and the reload must add exactly one row to
		// it.
		int before = list(screen, R.id.pl_lookafter_list).getAdapter().getCount();
		assertEquals("发布记录", text(publish, R.id.tv_topTitle));
		((EditText) publish.findViewById(R.id.et_content)).setText("今天做了腿部按摩。");

		publish.findViewById(R.id.iv_image).performClick();
		// The picture button shows a chooser: item 1 is the album, with ACTION_PICK and code 2000,
		// and item 0 is the camera, with capture and code 1000.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(2000, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The file's Uri comes back as the picked result, and the screen then shows it as a
		// bitmap.
		shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(publish))));
		ImageView picture = (ImageView) publish.findViewById(R.id.iv_image);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

		publish.findViewById(R.id.btn_publish).performClick();
		waitForToast("发布成功");
		assertTrue(publish.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

		// RESULT_OK with no data makes the list reload, and the new record appears in row 2 under
		// today's date in the list's format.
		shadowOf(screen).receiveResult(started[0], Activity.RESULT_OK, null);
		ListView records = list(screen, R.id.pl_lookafter_list);
		waitFor(() -> records.getAdapter().getCount() == before + 1);
		String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
		assertEquals(today + "|小明妈妈|今天做了腿部按摩。|", rowText(records, 2));
		LookAfter_RecordDetail_Activity detail = openDetail(screen, 2);
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_images)).getAdapter().getCount());
		// The server keeps the first upload under this name.
		assertNotNull(fetch(server() + "/khj/upload/files/1.jpg"));
	}

	@Test
	public void publishNeedsTextAndACancelledPhotoLeavesNoPicture() {
		LookAfter_Record_Activity screen = openRecordScreen(1);
		Intent[] started = new Intent[1];
		LookAfter_RecordPublish_Activity publish = openPublish(screen, started);
		int before = list(screen, R.id.pl_lookafter_list).getAdapter().getCount();

		// Publishing with no text gives a toast and the screen stays open.
		publish.findViewById(R.id.btn_publish).performClick();
		assertEquals("请输入内容", toast());
		assertFalse(publish.isFinishing());

		publish.findViewById(R.id.iv_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(1000, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A cancelled capture leaves no picture, so only text is published.
		shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);

		((EditText) publish.findViewById(R.id.et_content)).setText("  只有文字  ");
		publish.findViewById(R.id.btn_publish).performClick();
		waitForToast("发布成功");
		shadowOf(screen).receiveResult(started[0], Activity.RESULT_OK, null);
		ListView records = list(screen, R.id.pl_lookafter_list);
		waitFor(() -> records.getAdapter().getCount() == before + 1);
		LookAfter_RecordDetail_Activity detail = openDetail(screen, 2);
		// The text was sent with spaces around it, and the detail shows it trimmed, with the
		// picture pager GONE because there is no picture.
		assertEquals("只有文字", text(detail, R.id.tv_content));
		assertEquals(View.GONE, detail.findViewById(R.id.vp_images).getVisibility());
	}
}
