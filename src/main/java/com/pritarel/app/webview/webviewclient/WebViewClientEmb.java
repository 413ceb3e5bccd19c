package com.pritarel.app.webview.webviewclient;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;
import com.pritarel.app.webview.alipayutil.AlipayUtil;
import com.pritarel.app.webview.wxpayutil.WXPayUtil;

import java.util.HashMap;

/**
 *使某些链接自动跳转到原生界面
 */
public class WebViewClientEmb extends WebViewClient{
	private Webview_H5Index_Activity activity=null;
	

	public WebViewClientEmb(Webview_H5Index_Activity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, String url) {
		//如果是自定义协议
		if(url.startsWith("khj://"))
		{
			String query=url.substring(url.indexOf("?")+1, url.length());
			String[] params=query.split("&");
			HashMap<String, String> map=new HashMap<String, String>();//这个map集合放请求参数
			//获得请求参数map
			for(int x=0;x<params.length;x++)
			{
				// Splitting on every "=" means a value holding one "=" is rejoined from three
				// pieces. A pair with no "=" or with more "=" signs is dropped. A repeated key
				// keeps its last value.
				String[] pair=params[x].split("=");
				if(pair.length==2)
					map.put(pair[0], pair[1]);
				else if(pair.length==3)
					map.put(pair[0], pair[1]+"="+pair[2]);
			}
			//网页action参数
			String action=map.get("action");
			//网页请求支付（只受理本应用服务器的页面）
			if(action!=null&&action.equals("pay")&&isServerPage(view.getUrl()))
			{
				// The fields are checked in order, and only the first missing one is reported to
				// the page.
				if(!DataUtil.isnotnull(map.get("order_Num")))
				{
					view.loadUrl("javascript:getpayresult('0','order_numerror')");
					return true;
				}
				if(!DataUtil.isnotnull(map.get("money")))
				{
					view.loadUrl("javascript:getpayresult('0','moneyerror')");
					return true;
				}
				if(!DataUtil.isnotnull(map.get("paycallback")))
				{
					view.loadUrl("javascript:getpayresult('0','paycallbackerror')");
					return true;
				}
				//支付宝支付
				if(DataUtil.isnotnull(map.get("type"))&&"1".equals(map.get("type")))
				{
					AlipayUtil alipayutil=new AlipayUtil(activity,view);
					MyLog.i("test","map.get(paycallback)="+map.get("paycallback"));
					alipayutil.alipay(map.get("order_Num"),"示例应用", "示例应用详情", map.get("money"),map.get("paycallback"));
					return true;
				}
				//微信支付（金额转换为分）
				else if(DataUtil.isnotnull(map.get("type"))&&"2".equals(map.get("type")))
				{
					WXPayUtil wxPayUtil=new WXPayUtil(activity);
					String fen;
					try {
						// Yuan are turned into fen. For example, "12.34" becomes 1234, and
						// rounding turns 0.29*100 (28.999…) into 29. A non-numeric amount is
						// reported as moneyerror.
						fen=(int)Math.round(Double.parseDouble(map.get("money"))*100)+"";
					} catch (NumberFormatException e) {
						view.loadUrl("javascript:getpayresult('0','moneyerror')");
						return true;
					}
					wxPayUtil.payWithWeChat("示例应用", map.get("paycallback"), map.get("order_Num"), fen);
					return true;
				}
				else
				{
					// A missing or unknown type is reported as typeerror.
					view.loadUrl("javascript:getpayresult('0','typeerror')");
				}
			}
		}
		else
		{
			view.loadUrl(url);
		}
		return true;
	}

	/**
	 * A null page URL, such as one before any page has loaded, counts as foreign.
	 */
	private static boolean isServerPage(String pageUrl) {
		if(pageUrl==null)
			return false;
		Uri page=Uri.parse(pageUrl);
		Uri server=Uri.parse(Config.getServer());
		return server.getScheme().equalsIgnoreCase(page.getScheme())&&server.getHost().equalsIgnoreCase(page.getHost())&&server.getPort()==page.getPort();
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// A prefix match keeps query strings on the resume URL from defeating the check.
		if(url.startsWith(Config.getServer() + "/khj/user/findUserResume.action"))
		{
			// The activity or its views may be gone by the time a page starts, so the UI update is
			// skipped then.
			if(!DataUtil.activityIsActive(activity))
				return;
			if(activity.tv_topTitle==null||activity.btn_yuyue==null)
				return;
			activity.tv_topTitle.setText("详情");
			activity.btn_yuyue.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		MyLog.i("test", url+"--onPageFinished----"+url);
	}
}
