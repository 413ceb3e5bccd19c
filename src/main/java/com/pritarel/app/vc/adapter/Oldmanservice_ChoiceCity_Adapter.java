/*
 * Feeds an ExpandableListView with a two-level region picker. Each Oldmanservice_ChoiceCity_Bean
 * is a group showing getCity(), and the entries of its getDictList() are its children, each
 * showing getDistrict(). Group and child rows use separate layouts and holders, recycled through
 * view tags. Every lookup indexes dataList and the nested list directly, so both must hold the
 * requested positions and getDictList() must not be null.
 */
package com.pritarel.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pritarel.app.R;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.Oldmanservice_ChoiceCity_Bean;

import java.util.ArrayList;

/**
 * @desc 省市 可折叠的ListView
 */
public class Oldmanservice_ChoiceCity_Adapter extends BaseExpandableListAdapter {
    ArrayList<Oldmanservice_ChoiceCity_Bean> dataList;
    LayoutInflater inflater;
    Context context;

    public Oldmanservice_ChoiceCity_Adapter(Context context,
                                            ArrayList<Oldmanservice_ChoiceCity_Bean> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
    }


    public Object getChild(int groupPosition, int childPosition) {
        // The child object is a "group,child" string; for example, group 2 child 5 gives "2,5".
        return groupPosition + "," + childPosition;
    }


    public long getChildId(int groupPosition, int childPosition) {
        // Ids repeat across groups: the first child of every group has id 0.
        return childPosition;
    }


    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_item_score_child, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Logs each district under the tag "test" as it is bound.
        MyLog.i("test", "地区" + dataList.get(groupPosition).getDictList().get(childPosition).getDistrict());
        childViewHolder.tv_city.setText(dataList.get(groupPosition).getDictList().get(childPosition).getDistrict());
        return convertView;
    }


    public int getChildrenCount(int groupPosition) {
        return dataList.get(groupPosition).getDictList().size();
    }


    public Object getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }


    public int getGroupCount() {
        return dataList.size();
    }


    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_score_parent, null);
            groupViewHolder.tv_province = (TextView) convertView.findViewById(R.id.tv_province);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.tv_province.setText(dataList.get(groupPosition).getCity());
        return convertView;
    }


    /**
     * Tells the list that an id keeps referring to the same item across data changes.
     */
    public boolean hasStableIds() {
        return true;
    }


    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so child click listeners on the list receive
        // taps.
        return true;
    }

    /**
     * Holds the group row's label, which shows the bean's city text.
     */
    public final static class GroupViewHolder {
        TextView tv_province;
    }

    public final static class ChildViewHolder {
        TextView tv_city;
    }
}
