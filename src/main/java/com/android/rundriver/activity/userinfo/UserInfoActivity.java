/*
 * Driver profile screen: it loads the driver's base info from UserinfoBiz each time the activity
 * resumes and paints the avatar, verification status, ranking, income and the selected car-status
 * button from it. Tapping one of the three status buttons sends the new status through
 * UserinfoBiz.setCarStatus. On success it stores the status on MyApplication.userBean, persists
 * that object and repaints the buttons. The load path and the status path share currentStatus, so
 * a tap on the status already shown sends nothing. Logout wipes the stored session, stops
 * LocalService and closes the screen, and the sign-in entry appears only for a stored flag within
 * a date window.
 */
package com.android.rundriver.activity.userinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.model.UserinfoBiz;
import com.android.rundriver.activity.userinfo.setting.SettingActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.DriverInfoBean;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.util.DataSaveUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriver.view.LoadingLayout;

import java.util.Calendar;

/**
 * 个人中心
 *
 */
public class UserInfoActivity extends BaseAcitivty {
	/**
	 * Last car status painted by changeTextStatus; changeStatus compares against it to skip a
	 * request when the tapped status is already current. It stays 0 until the first info load
	 * paints a status.
	 */
	private int currentStatus;
	/**
	 * Highlight and normal background colors, read from resources in initData; changeTextStatus
	 * paints with them, so it only shows real colors after initData has run.
	 */
	private int selectedColor;
	private int unSelectColor;
	private TextView status_onwork;
	private TextView status_stop;
	private TextView status_back;
	private ImageView userimageview;
	private TextView username_textview;
	private TextView logout;
	private LinearLayout qiandao;
	private LinearLayout mymoney;
	private TextView rank_tv;
	private TextView income_tv;
	private TextView identify_tv;
	private LoadingLayout loadingLayout;
	/**
	 * Value stored under "flag" in the "account" store; only "1" lets the sign-in entry appear,
	 * and logout clears that store.
	 */
	private String flag;

	@Override
	public int getContentView() {
		return R.layout.userinfo_layout;
	}

	@Override
	protected void initViews() {
		status_onwork = (TextView) getView(R.id.status_onwork);
		status_stop = (TextView) getView(R.id.status_stop);
		status_back = (TextView) getView(R.id.status_back);
		userimageview = (ImageView) getView(R.id.userimageview);
		username_textview = (TextView) getView(R.id.username_textview);
		logout = (TextView) getView(R.id.logout);

		rank_tv = (TextView) getView(R.id.rank_tv);
		income_tv = (TextView) getView(R.id.income_tv);
		identify_tv = (TextView) getView(R.id.identify_tv);
		mymoney = (LinearLayout) getView(R.id.mymoney);
		qiandao = (LinearLayout) getView(R.id.qiandao);
	}

	@Override
	protected void initListener() {
		logout.setOnClickListener(this);
		status_back.setOnClickListener(statusListener);
		status_onwork.setOnClickListener(statusListener);
		status_stop.setOnClickListener(statusListener);
		mymoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(UserInfoActivity.this,MyMoneyActivity.class));
			}
		});
		qiandao.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		flag = DataSaveUtil.obtainData(UserInfoActivity.this, "flag", "","account");
		if ("1".equals(flag)) {
			// 签到入口只在8月24日至9月23日之间显示
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1. Example: on September 23 month is 9 and
			// day 23 < 24, so the entry shows; on September 24 neither branch matches and it is
			// hidden.
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			if (month == 8 && day >= 24) {
				qiandao.setVisibility(View.VISIBLE);
			}else if (month == 9 && day < 24) {
				qiandao.setVisibility(View.VISIBLE);
			}else {
				qiandao.setVisibility(View.GONE);
			}
		}else {
			qiandao.setVisibility(View.GONE);
		}
		selectedColor = getResources().getColor(R.color.yellow_1);
		unSelectColor = getResources().getColor(R.color.gray_color1);
		// The loading dialog is opened only when a user is held in MyApplication; the query
		// callback in onResume dismisses it whatever the result.
		if (MyApplication.userBean != null) {
			startProgressDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile is reloaded on every resume, so coming back from another screen refreshes
		// it. A null bean is treated as a connection error: only a toast is shown and the views
		// keep their old values.
		UserinfoBiz.getInstance().queryDriverBaseInfo(this, new OnResultListener() {
			@Override
			public void onResult(int status, String text, BaseBean bean) {
				stopProgressDialog();
				if (bean != null) {
					initInfo((DriverInfoBean) bean);
				} else {
					Toast.makeText(UserInfoActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Fills the profile views from the server bean; the car status goes through changeTextStatus,
	 * which also records it in currentStatus.
	 */
	private void initInfo(DriverInfoBean bean) {
		// The avatar is loaded with the inherited imageLoader and options only when
		// checkStringIsNull returns true for the URL; otherwise the current image stays.
		if (JsonUtils.checkStringIsNull(bean.driverinImg)) {
			imageLoader.displayImage(bean.driverinImg, userimageview, options);
		}

		changeTextStatus(bean.carStatus);

		// Verification status 1 to 4 picks the same string for the name line and the identify
		// line; any other value leaves both texts as they were.
		switch (bean.status) {
		case 1:
			username_textview.setText(R.string.identify_status_1);
			identify_tv.setText(R.string.identify_status_1);
			break;
		case 2:
			username_textview.setText(R.string.identify_status_2);
			identify_tv.setText(R.string.identify_status_2);
			break;
		case 3:
			username_textview.setText(R.string.identify_status_3);
			identify_tv.setText(R.string.identify_status_3);
			break;
		case 4:
			username_textview.setText(R.string.identify_status_4);
			identify_tv.setText(R.string.identify_status_4);
			break;
		}
		rank_tv.setText(bean.ranking);
		income_tv.setText(bean.price);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		// Sign-in entry; initData sets it to GONE outside the flag and date window, and a GONE
		// view receives no taps.
		case R.id.qiandao:
			startActivity(new Intent(this, QiandaoActivity2.class));
			break;
		case R.id.userimagelayout:
			 
		case R.id.identify:
			/*** 资料认证 */
			it = new Intent(this, IdentifyActivity.class);
			startActivity(it);
			break;
		case R.id.myorder:
			it = new Intent(this, NowOrderListActiviy.class);
			it.putExtra("orderFlag", 0);
			startActivity(it);
			break;
		case R.id.myroborder:
			it = new Intent(this, NowOrderListActiviy.class);
			it.putExtra("orderFlag", 1);
			startActivity(it);
			break;
		case R.id.setting:
			it = new Intent(this, SettingActivity.class);
			startActivity(it);
			break;
		// Logout asks for confirmation first; Cancel only closes the dialog.
		case R.id.logout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.prompt).setMessage(R.string.logout_confirm).setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Overwrites the saved user object with null, then clears the in-memory user
					// and the UserinfoBiz login flag and stops the background LocalService.
					Utils.writeObjectToFile(UserInfoActivity.this, "userinfo", null);
					MyApplication.userBean = null;
					UserinfoBiz.isLogin = false;
					stopService(new Intent(UserInfoActivity.this, LocalService.class));

					/*** 清除登录信息 */
					DataSaveUtil.clear(UserInfoActivity.this,"account");

					// Clearing the "account" store also removes the "flag" value read in initData;
					// the screen is then closed through onBackPressed.
					onBackPressed();
				}
			}).setNegativeButton(R.string.cancel, null).show();
			break;
		
		}
	}

	/**
	 * Sends the new car status only if it differs from currentStatus. On result 0 it writes the
	 * value into MyApplication.userBean.models, saves the whole user object to the "userinfo" file
	 * and shows a toast that joins the success text with the tapped button's label. Example:
	 * tapping the stop button while on work sends 4, and after success only the stop button is
	 * highlighted.
	 */
	private void changeStatus(final int carstatus, final String statusValue) {
		if (carstatus != currentStatus)
			UserinfoBiz.getInstance().setCarStatus(UserInfoActivity.this, carstatus, new OnResultListener() {
				@Override
				public void onResult(int status, String text, BaseBean bean) {
					if (status == 0) {
						MyApplication.userBean.models = carstatus;
						Utils.writeObjectToFile(UserInfoActivity.this, "userinfo", MyApplication.userBean);
						Toast.makeText(UserInfoActivity.this, getString(R.string.status_change_ok) + statusValue,
								Toast.LENGTH_SHORT).show();
						changeTextStatus(carstatus);
					} else {
						Toast.makeText(UserInfoActivity.this, R.string.status_change_no, Toast.LENGTH_SHORT).show();
					}
				}
			});
	}

	/**
	 * Statuses 1 and 3 both highlight the on-work button, 2 the back button and 4 the stop button;
	 * any other value leaves all three in the unselected color.
	 */
	private void changeTextStatus(int carstatus) {
		currentStatus = carstatus;
		status_back.setBackgroundColor((carstatus == 2) ? selectedColor : unSelectColor);
		status_onwork.setBackgroundColor((carstatus == 3 || carstatus == 1) ? selectedColor : unSelectColor);
		status_stop.setBackgroundColor((carstatus == 4) ? selectedColor : unSelectColor);
	}

	/**
	 * Maps the tapped view id to car status 1 to 4 and passes the button's own text as the label
	 * for the toast; an id with no case yields 0.
	 */
	private View.OnClickListener statusListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int status = 0;
			switch (v.getId()) {
			case R.id.status_free:
				status = 1;
				break;
			case R.id.status_back:
				status = 2;
				break;
			case R.id.status_onwork:
				status = 3;
				break;
			case R.id.status_stop:
				status = 4;
				break;
			}

			changeStatus(status, ((TextView) v).getText().toString());
		}
	};

	/**
	 * Created lazily and set back to null on dismiss, so each start after a stop builds a new
	 * dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	/** 开启LoadingDialog */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/** 关闭LoadingDialog */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
