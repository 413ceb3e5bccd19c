/*
 * Receives WeChat SDK callbacks. The incoming intent, from creation or a later delivery, goes to
 * IWXAPI.handleIntent, which calls onResp. For a payment response, onResp shows a toast, passes
 * the result to the app-wide WebView's getpayresult function, and finishes the activity.
 */
package com.pritarel.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.vc.activity.BaseActivity;
import com.pritarel.app.webview.wxpayutil.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(WXPayEntryActivity.this);
		api = WXAPIFactory.createWXAPI(this,  Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newer intent rather than the one the activity was
		// created with.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	/**
	 * 支付返回结果
	 */
	@Override
	public void onResp(BaseResp resp) {
		//支付回调响应（类型5为微信支付）
		if(resp.getType()==5)
		{
			// Code 0 is reported as success, -1 as failure and -2 as cancelled. The WebView call
			// is skipped when no shared WebView exists.
			switch (resp.errCode) 
			{
			case 0:
				showToast(WXPayEntryActivity.this, "支付成功");
				if(MyApplication.myApplication!=null&&MyApplication.myApplication.webview!=null)
				{
					MyApplication.myApplication.webview.loadUrl("javascript:getpayresult('1','success')");
				}
				finishMySelf(WXPayEntryActivity.this);
				break;
			case -1:
				showToast(WXPayEntryActivity.this, "支付失败:"+resp.errCode);
				if(MyApplication.myApplication!=null&&MyApplication.myApplication.webview!=null)
				{
					MyApplication.myApplication.webview.loadUrl("javascript:getpayresult('0','fail')");
				}
				
				finishMySelf(WXPayEntryActivity.this);
				break;
			case -2:
				showToast(WXPayEntryActivity.this, "取消支付");
				if(MyApplication.myApplication!=null&&MyApplication.myApplication.webview!=null)
				{
					MyApplication.myApplication.webview.loadUrl("javascript:getpayresult('0','cancel')");
				}
				finishMySelf(WXPayEntryActivity.this);
				break;
			// Any other code leaves the activity open and the page uninformed.
			default:
				break;
			}
		}
	}

 
}
