/*
 * Binds test-record beans to rows whose header and fields depend on the record type. Type 1 fills
 * the full scale block with nine values. Types 2, 3 and 4 hide that block and show only a header,
 * which carries the anxiety or depression score for types 2 and 3. Every known type writes the
 * creation time into tv_health.
 */
package com.pritarel.app.vc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarel.app.R;
import com.pritarel.app.model.bean.Lookafter_TestRecord_Bean;

import java.util.List;

public class LookAfter_Property_Adapter extends AbstractAdapter<Lookafter_TestRecord_Bean.DataEntity.InfoEntity> {

	public LookAfter_Property_Adapter(Context context,
			List<Lookafter_TestRecord_Bean.DataEntity.InfoEntity> listData, int res) {
		super(context, listData, res);
	}

	@Override
	public void convert(ViewHolder holder, final Lookafter_TestRecord_Bean.DataEntity.InfoEntity bean) {
		LinearLayout view = (LinearLayout) holder.getView(R.id.ll_health);
		LinearLayout ll_quanbu = (LinearLayout) holder
				.getView(R.id.ll_quanbu);
		TextView tv_biaotou = (TextView) holder.getView(R.id.tv_biaotou);
		TextView tv_health = (TextView) holder.getView(R.id.tv_health);
		TextView tv_jineng = (TextView) holder.getView(R.id.tv_jineng);
		TextView tv_zhineng = (TextView) holder.getView(R.id.tv_zhineng);
		TextView tv_yiban = (TextView) holder.getView(R.id.tv_yiban);
		TextView tv_jingli = (TextView) holder.getView(R.id.tv_jingli);
		TextView tv_shehui = (TextView) holder.getView(R.id.tv_shehui);
		TextView tv_qinggan = (TextView) holder.getView(R.id.tv_qinggan);
		TextView tv_jingshen = (TextView) holder.getView(R.id.tv_jingshen);
		TextView tv_quti = (TextView) holder.getView(R.id.tv_quti);
		TextView tv_jiankangbianhua = (TextView) holder
				.getView(R.id.tv_jiankangbianhua);
		// The type checks are chained; any other type value sets nothing, so a recycled row keeps
		// the header, time and visibility written for its previous bean.
		if (bean.getType() == 1) {
			tv_biaotou.setText("健康量表");
			// Visibility is set in every known branch because rows are recycled; a row last used
			// for type 2 would otherwise stay hidden.
			ll_quanbu.setVisibility(View.VISIBLE);
			tv_health.setText(bean.getCreateTime());
			tv_jineng
					.setText(bean.getFunction());
			tv_zhineng.setText(bean.getFunctions());
			tv_jingli.setText(bean.getEnergy());
			tv_jingshen.setText(bean.getHealth());
			tv_qinggan.setText(bean.getEmotional());

			tv_yiban.setText(bean.getHealthStatus());
			tv_shehui.setText(bean.getSocialFunctions());
			tv_quti.setText(bean.getPain());
			tv_jiankangbianhua.setText(bean.getHealthChange());
		}else if (bean.getType() == 2) {
			// An anxiety score of 12 is shown after the label as ": 12".
			tv_biaotou.setText("焦虑量表: "+bean.getAnxiety());
			tv_health.setText(bean.getCreateTime());
			ll_quanbu.setVisibility(View.GONE);
		}else if (bean.getType() ==3) {
			tv_biaotou.setText("抑郁量表: "+bean.getDepression());
			tv_health.setText(bean.getCreateTime());
			ll_quanbu.setVisibility(View.GONE);
		}
		else if(bean.getType() ==4){
			// The type 4 header shows only the label, with no score.
			tv_biaotou.setText("护理评价: ");
			tv_health.setText(bean.getCreateTime());
			ll_quanbu.setVisibility(View.GONE);
		}
	}

}
