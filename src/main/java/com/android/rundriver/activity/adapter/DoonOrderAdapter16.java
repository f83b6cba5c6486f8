/*
 * Binds each OrderBean in list to a doonorder_item16 row that shows price, addresses, creation
 * time and, for sendType 2, a play button. Tapping a row opens UnOrderFragmentDetailActivity with
 * the bean and the isnow flag. getView reuses row views through a ViewHolder stored as the view
 * tag and rewrites every shown field on each bind. The class also has the same progress-dialog
 * helpers and the same orderArrived HTTP request as DoonOrderAdapter1; no code in this file calls
 * them.
 */
package com.android.rundriver.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.R;
import com.android.rundriver.activity.myorder.UnOrderFragmentDetailActivity;
import com.android.rundriver.model.OnPlayListener;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.util.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class DoonOrderAdapter16 extends BaseAdapter {
	private CustomProgressDialog progressDialogs = null;
	private FinalBitmap fb;
	/**
	 * Must be set before the list is shown; getCount treats null as empty, and getView casts every
	 * element to OrderBean.
	 */
	public ArrayList<BaseBean> list;
	private Context context;
	Dialog dialog;
	public OnPlayListener playListener;
	/**
	 * Passed to the detail screen under the "ishistory" key when a row is tapped.
	 */
	public boolean isnow;

	public DoonOrderAdapter16(Context c) {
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
		// The bean is final so the click listeners can send it on.
		final OrderBean orderBean = (OrderBean) list.get(position);
		// Only the five views the holder keeps are looked up, once per inflated view; recycled
		// views return their holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.doonorder_item16, null);
			holder.start_textview = (TextView) convertView
					.findViewById(R.id.start_textview);
			holder.end_textview = (TextView) convertView
					.findViewById(R.id.end_textview);
			holder.price_tv = (TextView) convertView
					.findViewById(R.id.price_tv);
			holder.ordertime_textview = (TextView) convertView
					.findViewById(R.id.ordertime_textview);
			holder.play_button = (ImageButton) convertView
					.findViewById(R.id.play_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.price_tv.setText(orderBean.price);
		
		// sendType 2 rows show the play button and keep the address rows' space with INVISIBLE;
		// other rows remove the play button with GONE.
		if (2 == orderBean.sendType) {
			holder.play_button.setVisibility(View.VISIBLE);

			holder.start_textview.setVisibility(View.INVISIBLE);
			holder.end_textview.setVisibility(View.INVISIBLE);
		} else {
			holder.play_button.setVisibility(View.GONE);

			holder.start_textview.setVisibility(View.VISIBLE);
			holder.end_textview.setVisibility(View.VISIBLE);
		}
		holder.start_textview.setText("  " + orderBean.startAddress);
		holder.end_textview.setText("  " + orderBean.endAddress);
		

		holder.ordertime_textview.setText(" "
				+ context.getString(R.string.sendorder_time) + " "
				+ orderBean.createTime);

		holder.play_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// holder is final and belongs to this row view, so the button passed to the
				// callback is this row's play button.
				if (playListener != null)
					playListener.onPlay(orderBean, holder.play_button);
			}
		});
		// The whole row is clickable, and the listener is replaced on every bind, so a recycled
		// view always opens the order it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UnOrderFragmentDetailActivity.class);
				// Passing the bean through putExtra requires OrderBean to be Serializable or
				// Parcelable.
				intent.putExtra("list", orderBean);
				intent.putExtra("ishistory", isnow);
				context.startActivity(intent);
			}
		});
		return convertView;

	}

	public final class ViewHolder {
		private TextView start_textview;
		private TextView end_textview;
		private TextView ordertime_textview;
		private ImageButton play_button;
		private TextView price_tv;
	}

	private void startProgressDialog() {
		// Reuses the dialog until stopProgressDialog clears it.
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(context);
			progressDialogs.setMessage("加载中...");
		}

		progressDialogs.show();

	}

	private void stopProgressDialog() {
		if (progressDialogs != null) {
			progressDialogs.dismiss();
			// Cleared so that the next start builds a new dialog.
			progressDialogs = null;
		}
	}

	/**
	 * Sends the same unencoded orderArrived GET as DoonOrderAdapter1: result 0 disables the given
	 * button, sets orderStatus to 5 and refreshes the list; any other result shows a code-error
	 * toast.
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
								// Errors while parsing the response show the same toast as a
								// network failure.
								onErrorResponse(null);
							}
						}

						@Override
						public void onErrorResponse(Throwable error) {
							ToastUtil.show(context, "验证码失败");
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
