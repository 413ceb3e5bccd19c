/*
 * Shows the order-termination request screen. onCreate only sets the title on the layout named in
 * @ContentView, and initView is empty.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pritarel.app.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_stoporder)
public class Order_StopOrder_Activity extends BaseActivity {

    @ViewInject(R.id.tv_topTitle)
    TextView tv_topTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
    }
    
    private void initTitle() {
        tv_topTitle.setText("终止订单申请");
    }

    private void initView() {

    }


    
    
}
