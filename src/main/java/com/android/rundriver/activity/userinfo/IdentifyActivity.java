/*
 * Shows a driver's profile and lets them attach six verification photos, then submit all six in
 * one multipart upload. initData opens a progress dialog and loads the driver record, then fetches
 * the user status. The status callback closes the dialog and hides the commit button when the
 * status text is "1" or "3". Each of the six tiles opens a popup through IdentifyListener, and
 * SelectPicListener stores the chosen photo's local path in the field for its position, 1 to 6.
 * Commit checks the name, the plate and all six paths before uploadsixImage posts them with the
 * saved driver id.
 */
package com.android.rundriver.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.listener.OnResultProgressListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.model.UserinfoBiz;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.IdentifyBean;
import com.android.rundriver.util.Const;
import com.android.rundriver.util.CropTools;
import com.android.rundriver.util.DataSaveUtil;
import com.android.rundriver.util.SelectPhotoTools;
import com.android.rundriver.util.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriver.view.SelectPicPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class IdentifyActivity extends BaseAcitivty {
	private TextView username_tv;
	private TextView userphone_tv;
	private TextView usercarcode_tv;
	private TextView usercartype_tv;

	private LinearLayout identifylayout_1;
	private LinearLayout identifylayout_2;
	private LinearLayout identifylayout_3;
	private LinearLayout identifylayout_4;
	private LinearLayout identifylayout_5;
	private LinearLayout identifylayout_6;

	private ImageView identify_1;
	private ImageView identify_2;
	private ImageView identify_3;
	private ImageView identify_4;
	private ImageView identify_5;
	private ImageView identify_6;

	private ImageView carbody_image;
	private ImageView carimage;

	private LinearLayout carbodyimages_layout;

	private TextView commit_tv;
	private CustomProgressDialog progressDialog = null;

	private SelectPicPopupWindow picPopupWindow;
	private SelectPhotoTools photoTools;

	/**
	 * Local paths of the photos the user picked or took, one per tile position. Each stays null
	 * until that tile gets a photo, and commit refuses to run until all six are set.
	 */
	private String drivingLicensePath;
	private String cardNumPath;
	private String driversLicensePath;
	private String operationsPath;
	private String driverinPath;
	private String carPath;

	/**
	 * Driver record from the last successful query, kept after initIdentifyInfo fills the views.
	 */
	private IdentifyBean bean;

	private CropTools cropTools;
	String mImagePath;

	@Override
	protected void initViews() {
		username_tv = (TextView) getView(R.id.username_tv);
		userphone_tv = (TextView) getView(R.id.userphone_tv);
		usercarcode_tv = (TextView) getView(R.id.usercarcode_tv);
		usercartype_tv = (TextView) getView(R.id.usercartype_tv);

		identifylayout_1 = (LinearLayout) getView(R.id.identifylayout_1);
		identifylayout_2 = (LinearLayout) getView(R.id.identifylayout_2);
		identifylayout_3 = (LinearLayout) getView(R.id.identifylayout_3);
		identifylayout_4 = (LinearLayout) getView(R.id.identifylayout_4);
		identifylayout_5 = (LinearLayout) getView(R.id.identifylayout_5);
		identifylayout_6 = (LinearLayout) getView(R.id.identifylayout_6);

		resetViewSize(identifylayout_1);
		resetViewSize(identifylayout_2);
		resetViewSize(identifylayout_3);
		resetViewSize(identifylayout_4);
		resetViewSize(identifylayout_5);
		resetViewSize(identifylayout_6);

		identify_1 = (ImageView) getView(R.id.identify_1);
		identify_2 = (ImageView) getView(R.id.identify_2);
		identify_3 = (ImageView) getView(R.id.identify_3);
		identify_4 = (ImageView) getView(R.id.identify_4);
		identify_5 = (ImageView) getView(R.id.identify_5);
		identify_6 = (ImageView) getView(R.id.identify_6);

		carimage = (ImageView) getView(R.id.carimage);
		commit_tv = (TextView) getView(R.id.commit_tv);
	}

	/**
	 * Sets the tile height to half of MyApplication.width, whatever height the layout gave it, so
	 * each tile is sized from the screen width. For example, a width of 1080 gives 540.
	 */
	private void resetViewSize(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = MyApplication.width / 2;
		view.setLayoutParams(lp);
	}

	@Override
	protected void initListener() {
		// The image loader and options must be set up here before initData's callback calls
		// loadImage, which uses both fields.
		BaseApplication.initImageLoader(this, imageLoader, 0, options);

		// The position numbers 1 to 6 must match the path fields that SelectPicListener assigns
		// and the image fields that initIdentifyInfo loads into each tile.
		identifylayout_1.setOnClickListener(new IdentifyListener(identify_1, 1));
		identifylayout_2.setOnClickListener(new IdentifyListener(identify_2, 2));
		identifylayout_3.setOnClickListener(new IdentifyListener(identify_3, 3));
		identifylayout_4.setOnClickListener(new IdentifyListener(identify_4, 4));
		identifylayout_5.setOnClickListener(new IdentifyListener(identify_5, 5));
		identifylayout_6.setOnClickListener(new IdentifyListener(identify_6, 6));

		commit_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The dialog stays open across two requests: the status callback closes it on success, and
		// the else branch closes it on failure.
		startProgressDialog();
		UserinfoBiz.getInstance().queryMyDriverInfo(this,
				new OnResultListener() {

					@Override
					public void onResult(int status, String text,
							BaseBean bean) {
						if (bean != null) {
							// getUserState is asynchronous, so initIdentifyInfo fills the views
							// while the status request is still pending.
							getUserState();
							initIdentifyInfo((IdentifyBean) bean);
						} else {
							Toast.makeText(IdentifyActivity.this,
									R.string.connect_error,
									Toast.LENGTH_SHORT).show();
							stopProgressDialog();
						}
					}
				});
	}

	public void getUserState() {
		UserinfoBiz.getInstance().getUserStatus(this, new OnResultListener() {

			@Override
			public void onResult(int status, String text, BaseBean bean) {
				// Status text "1" or "3" hides the commit button and any other value shows it. A
				// null text also shows it, because the comparison is written as a literal equals.
				if ("1".equals(text) || "3".equals(text)) {
					commit_tv.setVisibility(View.GONE);
				} else {
					commit_tv.setVisibility(View.VISIBLE);
				}
				stopProgressDialog();
			}
		});
	}

	private void initIdentifyInfo(IdentifyBean bean) {
		this.bean = bean;
		username_tv.setText(bean.driverName);
		userphone_tv.setText(bean.withCarTel);
		if (JsonUtils.checkStringIsNull(bean.plateNum)){
			usercarcode_tv.setText(bean.plateNum.toUpperCase());
		}
		// models is 1-based. For example, models 2 gives index 1 and selects carArr[1] and
		// CAR_IMGS[1]. A value of 0 or past the end leaves the type text and car image unchanged.
		// CAR_IMGS needs at least as many entries as carArr, because only carArr's length is
		// checked.
		int index = bean.models - 1;
		if(index >= 0 && index < MyApplication.carArr.length){
			usercartype_tv.setText(MyApplication.carArr[index]);

			carimage.setBackgroundResource(MyApplication.CAR_IMGS[index]);
		}
	
		// Remote images go into the tiles in the same order as the positions: identity card,
		// driver's license, vehicle license, operations permit, driver photo, car photo.
		loadImage(identify_1, bean.cardNum);
		loadImage(identify_2, bean.driversLicenseImg);
		loadImage(identify_3, bean.drivingLicenseImg);
		loadImage(identify_4, bean.operationsImg);
		loadImage(identify_5, bean.driverinImg);
		loadImage(identify_6, bean.carImg);
	}

	/**
	 * Loads only when the url passes JsonUtils.checkStringIsNull. The view is made visible only
	 * after the image finishes loading, so a failed load leaves the tile as it was.
	 */
	private void loadImage(ImageView imageView, String url) {
		if (JsonUtils.checkStringIsNull(url)) {
			imageLoader.displayImage(url, imageView, options,
					new ImageLoadingListenerAdapter() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							imageView.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.commit_tv:
			// The checks run in a fixed order, and the first one that fails shows its message and
			// returns. Each tap therefore reports one missing item at most, and the upload starts
			// only when every check passes.
			String userName = username_tv.getText().toString();
			if (!JsonUtils.checkStringIsNull(userName)) {
				Toast.makeText(IdentifyActivity.this, R.string.empty_username,
						Toast.LENGTH_SHORT).show();
				return;
			}
			String usercarcode = usercarcode_tv.getText().toString();
			if (!JsonUtils.checkStringIsNull(usercarcode)) {
				Toast.makeText(IdentifyActivity.this, R.string.empty_carcode,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Only locally picked paths count here. Images already loaded from the server do not
			// fill these fields, so all six must be chosen again before submitting.
			if(TextUtils.isEmpty(cardNumPath)){
				ToastUtil.show(this, "请上传身份证");
				return ;
			}
			if(TextUtils.isEmpty(driversLicensePath)){
				ToastUtil.show(this, "请上传驾驶证");
				return ;
			}
			if(TextUtils.isEmpty(drivingLicensePath)){
				ToastUtil.show(this, "请上传行驶证");
				return ;
			}
			if(TextUtils.isEmpty(operationsPath)){
				ToastUtil.show(this, "请上传营运证");
				return ;
			}
			if(TextUtils.isEmpty(driverinPath)){
				ToastUtil.show(this, "请上传头像");
				return ;
			}
			if(TextUtils.isEmpty(carPath)){
				ToastUtil.show(this, "请上传车辆照片");
				return ;
			}
			// Both upload callbacks close this dialog. So does the FileNotFoundException branch in
			// uploadsixImage.
			startProgressDialog();
			uploadsixImage(cardNumPath, driversLicensePath, drivingLicensePath,
					operationsPath, driverinPath, carPath);
			break;
		// The request codes given to redirect (1, 3 and 4) are the cases onActivityResult uses to
		// decide which field gets the returned value.
		case R.id.modifyusername:
			redirect(2, R.string.username, 1,
					username_tv.getText().toString());
			break;
		case R.id.modifyusercarcode:
			redirect(4, R.string.usercarcode, 3, usercarcode_tv.getText()
					.toString());
			break;
		case R.id.modifyusercartype:
			redirect(5, R.string.usercartype, 4, null);
			break;
		}
	}

	private void redirect(int type, int resid, int code, String value) {
		startActivityForResult(new Intent(this, ModifyUserInfoActivity.class)
				.putExtra("type", type).putExtra("title", getString(resid))
				.putExtra("value", value), code);
	}

	/**
	 * Sends one multipart POST with the stored driver id and the six files, using the form keys
	 * the server expects for each photo.
	 */
	public void uploadsixImage(String cardNumPath, String driversLicensePath,
			String drivingLicensePath, String operationsPath,
			String driverinPath, String carPath) {
		File cardNumFile = new File(cardNumPath);
		File driversLicenseFile = new File(driversLicensePath);
		File drivingLicenseFile = new File(drivingLicensePath);
		File operationsFile = new File(operationsPath);
		File driverinFile = new File(driverinPath);
		File carFile = new File(carPath);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		// The driver id comes from the "account" store under "userid", and defaults to an empty
		// string if nothing was saved.
		requestParams.put("driverId", DataSaveUtil.obtainData(this, "userid",
				"", "account"));
		try {
			requestParams.put("cardNum", cardNumFile);
			requestParams.put("driversLicenseImg", driversLicenseFile);
			requestParams.put("drivingLicenseImg", drivingLicenseFile);
			requestParams.put("operationsImg", operationsFile);
			requestParams.put("driverinImg", driverinFile);
			requestParams.put("carImg", carFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			stopProgressDialog();
			Toast.makeText(this, R.string.commit_identify_no, Toast.LENGTH_SHORT).show();
			return;
		}
		client.post("http://203.0.113.10:88/kpserver/batchUploadImageDriver", requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Toast.makeText(IdentifyActivity.this,
								R.string.commit_identify_no, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Success hides the commit button so the same set cannot be sent again
						// from this screen. It reacts to the HTTP status alone and does not read
						// the response body.
						commit_tv.setVisibility(View.GONE);
						stopProgressDialog();
						Toast.makeText(IdentifyActivity.this,
								R.string.commit_identify_ok, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Sends a single image through UserinfoBiz. A status of 0 is treated as success and any other
	 * status as failure.
	 */
	private void uploadPic(String tag, String path) {
		stopProgressDialog();
		UserinfoBiz.getInstance().modifyDriverInfoImg(this, tag, path,
				new OnResultProgressListener() {

					@Override
					public void onResult(int status, String text,
							BaseBean bean) {
						stopProgressDialog();
						if (status == 0) {
							Toast.makeText(IdentifyActivity.this,
									R.string.upload_ok, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(IdentifyActivity.this,
									R.string.upload_no, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onProgress(long currentSize, long totalSize) {

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// photoTools gets the result first. When it consumes the result (camera or gallery), the
		// field updates below are skipped. Results other than RESULT_OK are ignored entirely.
		if (Activity.RESULT_OK == resultCode
				&& (photoTools == null || !photoTools.onActivityResult(
						requestCode, resultCode, data))) {
			String value = null;
			int image = 0;
			// With no intent returned, value stays null and image stays 0, so the matching text is
			// cleared and the car image is left unchanged.
			if(data != null){
				value = data.getStringExtra("value");
				image = data.getIntExtra("image",0);
			}
			switch (requestCode) {
			case 1:
				username_tv.setText(value);
				break;
			case 2:
				userphone_tv.setText(value);
				break;
			case 3:
				usercarcode_tv.setText(value);
				break;
			case 4:
				usercartype_tv.setText(value);
				if(image != 0){
					carimage.setBackgroundResource(image);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Opens the take-or-pick popup for one tile and carries that tile's image view and position
	 * into a new SelectPicListener.
	 */
	class IdentifyListener implements View.OnClickListener {
		ImageView imageView;
		int selectposition;

		public IdentifyListener(ImageView imageView, int selectPosition) {
			this.imageView = imageView;
			this.selectposition = selectPosition;
		}

		@Override
		public void onClick(View view) {
			// photoTools is created once and shared by every tile. It must exist before
			// onActivityResult can forward camera and gallery results to it.
			if (null == photoTools) {
				photoTools = new SelectPhotoTools(IdentifyActivity.this,
						Const.IMAGE_TEMP);
			}
			// Each tap replaces picPopupWindow. SelectPicListener dismisses whichever popup is
			// stored in it at the time it runs.
			picPopupWindow = new SelectPicPopupWindow(IdentifyActivity.this,
					new SelectPicListener(imageView, selectposition));
			picPopupWindow.showPopupWindow(view);
		}
	}

	/**
	 * Handles the popup buttons. It shows the chosen bitmap in the tile and records its path in
	 * the field for selectPosition. A position outside 1 to 6 shows the image but stores no path.
	 */
	class SelectPicListener implements View.OnClickListener {
		ImageView imageView;
		int selectPosition;

		public SelectPicListener(ImageView imageView, int selectPosition) {
			this.imageView = imageView;
			this.selectPosition = selectPosition;
		}

		@Override
		public void onClick(View v) {
			// The popup is dismissed before starting the camera or gallery. Taps on other popup
			// views only close it.
			picPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				photoTools
						.takePhoto(new SelectPhotoTools.OnPicSelectListener() {
							@Override
							public void onPicSelect(Bitmap bitmap,
									String imagePath) {
								imageView.setVisibility(View.VISIBLE);
								imageView.setImageBitmap(bitmap);
								if (1 == selectPosition) {
									cardNumPath = imagePath;
								} else if (2 == selectPosition) {
									driversLicensePath = imagePath;
								} else if (3 == selectPosition) {
									drivingLicensePath = imagePath;
								} else if (4 == selectPosition) {
									operationsPath = imagePath;
								} else if (5 == selectPosition) {
									driverinPath = imagePath;
								} else if (6 == selectPosition) {
									carPath = imagePath;
								}
							}
						});
				break;
			case R.id.btn_pick_photo:
				photoTools
						.pickPhoto(new SelectPhotoTools.OnPicSelectListener() {
							@Override
							public void onPicSelect(Bitmap bitmap,
									String imagePath) {
								imageView.setVisibility(View.VISIBLE);
								imageView.setImageBitmap(bitmap);
								if (1 == selectPosition) {
									cardNumPath = imagePath;
								} else if (2 == selectPosition) {
									driversLicensePath = imagePath;
								} else if (3 == selectPosition) {
									drivingLicensePath = imagePath;
								} else if (4 == selectPosition) {
									operationsPath = imagePath;
								} else if (5 == selectPosition) {
									driverinPath = imagePath;
								} else if (6 == selectPosition) {
									carPath = imagePath;
								}
							}
						});
				break;
			}
		}
	}

	@Override
	public int getContentView() {
		return R.layout.identify_layout;
	}
	
	/**
	 * The dialog is created lazily and reused until it is stopped. Because stopProgressDialog
	 * discards it, the next start builds a new one.
	 */
	private void startProgressDialog() {
		if (null == progressDialog) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Clearing the field makes repeated calls do nothing. This matters because several callbacks
	 * each call it.
	 */
	private void stopProgressDialog() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
