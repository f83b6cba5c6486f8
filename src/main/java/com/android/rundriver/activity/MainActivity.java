/*
 * Runs the home screen: initData copies the database, then either forwards a push payload through
 * PushUtils or, behind a progress dialog, asks InitBiz for version info and lets VersionUtil offer
 * an update, which can exit the app by sending message 4 to handler. initData reads ispush and
 * extras, which initListener takes from the launching intent, so initListener must run first.
 * Three tiles need MyApplication.userBean: with no user they start a login for a result, with
 * status 1 they open their screen, and otherwise they fetch the status from the server and route
 * on it.
 */
package com.android.rundriver.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.R;
import com.android.rundriver.activity.myorder.MyOrderMainActivity;
import com.android.rundriver.activity.ordersource.OrderSourceActivity;
import com.android.rundriver.activity.userinfo.HuodonActivity;
import com.android.rundriver.activity.userinfo.IdentifyActivity;
import com.android.rundriver.activity.userinfo.UserInfoActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.InitBiz;
import com.android.rundriver.service.PushUtils;
import com.android.rundriver.util.HttpRequestUtilTlc;
import com.android.rundriver.util.RequestParamtlc;
import com.android.rundriver.util.ToastUtil;
import com.android.rundriver.util.db.Copy;
import com.android.rundriver.util.update.VersionInfoBean;
import com.android.rundriver.util.update.VersionUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriver.view.LoadingLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseAcitivty {

	/**
	 * Static so other classes can read it; set true when the layout is requested and false only on
	 * a double-back exit.
	 */
	public static boolean isLaunch = false;
	private ImageView huodong;
	private boolean isupdate = false;
	/**
	 * Time of the last back press, starting at 0, so the first press always shows the toast
	 * instead of exiting.
	 */
	long time;
	private LinearLayout lll1, lll2, lll3;
	private View ordersource;
	/**
	 * Created lazily and nulled on dismiss, so the next start builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	private LoadingLayout loadingLayout;
	private String extras;
	private boolean ispush;

	@Override
	public int getContentView() {
		isLaunch = true;
		return R.layout.main_layout;
	}

	@Override
	protected void initViews() {
		this.ordersource = getView(R.id.ordersource);
		this.lll1 = (LinearLayout) getView(R.id.lll1);
		this.lll2 = (LinearLayout) getView(R.id.lll2);
		this.lll3 = (LinearLayout) getView(R.id.lll3);
		this.huodong = (ImageView) getView(R.id.huodong);
	}

	@Override
	protected void initListener() {
		// Read here rather than in initData, which branches on these values.
		ispush = getIntent().getBooleanExtra("ispush", false);
		extras = getIntent().getStringExtra("extras");
		huodong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MainActivity.this,
						HuodonActivity.class);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void initData() {
		// Runs on every launch, before either the push or the version-check branch.
		Copy.copyDB(this);
		if (ispush) {
			// A push launch skips both the progress dialog and the version check.
			PushUtils.sendMsg(this, extras, false);
		} else {
			startProgressDialog();
			if (!isupdate) {
				// The callback always dismisses the dialog; a null bean means no update prompt,
				// and handler is handed over so the updater can ask for an exit.
				new InitBiz().init(this, new InitBiz.onVersionListener() {
					@Override
					public void onVersion(VersionInfoBean bean) {
						stopProgressDialog();
						if (null != bean) {
							new VersionUtil().compareAndUpdate(MainActivity.this,
									bean, handler);
						}
					}
				});
			}
		}
	}

	/**
	 * Only message 4 acts, exiting the app; every other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				MyApplication.exit(MainActivity.this);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ordersource:
			// No user yet: login is started with code 20000, and onActivityResult opens
			// OrderSourceActivity on success.
			if (MyApplication.userBean == null) {
				MyApplication.login(this, 20000);
				return;
			}
			// Status 1 opens the screen at once; any other cached status is refreshed from the
			// server before routing.
			if (1 == MyApplication.userBean.status) {
				Intent intent = new Intent(this, OrderSourceActivity.class);
				startActivity(intent);
			} else {
				getUserStatus(OrderSourceActivity.class);
			}

			break;

		case R.id.lll1:
			// The map tile needs no login.
			startActivity(new Intent(this, MapActivity.class));
			break;
		case R.id.lll2:
			if (MyApplication.userBean == null) {
				MyApplication.login(this, 20002);
				return;
			}
			if (1 == MyApplication.userBean.status) {
				Intent intent = new Intent(this, UserInfoActivity.class);
				startActivity(intent);
			} else {
				getUserStatus(UserInfoActivity.class);
			}

			break;
		case R.id.lll3:
			if (MyApplication.userBean == null) {
				MyApplication.login(this, 20001);
				return;
			}
			if (1 == MyApplication.userBean.status) {
				Intent intent = new Intent(this, MyOrderMainActivity.class);
				startActivity(intent);
			} else {
				getUserStatus(MyOrderMainActivity.class);
			}

			break;
		}
	}

	/**
	 * Routes on the cached status with no server call: 1 opens clazz (adding isPushOrder=false for
	 * the order list), 2 and 3 show a toast, 4 opens IdentifyActivity, and other values do
	 * nothing.
	 */
	private void checkUserStatus(Class<?> clazz) {
		switch (MyApplication.userBean.status) {
		case 1:
			if (clazz == MyOrderMainActivity.class) {
				startActivity(new Intent(this, clazz).putExtra("isPushOrder",
						false));
			} else {
				startActivity(new Intent(this, clazz));
			}
			break;
		case 2:// 未通过
			ToastUtil.show(this, R.string.no_pass);
			break;
		case 3:// 未处理
			ToastUtil.show(this, R.string.onidentify);
			break;
		case 4:// 未添加信息
			startActivity(new Intent(this, IdentifyActivity.class));
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only successful logins are routed; for example, the orders tile logs in with 20001, so
		// RESULT_OK opens MyOrderMainActivity.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 20000:
				startActivity(new Intent(this, OrderSourceActivity.class));
				break;
			case 20001:
				startActivity(new Intent(this, MyOrderMainActivity.class));
				break;
			case 20002:
				startActivity(new Intent(this, UserInfoActivity.class));
				break;
			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);

		}

	}

	@Override
	protected void onResume() {
		// JPush resume and pause are paired with the activity lifecycle.
		JPushInterface.onResume(this);
		super.onResume();
		// The promo animation restarts on every resume, replacing any running one.
		slideview(0f, 200f);
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Example: a press at t=5000 ms followed by one at t=6500 ms exits, while a second press
		// at t=7500 ms only shows the toast again and resets time.
		if (System.currentTimeMillis() - time < 2000) {
			isLaunch = false;
			MyApplication.exit(this);

		} else {
			Toast.makeText(this, R.string.double_click_exit, Toast.LENGTH_SHORT).show();
			time = System.currentTimeMillis();
		}

	}

	/**
	 * 控制加载框是否显示
	 * 
	 * @param isShow
	 *            是否显示 true:显示，false：隐藏
	 */
	public void showLoading(boolean isShow) {
		// Hiding before any show does nothing, because the layout is created only when it is first
		// shown.
		if (isShow && loadingLayout == null) {
			loadingLayout = new LoadingLayout(this);
		}
		if (null != loadingLayout) {
			loadingLayout.show(isShow);
		}
	}

	// 得到自定义的progressDialog
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Posts the user-status request; on result "0" it stores detail.status in userBean and routes
	 * with the same rules as checkUserStatus.
	 */
	private void getUserStatus(final Class<?> clazz) {
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
		httppost.post("http://203.0.113.10:88/kpserver/getUserStatus",
				new RequestParamtlc().getUserStatus(this).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode,
							String value) {
						try {
							JSONObject jsonobject = new JSONObject(value);
							// detail is read before result is checked, so a reply without it goes
							// to the JSONException branch.
							JSONObject detail = jsonobject
									.getJSONObject("detail");
							if (jsonobject.getString("result").equals("0")) {
								int status = JsonUtils.validIntIsNull(detail,
										"status");
								// Caching the new status means a later tap with status 1 opens the
								// screen with no request.
								MyApplication.userBean.status = status;
								switch (MyApplication.userBean.status) {
								case 1:
									if (clazz == MyOrderMainActivity.class) {
										startActivity(new Intent(
												MainActivity.this, clazz)
												.putExtra("isPushOrder", false));
									} else {
										startActivity(new Intent(MainActivity.this,
												clazz));
									}
									break;
								case 2:// 未通过
									ToastUtil.show(MainActivity.this,
											R.string.no_pass);
									break;
								case 3:// 未处理
									ToastUtil.show(MainActivity.this,
											R.string.onidentify);
									break;
								case 4:// 未添加信息
									startActivity(new Intent(MainActivity.this,
											IdentifyActivity.class));
									break;

								}
							}

						} catch (JSONException e) {
							// A parse failure only logs the error and dismisses the dialog.
							e.printStackTrace();
							stopProgressDialog();
						}
					}

					@Override
					public void onFailure(int statusCode,
							String value, Throwable throwable) {
						// A network failure dismisses the dialog without telling the user.
						stopProgressDialog();
					}
				});
	}

	/**
	 * Moves huodong from x1 to x2 and from 0 to 400 down, with overshoot, over 10 s after a 1 s
	 * delay; fillAfter keeps the end position, and onAnimationEnd restarts the same animation, so
	 * it loops with the delay before each pass.
	 */
	public void slideview(float x1, float x2) {
		// 平移
		TranslateAnimation animation = new TranslateAnimation(x1, x2, 0, 400);
		animation.setInterpolator(new OvershootInterpolator());
		// 持续时间
		animation.setDuration(10000);
		// 动画开始滞后
		animation.setStartOffset(1000);
		// 保存动画后的状态
		animation.setFillAfter(true);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画结束后重新开始，循环播放
				huodong.startAnimation(animation);
			}
		});
		// 将ImageView组件与animation动画对应起来
		huodong.startAnimation(animation);
	}
}
