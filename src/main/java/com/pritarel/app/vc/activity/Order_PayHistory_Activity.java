/*
 * Shows the payment-history screen: it sets the title and attaches an Order_PayHistory_Adapter to
 * the pull-to-refresh list, reusing the attention-list layout.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.pritarel.app.R;
import com.pritarel.app.vc.adapter.Order_PayHistory_Adapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_attention_list)
public class Order_PayHistory_Activity extends BaseActivity {

    @ViewInject(R.id.tv_topTitle)
    TextView tv_topTitle;
    @ViewInject(R.id.lv_data)
    PullToRefreshListView lv_data;
    
    private Order_PayHistory_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
    }

    private void initTitle() {
        tv_topTitle.setText("支付记录");
    }

    private void initView() {

        // The adapter receives null as its data argument, and nothing in this class loads or
        // refreshes data afterwards.
        adapter = new Order_PayHistory_Adapter(activity, null);
        lv_data.setAdapter(adapter);

    }


}
