/*
 * Shows a server-hosted page inside a ProgressWebView, picking the page and the title from the
 * integer "fromActivity" intent extra. onCreate runs initTitle, initViews and initUrl in that
 * order, because initUrl writes to the title view and web view that the first two look up.
 * initViews also publishes the web view through MyApplication.myApplication.webview, a shared
 * reference that onDestroy clears only while it still points at this instance. Most cases build a
 * query string from intent extras and the current user bean. When required data is missing, a case
 * shows a toast and closes the screen through finishMySelf instead of loading anything.
 */
package com.pritarel.app.webview.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.common.views.progresswebview.ProgressWebView;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.Index_GetDataBase_Bean;
import com.pritarel.app.model.bean.Index_ScanResult_Bean;
import com.pritarel.app.model.bean.advertBean;
import com.pritarel.app.vc.activity.BaseActivity;
import com.pritarel.app.webview.webviewclient.WebViewClientEmb;

import java.nio.charset.StandardCharsets;

public class Webview_H5Index_Activity extends BaseActivity {

	/**
	 * Values accepted in the "fromActivity" extra, each selecting one case of initUrl. The last
	 * three lack the From prefix but are used the same way. A missing extra reads as -1 and is
	 * handled as an error, while any other unlisted value falls to the default case and loads
	 * nothing.
	 */
	public static final int FromHeZhuoXieYi = 1;
	public static final int FromScanResultJianLi = 2;
	public static final int FromShouYeGuangGao = 3;
	public static final int FromChangJianWenTi = 4;
	public static final int FromFuWuChengNuo = 5;
	public static final int FromXiTongXiangQing = 6;
	public static final int FromKangHuTaoCan = 7;
	public static final int FromYiYuanPeiHuOrYangLaoFuwu = 8;
	public static final int FromJiaTingHuLi = 9;
	public static final int FromGetDataBaseJianLi = 10;
	public static final int FromGetDataBaseXiaDan = 11;
	public static final int FromJiaTingJianKangDingZhi = 12;
	public static final int FromWoDeGuanZhu = 13;
	public static final int FromDingDanXiangQing = 14;
	public static final int FromTaoCanXiangQing = 15;
	public static final int ChaKanJiaoLv = 16;
	public static final int ZongHePingJia = 17;
	public static final int TiJianBaoGao = 18;

	/**
	 * Also stored in the application object, so code outside this activity can reach the live web
	 * view until onDestroy releases it.
	 */
	private ProgressWebView mWebView;
	/**
	 * Starts with the text from initTitle, and most initUrl cases then overwrite it. The booking
	 * buttons overwrite it again when clicked.
	 */
	public TextView tv_topTitle;
	/**
	 * Hidden by the layout unless a resume case makes it visible. Its click handler is only set in
	 * those same cases.
	 */
	public Button btn_yuyue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_index);
		// The order matters: initUrl dereferences tv_topTitle, mWebView and btn_yuyue, so running
		// it before the two init methods would throw NullPointerException.
		initTitle();
		initViews();
		initUrl();

	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		// This text stays on screen only when initUrl sets no title, for example in the default
		// case.
		tv_topTitle.setText("系统消息");

		
	}

	private void initViews() {
		btn_yuyue = (Button) findViewById(R.id.btn_yuyue);
		mWebView = (ProgressWebView) findViewById(R.id.webview_index);
		// Shares this web view through the application singleton. onDestroy compares references
		// before clearing it, so a later instance of this screen keeps its own entry.
		MyApplication.myApplication.webview=mWebView;
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSavePassword(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true); // 设置可以访问文件
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setSupportZoom(true);
		// JavaScript and DOM storage are both enabled, so the loaded pages can run scripts and use
		// web storage.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network, so server-side changes to these pages
		// show up on the next open.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 下面代码是防止网页跳出到web浏览器

		mWebView.setWebViewClient(new WebViewClientEmb(this));

		// Only a BACK key-down is consumed, and only when the web view has history. In that case
		// the screen closes with result code 11 instead of stepping back a page. Without history,
		// returning false lets the activity's normal back handling run.
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				MyLog.i("test", "onKey==" + mWebView.getUrl());
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& mWebView.canGoBack()) {
						setResult(11);
						finish();
						return true;
					}
				}
				return false;
			}
		});

	}

	private void initUrl() {
		// -1 is the fallback when the caller passed no "fromActivity" extra. Case -1 treats that
		// as a load error.
		int fromActivity = getIntent().getIntExtra("fromActivity", -1);
		switch (fromActivity) {
		case -1:
			showToast(this, "加载错误");
			// 界面销毁
			finishMySelf(this);
			break;
		case FromHeZhuoXieYi:
			mWebView.loadUrl(Config.getServer() + "/khj/public/findPublicDetail.do?title=服务协议-用户");
			tv_topTitle.setText("合作协议");
			
			break;
		// Needs carePeopleId. With createTime present the evaluation opens for viewing. For
		// example, carePeopleId "7" plus createTime "x" appends "carePeopleId=7&createTime=x",
		// while a missing createTime appends "&isedit=edit" instead.
		case ZongHePingJia:
			String evaluationCarePeopleId = getIntent().getStringExtra("carePeopleId");
			String evaluationCreateTime = getIntent().getStringExtra("createTime");
			tv_topTitle.setText("护理评价");
			MyLog.i("test", "http://203.0.113.10:8999/khj/healthassets/viewComprehensive.action?carePeopleId="
					+ evaluationCarePeopleId + "&createTime=" + evaluationCreateTime);
			if (DataUtil.isnotnull(evaluationCarePeopleId)) {
				if (DataUtil.isnotnull(evaluationCreateTime)) {
					mWebView.loadUrl(Config.getServer() + "/khj/healthassets/viewComprehensive.action?carePeopleId="
							+ evaluationCarePeopleId + "&createTime=" + evaluationCreateTime);
				} else {
					// 没有创建时间时以编辑模式打开
					mWebView.loadUrl(Config.getServer() + "/khj/healthassets/viewComprehensive.action?carePeopleId="
							+ evaluationCarePeopleId + "&isedit=edit");
				}
			} else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}
			
			break;
		// Three outcomes, all needing userId. With createTime and any non-empty "Look" extra, the
		// report opens with the edit title and isedit=edit. With createTime alone it opens
		// read-only. Without createTime it opens the add title in edit mode.
		case TiJianBaoGao:
			String id = getIntent().getStringExtra("userId");
			String reportCreateTime = getIntent().getStringExtra("createTime");
			String look = getIntent().getStringExtra("Look");
			MyLog.i("test", "http://203.0.113.10:8999/khj/examination/viewExamination.action?userID=" + id);
			if (DataUtil.isnotnull(id)) {
				if (DataUtil.isnotnull(reportCreateTime)) {
					if (DataUtil.isnotnull(look)) {
						tv_topTitle.setText("编辑体检报告");
						mWebView.loadUrl(Config.getServer() + "/khj/examination/viewExamination.action?userId="
								+ id + "&createTime=" + reportCreateTime + "&isedit=edit");
					} else {
						tv_topTitle.setText("查看体检报告");
						mWebView.loadUrl(Config.getServer() + "/khj/examination/viewExamination.action?userId="
								+ id + "&createTime=" + reportCreateTime);
					}
				} else {
					tv_topTitle.setText("添加体检报告");
					mWebView.loadUrl(Config.getServer() + "/khj/examination/viewExamination.action?userId="
							+ id + "&isedit=edit");
				}
			} else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}
			
			break;
		// oper_type must be supplied, because equals is called on it before any null check. The
		// values "1", "2" and "3" each pick a title; any other value leaves the earlier title. The
		// URL rule then matches the evaluation case: createTime selects viewing, and its absence
		// selects isedit=edit.
		case ChaKanJiaoLv:
			String carePeopleId = getIntent().getStringExtra("carePeopleId");
			String createTime = getIntent().getStringExtra("createTime");
			String oper_type = getIntent().getStringExtra("oper_type");
			if (oper_type.equals("2")) {
				tv_topTitle.setText("焦虑自评量表");
			} else if (oper_type.equals("3")) {
				tv_topTitle.setText("抑郁自评量表");
			} else if (oper_type.equals("1")) {
				tv_topTitle.setText("健康量表");
			}
			MyLog.i("test", "http://203.0.113.10:8999/khj/healthassets/showPages.action?oper_type="
					+ oper_type + "&carePeopleId=" + carePeopleId + "&createTime=" + createTime);
			if (DataUtil.isnotnull(carePeopleId)) {
				if (DataUtil.isnotnull(createTime)) {
					mWebView.loadUrl(Config.getServer() + "/khj/healthassets/showPages.action?oper_type="
							+ oper_type + "&carePeopleId=" + carePeopleId + "&createTime=" + createTime);
				} else {
					// 没有创建时间时以编辑模式打开
					mWebView.loadUrl(Config.getServer() + "/khj/healthassets/showPages.action?oper_type="
							+ oper_type + "&carePeopleId=" + carePeopleId + "&isedit=edit");
				}
			} else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}
			
			break;
		// serverType is fixed here, and only packageType comes from the caller. User id, user name
		// and nick name are read from the application's user bean, which must already be set.
		case FromKangHuTaoCan:
			String kangfupackageType = getIntent().getStringExtra("packageType");
			tv_topTitle.setText("快速下单");
			if (DataUtil.isnotnull(kangfupackageType)) {
				mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="
								+ MyApplication.myApplication.getUserBean()
										.getId() + "&serverType=康护套餐&packageType=" + kangfupackageType + "&userName="
								+ MyApplication.myApplication.getUserBean()
										.getUserName() + "&nickName="
								+ MyApplication.myApplication.getUserBean()
										.getNickName());
				
			} else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}

			
			break;
		// fuwuname only affects the title. The order page needs both "id" (sent as companyId) and
		// fuwuType. packageType is not checked, so a missing one is concatenated as the text
		// "null".
		case FromYiYuanPeiHuOrYangLaoFuwu:
			String fuwuId = getIntent().getStringExtra("id");
			String fuwuType = getIntent().getStringExtra("fuwuType");
			String fuwuname = getIntent().getStringExtra("fuwuname");
			String packageytpe = getIntent().getStringExtra("packageType");
			MyLog.i("test", fuwuType);
			if (DataUtil.isnotnull(fuwuname)) {
				tv_topTitle.setText(fuwuname);
			} else {
				tv_topTitle.setText("快速下单");
			}

			if (DataUtil.isnotnull(fuwuId) && DataUtil.isnotnull(fuwuType)) {
				mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="
								+ MyApplication.myApplication.getUserBean()
										.getId() + "&serverType=" + fuwuType
								+ "&packageType=" + packageytpe+ "&type=1"
								+ "&companyId=" + fuwuId + "&userName="
								+ MyApplication.myApplication.getUserBean()
										.getUserName() + "&nickName="
								+ MyApplication.myApplication.getUserBean()
										.getNickName());
				MyLog.i("test", "http://203.0.113.10:8999/khj/orderMain/interPage.do?userId="
						+ MyApplication.myApplication.getUserBean().getId()
						+ "&serverType=" + fuwuType + "&packageType="
						+ packageytpe + "&type=1" + "&companyId=" + fuwuId
						+ "&userName="
						+ MyApplication.myApplication.getUserBean().getUserName()
						+ "&nickName="
						+ MyApplication.myApplication.getUserBean().getNickName());
			} else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}

			
			break;
		// Same order page as the previous cases, but with a fixed serverType. packageType is the
		// only extra that must be present.
		case FromJiaTingHuLi:
			String packageType = getIntent().getStringExtra("packageType");
			tv_topTitle.setText("快速下单");
			if (DataUtil.isnotnull(packageType)) {
				mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="
						+ MyApplication.myApplication.getUserBean().getId()
						+ "&serverType=家庭护理&packageType=" + packageType
						+ "&userName="
						+ MyApplication.myApplication.getUserBean().getUserName()
						+ "&nickName="
						+ MyApplication.myApplication.getUserBean().getNickName());
				MyLog.i("test", "http://203.0.113.10:8999/khj/orderMain/interPage.do?userId="
						+ MyApplication.myApplication.getUserBean().getId()
						+ "&serverType=家庭护理&packageType=" + packageType
						+ "&userName="
						+ MyApplication.myApplication.getUserBean().getUserName()
						+ "&nickName="
						+ MyApplication.myApplication.getUserBean().getNickName());
			} else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}

			
			break;
		// Both this case and the next load a public detail page chosen by a fixed title query
		// value. They need no extras and cannot fail in this code.
		case FromFuWuChengNuo:
			mWebView.loadUrl(Config.getServer() + "/khj/public/findPublicDetail.do?title=服务承诺");
			tv_topTitle.setText("服务承诺");
			
			break;
		case FromChangJianWenTi:
			mWebView.loadUrl(Config.getServer() + "/khj/public/findPublicDetail.do?title=常见问题");
			tv_topTitle.setText("常见问题");

			
			break;
		// The advert needs either a url or HTML content, and url wins when both are set. A url is
		// loaded only if isWebUrl accepts its scheme, otherwise the screen closes. With no url,
		// the content string is rendered inline.
		case FromShouYeGuangGao:
			advertBean advert = (advertBean) getIntent().getSerializableExtra("advert");
			MyLog.i("test", String.valueOf(advert));
			if (DataUtil.isnotnull(advert)) {
				tv_topTitle.setText("详情");
				if (DataUtil.isnotnull(advert.getUrl())) {
					if (isWebUrl(advert.getUrl())) {
						mWebView.loadUrl(advert.getUrl());
					} else {
						showToast(context, "数据有误");
						// 界面销毁
						finishMySelf(this);
					}

				} else if (DataUtil.isnotnull(advert.getContent())) {
					// The HTML is Base64-encoded from UTF-8 bytes and passed with the "base64"
					// encoding, so non-ASCII text and characters such as '#' or '%' reach the
					// renderer unchanged.
					mWebView.loadData(Base64.encodeToString(advert.getContent().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html", "base64");
				} else {
					showToast(context, "数据有误");
					// 界面销毁
					finishMySelf(this);
				}
			} else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}

			break;
		// Loads the scanned person's resume and shows the booking button.
		case FromScanResultJianLi:
			btn_yuyue.setVisibility(View.VISIBLE);
			final Index_ScanResult_Bean scanResult = (Index_ScanResult_Bean) getIntent().getSerializableExtra("scanResult");
			
			if (DataUtil.isnotnull(scanResult)) {
				mWebView.loadUrl(Config.getServer() + "/khj/user/findUserResume.action?id=" + scanResult.getId());
				MyLog.i("test","http://203.0.113.10:8999/khj/user/findUserResume.action?id=" + scanResult.getId());
				tv_topTitle.setText("详情");
				
			} else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}
			
			// Attached even when scanResult was missing. In that case the screen is already
			// finishing, and the captured null is never used because no click can arrive.
			btn_yuyue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_topTitle.setText("快速下单");
					// Each identity string maps to its own serverType for the order page, using
					// the scanned id as employeeId. An identity outside the four handled ones
					// loads nothing, but the title still changes and the button is still hidden.
					if ("护士".equals(scanResult.getIdentity())) {
						mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="+ MyApplication.myApplication.getUserBean().getId()
								+ "&serverType=家庭护理&employeeId=" + scanResult.getId()
								+ "&userName="
								+ MyApplication.myApplication.getUserBean().getUserName()
								+ "&nickName="
								+ MyApplication.myApplication.getUserBean().getNickName());

					} else if ("月嫂".equals(scanResult.getIdentity())) {
						mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="+ MyApplication.myApplication.getUserBean().getId()
								+ "&serverType=月嫂母婴&employeeId=" + scanResult.getId()
								+ "&userName="
								+ MyApplication.myApplication.getUserBean().getUserName()
								+ "&nickName="
								+ MyApplication.myApplication.getUserBean().getNickName());
					} else if ("育婴师".equals(scanResult.getIdentity())) {
						mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="+ MyApplication.myApplication.getUserBean().getId()
								+ "&serverType=育儿保姆&employeeId=" + scanResult.getId()
								+ "&userName="
								+ MyApplication.myApplication.getUserBean().getUserName()
								+ "&nickName="
								+ MyApplication.myApplication.getUserBean().getNickName());
					} else if ("康护师".equals(scanResult.getIdentity())) {
						mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="+ MyApplication.myApplication.getUserBean().getId()
								+ "&serverType=老病陪护&employeeId=" + scanResult.getId()
								+ "&userName="
								+ MyApplication.myApplication.getUserBean().getUserName()
								+ "&nickName="
								+ MyApplication.myApplication.getUserBean().getNickName());
					}
					btn_yuyue.setVisibility(View.GONE);
				}
			});
			break;
		// Unlike the scan case, serverType comes from the caller instead of from the person's
		// identity. The resume loads at once, and the booking button opens the order page.
		case FromGetDataBaseJianLi:
			btn_yuyue.setVisibility(View.VISIBLE);
			tv_topTitle.setText("详情");
			final Index_GetDataBase_Bean getDataBaseBean = (Index_GetDataBase_Bean) getIntent()
					.getSerializableExtra("getDataBaseBean");
			final String serverType = getIntent().getStringExtra("serverType");

			if (DataUtil.isnotnull(getDataBaseBean)) {
				mWebView.loadUrl(Config.getServer() + "/khj/user/findUserResume.action?id=" + getDataBaseBean.getId());
			} else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}
			btn_yuyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_topTitle.setText("快速下单");
					// The button is hidden before the checks, so a click with a missing id or
					// serverType leaves the resume page shown without a button and without loading
					// anything.
					btn_yuyue.setVisibility(View.GONE);
					if (DataUtil.isnotnull(getDataBaseBean.getId())
							&& DataUtil.isnotnull(serverType)) {
						mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="
								+ MyApplication.myApplication.getUserBean()
										.getId() + "&serverType=" + serverType
								+ "&employeeId=" + getDataBaseBean.getId()
								+ "&userName="
								+ MyApplication.myApplication.getUserBean()
										.getUserName() + "&nickName="
								+ MyApplication.myApplication.getUserBean()
										.getNickName());
					}
				}
			});
			break;

		// Skips the resume and opens the order page directly. It requires the bean, the bean's id
		// and serverType together, otherwise the screen closes.
		case FromGetDataBaseXiaDan:
			tv_topTitle.setText("快速下单");
			Index_GetDataBase_Bean getDataBaseBeanxiadan = (Index_GetDataBase_Bean) getIntent()
					.getSerializableExtra("getDataBaseBean");
			String serverTypexiadan = getIntent().getStringExtra("serverType");
			if (DataUtil.isnotnull(getDataBaseBeanxiadan) && DataUtil.isnotnull(getDataBaseBeanxiadan.getId()) && DataUtil.isnotnull(serverTypexiadan)) {
				mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="+ MyApplication.myApplication.getUserBean().getId()
						+ "&serverType="+serverTypexiadan+"&employeeId=" + getDataBaseBeanxiadan.getId()
						+ "&userName="
						+ MyApplication.myApplication.getUserBean().getUserName()
						+ "&nickName="
						+ MyApplication.myApplication.getUserBean().getNickName());
			}else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}
			
			break;
		// Needs no extras, only the logged-in user bean, so this case has no error branch.
		case FromJiaTingJianKangDingZhi:
			mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="+ MyApplication.myApplication.getUserBean().getId()
					+ "&serverType=家庭健康定制" + "&userName="
					+ MyApplication.myApplication.getUserBean().getUserName()
					+ "&nickName="
					+ MyApplication.myApplication.getUserBean().getNickName());
			tv_topTitle.setText("家庭健康定制");
			
			break;
		// Uses the same identity to serverType mapping as the scan booking button, with employeeId
		// taken from the "id" extra. If identity and id are present but the identity matches none
		// of the four, nothing loads and only the title changes.
		case FromWoDeGuanZhu:
			String identity = getIntent().getStringExtra("identity");
			String employeeId = getIntent().getStringExtra("id");
			MyLog.i("test", "identity=" + identity + "employeeId="
					+ employeeId);
			tv_topTitle.setText("快速下单");
			if (DataUtil.isnotnull(identity) && DataUtil.isnotnull(employeeId)) {

				if ("护士".equals(identity)) {
					mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="+ MyApplication.myApplication.getUserBean().getId()
							+ "&serverType=家庭护理&employeeId=" + employeeId
							+ "&userName="
							+ MyApplication.myApplication.getUserBean().getUserName()
							+ "&nickName="
							+ MyApplication.myApplication.getUserBean().getNickName());

				} else if ("月嫂".equals(identity)) {
					mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="+ MyApplication.myApplication.getUserBean().getId()
							+ "&serverType=月嫂母婴&employeeId=" + employeeId
							+ "&userName="
							+ MyApplication.myApplication.getUserBean().getUserName()
							+ "&nickName="
							+ MyApplication.myApplication.getUserBean().getNickName());

				} else if ("育婴师".equals(identity)) {
					mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="+ MyApplication.myApplication.getUserBean().getId()
							+ "&serverType=育儿保姆&employeeId=" + employeeId
							+ "&userName="
							+ MyApplication.myApplication.getUserBean().getUserName()
							+ "&nickName="
							+ MyApplication.myApplication.getUserBean().getNickName());

				} else if ("康护师".equals(identity)) {
					mWebView.loadUrl(Config.getServer() + "/khj/orderMain/interPage.do?userId="+ MyApplication.myApplication.getUserBean().getId()
							+ "&serverType=老病陪护&employeeId=" + employeeId
							+ "&userName="
							+ MyApplication.myApplication.getUserBean().getUserName()
							+ "&nickName="
							+ MyApplication.myApplication.getUserBean().getNickName());

				}

			}else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}

			
			break;
		case FromDingDanXiangQing:
			String dingdanid = getIntent().getStringExtra("id");
			String dibu = getIntent().getStringExtra("dibu");
			tv_topTitle.setText("订单详情");
			// Both branches load the same order URL with type=1. A non-empty "dibu" extra only
			// adds the scroll call after it.
			MyLog.i("test", "http://203.0.113.10:8999/khj/orderMain/getOrderInfo.do?id=" + dingdanid);
			if (DataUtil.isnotnull(dingdanid)) {
				if (DataUtil.isnotnull(dibu)) {
					mWebView.loadUrl(Config.getServer() + "/khj/orderMain/getOrderInfo.do?type=1&id=" + dingdanid);
					// The scroll is issued right after loadUrl returns, not once the new page has
					// finished loading.
					mWebView.scrollTo(0, 10000);
				}else {
					mWebView.loadUrl(Config.getServer() + "/khj/orderMain/getOrderInfo.do?type=1&id=" + dingdanid);
				}
				
			}else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}

			
			break;
		// Needs the package id from the "id" extra and shows the generic detail title.
		case FromTaoCanXiangQing:
			String taocanid = getIntent().getStringExtra("id");
			tv_topTitle.setText("详情");
			MyLog.i("test", "http://203.0.113.10:8999/khj/productPackage/findProductPackageByID.do?id=" + taocanid);
			if (DataUtil.isnotnull(taocanid)) {
				mWebView.loadUrl(Config.getServer() + "/khj/productPackage/findProductPackageByID.do?id=" + taocanid);
			}else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}

			
			break;
		// Needs the message id from the "id" extra. The title is set only on success, so on
		// failure the default title from initTitle stays until the screen closes.
		case FromXiTongXiangQing:
			String xitongid = getIntent().getStringExtra("id");
			
			if (DataUtil.isnotnull(xitongid)) {
				mWebView.loadUrl(Config.getServer() + "/khj/sysMessage/messageDetail.do?id=" + xitongid);
				tv_topTitle.setText("详情");
			}else {
				showToast(context, "数据有误");
				// 界面销毁
				finishMySelf(this);
			}
			break;
		// Unknown codes leave the web view empty and keep the default title, without closing the
		// screen.
		default:
			break;
		}

	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * Reads index.html from the app's assets and renders it inline, using the same Base64 UTF-8
	 * encoding as the advert content path.
	 */
	private void goUrl() {
		String htmlText = DataUtil.getFromAssets(this, "index.html");
		mWebView.loadData(Base64.encodeToString(htmlText.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html", "base64");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared reference only if it still holds this screen's web view, so a newer
		// instance that replaced it keeps its entry.
		if (MyApplication.myApplication.webview == mWebView)
			MyApplication.myApplication.webview = null;
	}

	@Override
	public void onTitleLeft(View v) {
		// Mirrors the hardware back handling: with web history, the screen closes with result code
		// 11. With no history, BaseActivity's default title-left behaviour runs.
		if (mWebView.canGoBack()) {
			setResult(11);
			finish();
		} else
			super.onTitleLeft(v);
	}

}
