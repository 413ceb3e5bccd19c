/**
 * Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). The WeChat app and its billing are not
 * rebuilt: sendReq(PayReq) answers at once the way WeChat answers an unpaid order, by starting
 * {@code <package>.wxapi.WXPayEntryActivity} with the result in extras {@link #EXTRA_TYPE} (5) and
 * {@link #EXTRA_ERR_CODE} (-2 = cancelled, unless a test chose another code with {@link #setNextPayResult(int)}).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	public static final String EXTRA_TYPE = "_wxapi_command_type";
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	private static final int CANCELLED = -2;
	private static volatile int nextPayErrCode = CANCELLED;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	/** 测试用：下一次 sendReq(PayReq) 返回的 errCode（只用一次，之后恢复 -2） */
	public static void setNextPayResult(int errCode) {
		nextPayErrCode = errCode;
	}

	private static class WXApi implements IWXAPI {
		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			int errCode = nextPayErrCode;
			nextPayErrCode = CANCELLED;
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE) || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			if (intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
				return false;
			}
			BaseResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, CANCELLED);
			handler.onResp(resp);
			return true;
		}
	}
}
