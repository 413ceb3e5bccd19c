/*
 * Shows the customer's orders in four tabs. Each tab is a pull-to-refresh list with its own
 * adapter, backing list and page counter, and only one tab is visible at a time. Tab clicks go
 * through changeCursor, which recolours the titles, slides the underline cursor and reloads the
 * chosen list from page one; the first visit to tabs 1–3 also creates their list and adapter.
 * getData posts the list's status key and page to the server and appends the parsed orders, and
 * pageBack lowers a counter again when a load fails. Row actions go through operatorOrder, which
 * may ask for confirmation before sendOperatorOrder posts the status change and updates the row in
 * place.
 */
package com.pritarel.app.vc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshBase;
import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.DateUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.Order_Bean;
import com.pritarel.app.vc.activity.Order_Evaluate_Activity;
import com.pritarel.app.vc.adapter.Order_Adapter;
import com.pritarel.app.vc.dialog.BeSureDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Index_order_Fragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Number of tabs; the screen width is divided by this to get the cursor's step per tab.
	 */
	private final int TAB_COUNT = 4;
	private TextView tv_waitting, tv_underway, tv_waitEvalute, tv_completed;
	private PullToRefreshListView lv_waitting, lv_underway, lv_waitEvaluate,
			lv_completed;
	private ImageView iv_cursor;
	/**
	 * Width in pixels of one tab, set in initCursorImageView; the cursor's x position is offset
	 * times the tab index.
	 */
	private int offset = 0;
	/**
	 * Index 0–3 of the visible tab; changeCursor reads it as the animation's start before updating
	 * it.
	 */
	private int currentIndex = 0;
	private int selectColor = Color.parseColor("#008F7D");
	private Order_Adapter waittingAdapter, underwayAdapter,
			waitEvaluateAdapter, completedAdapter;

	/**
	 * Only the first tab's list is created here; the other three lists and their adapters stay
	 * null until changeCursor first opens their tab.
	 */
	private List<Order_Bean> waittingList = new ArrayList<Order_Bean>();
	private List<Order_Bean> underwayList;
	private List<Order_Bean> waitEvaluateList;
	private List<Order_Bean> completedList;

	/**
	 * Page size sent with every list request.
	 */
	private String rows = "10";
	/**
	 * Scratch page number shared by all four lists; getData copies the matching tab's counter into
	 * it before each request.
	 */
	private int page = 1;
	/**
	 * Next page to load for each tab: reset to 1 on pull-down or tab switch, raised by one on
	 * pull-up.
	 */
	private int newOrderPage = 1;
	private int underwayPage = 1;
	private int waitEvaluatePage = 1;
	private int completedPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View orderView = inflater.inflate(R.layout.fragment_index_order, null);
		initViews(orderView);
		return orderView;
	}

	/**
	 * 初始化组件
	 * 
	 * @param orderView
	 */
	private void initViews(View orderView) {
		tv_waitting = (TextView) orderView.findViewById(R.id.tv_waitting);
		tv_underway = (TextView) orderView.findViewById(R.id.tv_underway);
		tv_waitEvalute = (TextView) orderView.findViewById(R.id.tv_waitEvalute);
		tv_completed = (TextView) orderView.findViewById(R.id.tv_completed);

		iv_cursor = (ImageView) orderView.findViewById(R.id.iv_cursor);

		lv_waitting = (PullToRefreshListView) orderView
				.findViewById(R.id.lv_waitting);
		lv_underway = (PullToRefreshListView) orderView
				.findViewById(R.id.lv_underway);
		lv_waitEvaluate = (PullToRefreshListView) orderView
				.findViewById(R.id.lv_waitEvaluate);
		lv_completed = (PullToRefreshListView) orderView
				.findViewById(R.id.lv_completed);

		// BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
		lv_waitting.setMode(PullToRefreshBase.Mode.BOTH);
		lv_underway.setMode(PullToRefreshBase.Mode.BOTH);
		lv_waitEvaluate.setMode(PullToRefreshBase.Mode.BOTH);
		lv_completed.setMode(PullToRefreshBase.Mode.BOTH);

		tv_waitting.setOnClickListener(this);
		tv_underway.setOnClickListener(this);
		tv_waitEvalute.setOnClickListener(this);
		tv_completed.setOnClickListener(this);

		initCursorImageView();// 初始化下划线

		// 默认初始
		tv_waitting.setTextColor(selectColor);
		// Tab 0 starts selected, matching currentIndex 0, so its list is shown and loaded before
		// its adapter is attached; the reply is appended to waittingList, which already exists.
		hideLv();
		lv_waitting.setVisibility(View.VISIBLE);
		getData(1);

		waittingAdapter = new Order_Adapter(getActivity(), "order_waitting",
				waittingList, new Order_Adapter.OnReceiver() {
					@Override
					public void onOperator(int position) {
						// Status "1" makes operatorOrder ask for confirmation before cancelling
						// this order.
						operatorOrder(position, waittingList.get(position)
								.getId(), "1");
					}
				});
		lv_waitting.setAdapter(waittingAdapter);

		// ----------------下拉刷新设置start---------------
		lv_waitting
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						newOrderPage = 1;
						// Clearing before the request makes the list restart from page 1 instead
						// of appending the same orders again.
						waittingList.clear();
						waittingAdapter.notifyDataSetChanged();
						getData(1);
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The counter is raised before loading; if the load fails, pageBack lowers
						// it again.
						newOrderPage++;
						getData(1);
					}
				});
		lv_underway
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						underwayPage = 1;
						underwayList.clear();
						underwayAdapter.notifyDataSetChanged();
						getData(2);
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						underwayPage++;
						getData(2);
					}
				});
		lv_waitEvaluate
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						waitEvaluatePage = 1;
						waitEvaluateList.clear();
						waitEvaluateAdapter.notifyDataSetChanged();
						// The wait-evaluate tab uses status key 6, not its tab index 2.
						getData(6);
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						waitEvaluatePage++;
						getData(6);
					}
				});
		lv_completed
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						completedPage = 1;
						completedList.clear();
						completedAdapter.notifyDataSetChanged();
						// The completed tab uses status key 3, while its tab index is also 3.
						getData(3);
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						completedPage++;
						getData(3);
					}
				});
		// ----------------下拉刷新设置end---------------
	}

	/**
	 * 初始化游标
	 */
	private void initCursorImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// For example, on a screen 1080 px wide each tab is 270 px, so tab 2's cursor sits at x =
		// 540.
		offset = screenW / TAB_COUNT;
		Matrix matrix = new Matrix();
		// At start currentIndex is 0, so the translation is zero and the cursor sits under the
		// first tab.
		matrix.postTranslate(offset * currentIndex, 0);// 将动画图片平移到这个位置
		iv_cursor.setImageMatrix(matrix);// 设置动画
	}

	@Override
	public void onClick(View v) {
		// Each title maps to its tab index 0–3; changeCursor turns that index into the list to
		// show and its status key.
		switch (v.getId()) {
		case R.id.tv_waitting:
			changeCursor(0);
			break;
		case R.id.tv_underway:
			changeCursor(1);
			break;
		case R.id.tv_waitEvalute:
			changeCursor(2);
			break;
		case R.id.tv_completed:
			changeCursor(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 将所有Tab文字颜色设置为灰色
	 */
	private void setUncheckedTextColor() {
		tv_waitting.setTextColor(getActivity().getResources().getColor(
				R.color.gray_dark));
		tv_underway.setTextColor(getActivity().getResources().getColor(
				R.color.gray_dark));
		tv_waitEvalute.setTextColor(getActivity().getResources().getColor(
				R.color.gray_dark));
		tv_completed.setTextColor(getActivity().getResources().getColor(
				R.color.gray_dark));
	}

	/**
	 * 隐藏所有列表
	 */
	private void hideLv() {
		lv_waitting.setVisibility(View.GONE);
		lv_underway.setVisibility(View.GONE);
		lv_waitEvaluate.setVisibility(View.GONE);
		lv_completed.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 from the evaluation screen reloads the wait-evaluate list from page 1
		// so it is fetched again; other codes leave the list as it is.
		if (resultCode == 1) {
			waitEvaluatePage = 1;
			waitEvaluateList.clear();
			waitEvaluateAdapter.notifyDataSetChanged();
			getData(6);
		}
	}

	/**
	 * 游标移动效果
	 * 
	 * @param p
	 */
	private void changeCursor(int p) {
		// Clicking the tab that is already shown does nothing, so that tab is not reloaded.
		if (currentIndex == p) {
			// 已选中当前Tab时不处理
		} else {
			setUncheckedTextColor(); // 还原Tab文字颜色
			hideLv();
			// Built before currentIndex changes so it slides from the old tab's x to the new
			// one's; for example, with 270 px tabs, moving from tab 0 to tab 3 slides from 0 to
			// 810.
			Animation animation = new TranslateAnimation(offset * currentIndex,
					offset * p, 0, 0);// 平移动画
			switch (p) {
			case 0:
				tv_waitting.setTextColor(selectColor);
				lv_waitting.setVisibility(View.VISIBLE);
				// Every switch to a tab reloads it from page 1 instead of keeping what it showed
				// before.
				newOrderPage = 1;
				waittingList.clear();
				waittingAdapter.notifyDataSetChanged();
				getData(1);
				break;
			case 1:
				tv_underway.setTextColor(selectColor);
				lv_underway.setVisibility(View.VISIBLE);
				// On the first visit the list and adapter are created, then loaded; the counter is
				// still at its initial 1.
				if (underwayList == null) {
					underwayList = new ArrayList<Order_Bean>();
					underwayAdapter = new Order_Adapter(getActivity(),
							"order_underway", underwayList,
							new Order_Adapter.OnReceiver() {
								@Override
								public void onOperator(int position) {
									operatorOrder(position, underwayList.get(
											position).getId(), "2");
								}
							});
					lv_underway.setAdapter(underwayAdapter);
					getData(2);
				} else {
					underwayPage = 1;
					underwayList.clear();
					underwayAdapter.notifyDataSetChanged();
					getData(2);
				}
				break;
			case 2:
				tv_waitEvalute.setTextColor(selectColor);
				lv_waitEvaluate.setVisibility(View.VISIBLE);
				if (waitEvaluateList == null) {
					waitEvaluateList = new ArrayList<Order_Bean>();
					waitEvaluateAdapter = new Order_Adapter(getActivity(),
							"order_wait_evaluate", waitEvaluateList,
							new Order_Adapter.OnReceiver() {
								@Override
								public void onOperator(int position) {
									// Rows on this tab open the evaluation screen with the order
									// id; its result comes back through onActivityResult.
									Intent i = new Intent(getActivity(),
											Order_Evaluate_Activity.class);
									i.putExtra("id", waitEvaluateList.get(
											position).getId());
									startActivityForResult(i, 2);
								}
							});
					lv_waitEvaluate.setAdapter(waitEvaluateAdapter);
					getData(6);
				} else {
					waitEvaluatePage = 1;
					waitEvaluateList.clear();
					waitEvaluateAdapter.notifyDataSetChanged();
					getData(6);
				}
				break;
			case 3:
				tv_completed.setTextColor(selectColor);
				lv_completed.setVisibility(View.VISIBLE);
				if (completedList == null) {
					completedList = new ArrayList<Order_Bean>();
					completedAdapter = new Order_Adapter(getActivity(),
							"order_completed", completedList,
							new Order_Adapter.OnReceiver() {
								@Override
								public void onOperator(int position) {
									// Status "3" skips the confirmation dialog in operatorOrder
									// and is sent at once.
									operatorOrder(position, completedList.get(
											position).getId(), "3");
								}
							});
					lv_completed.setAdapter(completedAdapter);
					getData(3);
				} else {
					completedPage = 1;
					completedList.clear();
					completedAdapter.notifyDataSetChanged();
					getData(3);
				}
				break;
			}
			// Updated only after the switch, because the animation above has already captured the
			// old index.
			currentIndex = p;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			iv_cursor.startAnimation(animation);
		}
	}

	/**
	 * 结束刷新
	 * 
	 * @param key
	 */
	private void endRefresh(int key) {
		// Keys are the status values used by getData (1, 2, 3, 6), not tab indices; any other key
		// does nothing.
		switch (key) {
		case 1:
			// Stops the pull-to-refresh spinner and writes the time of this update into the header
			// label.
			lv_waitting.onRefreshComplete();
			waittingAdapter.notifyDataSetChanged();
			lv_waitting.getLoadingLayoutProxy().setLastUpdatedLabel(
					"最近更新: " + DateUtil.getCurrentDate());
			break;
		case 2:
			lv_underway.onRefreshComplete();
			underwayAdapter.notifyDataSetChanged();
			lv_underway.getLoadingLayoutProxy().setLastUpdatedLabel(
					"最近更新: " + DateUtil.getCurrentDate());
			break;
		case 3:
			lv_completed.onRefreshComplete();
			completedAdapter.notifyDataSetChanged();
			lv_completed.getLoadingLayoutProxy().setLastUpdatedLabel(
					"最近更新: " + DateUtil.getCurrentDate());
			break;
		case 6:
			lv_waitEvaluate.onRefreshComplete();
			waitEvaluateAdapter.notifyDataSetChanged();
			lv_waitEvaluate.getLoadingLayoutProxy().setLastUpdatedLabel(
					"最近更新: " + DateUtil.getCurrentDate());
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void getData(final int key) {
		RequestParams params = new RequestParams();
		// Needs a logged-in user bean in the application; its id selects whose orders are listed.
		params.addBodyParameter("userId", MyApplication.myApplication
				.getUserBean().getId());
		// The status key is both the server's order filter and the switch key used throughout this
		// class.
		params.addBodyParameter("status", key + "");
		switch (key) {
		case 1:
			page = newOrderPage;
			break;
		case 2:
			page = underwayPage;
			break;
		case 3:
			page = completedPage;
			break;
		case 6:
			page = waitEvaluatePage;
			break;
		default:
			break;
		}
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("rows", rows);
		final int loadPage = page;// 本次请求的页码（page会被其他列表的请求改写）

		HttpUtils http = new HttpUtils();
		MyLog.i("url",
				"http://203.0.113.10:8999/khj/orderMain/myOrderList4Customer.do"
						+ "?" + "userId=1" + "&" + "status=" + key + "&"
						+ "page=" + page + "&" + "rows=" + rows);
		http.send(HttpRequest.HttpMethod.POST,
				Config.getServer() + "/khj/orderMain/myOrderList4Customer.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The spinner is stopped first, so it ends whether or not the body parses.
						endRefresh(key);
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());
							// Only status 10001 is read as carrying the list under data.info; any
							// other status shows the reply's msg and rolls the page counter back.
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								List<Order_Bean> temp = new Gson()
										.fromJson(
												resultJson.getJSONObject("data")
														.getJSONArray("info")
														.toString(),
												new TypeToken<List<Order_Bean>>() {
												}.getType());
								// An empty page 1 means the tab has no orders at all; an empty
								// later page means the end was reached.
								if (temp.size() == 0) {
									if (loadPage == 1) {
										showToast(getActivity(), "无数据");
										switch (key) {
										case 1:
											waittingAdapter
													.notifyDataSetChanged();
											break;
										case 2:
											underwayAdapter
													.notifyDataSetChanged();
											break;
										case 3:
											completedAdapter
													.notifyDataSetChanged();
											break;
										case 6:
											waitEvaluateAdapter
													.notifyDataSetChanged();
											break;
										default:
											break;
										}
									} else {
										showToast(getActivity(), "无更多数据");
									}
								} else {
									// Non-empty pages are appended, so each pull-up adds up to
									// rows (10) items to the list.
									switch (key) {
									case 1:
										waittingList.addAll(temp);
										waittingAdapter
												.notifyDataSetChanged();
										break;
									case 2:
										underwayList.addAll(temp);
										underwayAdapter.notifyDataSetChanged();
										break;
									case 3:
										completedList.addAll(temp);
										completedAdapter.notifyDataSetChanged();
										break;
									case 6:
										waitEvaluateList.addAll(temp);
										waitEvaluateAdapter
												.notifyDataSetChanged();
										break;
									default:
										break;
									}
								}
							} else {
								pageBack(key, loadPage);
								showToast(getActivity(),
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing field is handled like a failed load.
							pageBack(key, loadPage);
							e.printStackTrace();
							showToast(getActivity(), e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure also stops the spinner and rolls back a pull-up page.
						endRefresh(key);
						pageBack(key, loadPage);
						showToast(getActivity(), "连接服务器失败,请检查你的网络");
					}
				});
	}

	/**
	 * 上拉加载失败时，页码退回到已加载的最后一页
	 */
	private void pageBack(int key, int loadPage) {
		// A page 1 load has no earlier page to return to. Example: pull-up raises the counter from
		// 2 to 3, the load fails, and the counter returns to 2, so the next pull-up asks for page
		// 3 again.
		if (loadPage == 1) {
			return;
		}
		switch (key) {
		case 1:
			newOrderPage = loadPage - 1;
			break;
		case 2:
			underwayPage = loadPage - 1;
			break;
		case 3:
			completedPage = loadPage - 1;
			break;
		case 6:
			waitEvaluatePage = loadPage - 1;
			break;
		default:
			break;
		}
	}

	/**
	 * 订单操作
	 *
	 * @param position
	 */
	private void operatorOrder(final int position, final String orderId,
			final String stt) {
		// Statuses other than "1" and "2" are sent at once; cancel ("1") and stop request ("2")
		// wait for the user to confirm in the dialog.
		if (!stt.equals("1") && !stt.equals("2")) {
			sendOperatorOrder(position, orderId, stt);
			return;
		}
		// 取消订单 / 申请终止: 先确认再提交
		BeSureDialog mBeSureDialog = new BeSureDialog(getActivity(),
				stt.equals("1") ? "是否确认取消该订单?" : "是否申请终止?");
		mBeSureDialog.setOnSelected(new BeSureDialog.OnSelected() {
			@Override
			public void onSureSelected() {
				sendOperatorOrder(position, orderId, stt);
			}

			// Declining only closes the dialog; no request is sent.
			@Override
			public void onNotSureSelected() {
			}
		});
		mBeSureDialog.show();
	}

	/**
	 * Posts the new status for one order; position indexes the list of the tab whose row raised
	 * the action.
	 */
	private void sendOperatorOrder(final int position, String orderId,
			final String stt) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", orderId);
		params.addBodyParameter("status", stt);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Config.getServer() + "/khj/orderMain/updateOrderStatus4User.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								// Cancel removes the row and a stop request keeps it but marks it
								// status "4"; for any other status the reply brings no toast and
								// no local change.
								switch (stt) {
								case "1":
									// 取消订单
									showToast(getActivity(), "取消订单成功");
									waittingList.remove(position);
									waittingAdapter.notifyDataSetChanged();
									break;
								case "2":
									// 申请终止
									showToast(getActivity(), "申请终止操作成功");
									underwayList.get(position).setStatus("4");
									underwayAdapter.notifyDataSetChanged();
									break;
								default:
									break;
								}
							} else {
								// A reply with any other status leaves the lists untouched and
								// shows the server's message.
								showToast(getActivity(),
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(getActivity(), e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request changes nothing locally and only shows a network error
						// toast.
						showToast(getActivity(), "连接服务器失败,请检查你的网络");
					}
				});
	}
}
