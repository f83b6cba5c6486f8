/*
 * Binds OrderBean rows into list items that show the route, price, cargo type and order time, with
 * buttons for starting shipment, calling the shipper, confirming receipt, asking for help and
 * playing a recording. Start and receipt actions call the server and, on success, update both the
 * button and the bound OrderBean, so a rebound row keeps the new state. Receipt for sendType 2
 * goes through OrderBiz after a yes/no dialog, while other orders ask for a code and use this
 * class's own orderArrived request. A single progress dialog is shared by the row buttons, created
 * on start and discarded on stop.
 */
package com.android.rundriver.activity.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.R;
import com.android.rundriver.activity.ordersource.model.OrderBiz;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OnPlayListener;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.util.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class DoonOrderAdapter extends MyBaseAdapter {

	private Context context;
	/**
	 * Must hold OrderBean instances, because getView casts each element; a null list gives a count
	 * of zero.
	 */
	public ArrayList<BaseBean> list;
	/**
	 * Optional; when null, the play button does nothing.
	 */
	public OnPlayListener playListener;

	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * start after a stop builds a new dialog.
	 */
	private CustomProgressDialog progressDialogs = null;

	public DoonOrderAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final OrderBean orderBean = (OrderBean) list.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.doonorder_item, null);
		}

		TextView start_textview = getViewFromHolder(view, R.id.start_textview);
		final TextView end_textview = getViewFromHolder(view, R.id.end_textview);
		TextView note_textview = getViewFromHolder(view, R.id.note_textview);
		final TextView goodtype = getViewFromHolder(view, R.id.goodtype);
		final TextView price_tv = getViewFromHolder(view, R.id.price_tv);
		TextView ordertime_textview = getViewFromHolder(view, R.id.ordertime_textview);

		final ImageButton play_button = getViewFromHolder(view, R.id.play_button);
		final ImageView orderbegin = getViewFromHolder(view, R.id.orderbegin);
		final ImageView contactuser = getViewFromHolder(view, R.id.contactuser);
		final ImageView orderreceipt = getViewFromHolder(view, R.id.orderreceipt);
		ImageView seekhelp = getViewFromHolder(view, R.id.seekhelp);
		ImageView carimg = getViewFromHolder(view, R.id.carimg);

		// 显示价格
		price_tv.setText(orderBean.price);
		// 设置收货按钮是否点击
		if (orderBean.orderStatus == 5) {
			orderreceipt.setImageResource(R.drawable.suregood2);
			orderreceipt.setEnabled(false);
		} else {
			orderreceipt.setImageResource(R.drawable.suregood);
			orderreceipt.setEnabled(true);
		}
		// sendType 2 orders show only the play button in place of start, end and note text.
		if (2 == orderBean.sendType) {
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

		// 加载图片
		imageLoader.displayImage(orderBean.merImg, carimg, options);

		// carLength is 1-based into MyApplication.orderTypes, e.g. carLength 3 reads
		// orderTypes[2]; zero, negative or too large values clear the text.
		int index = orderBean.carLength - 1;
		if(index>=0&&index<MyApplication.orderTypes.length){
			goodtype.setText(MyApplication.orderTypes[index]);
		}else{
			goodtype.setText(null);
		}
		// 出发地点-目的地点
		start_textview.setText("  "+orderBean.startAddress);
		end_textview.setText("  "+orderBean.endAddress);
		// 备注
		if (!TextUtils.isEmpty(orderBean.remark)) {
			note_textview.setText(context.getString(R.string.notes) + orderBean.remark);
		} else {
			note_textview.setText(context.getString(R.string.notes) + "暂无备注");
		}
		// 下单时间
		ordertime_textview.setText(" " + context.getString(R.string.sendorder_time) + " " + orderBean.createTime);

		// 开始起运-判断是否起运
		if (!TextUtils.isEmpty(orderBean.randomNumber) && !orderBean.randomNumber.equals("null")) {
			orderbegin.setImageResource(R.drawable.hwmyqy3);
			orderbegin.setEnabled(false);
		} else {
			orderbegin.setImageResource(R.drawable.hwqy3);
			orderbegin.setEnabled(true);
		}
		orderbegin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is stopped in the callback whether the call succeeds or fails.
				startProgressDialog();
				OrderBiz.getInstance().startShipping(context, orderBean.orderId, new OnResultListener() {

					@Override
					public void onResult(int resultCode, String errMsg, BaseBean retObj) {
						stopProgressDialog();
						if (resultCode != 0) {
							ToastUtil.show(context, "起运失败");
							return;
						}
						ToastUtil.show(context, "已经起运");
						orderbegin.setImageResource(R.drawable.hwmyqy3);
						// Storing "1" makes the check above treat the order as started when the
						// row is rebound.
						orderBean.randomNumber = "1";
						orderbegin.setEnabled(false);
						// Message code 4 goes to LocalService only when its handler2 is set.
						if (LocalService.handler2 != null) {
							Message msg = LocalService.handler2.obtainMessage(4);
							msg.sendToTarget();
						}
					}
				});
			}
		});
		// 联系货主
		contactuser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String consigneetel = orderBean.consigneetel;
				// Dials when checkStringIsNull returns true, otherwise shows a toast; the cast
				// requires the adapter's context to be an Activity.
				if (JsonUtils.checkStringIsNull(consigneetel)) {
					Utils.dialWithView((Activity) context, consigneetel);
				} else {
					ToastUtil.show(context, "货主没有留下电话号码");
				}
			}
		});
		// 确认收货
		orderreceipt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (2 == orderBean.sendType) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.prompt).setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage(R.string.overconfirm);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Empty randomNumber and sendType "2"; success marks the row received
							// with status 5.
							OrderBiz.getInstance().orderArrived(context, orderBean.orderId, "", "2",
									new OnResultListener() {

										@Override
										public void onResult(int resultCode, String errMsg, BaseBean retObj) {
											if (resultCode == 0) {
												orderreceipt.setImageResource(R.drawable.suregood2);
												orderreceipt.setEnabled(false);
												orderBean.orderStatus = 5;
												ToastUtil.show(context, R.string.order_end);
											} else {
												ToastUtil.show(context, "失败");
											}
										}
									});
						}
					});
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					builder.show();
				} else {
					// Other send types need a receipt code typed into this dialog, which cannot be
					// dismissed by back or outside touch.
					final View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialoglayout, null);
					final EditText edtInput = (EditText) textEntryView.findViewById(R.id.edtInput);

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setCancelable(false);
					builder.setTitle(R.string.over_checkcode);
					builder.setView(textEntryView);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Routed to this class's orderArrived with sendType "1" instead of
							// OrderBiz.
							orderArrived(context, orderBean.orderId, edtInput.getText().toString(), "1", orderreceipt, orderBean);
						}
					});
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		});
		// 求助
		seekhelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials the number from the askhelp_tel string resource; also needs an Activity
				// context.
				Utils.dialWithView((Activity) context, context.getString(R.string.askhelp_tel));
			}
		});
		// 播放录音
		play_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playListener != null) {
					// Passes the button so the listener can change its look while playing.
					playListener.onPlay(orderBean, play_button);
				}
			}
		});
		return view;
	}

	/**
	 * Reuses the existing dialog if one is open or was never stopped.
	 */
	private void startProgressDialog() {
        if (progressDialogs == null) {
        	progressDialogs = CustomProgressDialog.createDialog(context);
        	progressDialogs.setMessage("加载中...");
        }
        progressDialogs.show();
    }

    /**
     * Nulling the field makes the next start create a fresh dialog.
     */
    private void stopProgressDialog() {
        if (progressDialogs != null) {
        	progressDialogs.dismiss();
        	progressDialogs = null;
        }
    }
	Dialog dialog;

	/**
	 * 收货
	 * 
	 * @param context
	 * @param orderid
	 * @param randomNumber
	 * @param sendType
	 * @param orderreceipt
	 * @param orderBean
	 */
	public void orderArrived(final Context context, String orderid, String randomNumber, String sendType,
			final ImageView orderreceipt, final OrderBean orderBean) {
		// Sends a GET whose param query value is the JSON text holding cmd "orderArrived" and a
		// params object with orderId, randomNumber (the typed code) and sendType, e.g. orderId
		// "A1" and code "1234" give params {"orderId":"A1","randomNumber":"1234","sendType":"1"}.
		// A result of 0 marks the row received; any other result shows the wrong-code toast.
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject object = new JSONObject();
			object.put("cmd", "orderArrived");
			JSONObject params = new JSONObject();
			params.put("orderId", orderid);
			params.put("randomNumber", randomNumber);
			params.put("sendType", sendType);
			object.put("params", params);
			httpRequestUtil.get("http://203.0.113.10:88/kpserver/orderArrived?param=" + object.toString(),
					new HttpRequestUtil.OnRequestObjectListener() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								int result = JsonUtils.validIntIsNull(response, "result");
								if (result == 0) {
									orderreceipt.setImageResource(R.drawable.suregood2);
									// Uses setClickable, not setEnabled as the OrderBiz path does.
									orderreceipt.setClickable(false);
									orderBean.orderStatus = 5;
									ToastUtil.show(context, R.string.order_end);
								} else {
									ToastUtil.show(context, "订单收货验证码不正确");
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A response that cannot be read is reported like a failed
								// request.
								onErrorResponse(null);
							}
						}

						@Override
						public void onErrorResponse(Throwable error) {
							// Called for network errors and, with null, for unreadable responses.
							ToastUtil.show(context, "验证码失败");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 起运
	 * 
	 * @param context
	 * @param orderid
	 * @param orderbegin
	 */
	public void startShipping(final Context context, String orderid, final ImageView orderbegin) {
		// Builds the same cmd/params JSON with cmd "startShipping" and only orderId, sent as a GET
		// query. On result 0 it stops the shared progress dialog, refreshes the list and locks the
		// given button; any other result or read error goes to onErrorResponse, which also stops
		// the dialog.
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject object = new JSONObject();
			object.put("cmd", "startShipping");
			JSONObject params = new JSONObject();
			params.put("orderId", orderid);
			object.put("params", params);
			Log.d("1234567890", "123456789");
			httpRequestUtil.get("http://203.0.113.10:88/kpserver/startShipping?param=" + object.toString(),
					new HttpRequestUtil.OnRequestObjectListener() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								int result = JsonUtils.validIntIsNull(response, "result");
								if (result == 0) {
									stopProgressDialog();
									ToastUtil.show(context, "已经起运");
									// Rebinding rows reads orderBean.randomNumber, which this
									// method does not change.
									notifyDataSetChanged();
									orderbegin.setImageResource(R.drawable.hwmyqy3);
									orderbegin.setClickable(false);
								} else {
									onErrorResponse(null);
								}
							} catch (Exception e) {
								e.printStackTrace();
								onErrorResponse(null);
							}
						}

						@Override
						public void onErrorResponse(Throwable error) {
							stopProgressDialog();
							ToastUtil.show(context, "起运失败");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
