/*
 * Shows one image from the "url" intent extra in a full-screen ImageView, using the base class's
 * imageLoader and options. A loading dialog stays up until the loader reports completion or
 * failure; failure also shows a toast. If the extra fails JsonUtils.checkStringIsNull, no loader,
 * dialog or request is started.
 */
package com.android.rundriver.activity.userinfo;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.R;
import com.android.rundriver.application.MyApplication;
import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * 查看大图
 * 
 */
public class FullImageActivity extends BaseAcitivty {
	private ImageView imageview;
	private Dialog dialog;
	private String url;

	@Override
	public int getContentView() {
		return R.layout.fullimage_layout;
	}

	@Override
	protected void initViews() {
		imageview = (ImageView) getView(R.id.imageview);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		url = getIntent().getStringExtra("url");
		if (JsonUtils.checkStringIsNull(url)) {
			// The loader is set up right before display, with this activity, the inherited
			// imageLoader and options, and 0.
			MyApplication.initImageLoader(this, imageLoader, 0, options);
			dialog = initDialog(this, getString(R.string.loading));
			imageLoader.displayImage(url, imageview, options,
					new ImageLoadingListenerAdapter() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Closing the dialog before calling super means the dialog goes away
							// on success whatever the adapter does next.
							closeDialog(dialog);
							super.onLoadingComplete(imageUri, view, loadedImage);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// On failure the dialog is closed too, so the screen is not left
							// blocked by a dialog that never goes away.
							Toast.makeText(FullImageActivity.this,
									R.string.loading_no, Toast.LENGTH_SHORT)
									.show();
							closeDialog(dialog);
							super.onLoadingFailed(imageUri, view, failReason);
						}

					});
		}
	}
}
