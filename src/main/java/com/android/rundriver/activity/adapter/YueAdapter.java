/*
 * Lists balance records from a list of YueBean, one row per entry, and reuses row views through a
 * ViewHolder stored in each view's tag. Each row shows the amount with a label and sign chosen by
 * the record's type code, always in red. The operate time goes into the name field, and the time
 * field is hidden. The list is kept by reference, so changes made to it show after
 * notifyDataSetChanged.
 */
package com.android.rundriver.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.rundriver.R;
import com.android.rundriver.model.YueBean;

import java.util.List;

public class YueAdapter extends BaseAdapter {
    private List<YueBean> orderList;
    private Context mContext;
    


    public YueAdapter(Context mContext,List<YueBean> list) {
        this.mContext = mContext;
        this.orderList = list;
    }



    /**
     * The list must be non-null, since its size is read directly.
     */
    public int getCount() {
        return orderList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
       final  YueBean model = orderList.get(position);
        // A new row is inflated only when there is no recycled view; otherwise the holder cached
        // in the tag skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.youhuiquanadapter, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.time.setVisibility(View.GONE);
        // getTypeJINE must be non-null because equals is called on it. For example, type "tx_unon"
        // with amount 50 gets a minus sign before 50元. Any code not matched here falls to the last
        // branch and gets a plus sign.
        if (model.getTypeJINE().equals("active_qd_xtzs")) {
	           holder.count.setText("签到活动：+" + model.getAmount() + "元");
		} else if (model.getTypeJINE().equals("active_dd_xtzs")) {
			  holder.count.setText("给力送钱：+" + model.getAmount() + "元");
		} else if (model.getTypeJINE().equals("tx_unon")) {
			holder.count.setText("提现：-" + model.getAmount() + "元");
		} else {
			 holder.count.setText("余额 ："
	                    + "+"+model.getAmount() + "元");
		}
        holder.count.setTextColor(mContext.getResources().getColor(R.color.red));
        holder.name.setText("时间:"+model.getOperateTime());
        return convertView;
    }

    public final class ViewHolder {
        public TextView name;
        public TextView time2;
        public TextView count;
        public TextView time;

    }
}
