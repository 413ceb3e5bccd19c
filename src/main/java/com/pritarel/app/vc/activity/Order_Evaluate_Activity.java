/*
 * Collects a score and a written review for one order and posts them, with the order id from the
 * launching intent, to the server's comment-saving endpoint. Tapping the confirm button runs
 * evaluat, which checks the score before the text and sends the request only when both pass. A
 * successful reply sets result code 1 and finishes the screen. Any failure stays on screen with a
 * toast.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.MyLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

@ContentView(R.layout.activity_order_evaluate)
public class Order_Evaluate_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by xUtils view injection. initTitle reads it right after super.onCreate, so it must
     * already be bound by then.
     */
    @ViewInject(R.id.tv_topTitle)
    TextView tv_topTitle;
    @ViewInject(R.id.et_score )
    EditText et_score;
    @ViewInject(R.id.et_content)
    EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
    }

    private void initTitle() {
        tv_topTitle.setText("评价");
    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button submits; any other id reaches default and is ignored.
        switch (v.getId()) {
            case R.id.btn_confirm:
                evaluat();
                 break;

            default:
                break;
        }
    }

    /**
     * The checks run in order. An empty score asks for a score. A score from 0 to 100 inclusive
     * moves on to the review text, which must not be empty. Any other score shows the range hint.
     * For example, "85" with text is posted and "100" is accepted, while "101" or "-5" only shows
     * the 0-100 message.
     */
    private void evaluat() {
        String score = getEtText(et_score);
        String content = getEtText(et_content);
        String id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(score)) {
            showToast(context, "请评分");
        } else if (100 >= Integer.parseInt(score) && Integer.parseInt(score) >= 0) {
            // 请求网络
            if (TextUtils.isEmpty(content)) {
                showToast(context, "请输入评价");
            } else {
                RequestParams params = new RequestParams();
                params.addBodyParameter("id", id);
                params.addBodyParameter("score", score);
                params.addBodyParameter("memo", content);
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/comment/saveComment.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDlg();
                        showToast(context, "连接服务器失败,请检查你的网络");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDlg();

                        MyLog.i("json", responseInfo.result.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            // The status string is parsed to an int and 10001 counts as success;
                            // any other status shows the server's msg text instead.
                            if (Integer.valueOf(jsonObject.getString("status")) == 10001) {
                                showToast(context, "评价成功");
                                setResult(1);
                                finish();


                            } else {
                                showToast(context, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON, or that lacks status or msg, ends here
                            // with its exception text shown.
                            showToast(context, e.toString());
                        }
                    }
                });
            }


        } else {
            showToast(context, "点击输入评价分数（0-100）");
        }
    }
}
