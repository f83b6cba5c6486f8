/*
 * Shows open orders as orderresource_item2 rows with car model, goods type, addresses, price and
 * remark, plus a grab icon. getView takes the OrderBean at the position from the public mlist. A
 * tap on the grab icon starts RobOrderActivity for a result, with request code 12001 and the order
 * id. The result goes back to the hosting Activity, so the inherited context must be an Activity.
 */
package com.android.rundriver.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.android.rundriver.R;
import com.android.rundriver.activity.ordersource.RobOrderActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OnPlayListener;
import com.android.rundriver.model.OrderBean;

import java.util.ArrayList;

public class OrderSourceAdapter extends MyBaseAdapter {
	public ArrayList<BaseBean> mlist;
	public OnPlayListener playListener;
	public String orderId;
    public OrderSourceAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.orderresource_item2, null);
		}
		// Every element of mlist must be an OrderBean, or this cast throws ClassCastException.
		final OrderBean bean = (OrderBean) mlist.get(pos);
		TextView goodtype = getViewFromHolder(convertView, R.id.goodtype);
		TextView startaddress = getViewFromHolder(convertView, R.id.startaddress);
		TextView endaddress = getViewFromHolder(convertView,
                R.id.endaddress);
		ImageView imagecar = getViewFromHolder(convertView, R.id.imagecar);
		TextView carmodel=getViewFromHolder(convertView, R.id.carmodel);
		TextView price=getViewFromHolder(convertView, R.id.price);
		TextView remark=getViewFromHolder(convertView, R.id.remark);
		ImageView qiang=getViewFromHolder(convertView, R.id.qiang);
		// carModels is parsed only when Utils.validNum accepts it; "3" reads carArr[2]. A value
		// past the end of carArr leaves the label as it was.
		if(Utils.validNum(bean.carModels)){
			int carModel=Integer.parseInt(bean.carModels);
			if((carModel-1)<MyApplication.carArr.length){
				carmodel.setText(MyApplication.carArr[carModel-1]);
			}
		}
		// carLength 1 reads orderTypes[0]; one outside 1 to orderTypes.length clears the label.
		int goodModel=bean.carLength-1;
		if(goodModel>=0&&goodModel<MyApplication.orderTypes.length){
			goodtype.setText(MyApplication.orderTypes[goodModel]);
		}else{
			goodtype.setText(null);
		}
        startaddress.setText(bean.startAddress);
        endaddress.setText(bean.endAddress);
		price.setText(bean.price);
		// Null, empty and the literal text "null" all show the no-remark note.
		if (TextUtils.isEmpty(bean.remark)|| "null".equals(bean.remark)) {
			remark.setText("备注:暂无备注");
		} else {
			remark.setText("备注:" + bean.remark);
		}

		// The order id goes as the "orderId" extra; request code 12001 is how the Activity tells
		// this result apart.
		qiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)context).startActivityForResult(new Intent(context, RobOrderActivity.class).putExtra("orderId", bean.orderId), 12001);

			}
		});
		return convertView;
	}
}
