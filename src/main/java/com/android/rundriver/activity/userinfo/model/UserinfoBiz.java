/*
 * Sends the driver account's server requests, such as registration, login, profile and car
 * queries, status and info updates, an image upload, password reset, feedback and verification
 * codes. Most methods build a JSON envelope with a "cmd" name and a "params" object, encrypt it
 * into one "param" form field and post it through HttpRequestUtil. Answers come back
 * asynchronously through the caller's listener as onResult(code, note, data), where 0 marks
 * success and 1 or -1 a failure. Login stores the userid, the password digest and other fields in
 * the "account" store, and the later requests read that userid back. Login also sets
 * MyApplication.userBean and isLogin, and queryDriverBaseInfo and setCarStatus write into that
 * bean, so it must already be set when their replies arrive.
 */
package com.android.rundriver.activity.userinfo.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.listener.OnResultProgressListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.MD5;
import com.android.devlib.util.Utils;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.CarInfoBean;
import com.android.rundriver.model.DriverInfoBean;
import com.android.rundriver.model.IdentifyBean;
import com.android.rundriver.model.UserBean;
import com.android.rundriver.util.DataSaveUtil;
import com.kp.security.Encryption;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state: each method creates its own HttpRequestUtil and anonymous listener, so
 * concurrent calls do not share request objects; the only shared state is the static flag below,
 * the "account" store and MyApplication.userBean.
 */
public class UserinfoBiz {
	/**
	 * Set to true only by a login reply with result 0 and a detail the code accepts; nothing in
	 * this class sets it back to false.
	 */
	public static boolean isLogin = false;

	/**
	 * Holder idiom: the JVM initializes the nested class on first access, so the single instance
	 * is created on the first call and class initialization makes that creation happen once.
	 */
	public static UserinfoBiz getInstance() {
		return UserinfoBizInstance.instance;
	}

	private static final class UserinfoBizInstance {
		private static final UserinfoBiz instance = new UserinfoBiz();
	}

	/**
	 * Sends driverRegister with the phone as userName, the referral code, the verification code
	 * and a fixed type "0". Code 0 with the server's note means success, and 1 with the note means
	 * any other result. onFailure is empty, so a transport failure never reaches the listener.
	 */
	public void regist(Context context, String phoneNum, String pwd, String promotionCode, String verCode, final OnResultListener onResultListener) {
		final HttpRequestUtil client = new HttpRequestUtil(context);
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "driverRegister");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userName", phoneNum);
			jsonObject.put("referee", promotionCode);
			jsonObject.put("verCode", verCode);
			jsonObject.put("type", "0");
			// The password field is added, as an MD5 digest, only when JsonUtils.checkStringIsNull
			// accepts pwd; otherwise the request carries no password key at all.
			if (JsonUtils.checkStringIsNull(pwd)) {
				jsonObject.put("password", MD5.Md5(pwd));
			}
			json.put("params", jsonObject);
			RequestParams params = new RequestParams();
			// Only the encrypted string of the whole envelope goes over the wire, in the form
			// field "param"; every method here except modifyDriverInfoImg follows this pattern.
			params.put("param", Encryption.encrypt(json.toString()));
			client.httpPost("http://203.0.113.10:88/kpserver/driverRegister", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(result);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Every value other than 0 collapses to code 1. For example, result 2 with
					// note "exists" becomes onResult(1, "exists", null).
					int flag = JsonUtils.validIntIsNull(jsonObject, "result");
					if (flag == 0) {
						try {
							onResultListener.onResult(0, JsonUtils.validStringIsNull(jsonObject, "note"), null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							onResultListener.onResult(1, JsonUtils.validStringIsNull(jsonObject, "note"), null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike regist, this method reports both server rejections and transport failures to a
	 * non-null listener, always with code -1.
	 */
	public void login(final Context context, final String tel, final String pass, String registrationId, String latitude, String longitude,
			final OnResultListener onResultListener) {
		final HttpRequestUtil client = new HttpRequestUtil(context);
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "driverLogin");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userName", tel);
			// Only the password's digest is sent and kept; without a password the kept digest is sent.
			final String password = JsonUtils.checkStringIsNull(pass) ? MD5.Md5(pass)
					: DataSaveUtil.obtainData(context, "loginPass", "", "account");
			// With no password passed in and no digest stored, the request goes out without a
			// password key.
			if (JsonUtils.checkStringIsNull(password)) {
				jsonObject.put("password", password);
			}
			// onlySign is always sent empty, while the reply's onlysign value is kept on the
			// UserBean.
			jsonObject.put("onlySign", "");
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
			// The registration id travels under the key "type", and clientType is fixed at "4".
			jsonObject.put("type", registrationId);
			jsonObject.put("clientType", "4");
			json.put("params", jsonObject);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(json.toString()));
			client.httpPost("http://203.0.113.10:88/kpserver/driverLogin", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// The note is read before branching, because both paths pass it on and the
						// success path also stores it.
						int flag = JsonUtils.validIntIsNull(jsonObject, "result");
						String note = JsonUtils.validStringIsNull(jsonObject, "note");
						if (flag == 0) {
							// detail is a JSON object encoded as a string and is parsed a second
							// time. If JsonUtils.checkStringIsNull rejects it, no state changes
							// and the listener is not called, even though result was 0.
							String details = JsonUtils.validStringIsNull(jsonObject, "detail");
							if (JsonUtils.checkStringIsNull(details)) {
								jsonObject = new JSONObject(details);
								UserBean userBean = new UserBean();
								userBean.loginTel = tel;
								// Stores the digest, never the plain password, because password
								// already went through MD5 or came from the stored digest.
								userBean.loginPass = password;
								userBean.userId = JsonUtils.validStringIsNull(jsonObject, "userid");

								// Persists the session in the "account" store. The userid saved
								// two lines below is what every later request in this class reads
								// back through DataSaveUtil.obtainData.
								DataSaveUtil.saveData(context, "flag", JsonUtils.validStringIsNull(jsonObject, "flag"),
										"account");
								// The server's note is kept under the key "time".
								DataSaveUtil.saveData(context, "time", note, "account");
								DataSaveUtil.saveData(context, "userid", userBean.userId, "account");
								// Saving the digest here is what lets a later login with an empty
								// pass fall back to it.
								DataSaveUtil.saveData(context, "loginPass", userBean.loginPass, "account");
								DataSaveUtil.saveData(context, "loginTel", userBean.loginTel, "account");

								userBean.username = JsonUtils.validStringIsNull(jsonObject, "username");
								userBean.nikename = JsonUtils.validStringIsNull(jsonObject, "nikename");
								// car is another nested JSON string; its status becomes
								// userBean.models, and its models string is saved under the key
								// "value".
								String cars = JsonUtils.validStringIsNull(jsonObject, "car");
								if (JsonUtils.checkStringIsNull(cars)) {
									JSONObject carsJson = new JSONObject(cars);
									userBean.models = JsonUtils.validIntIsNull(carsJson, "status");
									String modeString = JsonUtils.validStringIsNull(carsJson, "models");
									DataSaveUtil.saveData(context, "value", modeString, "account");
								}
								userBean.withCarTel = JsonUtils.validStringIsNull(jsonObject, "withCarTel");
								userBean.baseAddress = JsonUtils.validStringIsNull(jsonObject, "baseAddress");
								userBean.status = JsonUtils.validIntIsNull(jsonObject, "status");
								userBean.onlysign = JsonUtils.validStringIsNull(jsonObject, "onlysign");
								// Order of publication: the global bean, then the serialized copy
								// in the file "userinfo", then isLogin, then the callback, so a
								// listener already sees the updated state.
								MyApplication.userBean = userBean;
								Utils.writeObjectToFile(context, "userinfo", userBean);
								isLogin = true;
								if (onResultListener != null) {
									onResultListener.onResult(0, note, userBean);
								}
							}
						} else {
							if (onResultListener != null) {
								// A non-zero result reaches the listener as -1 with the server's
								// note.
								onResultListener.onResult(-1, note, null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
					if (onResultListener != null) {
						// A transport failure also gives -1 but with a null note, which is how a
						// caller can tell it from a server rejection.
						onResultListener.onResult(-1, null, null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the driver's summary into a DriverInfoBean and mirrors carStatus and status into
	 * MyApplication.userBean. Only result 0 with a "detail" object produces a callback, with code
	 * 0. Rejections, parse errors and transport failures stay silent.
	 */
	public void queryDriverBaseInfo(final Context context, final OnResultListener onResultListener) {
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "queryDriverBaseInfo");
			JSONObject jsonObject2 = new JSONObject();
			// When no login has stored a userid, the empty default is sent as driverinId.
			jsonObject2.put("driverinId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			jsonObject.put("params", jsonObject2);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/queryDriverBaseInfo", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					if (result != null) {
						try {
							JSONObject jsonObject2 = new JSONObject(result);
							int flag = JsonUtils.validIntIsNull(jsonObject2, "result");
							if (flag == 0) {
								// getJSONObject throws when detail is missing or not an object;
								// the catch below then logs it without calling back.
								jsonObject2 = jsonObject2.getJSONObject("detail");
								DriverInfoBean driverInfoBean = new DriverInfoBean();
								// The returned file name is appended to the server's image path to
								// form a full URL. For example, "a.jpg" becomes that path followed
								// by "a.jpg".
								driverInfoBean.driverinImg = "http://203.0.113.10:88/kpserver/img/" + JsonUtils.validStringIsNull(jsonObject2, "driverinImg");
								driverInfoBean.carStatus = JsonUtils.validIntIsNull(jsonObject2, "carStatus");
								// Keeps the global bean in step with the server; this line needs
								// MyApplication.userBean to have been set, normally by login.
								MyApplication.userBean.models = driverInfoBean.carStatus;
								driverInfoBean.ranking = JsonUtils.validStringIsNull(jsonObject2, "ranking");
								driverInfoBean.counts = JsonUtils.validStringIsNull(jsonObject2, "counts");
								driverInfoBean.price = JsonUtils.validStringIsNull(jsonObject2, "price");
								driverInfoBean.robbers = JsonUtils.validStringIsNull(jsonObject2, "robbers");
								driverInfoBean.status = JsonUtils.validIntIsNull(jsonObject2, "status");
								MyApplication.userBean.status = driverInfoBean.status;
								if (onResultListener != null) {
									onResultListener.onResult(0, null, driverInfoBean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the identity data into an IdentifyBean. The listener hears -1 for an empty detail, a
	 * parse error or a transport failure. Those paths call it without a null check, so a non-null
	 * listener is required.
	 */
	public void queryMyDriverInfo(final Context context, final OnResultListener onResultListener) {
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "queryMyDriverInfo");
			JSONObject jsonDetails = new JSONObject();
			jsonDetails.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			jsonObject.put("params", jsonDetails);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/queryMyDriverInfo?param=", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// getString throws when "detail" is absent, which the catch turns into -1,
						// while an empty string takes the else branch, also -1.
						if (!TextUtils.isEmpty(jsonObject.getString("detail"))) {
							jsonObject = jsonObject.getJSONObject("detail");
							IdentifyBean identifyBean = new IdentifyBean();
							identifyBean.driverName = JsonUtils.validStringIsNull(jsonObject, "driverName");
							identifyBean.status = JsonUtils.validIntIsNull(jsonObject, "status");
							identifyBean.models = JsonUtils.validIntIsNull(jsonObject, "models");
							identifyBean.plateNum = JsonUtils.validStringIsNull(jsonObject, "plateNum");
							identifyBean.withCarTel = JsonUtils.validStringIsNull(jsonObject, "withCarTel");
							// Each image field is turned into a full URL by the same prefixing as
							// in queryDriverBaseInfo.
							identifyBean.carImg = "http://203.0.113.10:88/kpserver/img/" + JsonUtils.validStringIsNull(jsonObject, "carImg");
							identifyBean.driverinImg = "http://203.0.113.10:88/kpserver/img/" + JsonUtils.validStringIsNull(jsonObject, "driverinImg");
							identifyBean.driversLicenseImg = "http://203.0.113.10:88/kpserver/img/" + JsonUtils.validStringIsNull(jsonObject, "driversLicenseImg");
							identifyBean.drivingLicenseImg = "http://203.0.113.10:88/kpserver/img/" + JsonUtils.validStringIsNull(jsonObject, "drivingLicenseImg");
							identifyBean.operationsImg = "http://203.0.113.10:88/kpserver/img/" + JsonUtils.validStringIsNull(jsonObject, "operationsImg");
							identifyBean.cardNum = "http://203.0.113.10:88/kpserver/img/" + JsonUtils.validStringIsNull(jsonObject, "cardNum");
							if (onResultListener != null) {
								onResultListener.onResult(0, null, identifyBean);
							}
						} else {
							onResultListener.onResult(-1, null, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onResultListener.onResult(-1, null, null);
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
					onResultListener.onResult(-1, null, null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends modCarStatus with the stored userid and the new status. A result of 0 copies the
	 * status into MyApplication.userBean.models, the same field that login and queryDriverBaseInfo
	 * fill, and then reports 0. Any other outcome produces no callback.
	 */
	public void setCarStatus(Context context, final int status, final OnResultListener onResultListener) {
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "modCarStatus");
			JSONObject jsonDetails = new JSONObject();
			jsonDetails.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			jsonDetails.put("status", status);
			jsonObject.put("params", jsonDetails);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/modCarStatus", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int flag = JsonUtils.validIntIsNull(jsonObject, "result");
						if (flag == 0) {
							// The local copy changes only after the server confirms, so the app
							// never shows a status the server refused.
							MyApplication.userBean.models = status;
							if (onResultListener != null) {
								onResultListener.onResult(0, null, null);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the car details as a nested JSON string in detail and maps them into a CarInfoBean.
	 * Only result 0 with an accepted detail calls back, with code 0; here models is kept as a
	 * string, unlike the int in the user bean.
	 */
	public void queryCarInfo(final Context context, final OnResultListener onResultListener) {
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "queryMyCarInfo");
			JSONObject jsonDetails = new JSONObject();
			jsonDetails.put("driverinId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			jsonObject.put("params", jsonDetails);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/queryMyCarInfo", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					if (result != null) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(result);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						int flag = JsonUtils.validIntIsNull(jsonObject, "result");
						if (flag == 0) {
							try {
								String carsInfo = JsonUtils.validStringIsNull(jsonObject, "detail");
								if (JsonUtils.checkStringIsNull(carsInfo)) {
									jsonObject = new JSONObject(carsInfo);
									CarInfoBean carBean = new CarInfoBean();
									carBean.carLength = JsonUtils.validStringIsNull(jsonObject, "carLength");
									carBean.models = JsonUtils.validStringIsNull(jsonObject, "models");
									carBean.load = JsonUtils.validStringIsNull(jsonObject, "load");
									carBean.plateNum = JsonUtils.validStringIsNull(jsonObject, "plateNum");
									carBean.status = JsonUtils.validIntIsNull(jsonObject, "status");
									if (onResultListener != null) {
										onResultListener.onResult(0, null, carBean);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends validateDriverInfo with a numeric modStatus that selects the field and modValue as the
	 * new value. Only result 0 produces a callback.
	 */
	public void modifyCarInfo(Context context, final int type, final String value, final OnResultListener onResultListener) {
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "validateDriverInfo");
			JSONObject jsonDetails = new JSONObject();
			jsonDetails.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			// The int is turned into a string by concatenation, so type 3 is sent as "3".
			jsonDetails.put("modStatus", type + "");
			jsonDetails.put("modValue", value);
			jsonObject.put("params", jsonDetails);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/validateDriverInfo", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int flag = JsonUtils.validIntIsNull(jsonObject, "result");
							if (flag == 0) {
								if (onResultListener != null) {
									onResultListener.onResult(0, null, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other calls, this posts a plain multipart form of driverId, flag and the file,
	 * with no encrypted envelope. It reports upload progress and ends with exactly one onResult of
	 * 0 or -1 when the server answers.
	 */
	public void modifyDriverInfoImg(Context context, final String type, String filePath, final OnResultProgressListener onResultProgressListener) {
		try {
			HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
			RequestParams params = new RequestParams();
			params.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			params.put("flag", type);
			File file = new File(filePath);
			// RequestParams.put with a File throws FileNotFoundException when the file does not
			// exist; the catch at the end then reports -1 without any request being sent.
			params.put("file", file);
			httpRequestUtil.httpPostWithFile("http://203.0.113.10:88/kpserver/validateDriverInfoImg", params,
					new HttpRequestUtil.OnRequestWithProgressListener() {
						@Override
						public void onSuccess(int requestCode, String result) {
							// An empty body, a non-zero result and unparsable JSON all go through
							// this listener's own onFailure, so the caller sees the same -1 for
							// each.
							if (JsonUtils.checkStringIsNull(result)) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									int flag = JsonUtils.validIntIsNull(jsonObject, "result");
									if (flag == 0) {
										if (onResultProgressListener != null) {
											onResultProgressListener.onResult(0, null, null);
										}
									} else {
										onFailure(0, null, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									onFailure(0, null, null);
								}
							} else {
								onFailure(0, null, null);
							}
						}

						@Override
						public void onFailure(int requestCode, String result, Throwable error) {
							if (onResultProgressListener != null) {
								onResultProgressListener.onResult(-1, null, null);
							}
						}

						@Override
						public void onProgress(long bytesWritten, long totalSize) {
							if (onResultProgressListener != null) {
								onResultProgressListener.onProgress(bytesWritten, totalSize);
							}
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (onResultProgressListener != null) {
				onResultProgressListener.onResult(-1, null, null);
			}
		}
	}

	/**
	 * Resets the password with the phone, the verification code and the MD5 digest of the new
	 * password. Code 0 means success and 1 with the server's note means rejection. getString
	 * throws when note is missing, and that case is only logged.
	 */
	public void findPass(Context context, final String phoneNum, final String newPwd, final String verCode, final OnResultListener onResultListener) {
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "findPassword");
			JSONObject jsonDetails = new JSONObject();
			jsonDetails.put("phone", phoneNum);
			// The digest is taken in the same way as at login, so a later login with this password
			// sends a matching value.
			jsonDetails.put("newPasswd", MD5.Md5(newPwd));
			jsonDetails.put("verCode", verCode);
			jsonObject.put("params", jsonDetails);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/findPassword", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int flag = JsonUtils.validIntIsNull(jsonObject, "result");
							if (flag == 0) {
								if (onResultListener != null) {
									onResultListener.onResult(0, null, null);
								}
							} else {
								onResultListener.onResult(1, jsonObject.getString("note"), null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a feedback message together with the stored userid, the contact phone and the app's
	 * current version from Utils.obtainCurrentVersion. Only result 0 calls back.
	 */
	public void sendFeed(Context context, final String phone, final String content, final OnResultListener onResultListener) {
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "createQuestion");
			// This fixed uuid sits at the top level of the envelope, beside cmd, and not inside
			// params.
			jsonObject.put("uuid", "abcdfghijk0123456789");
			JSONObject jsonDetails = new JSONObject();
			jsonDetails.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			jsonDetails.put("phone", phone);
			jsonDetails.put("appVersion", Utils.obtainCurrentVersion(context));
			jsonDetails.put("content", content);
			jsonObject.put("params", jsonDetails);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/createQuestion", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int flag = JsonUtils.validIntIsNull(jsonObject, "result");
							if (flag == 0) {
								if (onResultListener != null) {
									onResultListener.onResult(0, null, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends updateUserStatusValidate with only the stored userid as driverId. Only result 0 calls
	 * back, with code 0 and no data.
	 */
	public void commitIdentify(Context context, final OnResultListener onResultListener) {
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "updateUserStatusValidate");
			JSONObject jsonDetails = new JSONObject();
			jsonDetails.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			jsonObject.put("params", jsonDetails);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/updateUserStatusValidate", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int flag = JsonUtils.validIntIsNull(jsonObject, "result");
							if (flag == 0) {
								if (onResultListener != null) {
									onResultListener.onResult(0, null, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the account status and passes it as the note string. For example, a detail of
	 * {"status":2} gives onResult(0, "2", null), because org.json getString turns the number into
	 * text. A missing detail or status throws, and that case is only logged.
	 */
	public void getUserStatus(Context context, final OnResultListener onResultListener) {
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "getUserStatus");
			JSONObject jsonDetails = new JSONObject();
			jsonDetails.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			jsonObject.put("params", jsonDetails);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/getUserStatus", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int flag = JsonUtils.validIntIsNull(jsonObject, "result");
							if (flag == 0) {
								if (onResultListener != null) {
									onResultListener.onResult(0, jsonObject.getJSONObject("detail").getString("status"), null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the checkPhoneIsExist endpoint about a phone number. The optional type goes in as
	 * userType, and pageType decides how the result maps to a code. Every branch passes the
	 * server's note along.
	 */
	public void checkPhoneIsExist(Context context, final String phone, String type, final String pageType, final OnResultListener onResultListener) {
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "getUserStatus");
			JSONObject jsonDetails = new JSONObject();
			jsonDetails.put("phone", phone);
			// TextUtils.isEmpty is true for both null and "", so userType is left out in either
			// case.
			if (!TextUtils.isEmpty(type)) {
				jsonDetails.put("userType", type);
			}
			jsonDetails.put("pageType", pageType);
			jsonObject.put("params", jsonDetails);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/checkPhoneIsExist", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int flag = JsonUtils.validIntIsNull(jsonObject, "result");
							// page type "0" maps result 0 to success; other pages only treat result 1 as a hit
							if ("0".equals(pageType)) {
								if (flag == 0) {
									if (onResultListener != null) {
										onResultListener.onResult(0, jsonObject.getString("note"), null);
									}
								} else {
									if (onResultListener != null) {
										onResultListener.onResult(1, jsonObject.getString("note"), null);
									}
								}
							} else {
								// Outside page "0", only result 1 gives code 1. For example,
								// result 0 and result 2 both become code 0, and this else branch
								// calls the listener without a null check.
								if (1 == flag) {
									if (onResultListener != null) {
										onResultListener.onResult(1, jsonObject.getString("note"), null);
									}
								} else {
									onResultListener.onResult(0, jsonObject.getString("note"), null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for a verification code for the phone, with type passed through as given. Only result 0
	 * calls back, with code 0; rejections and transport failures produce no callback.
	 */
	public void getVerCode(Context context, final String phone, final String type, final OnResultListener onResultListener) {
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "getVerCode");
			JSONObject jsonDetails = new JSONObject();
			jsonDetails.put("phone", phone);
			jsonDetails.put("type", type);
			jsonObject.put("params", jsonDetails);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/getVerCode", params, new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int requestCode, String result) {
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int flag = JsonUtils.validIntIsNull(jsonObject, "result");
							if (flag == 0) {
								if (onResultListener != null) {
									onResultListener.onResult(0, null, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int requestCode, String result, Throwable error) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
