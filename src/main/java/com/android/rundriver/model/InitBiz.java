/*
 * Sends the app's startup request and reports any update offer to a listener. init builds a JSON
 * object with cmd "init" and app and device fields, encrypts it, and posts it to INIT. For result
 * 0, the success callback turns detail.update into a VersionInfoBean and passes it on, or passes
 * null. Request failures and parse errors are only printed, so the listener may never be called.
 */
package com.android.rundriver.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.R;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.util.update.VersionInfoBean;
import com.kp.security.Encryption;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class InitBiz {
	
	public void init(final Context context,final onVersionListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "init");
			JSONObject params = new JSONObject();
			params.put("appName", context.getString(R.string.app_name));
			params.put("appVersion", Utils.obtainCurrentVersion(context));
			params.put("platformType", "Android");
			params.put("sdk", Build.VERSION.SDK);
			params.put("clientType", "4");
			params.put("imei", MyApplication.imei);
			params.put("imsi", MyApplication.phoneNum);
			obj.put("params", params);
			
			RequestParams param = new RequestParams();
			// The whole request object is encrypted into one form field named param.
			param.put("param", Encryption.encrypt(obj.toString()));
			
			requestUtil.httpPost(Urls.INIT, param, new HttpRequestUtil.OnRequestListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						if (content != null) {
							JSONObject jsonObject = new JSONObject(content);
							int status = JsonUtils.validIntIsNull(jsonObject,"result");
							// Only result 0 is acted on; other results, a null body and request
							// failures all leave the listener uncalled.
							switch (status) {
							case 0:
								// detail is read as a string to test for emptiness and then
								// re-read as an object; a missing detail key throws and ends in
								// the catch below.
								if(!TextUtils.isEmpty(jsonObject.getString("detail"))){
									String json = JsonUtils.validStringIsNull(jsonObject.getJSONObject("detail"),"update");	
									// If the update value fails the check, the listener gets null;
									// otherwise that value is parsed as its own JSON object.
									if(JsonUtils.checkStringIsNull(json)){
									JSONObject json_ob = new JSONObject(json);
									VersionInfoBean infoBean = new VersionInfoBean();
									// The link joins the update base URL with the relative
									// sourceurl from the reply.
									infoBean.androidlink = Urls.SERVER_UPDATE
											+ JsonUtils.validStringIsNull(json_ob,"sourceurl");
									infoBean.androidversion = JsonUtils.validDoubleIsNull(json_ob,"appversion");
									infoBean.androidupdates = JsonUtils.validStringIsNull(json_ob,"remark");
									infoBean.androidforce = JsonUtils.validStringIsNull(json_ob,"isForce");
									if(listener != null)
									listener.onVersion(infoBean);
									}else{
										listener.onVersion(null);
									}
								}else{
									listener.onVersion(null);
								}
								break;

							default:
								break;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, String error_msg,
						Throwable t) {
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface onVersionListener{
		void onVersion(VersionInfoBean infoBean);
	}
}
