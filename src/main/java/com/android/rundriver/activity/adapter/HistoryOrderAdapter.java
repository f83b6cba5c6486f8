/*
 * Shows the driver's accepted orders as rows and wires each row's icons to order actions. getView
 * takes the OrderBean at the position from the public list. It resets every state-dependent view,
 * because rows are reused, then attaches listeners that capture that bean and the row's views.
 * Start-shipping and receipt taps call OrderBiz with a result callback that updates the captured
 * views. A successful receipt also sets the bean's orderStatus to 5, so the next bind draws the
 * finished icon. The caller must fill list and may set playListener; getCount returns 0 while list
 * is null.
 */
package com.android.rundriver.activity.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.R;
import com.android.rundriver.activity.ordersource.model.OrderBiz;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OnPlayListener;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.util.ToastUtil;

import java.util.ArrayList;

/**
 * 已成交的适配器
 *
 */
public class HistoryOrderAdapter extends MyBaseAdapter {
	/**
	 * Caller-owned rows; every element must be an OrderBean, or the cast in getView throws
	 * ClassCastException.
	 */
	public ArrayList<BaseBean> list;
	private Context context;
	/**
	 * Optional; while it is null, tapping the play button does nothing.
	 */
	public OnPlayListener playListener;

	/**
	 * Keeps the context for dialogs, toasts, string lookups and dialing; dialing casts it to
	 * Activity, so the phone icons need an Activity here.
	 */
	public HistoryOrderAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}


	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		// Final so that each listener created below captures this row's order; when the row is
		// reused, the next bind replaces all of these listeners.
		final OrderBean orderBean = (OrderBean)list.get(pos);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.doonorder_item,null);
		}
        TextView start_textview = getViewFromHolder(convertView, R.id.start_textview);
        TextView end_textview = getViewFromHolder(convertView,
                R.id.end_textview);
        TextView note_textview = getViewFromHolder(convertView,
                R.id.note_textview);
        TextView goodtype =getViewFromHolder(convertView,
                R.id.goodtype);
        TextView ordertime_textview =getViewFromHolder(convertView,
                R.id.ordertime_textview);
        final ImageButton play_button = getViewFromHolder(convertView,
                R.id.play_button);
        ImageView orderbegin = getViewFromHolder(convertView, R.id.orderbegin);
        ImageView contactuser = getViewFromHolder(convertView,
                R.id.contactuser);
        final ImageView orderreceipt = getViewFromHolder(convertView,
                R.id.orderreceipt);
        ImageView seekhelp = getViewFromHolder(convertView,R.id.seekhelp);
        ImageView carimg = getViewFromHolder(convertView,R.id.carimg);
        TextView price_tv=getViewFromHolder(convertView,R.id.price_tv);
        LinearLayout optlayout=getViewFromHolder(convertView,R.id.optlayout);
        // The operation bar in the item layout stays hidden for every row of this list.
        optlayout.setVisibility(View.GONE);
        // Both branches set the icon because a recycled row would otherwise keep the previous
        // order's receipt state. Status 5 gets the finished receipt icon.
        // Enabled, not clickable: setting the click listener below makes the view clickable again.
        if(5==orderBean.orderStatus){
        	orderreceipt.setImageResource(R.drawable.suregood2);
        	orderreceipt.setEnabled(false);
        }else{
        	orderreceipt.setImageResource(R.drawable.suregood);
        	orderreceipt.setEnabled(true);
        }
        // The price string is shown as given, with no formatting.
        price_tv.setText(orderBean.price);
        // Voice orders (sendType 2) hide the address and note texts as INVISIBLE, which keeps
        // their space in the row. Every other type removes the play button with GONE.
        if (2 == orderBean.sendType) {// 语音
            play_button.setVisibility(View.VISIBLE);
            start_textview.setVisibility(View.INVISIBLE);
            end_textview.setVisibility(View.INVISIBLE);
            note_textview.setVisibility(View.INVISIBLE);

        } else {
            play_button.setVisibility(View.GONE);
            start_textview.setVisibility(View.VISIBLE);
            end_textview.setVisibility(View.VISIBLE);
            note_textview.setVisibility(View.VISIBLE);
        }
        imageLoader.displayImage(orderBean.merImg, carimg, options);
		// carLength is 1-based, so carLength 3 reads orderTypes[2]. carLength 0 or less, or past
		// the array end, clears the label instead of throwing.
		int index=orderBean.carLength-1;
        if(index>=0&&index<MyApplication.orderTypes.length) {
            goodtype.setText(MyApplication.orderTypes[index]);
        }else{
            goodtype.setText(null);
        }
        // The leading spaces only pad the address text away from its icon area.
        start_textview.setText("  " + orderBean.startAddress);
        end_textview.setText("  " + orderBean.endAddress);
        // A null or empty remark shows the fixed no-remark note; any other text is appended after
        // the label as is.
        if (!TextUtils.isEmpty(orderBean.remark)) {
            note_textview.setText("备注：" + orderBean.remark);
        } else {
            note_textview.setText("备注：暂无备注");
        }
        ordertime_textview.setText(" " + context.getString(R.string.sendorder_time) + " " + orderBean.createTime);
        // 起运按钮状态
        if (orderBean.randomNumber != null
                && !orderBean.randomNumber.equals("null")) {
            orderbegin.setImageResource(R.drawable.hwmyqy3);
            orderbegin.setEnabled(true);
        } else {
            orderbegin.setImageResource(R.drawable.hwqy3);
            orderbegin.setEnabled(false);
        }

        orderbegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 0 only toasts success. Any other code toasts failure and puts back
                // the hwqy3 icon and clickability that the lines below took away at tap time.
                OrderBiz.getInstance().startShipping(context, orderBean.orderId, new OnResultListener() {
                    @Override
                    public void onResult(int resultCode, String message, BaseBean data) {
                        if (0 == resultCode) {
                            ToastUtil.show(context, "已经起运");
                        } else {
                            ToastUtil.show(context, "起运失败");
                            orderbegin.setImageResource(R.drawable.hwqy3);
                            orderbegin.setClickable(true);
                        }
                    }
                });
			// The icon changes and clicks stop at the tap itself; a refused start restores them. A
			// second tap cannot send another request until the row is bound again.
			orderbegin.setImageResource(R.drawable.hwmyqy3);
			orderbegin.setClickable(false);
            }
        });
        // Dials only when JsonUtils.checkStringIsNull accepts userTel; otherwise the tap does
        // nothing. The cast needs the adapter's context to be an Activity.
        contactuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JsonUtils.checkStringIsNull(orderBean.userTel)) {
                    Utils.dialWithView((Activity)context, orderBean.userTel);
                }
            }
        });

        orderreceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice orders get a plain confirm dialog that sends orderArrived with an empty
                // code and type "2". Other orders get a code-entry dialog whose text is sent with
                // type "1".
                if (2 == orderBean.sendType) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.over_confirm).setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setMessage("Message");
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // On result 0, the icon switches and orderStatus becomes 5, so the
                            // next bind draws suregood2 and disables the icon. Until then the view
                            // stays clickable. Any other code only toasts.
                            OrderBiz.getInstance().orderArrived(context, orderBean.orderId, "", "2",
                                    new OnResultListener() {
                                        @Override
                                        public void onResult(int resultCode, String message, BaseBean data) {
                                            if (0 == resultCode) {
                                                orderreceipt.setImageResource(R.drawable.suregood2);
                                                orderBean.orderStatus = 5;
                                                ToastUtil.show(context, R.string.overconfirm_ok);
                                            } else {
                                                ToastUtil.show(context, "失败");
                                            }
                                        }
                                    });

                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {

                        }
                    });
                    builder.show();
                } else {
                    // The dialog is not cancelable, so back presses and outside taps cannot close
                    // it; only its two buttons do.
                    String tip = "请输入收货验证码";
                    LayoutInflater factory = LayoutInflater.from(context);// 提示框
                    View view = factory.inflate(R.layout.dialoglayout, null);
                    final EditText edtInput = (EditText) view.findViewById(R.id.edtInput);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setCancelable(false);
                    builder.setTitle(tip);
                    builder.setView(view);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The code is sent exactly as typed, including an empty string; no
                            // check is made before the call.
                            String guidnumber = edtInput.getText().toString();
                            OrderBiz.getInstance().orderArrived(context, orderBean.orderId, guidnumber, "1",
                                    new OnResultListener() {
                                        @Override
                                        public void onResult(int resultCode, String message, BaseBean data) {
                                            // Only result 0 changes the row: new icon, clicks off
                                            // and status 5. Any other code leaves the row as it
                                            // was and shows no message.
                                            if (0 == resultCode) {
                                                orderreceipt.setImageResource(R.drawable.suregood2);
                                                orderreceipt.setClickable(false);
                                                orderBean.orderStatus = 5;
                                                ToastUtil.show(context, "确认收货");
                                            }
                                        }
                                    });
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        seekhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help number comes from a string resource; like the contact icon, this needs
                // an Activity context.
                Utils.dialWithView((Activity)context, context.getString(R.string.askhelp_tel));
            }
        });

        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != playListener) {
                    playListener.onPlay(orderBean, play_button);
                }
            }

        });
		return convertView;
	}

    private void showDialog_Layout() {
    }

}
