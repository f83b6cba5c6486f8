/*
 * Binds each OrderBean in list to a row of the doonorder_item layout and wires the row's action
 * buttons to order requests. getView reuses row views through a ViewHolder kept as the view's tag,
 * then rewrites every field and button state from the bean: price, addresses, remark, goods type,
 * image, the start-shipping state (from randomNumber) and the receipt state (orderStatus 5). Start
 * shipping goes through OrderBiz.startShipping behind a progress dialog. Receipt confirmation
 * either asks for confirmation and calls OrderBiz.orderArrived (sendType 2) or asks for a code and
 * calls this class's orderArrived HTTP request. Successful callbacks write the new state back into
 * the bean, so later binds of that order show it.
 */
package com.android.rundriver.activity.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class DoonOrderAdapter1 extends BaseAdapter {
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * start after a stop builds a new dialog.
	 */
	private CustomProgressDialog progressDialogs = null;
	private FinalBitmap fb;
	/**
	 * Must be set before the list is shown; getView casts each element to OrderBean, so any other
	 * BaseBean subclass here throws ClassCastException.
	 */
	public ArrayList<BaseBean> list;
	private Context context;
	Dialog dialog;
	/**
	 * Optional callback for the play button on sendType 2 rows; when null, play clicks do nothing.
	 */
	public OnPlayListener playListener;

	public DoonOrderAdapter1(Context c) {
		context = c;
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The bean is final so the click listeners below can use it and update its fields.
		final OrderBean orderBean = (OrderBean) list.get(position);
		// A new view is inflated and its children looked up once; a recycled view brings its
		// holder back from the tag. Every child is then rewritten, because a recycled row still
		// shows the previous order's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.doonorder_item, null);
			holder.start_textview = (TextView) convertView
					.findViewById(R.id.start_textview);
			holder.end_textview = (TextView) convertView
					.findViewById(R.id.end_textview);
			holder.note_textview = (TextView) convertView
					.findViewById(R.id.note_textview);
			holder.goodtype = (TextView) convertView
					.findViewById(R.id.goodtype);
			holder.price_tv = (TextView) convertView
					.findViewById(R.id.price_tv);
			holder.ordertime_textview = (TextView) convertView
					.findViewById(R.id.ordertime_textview);
			holder.play_button = (ImageButton) convertView
					.findViewById(R.id.play_button);
			holder.orderbegin = (ImageView) convertView
					.findViewById(R.id.orderbegin);
			holder.contactuser = (ImageView) convertView
					.findViewById(R.id.contactuser);
			holder.orderreceipt = (ImageView) convertView
					.findViewById(R.id.orderreceipt);
			holder.seekhelp = (ImageView) convertView
					.findViewById(R.id.seekhelp);
			holder.carimg = (ImageView) convertView
					.findViewById(R.id.carimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.price_tv.setText(orderBean.price);
		// status 5: goods already received
		if (orderBean.orderStatus == 5) {
			holder.orderreceipt.setImageResource(R.drawable.suregood2);
			holder.orderreceipt.setEnabled(false);
		} else {
			// This branch must restore the image and re-enable the button, since a recycled row
			// may come from an order that was already received.
			holder.orderreceipt.setImageResource(R.drawable.suregood);
			holder.orderreceipt.setEnabled(true);
		}
		
		// sendType 2 rows show the play button and hide the text rows with INVISIBLE, which keeps
		// their layout space; other rows remove the play button with GONE.
		if (2 == orderBean.sendType) {
			holder.play_button.setVisibility(View.VISIBLE);

			holder.start_textview.setVisibility(View.INVISIBLE);
			holder.end_textview.setVisibility(View.INVISIBLE);
			holder.note_textview.setVisibility(View.INVISIBLE);
		} else {
			holder.play_button.setVisibility(View.GONE);

			holder.start_textview.setVisibility(View.VISIBLE);
			holder.end_textview.setVisibility(View.VISIBLE);
			holder.note_textview.setVisibility(View.VISIBLE);

		}
		// The image loads only when merImg is non-empty and not the literal text "null"; the
		// carfail bitmap is shown both while loading and on failure.
		if (!TextUtils.isEmpty(orderBean.merImg) && (!orderBean.merImg.equals("null"))) {
			
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.carfail);    
			fb.display(holder.carimg, "http://203.0.113.1:88/kpserver/img/" + orderBean.merImg , bmp, bmp);
		
		}
		// carLength is a 1-based index into MyApplication.orderTypes: carLength 1 shows
		// orderTypes[0], while 0, a negative value or anything past the array length clears the
		// text.
		int i = orderBean.carLength - 1;
		if (i >= 0 && i < MyApplication.orderTypes.length )
			holder.goodtype.setText(MyApplication.orderTypes[i]);
		else
			holder.goodtype.setText(null);
		holder.start_textview.setText("  " + orderBean.startAddress);
		holder.end_textview.setText("  " + orderBean.endAddress);
		// An empty or null remark shows the notes label followed by a fixed placeholder text.
		if (!TextUtils.isEmpty(orderBean.remark)) {
			holder.note_textview.setText(context.getString(R.string.notes) + orderBean.remark);
		} else {
			holder.note_textview.setText(context.getString(R.string.notes) + "暂无备注");
		}
		
		holder.ordertime_textview.setText(" "
				+ context.getString(R.string.sendorder_time) + " "
				+ orderBean.createTime);

		// A randomNumber that is non-empty and not "null" marks shipping as started: the button
		// shows the started image and is disabled.
		if (!TextUtils.isEmpty(orderBean.randomNumber) && (!orderBean.randomNumber.equals("null"))) {
			
			holder.orderbegin.setImageResource(R.drawable.hwmyqy3);
			holder.orderbegin.setEnabled(false);
			
		} else {
			
			holder.orderbegin.setImageResource(R.drawable.hwqy3);
			holder.orderbegin.setEnabled(true);
		}

		// Captured for the asynchronous callbacks below, which change the views held by this
		// holder and the fields of orderBean.
		final ViewHolder finalHolder = holder;
		holder.orderbegin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog stays up until the result arrives; it is dismissed on success and on
				// failure.
				startProgressDialog();
				OrderBiz.getInstance().startShipping(context,
						orderBean.orderId, new OnResultListener() {

							@Override
							public void onResult(int statusCode,
									String message, BaseBean bean) {
								stopProgressDialog();
								// A non-zero status counts as failure; the button stays enabled,
								// so the driver can retry.
								if (statusCode != 0) {
									ToastUtil.show(context, "起运失败");
									return;
								}
								ToastUtil.show(context, "已经起运");
								finalHolder.orderbegin.setImageResource(R.drawable.hwmyqy3);
								// Setting randomNumber makes later binds of this order take the
								// started branch at the check above.
								orderBean.randomNumber = "1";
								finalHolder.orderbegin.setEnabled(false);
								// handler2 is a static field of LocalService and may be null;
								// message 4 is posted after each successful start and removed
								// again before a code-based arrival is sent.
								if (LocalService.handler2 != null) {
									Message msgs = LocalService.handler2
											.obtainMessage(4);
									msgs.sendToTarget();

								}
							}
						});
				notifyDataSetChanged();

			}
		});

		// 联系发货人
		holder.contactuser.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Dials only when JsonUtils.checkStringIsNull returns true for the
								// number, otherwise shows a toast; the cast requires the adapter
								// to be built with an Activity context.
								if (JsonUtils.checkStringIsNull(orderBean.consigneetel))
									Utils.dialWithView((Activity) context,
											orderBean.consigneetel);
								else
									ToastUtil.show(context, "货主没有留下电话号码");

							}
						});
		// 发货人收货表示
		holder.orderreceipt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// sendType 2 orders need only a yes/no confirmation; every other send type needs a
				// code typed by the driver.
				if (2 == orderBean.sendType ) {
					AlertDialog.Builder alertBuilder2 = new AlertDialog.Builder(context);
					alertBuilder2
							.setTitle(R.string.prompt)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage(R.string.overconfirm)
							.setPositiveButton(
									R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											// This path sends an empty code and sendType "2".
											OrderBiz.getInstance().orderArrived(
													context, orderBean.orderId, "",
													"2",
													new OnResultListener() {

														@Override
														public void onResult(
																int statusCode,
																String message,
																BaseBean bean) {
															// Status 0 mirrors the received state from the bind
															// above, and the bean is updated so that recycled
															// rows keep it.
															if (statusCode == 0) {

																finalHolder.orderreceipt
																		.setImageResource(R.drawable.suregood2);
																finalHolder.orderreceipt
																		.setEnabled(false);
																orderBean.orderStatus = 5;
																ToastUtil.show(
																		context,
																		R.string.order_end);
														} else {
															ToastUtil.show(
																	context,
																	"失败");
														}
													}

												});

										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									});

					alertBuilder2.show();
				} else {
					// The code-entry dialog cannot be dismissed by back or outside taps; only OK
					// or Cancel closes it.
					View textEntryView = LayoutInflater.from(context).inflate( 
							R.layout.dialoglayout, null); 
						final EditText edtInput = (EditText) textEntryView.findViewById(R.id.edtInput); 
		
						AlertDialog.Builder builder = new AlertDialog.Builder( 
							context); 
						builder.setCancelable(false); 
						builder.setTitle(R.string.over_checkcode); 
						builder.setView(textEntryView); 
						builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { 
		
							@Override 
							public void onClick(DialogInterface dialog, int which) { 
								if (LocalService.handler2 != null) {
									// Any pending message 4 is removed before the arrival request
									// is sent.
									LocalService.handler2.removeMessages(4);
								}
								// The typed code is sent as randomNumber, with sendType "1"; the
								// result is handled inside orderArrived.
								DoonOrderAdapter1.this.orderArrived(context, orderBean.orderId, edtInput.getText().toString(), "1",
										finalHolder.orderreceipt, orderBean);
							} 
		
						});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		
						@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
				}
			}
		});

		/***求助***/
		holder.seekhelp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Dials the help number stored in the askhelp_tel string resource.
							Utils.dialWithView((Activity) context, context.getString(R.string.askhelp_tel));
							
						}
					});
		holder.play_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (playListener != null)
							playListener.onPlay(orderBean,
									finalHolder.play_button);
					}
				});
		return convertView;

	}

	/**
	 * Keeps the row's child views found once at inflation, so rebinding a recycled row needs no
	 * further findViewById calls.
	 */
	public final class ViewHolder {
		private TextView start_textview;
		private TextView end_textview;
		private TextView ordertime_textview;
		private ImageButton play_button;
		private ImageView orderbegin;
		private ImageView contactuser;
		private ImageView orderreceipt;
		private ImageView seekhelp;
		private TextView note_textview;
		private TextView price_tv;
		private TextView goodtype;
		private ImageView carimg;
	}

	private void startProgressDialog() {
		// Reuses a dialog that has not been stopped yet and only calls show on it again.
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(context);
			progressDialogs.setMessage("加载中...");
		}

		progressDialogs.show();

	}

	private void stopProgressDialog() {
		if (progressDialogs != null) {
			// Nulling after dismiss makes the next startProgressDialog create a new dialog.
			progressDialogs.dismiss();
			progressDialogs = null;
		}
	}

	/**
	 * Sends a GET whose param query value is the JSON {"cmd":"orderArrived","params":{orderId,
	 * randomNumber, sendType}}, appended unencoded. A result of 0 marks the given button and bean
	 * as received and refreshes the list; any other result shows a code-error toast.
	 */
	public void orderArrived(final Context context, String orderId,
			String randomNumber, String sendType, final ImageView orderreceipt, final OrderBean orderBean) {
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "orderArrived");
			JSONObject params = new JSONObject();
			params.put("orderId", orderId);
			params.put("randomNumber", randomNumber);
			params.put("sendType", sendType);
			json.put("params", params);
			requestUtil.get("http://203.0.113.1:88/kpserver/"
					+ "orderArrived?param=" + json.toString(),
					new HttpRequestUtil.OnRequestObjectListener() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// The status is read from the response's "result" field through
								// JsonUtils.validIntIsNull.
								int status = JsonUtils.validIntIsNull(
										response, "result");
								if (status == 0) {
									orderreceipt.setImageResource(R.drawable.suregood2);
									orderreceipt.setEnabled(false);
									orderBean.orderStatus = 5;
									notifyDataSetChanged();
								} else {
									ToastUtil.show(context,
											"订单收货验证码不正确");
								}
							} catch (Exception e) {
								e.printStackTrace();
								// An exception while handling the response is routed to the same
								// toast as a network error.
								onErrorResponse(null);
							}
						}

						@Override
						public void onErrorResponse(Throwable error) {
							ToastUtil.show(context, "验证码失败");
						}

					});
		} catch (Exception e) {
			// A JSONException from building the request lands here, and then no request is sent.
			e.printStackTrace();
		}

	}

}
