/*
 * Collects feedback text, an 11-character phone number and a captcha answer, then sends the
 * feedback through UserinfoBiz behind a progress dialog. The captcha bitmap and the expected
 * answer both come from the Code singleton, so drawing a new image changes what the check accepts.
 * The inputs are checked in a fixed order, and the first failure shows its own toast and stops the
 * submit. On success the screen closes through onBackPressed. On failure a toast is shown and the
 * typed input stays.
 */
package com.android.rundriver.activity.userinfo.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Code;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.model.UserinfoBiz;

public class FeedActivity  extends BaseAcitivty{
	private EditText feed_edittext;
	private EditText tel_edittext;
	private EditText checkcode_edittext;
	private ImageView checkcode_img;
	private Dialog dialog;
	@Override
	public int getContentView() {
		return R.layout.feed_layout;
	}

	@Override
	protected void initViews() {
		feed_edittext=(EditText) getView(R.id.feed_edittext);
		tel_edittext=(EditText) getView(R.id.tel_edittext);
		checkcode_edittext=(EditText) getView(R.id.checkcode_edittext);
		checkcode_img=(ImageView) getView(R.id.checkcode_img);
	}

	@Override
	protected void initListener() {
		checkcode_img.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Draws the first captcha; the Code singleton keeps the code behind the latest bitmap,
		// which the answer check reads.
		checkcode_img.setImageBitmap(Code.getInstance().createBitmap());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkcode_img:
			// Redrawing replaces the stored code, so an answer typed for the previous image no
			// longer matches.
			checkcode_img.setImageBitmap(Code.getInstance().createBitmap());
			break;
		case R.id.regist_button:
			String feed=feed_edittext.getText().toString();
			if("".equals(feed.trim())){
				Toast.makeText(this, R.string.empty_feed, Toast.LENGTH_SHORT).show();
				return;
			}
			String tel=tel_edittext.getText().toString();
			// Length is checked on the untrimmed text: "13800138000" passes, while a 10-digit
			// number or 11 spaces fail.
			if("".equals(tel.trim())||tel.length()!=11){
				Toast.makeText(this, R.string.empty_tel, Toast.LENGTH_SHORT).show();
				return;
			}
			String checkcode=checkcode_edittext.getText().toString();
			if("".equals(checkcode.trim())){
				Toast.makeText(this, R.string.empty_checkcode, Toast.LENGTH_SHORT).show();
				return;
			}
			// The comparison ignores case, so "aB3d" matches a generated "Ab3D".
			if(!checkcode.toLowerCase().equals(Code.getInstance().getCode().toLowerCase())){
				Toast.makeText(this, R.string.checkcodeerror, Toast.LENGTH_SHORT).show();
				return;
			}
			// Any dialog from an earlier submit is closed before the field is overwritten, so it
			// is not left on screen without a reference.
			closeDialog(dialog);
			dialog=initDialog(this, getString(R.string.committing));
			UserinfoBiz.getInstance().sendFeed(this, tel, feed, new OnResultListener() {
				@Override
				public void onResult(int code, String msg, BaseBean data) {
					closeDialog(dialog);
					// Only code 0 counts as success; any other code keeps the user here with input
					// intact.
					if(code==0){
						Toast.makeText(FeedActivity.this, R.string.commitfeed_ok, Toast.LENGTH_SHORT).show();
						FeedActivity.this.onBackPressed();
					}else{
						Toast.makeText(FeedActivity.this, R.string.commit_no, Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			break;
		default:
			break;
		}
	}

}
