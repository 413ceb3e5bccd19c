/*
 * Binds examination records to rows built from the layout passed as res, showing nickname, fill-in
 * time and a logo. The delete and edit icons pass the row's bean to two callback interfaces
 * supplied by the owner, which decides what happens. If a callback is null, taps on its icon are
 * ignored. Tapping the rest of the row opens the report web page, keyed by the record's id and
 * creation time.
 */
package com.pritarel.app.vc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.views.imagloader.ImagLoader;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.model.bean.LookAfter_Healt_Bean;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import java.util.List;

public class LookAfter_Health_Adapter extends AbstractAdapter<LookAfter_Healt_Bean.DataEntity.ExaminationListEntity> {
	private OnReceiver onReceiver;
	private OnEditReceiver onEditReceiver;
	/**
	 * Both listeners are stored as given; passing null disables that icon's action but does not
	 * affect the row tap.
	 */
	public LookAfter_Health_Adapter(Context context, List<LookAfter_Healt_Bean.DataEntity.ExaminationListEntity> listData, int res,OnReceiver onReceiver,OnEditReceiver onEditReceiver) {
		super(context, listData, res);
		this.onReceiver = onReceiver;
		this.onEditReceiver=  onEditReceiver;
	}

    @Override
    public void convert(ViewHolder holder, final LookAfter_Healt_Bean.DataEntity.ExaminationListEntity bean) {
    	RelativeLayout rl_layout=(RelativeLayout) holder.getView(R.id.rl_layout);
    	ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
    	TextView tv_name=(TextView) holder.getView(R.id.tv_name);
    	TextView tv_time=(TextView) holder.getView(R.id.tv_time);
    	ImageView iv_delete=(ImageView) holder.getView(R.id.iv_delete);
    	ImageView iv_content=(ImageView) holder.getView(R.id.iv_content);
    	tv_name.setText(bean.getNick_name());
    	tv_time.setText("填写时间: "+bean.getUe_create_time());
		new ImagLoader(context, R.drawable.default_head_icon).showPic(Config.getServer() + bean.getLogo_path(), iv_head);
		// A new listener is created on each bind and captures the current bean, so recycled rows
		// report the right record.
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != onReceiver) {
    				onReceiver.onDelete(bean);
				}
			}
		});
		iv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != onEditReceiver) {
					onEditReceiver.onEdit(bean);
				}
			}
		});
		rl_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(context,Webview_H5Index_Activity.class);
				intent.putExtra("fromActivity", Webview_H5Index_Activity.TiJianBaoGao);
				// The id is concatenated with an empty string so the extra is a String; id 42
				// becomes "42".
				intent.putExtra("userId", bean.getId()+"");
				intent.putExtra("createTime", bean.getUe_create_time());
				context.startActivity(intent);
			}
		});
    }
    
    /**
     * Builds a toast from the layout_toast layout; a null context or null or empty text returns
     * without showing anything.
     */
    public void showToast(Context context, String str) {
		if (context == null || str == null || str.length() <= 0)
			return;
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_toast,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(str);
		toast.setView(view);
		toast.show();
	}

	/**
	 * The owner implements this to carry out the delete; the adapter does not remove the item from
	 * its own list.
	 */
	public interface OnReceiver{
		void onDelete(LookAfter_Healt_Bean.DataEntity.ExaminationListEntity bean);
    }
	public interface OnEditReceiver{
		void onEdit(LookAfter_Healt_Bean.DataEntity.ExaminationListEntity bean);
    }
}
