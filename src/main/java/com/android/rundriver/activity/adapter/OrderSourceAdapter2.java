/*
 * Lists orders in one of two row layouts, chosen by the orderId given to the constructor. With an
 * orderId, rows use orderresource_item2 and show car model, goods type, addresses, price, remark
 * and a grab icon. Without one, rows use ordersource_item and add order status, voice playback, a
 * grab button and a tap that opens the order detail. In both layouts grabbing checks the driver's
 * stored car type against the order's carModels. Only on a match does it start RobOrderActivity
 * for result 12001. mlist must hold OrderBeans; getCount returns 0 while it is null.
 */
package com.android.rundriver.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.R;
import com.android.rundriver.activity.myorder.UnOrderFragmentDetailActivity;
import com.android.rundriver.activity.ordersource.RobOrderActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OnPlayListener;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.util.DataSaveUtil;
import com.android.rundriver.util.ToastUtil;

import java.util.ArrayList;

public class OrderSourceAdapter2 extends MyBaseAdapter {

	/**
	 * Goods-type labels used only by the orderId layout, indexed by carLength minus one: carLength
	 * 1 shows "设备" and carLength 15 the last entry.
	 */
	private String[] adapterData = { "设备", "矿产", "建材", "食品", "蔬菜", "生鲜",
			"药品", "化工", "木材", "家畜", "纺织品", "日用品", "电子电器", "农副产品", "其他类型" };
	public ArrayList<BaseBean> mlist;
	public OnPlayListener playListener;
	public String orderId;
    /**
     * orderId picks the layout for every row; each layout is its own view type, so a recycled
     * view always comes from the layout that orderId picks.
     */
    public OrderSourceAdapter2(Context context,String orderId) {
		super(context);
		this.orderId=orderId;
	}
	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public int getViewTypeCount() {
		// Two types are declared, but at any one time every row reports the same type, since the
		// choice depends only on orderId.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// An empty orderId gives type 0 (ordersource_item) and any other gives type 1
		// (orderresource_item2). This matches the inflate choice in getView, so reused views fit
		// the branch that fills them.
		return TextUtils.isEmpty(orderId) ? 0 : 1;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
            if(!TextUtils.isEmpty(orderId)) {
                convertView = inflater.inflate(R.layout.orderresource_item2, null);
            }else{
               convertView = inflater.inflate(R.layout.ordersource_item,null);
            }
		}

        // The same test that picked the layout picks which ids to look up, so each branch only
        // asks for views its own layout has.
        if(!TextUtils.isEmpty(orderId)) {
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
            if(Utils.validNum(bean.carModels)){
                int carModel=Integer.parseInt(bean.carModels);
                if((carModel-1)<MyApplication.carArr.length){
                    carmodel.setText(MyApplication.carArr[carModel-1]);
                }
            }
            // carLength 0 and values above 15 skip the label, which keeps whatever text a reused
            // row had; carLength 2 shows adapterData[1].
            if (0 != bean.carLength && bean.carLength - 1 < adapterData.length) {
                goodtype.setText(adapterData[bean.carLength - 1]);
            }
            startaddress.setText(bean.startAddress);
            endaddress.setText(bean.endAddress);
            price.setText(bean.price);
            if (TextUtils.isEmpty(bean.remark) || "null".equals(bean.remark)) {
                remark.setText("备注:暂无备注");
            } else {
                remark.setText("备注:" + bean.remark);
            }
            qiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Grabbing is allowed only when the driver's stored car type equals this order's
                    // carModels string exactly. Otherwise the mismatch toast shows.
                    String driverCarModels=DataSaveUtil.obtainData(context, "value", "", "account");
                    if(driverCarModels.equals(bean.carModels)) {
                        ((Activity) context).startActivityForResult(new Intent(context, RobOrderActivity.class).putExtra("orderId", bean.orderId), 12001);
                }else{
                    ToastUtil.show(context,"与所需车型不匹配哦！");
                }}
            });
        }else{
        final ImageButton play_imagebtton = getViewFromHolder(convertView,
                R.id.play_imagebtton);
        View textlayout = getViewFromHolder(convertView, R.id.textlayout);
        TextView ordertime_textview = getViewFromHolder(convertView,
                R.id.ordertime_textview);
        TextView start_textview = getViewFromHolder(convertView, R.id.start_textview);
        TextView end_textview = getViewFromHolder(convertView,
                R.id.end_textview);
                TextView desc_textview = getViewFromHolder(convertView,
                        R.id.desc_textview);
        ImageView receive_button = getViewFromHolder(convertView,
                R.id.receive_button);
        TextView price_tv=getViewFromHolder(convertView,R.id.price_tv);
        TextView orderstatus=getViewFromHolder(convertView,R.id.orderstatus);
        final OrderBean bean = (OrderBean) mlist.get(pos);
        // Status 1 shows the grab button and hides the status text. Status 8 shows "已取消"
        // (cancelled). Any other status shows "已成交" (completed).
        if(1==bean.orderStatus){
        orderstatus.setVisibility(View.GONE);
           receive_button.setVisibility(View.VISIBLE);
        }else if(8==bean.orderStatus){
           receive_button.setVisibility(View.GONE);
           orderstatus.setVisibility(View.VISIBLE);
           orderstatus.setText("已取消");
        }else{
            receive_button.setVisibility(View.GONE);
            orderstatus.setVisibility(View.VISIBLE);
            orderstatus.setText("已成交");
        }
        // Only the row whose order id equals the adapter's orderId gets the qiang_grey background
        // and is disabled. Other rows get qiang and are enabled again, which resets reused rows.
        if (JsonUtils.checkStringIsNull(orderId)
                && orderId.equals(bean.orderId)) {
            receive_button.setBackgroundResource(R.drawable.qiang_grey);
            receive_button.setEnabled(false);
        } else {
            receive_button.setEnabled(true);
            receive_button.setBackgroundResource(R.drawable.qiang);
        }
        price_tv.setText(bean.price);
        // Voice orders (sendType 2) hide the whole text block as INVISIBLE, keeping its space, and
        // show the play button.
        if (2 == bean.sendType) {// 语音
            textlayout.setVisibility(View.INVISIBLE);
            play_imagebtton.setVisibility(View.VISIBLE);
        } else {
            textlayout.setVisibility(View.VISIBLE);
            play_imagebtton.setVisibility(View.GONE);
        }
        ordertime_textview.setText("  " + context.getString(R.string.sendtime) + " " + bean.createTime);
        start_textview.setText(bean.startAddress);
        end_textview.setText(bean.endAddress);
        // Same lookup as the other layout: "2" reads carArr[1]; an invalid or too-large value
        // leaves desc_textview unchanged.
        if(Utils.validNum(bean.carModels)){
            int carModel=Integer.parseInt(bean.carModels);
            if((carModel-1)<MyApplication.carArr.length){
                desc_textview.setText(MyApplication.carArr[carModel-1]);
            }
        }
        play_imagebtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != playListener) {
                    playListener.onPlay(bean, play_imagebtton);
                }
            }

        });

        receive_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same car-type check as the grab icon in the orderId layout: a mismatch only
                // shows the toast.
                String driverCarModels=DataSaveUtil.obtainData(context, "value", "", "account");
                if(driverCarModels.equals(bean.carModels)) {
                    ((Activity) context).startActivityForResult(new Intent(context, RobOrderActivity.class).putExtra("orderId", bean.orderId), 12001);
                }else{
                    ToastUtil.show(context,"与所需车型不匹配哦！");
                }
            }
        });

        // Opens the detail screen with the bean under "list" and the "ishave" flag, where the
        // history adapter sends "ishistory".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,UnOrderFragmentDetailActivity.class);
                intent.putExtra("list",  bean);
                intent.putExtra("ishave", true);
                context.startActivity(intent);
            }
        });
        }
		return convertView;
	}

}
