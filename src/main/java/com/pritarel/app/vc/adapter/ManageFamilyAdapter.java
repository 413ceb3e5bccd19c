/*
 * Lists family members with a picture, name, sex and age, medical history and a delete button.
 * Neither click is acted on here: the delete button and the whole row both pass the position to
 * the OnReceiver given at construction, which decides what happens. Positions are indexes into
 * this adapter's own list, so headers added to the list view do not shift them.
 */
package com.pritarel.app.vc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.imagloader.ImagLoader;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.model.bean.Mine_MyFamily_Bean;

import java.util.List;

/**
 * 管理亲人列表。删除按钮和整行点击都回调本适配器自己的位置（不含列表头）。
 */
public class ManageFamilyAdapter extends BaseAdapter {
	private Activity activity;
	private List<Mine_MyFamily_Bean> list;
	/**
	 * Created once in the constructor from the activity and reused for every new row.
	 */
	private LayoutInflater inflater;
	private OnReceiver onReceiver;

	public ManageFamilyAdapter(Activity activity, List<Mine_MyFamily_Bean> list, OnReceiver onReceiver) {
		this.activity = activity;
		this.list = list;
		this.onReceiver = onReceiver;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_manage_family, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_sexAge = (TextView) convertView.findViewById(R.id.tv_sexAge);
			holder.tv_disease = (TextView) convertView.findViewById(R.id.tv_disease);
			holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Mine_MyFamily_Bean bean = list.get(position);
		new ImagLoader(activity, R.drawable.default_head_icon).showPic(Config.getServer() + bean.getLogoPath(), holder.iv_head);
		holder.tv_name.setText(bean.getNickName() == null ? "" : bean.getNickName());
		// Example: sex "M" and age "65" give "M  65岁"; with a null age the unit is dropped as
		// well.
		holder.tv_sexAge.setText((bean.getSex() == null ? "" : bean.getSex()) + "  "
				+ (bean.getAge() == null ? "" : bean.getAge() + "岁"));
		holder.tv_disease.setText("病史：" + (bean.getDisease() == null ? "" : bean.getDisease()));
		// 每次绑定都重设监听，复用的行也回调当前位置
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onReceiver != null) {
					onReceiver.onDelete(position);
				}
			}
		});
		// The row's own listener reports the same list index as the delete button, not a list-view
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onReceiver != null) {
					onReceiver.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_sexAge;
		TextView tv_disease;
		Button btn_delete;
	}

	/**
	 * Both callbacks receive an index into the list passed to the constructor.
	 */
	public interface OnReceiver {
		void onDelete(int position);

		void onItemClick(int position);
	}
}
