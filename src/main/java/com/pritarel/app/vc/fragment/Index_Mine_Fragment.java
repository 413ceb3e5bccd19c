/*
 * Builds the profile tab: it inflates the layout, sends every row's tap to one click handler, and
 * refreshes the avatar, nickname and phone from the application's user bean on each resume. Taps
 * open other screens, server web pages, a share dialog, a manual update check or a confirmed
 * logout. initViews must run first because it captures the host activity and the views that
 * onResume and the handlers use. The static isNewest string carries state from the update-row tap
 * to the update listener that runs later.
 */
package com.pritarel.app.vc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.views.circleimageview.CircleImageView;
import com.common.views.imagloader.ImagLoader;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.myinterface.MyInterface;
import com.pritarel.app.jpush.JPushSetAlias;
import com.pritarel.app.vc.activity.Login_Index_Activity;
import com.pritarel.app.vc.activity.Mine_Attention_Activity;
import com.pritarel.app.vc.activity.Mine_Feedback_Activity;
import com.pritarel.app.vc.activity.Mine_ManageFamily_Activity;
import com.pritarel.app.vc.activity.Mine_RecommendCode_Activity;
import com.pritarel.app.vc.activity.Mine_UserInfo_Activity;
import com.pritarel.app.vc.activity.WebViewActivity;
import com.pritarel.app.vc.dialog.BeSureDialog;
import com.pritarel.app.vc.dialog.ShareDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

@SuppressLint("InflateParams")
public class Index_Mine_Fragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Message the update listener shows for a "no update" result; only the update row sets it, and
	 * the listener empties it after every result, so a result arriving while it is empty shows no
	 * toast.
	 */
	public static String isNewest = "";

	/***
	 * 推荐码
	 */
	private View layout_recommendCode;
	/***
	 * 我的关注
	 */
	private View layout_myAttention;

	/***
	 * 常见问题
	 */
	private View layout_faq;
	/***
	 * 服务条约
	 */
	private View layout_treaty;
	/***
	 * 资讯
	 */
	private View layout_information;
	/***
	 * 意见反馈
	 */
	private View layout_feedback;
	/***
	 * 分享
	 */
	private View layout_share;
	/***检查更新*/
	private View layout_update;
	/***
	 * 退出登录
	 */
	private View layout_logout;
	/***
	 * 个人资料
	 */
	private View layout_head;
	/**
	 * Host activity captured in initViews and used as the context for intents, dialogs, toasts and
	 * the image loader.
	 */
	private Activity activity;
	/****用户头像*/
	private CircleImageView iv_head;
	/****用户昵称*/
	private TextView tv_nickName;
	/****用户手机*/
	private TextView tv_phone;
	/****管理家人*/
	private View layout_manage_family;

  /**
   * jpush设置标签和别名
   */
  JPushSetAlias jpush;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View mineView = inflater.inflate(R.layout.fragment_index_mine, null);
    initViews(mineView);
    // Created after initViews because activity is only assigned there; before that call it is
    // still null and this line would throw NullPointerException.
    jpush=new JPushSetAlias(activity.getApplicationContext());

    return mineView;
  }

  private void initViews(View mineView) {
		// Assigned before anything else, since onCreateView, onResume and every click branch read
		// activity.
		activity = getActivity();
		layout_recommendCode = mineView.findViewById(R.id.layout_recommendCode);
		layout_myAttention = mineView.findViewById(R.id.layout_myAttention);
		layout_faq = mineView.findViewById(R.id.layout_faq);
		layout_treaty = mineView.findViewById(R.id.layout_treaty);
		layout_information = mineView.findViewById(R.id.layout_information);
		layout_feedback = mineView.findViewById(R.id.layout_feedback);
		layout_share = mineView.findViewById(R.id.layout_share);
		layout_logout = mineView.findViewById(R.id.layout_logout);
		layout_update = mineView.findViewById(R.id.layout_update);
		layout_head = mineView.findViewById(R.id.layout_head);
		layout_manage_family = mineView.findViewById(R.id.layout_manage_family);
		iv_head = (CircleImageView) mineView.findViewById(R.id.iv_head);
		tv_nickName = (TextView) mineView.findViewById(R.id.tv_nickName);
		tv_phone = (TextView) mineView.findViewById(R.id.tv_phone);

		// Every row shares this fragment as its listener; onClick tells the rows apart by view id.
		layout_recommendCode.setOnClickListener(this);
		layout_myAttention.setOnClickListener(this);
		layout_faq.setOnClickListener(this);
		layout_treaty.setOnClickListener(this);
		layout_information.setOnClickListener(this);
		layout_feedback.setOnClickListener(this);
		layout_share.setOnClickListener(this);
		layout_logout.setOnClickListener(this);
		layout_update.setOnClickListener(this);
		layout_head.setOnClickListener(this);
		layout_manage_family.setOnClickListener(this);
    

	}
	
	/**
	 * 当视图可见时，调用此方法
	 * */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so changes made to the user bean while another screen was open
		// show on return; default_head_icon is the loader's fallback, and the picture URL is the
		// server base plus the bean's logo path.
		ImagLoader loader = new ImagLoader(activity,
				  R.drawable.default_head_icon);
		loader.showPic(Config.getServer() + MyApplication.myApplication.getUserBean().getLogoPath(),
				iv_head);
		tv_nickName.setText(MyApplication.myApplication.getUserBean().getNickName());
		tv_phone.setText("手机号码: "+MyApplication.myApplication.getUserBean().getUserName());

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head:
			startActivity(new Intent(activity, Mine_UserInfo_Activity.class));
			break;
		case R.id.layout_myAttention:
			startActivity(new Intent(activity, Mine_Attention_Activity.class));
			break;
		case R.id.layout_manage_family:
			startActivity(new Intent(activity,Mine_ManageFamily_Activity.class));
			break;
		case R.id.layout_information:
			// The information, treaty and FAQ rows all open WebViewActivity with a title and a
			// server page URL whose title query parameter picks the content.
			Bundle bundle = new Bundle();
			bundle.putString("title", "资讯");
			bundle.putString("url" ,Config.getServer() + "/khj/public/findPublicDetail.do?title=资讯");
			gotoActivity(activity, WebViewActivity.class, bundle);
			break;
		case R.id.layout_share:
			String context = "康护家：一个专业、科学、可靠的健康照护服务平台!";
			String descend = "找陪护、月嫂、保姆，就上康护家，官网www.carehome.example，各大应用商店下载康护家直接在线预约。康护家，专业诚信，为爱“Ta”而来！";
			// The share dialog gets the image URL, title text, download link and description, with
			// null passed as the last argument.
			ShareDialog shareDialog=new ShareDialog(activity);
			shareDialog.setShare(MyInterface.IMAGE_URL, context, MyInterface.DOWNLOAD_URL, descend, null);
			shareDialog.show();
			break;
		case R.id.layout_treaty:
			Bundle bundle_treaty = new Bundle();
			bundle_treaty.putString("title", "服务协议");
			bundle_treaty.putString("url" ,Config.getServer() + "/khj/public/findPublicDetail.do?title=服务协议-用户");
			gotoActivity(activity, WebViewActivity.class, bundle_treaty);
			break;
		case R.id.layout_feedback:
			startActivity(new Intent(activity, Mine_Feedback_Activity.class));
			break;
		case R.id.layout_recommendCode://推荐码
			startActivity(new Intent(activity, Mine_RecommendCode_Activity.class));
			break;
		case R.id.layout_update://检查更新
			// Armed before the check starts, because the listener toasts this text on status 1
			// only when it is non-empty.
			isNewest="当前已经是最新版本";
			// For this manual check only, mobile data is allowed and the automatic popup is off,
			// so the listener decides what to show; the listener turns Wi-Fi-only back on.
			UmengUpdateAgent.setUpdateOnlyWifi(false);//设置只在Wi-Fi下自动检测更新与否
			UmengUpdateAgent.setUpdateAutoPopup(false);//关闭自动弹出更新提示
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
											 UpdateResponse updateInfo) {
					switch (updateStatus) {
						case 0: // has update
							// Status 0 shows the update dialog for the returned response; 1 and 3
							// show toasts, and every other status shows nothing.
							UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
							break;
						case 1: // has no update
							if(!isNewest.equals("")){
								showToast(activity, isNewest);
							}
							break;
						case 3: // time out
							showToast(activity, "获取超时，请稍后重试");
							break;
						default:
							break;
					}
					// Reset and Wi-Fi-only restore happen after every status, timeouts and
					// unhandled codes included, so the message never carries over to a later
					// result.
					isNewest = "";//清空更新
					UmengUpdateAgent.setUpdateOnlyWifi(true);//设置只在Wi-Fi下自动检测更新
				}
			});
			// The listener is registered before the check is triggered, so the result reaches it.
			UmengUpdateAgent.update(getActivity());

			break;
		case R.id.layout_faq://常见问题
			Bundle b = new Bundle();
			b.putString("title", "常见问题");
			b.putString("url" ,Config.getServer() + "/khj/public/findPublicDetail.do?title=常见问题");
			gotoActivity(activity, WebViewActivity.class, b);
			break;
		case R.id.layout_logout:
			BeSureDialog mBeSureDialog=new BeSureDialog(activity, "是否确认退出登录?");
			mBeSureDialog.setOnSelected(new BeSureDialog.OnSelected() {
				@Override
				public void onNotSureSelected() {
				}
				
				@Override
				public void onSureSelected() {
					showToast(activity, "退出登录成功");
					// Sets the push alias to an empty string before the session is cleared.
					jpush.setAlias("");//清除Jpush标记

					// Clears the session, then starts the login screen, and only after that calls
					// finishAllActivity.
					MyApplication.myApplication.logout();
					Index_Mine_Fragment.this.
							gotoActivity(Index_Mine_Fragment.this.getActivity(),
									Login_Index_Activity.class, null);
					MyApplication.finishAllActivity();
				}
			});
			mBeSureDialog.show();
			break;
		default:
			break;
		}
	}
}
