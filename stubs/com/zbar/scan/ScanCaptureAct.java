/**
 * Stand-in for the zbar scanner screen (com.zbar.scan.ScanCaptureAct). No camera scanner is rebuilt: it returns
 * RESULT_CANCELED at once (nothing scanned); on a scan the real one returns RESULT_OK with extra "SCAN_RESULT".
 */
package com.zbar.scan;

import android.app.Activity;
import android.os.Bundle;

public class ScanCaptureAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
