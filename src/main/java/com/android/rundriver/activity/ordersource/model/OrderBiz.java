/*
 * Wraps the driver-side server calls: listing orders, grabbing one, reporting position and
 * heartbeat, and moving an order through shipping and arrival. Each method builds a JSON envelope
 * of a cmd name and a params object, most carrying the logged-in id read from the account store
 * under userid. The envelope goes out either encrypted into one form field by POST or as raw JSON
 * text appended to a GET query. Replies arrive asynchronously: a result field of 0 marks success
 * and is turned into a listener status, and order data is mapped into OrderBean objects by
 * initOrderBean. The class holds no fields of its own, so the one shared instance carries no state
 * between calls.
 */
package com.android.rundriver.activity.ordersource.model;

import android.content.Context;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.listener.OnResultListListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.util.DataSaveUtil;
import com.android.rundriver.util.ToastUtil;
import com.kp.security.Encryption;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBiz {


    /**
     * Holder class: its static field is built when getInstance first touches it, and class
     * initialisation runs once, so every caller gets the same object without locking.
     */
    private static final class OrderBizInstance {
		private static final OrderBiz instance = new OrderBiz();
	}
    public static OrderBiz getInstance() {
        return OrderBizInstance.instance;
    }

    /**
     * 全部订单
     * 
     * @param context
     * @param pageNo
     * @param listListener
     */
    public void allOrderList(Context context, int pageNo, final OnResultListListener listListener) {
        // Reports a page of grabbable orders through listListener. Status 0 comes with a list when
        // the server returns one, and with a null list when result is non-zero, detail or
        // orderList is absent, or parsing fails. Status -1 means the request itself failed.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "queryRobbingOrderList");
            JSONObject param_json = new JSONObject();
            param_json.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            // Position comes from the static fields LocalService keeps, sent as strings; a
            // latitude of 31.23 goes out as "31.23".
            param_json.put("latitude", String.valueOf(LocalService.lat));
            param_json.put("longitude", String.valueOf(LocalService.lon));
            // currentPage is sent as a number here, while queryOrderList sends it as a string;
            // pageSize is 10 for every page.
            param_json.put("currentPage", pageNo);
            param_json.put("pageSize", 10);
            jsonObject.put("params", param_json);
            RequestParams requestParams = new RequestParams();
            // The whole envelope is encrypted into the single form field param, so the request
            // body carries no readable command or ids.
            requestParams.put("param", Encryption.encrypt(jsonObject.toString()));
            httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/queryRobbingOrderList?param=", requestParams,
                    new HttpRequestUtil.OnRequestListener() {
                        @Override
                        public void onSuccess(int statusCode, String value) {
                            if (value != null) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(value);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                int result = JsonUtils.validIntIsNull(jsonObject, "result");
                                if (result == 0) {
                                    try {
                                        // detail is read as a string and parsed again, and
                                        // orderList inside it is read the same way, so the list is
                                        // reached in two parse steps.
                                        String detail = JsonUtils.validStringIsNull(jsonObject, "detail");
                                        if (JsonUtils.checkStringIsNull(detail)) {
                                            JSONObject orderdetail = new JSONObject(detail);
                                            String orderListDetail = JsonUtils.validStringIsNull(orderdetail, "orderList");
                                            if (JsonUtils.checkStringIsNull(orderListDetail)) {
                                                JSONArray jsonArray = new JSONArray(orderListDetail);
                                                int leng = jsonArray.length();
                                                ArrayList<BaseBean> orderBeans = new ArrayList<BaseBean>();
                                                // Each array element becomes one OrderBean, kept in
                                                // server order.
                                                for (int i = 0; i < leng; i++) {
                                                    JSONObject json = jsonArray.getJSONObject(i);
                                                    OrderBean orderBean = initOrderBean(json);
                                                    orderBeans.add(orderBean);
                                                }
                                                if (listListener != null) {
                                                    listListener.onResult(0, null, orderBeans);
                                                }
                                            } else {
                                                // A missing orderList is treated like an empty page:
                                                // status 0 with no list.
                                                listListener.onResult(0, null, null);
                                            }

                                        } else {
                                            listListener.onResult(0, null, null);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Parse errors also give status 0 with no list, so to
                                        // callers they look the same as an empty page.
                                        listListener.onResult(0, null, null);
                                    }
                                } else {
                                    listListener.onResult(0, null, null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String value, Throwable t) {
                            // -1 is kept for transport failures, so callers can tell a failed
                            // request from an empty result, which comes back as 0.
                            listListener.onResult(-1, null, null);
                        }
                    });
        } catch (JSONException e) {
            // Errors while building or encrypting the request are printed, and the method returns
            // without calling the listener.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 抢单完后的订单详请
     * 
     * @param context
     * @param orderId
     * @param listListener
     */
    public void queryRobOrder(Context context, String orderId, final OnResultListListener listListener) {
        // Fetches one order by id and hands it back as a one-element list, so this call shares the
        // list-based listener with the list queries. A non-zero result, an empty body or a missing
        // detail gives status 0 with null; a transport failure gives -1.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "queryOrder");
            JSONObject param_json = new JSONObject();
            param_json.put("orderId", orderId);
            jsonObject.put("params", param_json);
            RequestParams requestParams = new RequestParams();
            requestParams.put("param", Encryption.encrypt(jsonObject.toString()));
            String url = "http://203.0.113.10:88/kpserver/queryOrder?param=";
            httpRequestUtil.httpPost(url, requestParams, new HttpRequestUtil.OnRequestListener() {
                @Override
                public void onSuccess(int statusCode, String value) {
                    if (value != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int result = JsonUtils.validIntIsNull(jsonObject, "result");
                        if (result == 0) {
                            try {
                                // Unlike the list calls, detail is read here directly as a JSON
                                // object, not as a string to reparse.
                                JSONObject detailObj = jsonObject.getJSONObject("detail");
                                ArrayList<BaseBean> orderBeans = new ArrayList<BaseBean>();
                                OrderBean orderBean = initOrderBean(detailObj);
                                orderBeans.add(orderBean);
                                if (listListener != null) {
                                    listListener.onResult(0, null, orderBeans);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listListener.onResult(0, null, null);
                            }
                        } else {
                            listListener.onResult(0, null, null);
                        }
                    } else {
                        // An empty body is reported like a missing order: status 0 and null.
                        listListener.onResult(0, null, null);
                    }
                }

                @Override
                public void onFailure(int statusCode, String value, Throwable t) {
                    listListener.onResult(-1, null, null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 抢单订单列表
     * 
     * @param context
     * @param pageNo
     * @param orderStatus
     * @param listListener
     */
    public void queryOrderList(Context context, int pageNo, int orderStatus, OnResultListListener listListener) {
        // Lists this driver's orders filtered by status. It uses the same two-step detail and
        // orderList parsing and the same status rules as allOrderList: 0 with a list, 0 with null
        // for absent or unparsable data, and -1 for transport failure.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "queryOrderList");
            JSONObject param_json = new JSONObject();
            // The page number goes out as a string; page 3 becomes "3".
            param_json.put("currentPage", "" + pageNo);
            param_json.put("pageSize", 10);
            param_json.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            // Status 5 is sent as the word history and any other value as its decimal string: 5
            // gives "history", 2 gives "2".
            if (5 == orderStatus) {
                param_json.put("orderStatus", "history");
            } else {
                param_json.put("orderStatus", orderStatus + "");
            }
            jsonObject.put("params", param_json);
            RequestParams requestParams = new RequestParams();
            try {
                requestParams.put("param", Encryption.encrypt(jsonObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/queryOrderList?param=", requestParams, new HttpRequestUtil.OnRequestListener() {
                @Override
                public void onSuccess(int statusCode, String value) {
                    if (value != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int result = JsonUtils.validIntIsNull(jsonObject, "result");
                        if (result == 0) {
                            try {
                                String detail = JsonUtils.validStringIsNull(jsonObject, "detail");
                                if (JsonUtils.checkStringIsNull(detail)) {
                                    JSONObject orderdetail = new JSONObject(detail);
                                    String orderListDetail = JsonUtils.validStringIsNull(orderdetail, "orderList");
                                    if (JsonUtils.checkStringIsNull(orderListDetail)) {
                                        JSONArray jsonArray = new JSONArray(orderListDetail);
                                        int leng = jsonArray.length();
                                        ArrayList<BaseBean> orderBeans = new ArrayList<BaseBean>();
                                        for (int i = 0; i < leng; i++) {
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            OrderBean orderBean = initOrderBean(json);
                                            orderBeans.add(orderBean);
                                        }
                                        if (listListener != null) {
                                            listListener.onResult(0, null, orderBeans);
                                        }
                                    } else {
                                        listListener.onResult(0, null, null);
                                    }
                                } else {
                                    listListener.onResult(0, null, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listListener.onResult(0, null, null);
                            }
                        } else {
                            listListener.onResult(0, null, null);
                        }
                    } else {
                        listListener.onResult(0, null, null);
                    }
                }

                @Override
                public void onFailure(int statusCode, String value, Throwable t) {
                    listListener.onResult(-1, null, null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the order fields out of one server object; carLength, orderStatus and sendType are
     * read as ints through validIntIsNull, and every other field is read as a string.
     */
    private OrderBean initOrderBean(JSONObject json) throws JSONException {
        OrderBean orderBean = new OrderBean();
        orderBean.orderId = JsonUtils.validStringIsNull(json, "orderId");
        orderBean.userTel = JsonUtils.validStringIsNull(json, "userTel");
        orderBean.startAddress = JsonUtils.validStringIsNull(json, "startAddress");
        orderBean.endAddress = JsonUtils.validStringIsNull(json, "endAddress");
        // createTime is filled from the server's deliveryTime key.
        orderBean.createTime = JsonUtils.validStringIsNull(json, "deliveryTime");
        orderBean.merType = JsonUtils.validStringIsNull(json, "merType");
        orderBean.weight = JsonUtils.validStringIsNull(json, "weight");
        orderBean.carModels = JsonUtils.validStringIsNull(json, "carModels");
        orderBean.carLength = JsonUtils.validIntIsNull(json, "carLength");
        orderBean.price = JsonUtils.validStringIsNull(json, "price");
        // Image and voice file names are prefixed with the server's img and voice paths, so the
        // bean holds a full URL rather than a bare name.
        orderBean.merImg = "http://203.0.113.10:88/kpserver/img/" + JsonUtils.validStringIsNull(json, "merImg");
        orderBean.remark = JsonUtils.validStringIsNull(json, "remark");
        orderBean.avoidCongestion = JsonUtils.validStringIsNull(json, "avoidCongestion");
        orderBean.noFreeWay = JsonUtils.validStringIsNull(json, "noFreeWay");
        orderBean.avoidCharges = JsonUtils.validStringIsNull(json, "avoidCharges");
        orderBean.orderStatus = JsonUtils.validIntIsNull(json, "orderStatus");
        orderBean.voiceContent = JsonUtils.validStringIsNull(json, "voiceContent");
        orderBean.voiceName = "http://203.0.113.10:88/kpserver/voice/" + JsonUtils.validStringIsNull(json, "voiceName");
        orderBean.sendType = JsonUtils.validIntIsNull(json, "sendType");
        orderBean.randomNumber = JsonUtils.validStringIsNull(json, "randomNumber");
        // The keys cross over: the bean's consigneetel takes withCarTel, and the server's
        // consigneetel goes into shouhuorendianhua.
        orderBean.consigneetel = JsonUtils.validStringIsNull(json, "withCarTel");
        orderBean.addPrice = JsonUtils.validStringIsNull(json, "addPrice");
        orderBean.shouhuorendianhua = JsonUtils.validStringIsNull(json, "consigneetel");// 收货人电话
        return orderBean;
    }

    /**
     * 抢单
     * 
     * @param context
     * @param orderId
     * @param listener
     */
    public void robOrder(Context context, String orderId, final OnResultListener listener) {
        // Sends the rob request for this driver and order. Result 0 reaches the listener as status
        // 0 and any other result as 1, both with the server's note. RobOrderActivity shows that
        // note as a toast on 0 and starts its countdown on 1.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        try {
            JSONObject jsonPattern = new JSONObject();
            jsonPattern.put("cmd", "rob");
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            jsonParam.put("orderId", orderId);
            jsonPattern.put("params", jsonParam);

            RequestParams requestParams = new RequestParams();
            requestParams.put("param", Encryption.encrypt(jsonPattern.toString()));
            httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/rob?param=", requestParams, new HttpRequestUtil.OnRequestListener() {
                @Override
                public void onSuccess(int statusCode, String value) {
                    if (null == value) {
                        // An empty body goes to the listener as status 0 with an empty note.
                        listener.onResult(0, "", null);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            int result = JsonUtils.validIntIsNull(jsonObject, "result");
                            String note = JsonUtils.validStringIsNull(jsonObject, "note");
                            if (result == 0) {
                                JSONObject detail = jsonObject.getJSONObject("detail");
                                detail.getString("robNum");
                                if (listener != null) {
                                    listener.onResult(0, note, null);
                                }
                            } else {
                                // Every non-zero result collapses to 1, and the note is passed
                                // along as the server gave it.
                                listener.onResult(1, note, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onResult(0, "", null);
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, String value, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传位置
     * 
     * @param context
     * @param lat
     * @param lon
     * @param listener
     */
    public void reportPosition(Context context, final double lat, final double lon, final OnResultListener listener) {
        // Sends the driver position by GET, with the JSON envelope left unencrypted in the query
        // string.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        try {
            JSONObject jsonPattern = new JSONObject();
            jsonPattern.put("cmd", "reportPosition");
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            jsonParam.put("longitude", String.valueOf(lon));
            jsonParam.put("latitude", String.valueOf(lat));
            jsonPattern.put("params", jsonParam);
            HttpRequestUtil.OnRequestObjectListener requestObjectListener = new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // lat and lon are final parameters so both callbacks can print which position
                    // was sent; the outcome is only written to standard output.
                    System.out.println("reportPosition ok:" + lat + "," + lon);
                }

                @Override
                public void onErrorResponse(Throwable error) {
                    System.out.println("reportPosition error:" + lat + "," + lon);
                }
            };
            // Unlike the POST calls, the GET calls put the JSON text straight into the query after
            // param=.
            httpRequestUtil.get("http://203.0.113.10:88/kpserver/reportPosition?param=" + jsonPattern.toString(), requestObjectListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传心跳
     * 
     * @param context
     * @param lat
     * @param lon
     * @param listener
     */
    public void userHeart(Context context, final double lat, final double lon, final OnResultListener listener) {
        // Heartbeat carrying the logged-in id and current position; this call names the id userId
        // where the driver calls use driverId, and adds a clientType field.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        try {
            JSONObject jsonPattern = new JSONObject();
            jsonPattern.put("cmd", "userHeart");
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("clientType", "4");
            jsonParam.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            jsonParam.put("longitude", String.valueOf(lon));
            jsonParam.put("latitude", String.valueOf(lat));
            jsonPattern.put("params", jsonParam);
            HttpRequestUtil.OnRequestObjectListener requestObjectListener = new HttpRequestUtil.OnRequestObjectListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        "1".equals(response.getString("result"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(Throwable error) {
                }
            };
            httpRequestUtil.get("http://203.0.113.10:88/kpserver/userHeart?param=" + jsonPattern.toString(), requestObjectListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 订单状态修改
     * 
     * @param context
     * @param orderId
     * @param orderStatus
     * @param listener
     */
    public void updateOrderStatus(Context context, String orderId, int orderStatus, final OnResultListener listener) {
        // Sets an order's status by GET, with orderStatus sent as a JSON number rather than the
        // string form queryOrderList uses. Result 0 gives status 0. A non-zero result and a parse
        // error are both routed through onErrorResponse(null), so each failure reaches the
        // listener as -1 from one place.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        try {
            JSONObject jsonPattern = new JSONObject();
            jsonPattern.put("cmd", "updateOrderStatus");
            JSONObject jsonParam = new JSONObject();

            jsonParam.put("orderId", orderId);
            jsonParam.put("orderStatus", orderStatus);
            jsonPattern.put("params", jsonParam);
            HttpRequestUtil.OnRequestObjectListener requestObjectListener = new HttpRequestUtil.OnRequestObjectListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int result = JsonUtils.validIntIsNull(response, "result");
                        if (result == 0) {
                            if (listener != null) {
                                listener.onResult(0, null, null);
                            }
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
                    if (listener != null) {
                        listener.onResult(-1, null, null);
                    }
                }
            };
            httpRequestUtil.get("http://203.0.113.10:88/kpserver/updateOrderStatus?param=" + jsonPattern.toString(), requestObjectListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 出发、开始送货
     * 
     * @param context
     * @param orderId
     * @param listener
     */
    public void startShipping(Context context, String orderId, final OnResultListener listener) {
        // Marks an order as departed through an encrypted POST. Result 0 gives status 0; any other
        // result, an unparsable body or a transport failure gives -1.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        try {
            JSONObject jsonPattern = new JSONObject();
            jsonPattern.put("cmd", "startShipping");
            JSONObject jsonParam = new JSONObject();

            jsonParam.put("orderId", orderId);

            jsonPattern.put("params", jsonParam);
            RequestParams requestParams = new RequestParams();
            requestParams.put("param", Encryption.encrypt(jsonPattern.toString()));
            httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/startShipping?param=", requestParams, new HttpRequestUtil.OnRequestListener() {
                @Override
                public void onSuccess(int statusCode, String value) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        int result = JsonUtils.validIntIsNull(jsonObject, "result");
                        if (result == 0) {
                            if (listener != null) {
                                listener.onResult(0, null, null);
                            }
                        } else {
                            listener.onResult(-1, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onResult(-1, null, null);
                    }
                }

                @Override
                public void onFailure(int statusCode, String value, Throwable t) {
                    listener.onResult(-1, null, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取司机状态
     * 
     * @param context
     * @param listener
     */
    public void getUserStatus(final Context context, final OnResultListener listener) {
        // Refreshes the driver's status rather than returning it. On result 0 the status from
        // detail is written into the shared MyApplication.userBean, and the bean is saved to the
        // userinfo file. The listener is called only on failure, with -1.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        try {
            JSONObject jsonPattern = new JSONObject();
            jsonPattern.put("cmd", "getUserStatus");
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
            jsonPattern.put("params", jsonParam);
            HttpRequestUtil.OnRequestObjectListener objectListener = new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // detail is read before result is checked, so a reply without detail goes
                        // through the catch to onErrorResponse whatever its result.
                        JSONObject jsonObject = response.getJSONObject("detail");
                        int result = JsonUtils.validIntIsNull(response, "result");
                        if (result == 0) {
                            int status = JsonUtils.validIntIsNull(jsonObject, "status");
                            MyApplication.userBean.status = status;
                            // Saving right after the update makes the stored user info hold the
                            // new status too.
                            Utils.writeObjectToFile(context, "userinfo", MyApplication.userBean);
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
                    if (listener != null) {
                        listener.onResult(-1, null, null);

                    }
                }
            };
            httpRequestUtil.get("http://203.0.113.10:88/kpserver/getUserStatus?param=" + jsonPattern.toString(), objectListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 送货到达
     * 
     * @param context
     * @param orderId
     * @param randomNumber
     * @param sendType
     * @param listener
     */
    public void orderArrived(final Context context, String orderId, String randomNumber, String sendType, final OnResultListener listener) {
        // Confirms delivery with the order's randomNumber and sendType. Result 0 gives status 0,
        // and any other result gives 1 with the server note. A parse error or transport failure
        // shows a toast and gives -1.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        try {
            JSONObject jsonPattern = new JSONObject();
            jsonPattern.put("cmd", "orderArrived");
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("orderId", orderId);
            jsonParam.put("randomNumber", randomNumber);
            jsonParam.put("sendType", sendType);
            jsonPattern.put("params", jsonParam);
            HttpRequestUtil.OnRequestObjectListener requestObjectListener = new HttpRequestUtil.OnRequestObjectListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int result = JsonUtils.validIntIsNull(response, "result");
                        if (result == 0) {
                            if (null != listener) {
                                listener.onResult(0, null, null);
                            }
                        } else {
                            String note = JsonUtils.validStringIsNull(response, "note");
                            if (listener != null) {
                                listener.onResult(1, note, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions reuse onErrorResponse, so the toast and the -1 status come
                        // from one place.
                        onErrorResponse(null);
                    }

                }

                @Override
                public void onErrorResponse(Throwable error) {
                    ToastUtil.show(context, "失败到达");
                    if (listener != null) {
                        listener.onResult(-1, null, null);
                    }
                }
            };
            httpRequestUtil.get("http://203.0.113.10:88/kpserver/orderArrived?param=" + jsonPattern.toString(), requestObjectListener);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
