/*
 * Tests what the scan-result screen does with a code handed back by the scanner. The scan helper
 * opens the screen from the home title bar, checks that it launched ScanCaptureAct, and feeds back
 * a result under the SCAN_RESULT extra. A carer the user already follows opens the resume at once,
 * while one not yet followed is shown first. Foreign, unknown or cancelled scans close the screen.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Index_ScanResult_Activity;
import com.zbar.scan.ScanCaptureAct;

import org.junit.Test;

public class ScanTest extends AppTestBase {

	/** Opens the scan screen from the home title (logged in) and hands back what the scanner read. */
	private static Index_ScanResult_Activity scan(int resultCode, String code) {
		Index_Activity home = home();
		home.findViewById(R.id.iv_topRight).performClick();
		Index_ScanResult_Activity scan = follow(home, Index_ScanResult_Activity.class);
		Intent scanner = nextStarted(scan);
		assertEquals(ScanCaptureAct.class.getName(), scanner.getComponent().getClassName());
		// A null code sends back a null data intent together with the given result code.
		shadowOf(scan).receiveResult(scanner, resultCode, code == null ? null : new Intent().putExtra("SCAN_RESULT", code));
		return scan;
	}

	private static void assertResumeOpened(Activity scan, String id) {
		Intent page = nextStarted(scan);
		assertEquals(2, page.getIntExtra("fromActivity", -1));
		assertTrue(loadedUrl(page).endsWith("/khj/user/findUserResume.action?id=" + id));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void followedCarerOpensResume() {
		loginDemo();
		// The demo user already follows carer 101, so the resume opens straight away.
		assertResumeOpened(scan(Activity.RESULT_OK, "id=101"), "101");
	}

	@Test
	public void unfollowedCarerShownThenFollowed() {
		loginDemo();
		Index_ScanResult_Activity scan = scan(Activity.RESULT_OK, "id=103");
		waitFor(() -> "月嫂 : 刘月琴".equals(text(scan, R.id.tv_nickName)));
		assertEquals("联系方式:13600000003", text(scan, R.id.tv_phone));
		assertFalse(scan.isFinishing());

		// Following carer 103 opens the resume and closes the screen.
		scan.findViewById(R.id.btn_attention).performClick();
		assertResumeOpened(scan, "103");
		// now followed: the same code opens the resume at once
		assertResumeOpened(scan(Activity.RESULT_OK, "id=103"), "103");
	}

	@Test
	public void refusedAndCancelledScans() {
		loginDemo();
		// A URL is not of the id= form, so the screen refuses it at once and quotes it in the
		// toast.
		Index_ScanResult_Activity scan = scan(Activity.RESULT_OK, "https://example.com/khj?user=5");
		assertEquals("您扫描的不是示例应用的二维码：https://example.com/khj?user=5", toast());
		assertTrue(scan.isFinishing());

		// id=999 has the right form, but the server knows no such carer.
		scan = scan(Activity.RESULT_OK, "id=999");
		waitForToast("无效的二维码");
		assertTrue(scan.isFinishing());

		scan = scan(Activity.RESULT_CANCELED, null);
		assertTrue(scan.isFinishing());
		assertEquals(null, shadowOf(scan).getNextStartedActivity());
	}
}
