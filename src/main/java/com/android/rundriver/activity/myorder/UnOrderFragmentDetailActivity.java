/*
 * Shows one order's details and lets the driver act on it: initData reads an OrderBean from the
 * "list" intent extra into the text views and sets the start button's state, and onClick reads
 * that same order field for every action. Tapping start calls OrderBiz.startShipping and then
 * posts message 4 to LocalService.handler2. Confirming receipt first removes any pending message
 * 4, then orderArrived sends the typed code in an encrypted POST and updates the receipt button
 * from the "result" field. The "ishistory" and "ishave" extras hide the action panels, and the
 * contact and help views open the dialer.
 */
package com.android.rundriver.activity.myorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.HttpRequestUtil.OnRequestListener;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.R;
import com.android.rundriver.activity.ordersource.model.OrderBiz;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.util.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.kp.security.Encryption;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UnOrderFragmentDetailActivity extends BaseAcitivty {

    private TextView goodtype,startaddress,endaddress,carmodel,withcaltel,callwithcaltel,
        price,callshrdh,time,remark,shouhuorendianhua;
    private ImageView seekhelp,orderbegin,orderreceipt;
    private ImageView back;
    private OrderBean order;
    /**
     * Read from the "ishave" extra; when true it hides the same three layouts as history mode.
     */
    private boolean ishave;
    private LinearLayout optlayout,llshou,llhu;
    /**
     * Read from the "ishistory" extra; when true it hides optlayout, llhu and llshou, so the
     * driver can only view and dial.
     */
    private boolean ishistory;
    /**
     * Created on first start and set back to null on stop, so each start after a stop builds a new
     * dialog.
     */
    private CustomProgressDialog progressDialogs = null;

    @Override
    public int getContentView() {
        return R.layout.unorderfragmentdetailactivity;
    }

    @Override
    protected void initViews() {
        back=(ImageView) getView(R.id.back);
        goodtype=(TextView) getView(R.id.goodtype);
        startaddress=(TextView) getView(R.id.startaddress);
        endaddress=(TextView) getView(R.id.endaddress);
        carmodel=(TextView) getView(R.id.carmodel);
        price=(TextView) getView(R.id.price);
        remark=(TextView) getView(R.id.remark);
        withcaltel=(TextView) getView(R.id.withcaltel);
        shouhuorendianhua=(TextView) getView(R.id.shouhuorendianhua);
        callwithcaltel=(TextView) getView(R.id.callwithcaltel);
        callshrdh=(TextView) getView(R.id.callshrdh);
        orderbegin=(ImageView) getView(R.id.orderbegin);
        orderreceipt=(ImageView) getView(R.id.orderreceipt);
        seekhelp=(ImageView) getView(R.id.seekhelp);
        optlayout = (LinearLayout) getView(R.id.optlayout);
        llshou = (LinearLayout) getView(R.id.llshou);
        llhu = (LinearLayout) getView(R.id.llhu);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        callwithcaltel.setOnClickListener(this);
        callshrdh.setOnClickListener(this);
        orderbegin.setOnClickListener(this);
        seekhelp.setOnClickListener(new OnClickListener() {   
            @Override
            public void onClick(View v) {
                Utils.dialWithView(UnOrderFragmentDetailActivity.this, getString(R.string.askhelp_tel));
            }
        });
        orderreceipt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ishistory = getIntent().getBooleanExtra("ishistory", false);
        if(ishistory){
            optlayout.setVisibility(View.GONE);
            llhu.setVisibility(View.GONE);
            llshou.setVisibility(View.GONE);
        }
        // The extra must hold a non-null OrderBean, because every line below and every click
        // handler reads fields from it.
        order=(OrderBean) getIntent().getSerializableExtra("list");
        startaddress.setText(order.startAddress);
        endaddress.setText(order.endAddress);
        price.setText(order.price);
        // Both an empty remark and the literal text "null" get the fallback label, so a serialized
        // null never shows up as text.
        if(!TextUtils.isEmpty(order.remark)&&!"null".equals(order.remark)){
            remark.setText("备注："+order.remark);
        }else{
            remark.setText("备注："+"暂无备注");
        }

        // carLength is 1-based: 3 gives index 2.
        int index = order.carLength - 1;
        // The bounds check covers out-of-range values: carLength 0 gives index -1, and a value
        // past the array length also fails, so both clear the text instead of throwing.
        if(index >= 0 && index < MyApplication.orderTypes.length){
            goodtype.setText(MyApplication.orderTypes[index]);
        }else{
            goodtype.setText(null);
        }

        // Only the codes "1" to "6" have labels. An empty value or any other code leaves the
        // view's text unchanged.
        if(!TextUtils.isEmpty(order.carModels)){
            if(order.carModels.equals("1")){
                carmodel.setText("小面包车(车长<=2.5米,载重<=1吨)");
            }else if(order.carModels.equals("2")){
                carmodel.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
            }else if(order.carModels.equals("3")){
                carmodel.setText("微型货车(车长<=3.5米,载重<=2吨)");
            }else if(order.carModels.equals("4")){
                carmodel.setText("轻型货车(车长<=6米,载重<=5吨)");
            }else if(order.carModels.equals("5")){
                carmodel.setText("中型货车(车长<=10米,载重<=10吨)");
            }else if(order.carModels.equals("6")){
                carmodel.setText("大型货车(车长<=10米,载重<=10吨)");
            }
        }
        withcaltel.setText(order.consigneetel);
        shouhuorendianhua.setText(order.shouhuorendianhua);

        // A random number that is present (neither empty nor "null") means shipping has already
        // started, so the button shows the started image and is disabled. Otherwise it stays
        // tappable.
        if(!TextUtils.isEmpty(order.randomNumber)&&
            !order.randomNumber.equals("null")){
            orderbegin.setImageResource(R.drawable.hwmyqy3);
            orderbegin.setEnabled(false);
        }
        else {
            orderbegin.setImageResource(R.drawable.hwqy3);
            orderbegin.setEnabled(true);
        }

        // This runs after the fields are filled. Either flag on its own is enough to hide the
        // action layouts.
        ishave = getIntent().getBooleanExtra("ishave", false);
        if(ishave){
            optlayout.setVisibility(View.GONE);
            llshou.setVisibility(View.GONE);
            llhu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.orderbegin:
                // The callback does not check status or text, so any reported result marks the
                // order as started.
                OrderBiz.getInstance().startShipping(this, order.orderId, new OnResultListener() {
                    @Override
                    public void onResult(int status, String text, BaseBean bean) {
                        // stopProgressDialog does nothing when no dialog is showing, so calling it
                        // here is harmless.
                        stopProgressDialog();
                        ToastUtil.show(UnOrderFragmentDetailActivity.this, "已经起运");
                        orderbegin.setImageResource(R.drawable.hwmyqy3);
                        orderbegin.setEnabled(false);
                        Message msg = null;
                        // Message 4 is only sent when the service handler exists. The receipt
                        // dialog's OK button removes any pending message 4 before confirming.
                        if(LocalService.handler2 != null){
                            msg = LocalService.handler2.obtainMessage(4);
                            msg.sendToTarget();
                        }
                    }
                });
                break;
            case R.id.orderreceipt:
                LayoutInflater factory = LayoutInflater.from(this);
                // The view is inflated with a null root because it only becomes the dialog's
                // content through setView.
                final View textEntryView = factory.inflate( R.layout.dialoglayout, null);
                final EditText edtInput = (EditText)textEntryView.findViewById(R.id.edtInput);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                // The dialog cannot be cancelled, so only the OK or Cancel button closes it.
                alertDialog.setCancelable(false);
                alertDialog.setTitle(R.string.over_checkcode);
                alertDialog.setView(textEntryView);
                alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(LocalService.handler2 != null){
                            LocalService.handler2.removeMessages(4);
                        }
                        // The typed code is passed as entered, even if empty, and the send type is
                        // always "1". The server's result decides whether the code is accepted.
                        orderArrived(UnOrderFragmentDetailActivity.this, order.orderId,
                            edtInput.getText().toString(), "1", orderreceipt, order);
                    }
                });
                alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.callwithcaltel://打电话给装货人
                Intent ii = new Intent();
                ii.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in. The driver still
                // has to place the call.
                ii.setData(Uri.parse("tel:"+order.consigneetel));
                startActivity(ii);
                break;
            case R.id.callshrdh://打电话给收货人
                Intent i = new Intent();
                i.setAction(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:"+order.shouhuorendianhua));
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * 订单收货验证操作
     *
     * @param context
     * @param orderid
     * @param randomNumber 收货验证码
     * @param sendType
     * @param orderreceipt
     * @param orderBean
     */
    public void orderArrived(final Context context, String orderid, String randomNumber, String sendType,
                             final ImageView orderreceipt, OrderBean orderBean) {
        // Builds {"cmd":"orderArrived","params":{orderId, randomNumber, sendType}}, encrypts the
        // whole JSON string, and posts it as the form field "param". A JSON or encryption
        // exception is printed and nothing is sent.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        try {
            JSONObject jobject = new JSONObject();
            jobject.put("cmd", "orderArrived");
            JSONObject param = new JSONObject();
            param.put("orderId", orderid);
            param.put("randomNumber", randomNumber);
            param.put("sendType", sendType);
            jobject.put("params", param);
            RequestParams params = new RequestParams();
            params.put("param", Encryption.encrypt(jobject.toString()));
            httpRequestUtil.httpPost("http://203.0.113.10:88/kpserver/orderArrived?param=", params, new OnRequestListener() {
                @Override
                public void onSuccess(int what, String msg) {
                    try {
                        // A result of 0 means the code was accepted. Any other value, including
                        // whatever validIntIsNull returns when the field is missing, shows the
                        // wrong-code toast.
                        int result = JsonUtils.validIntIsNull(new JSONObject(msg), "result");
                        if(result == 0){
                            // After success the button is disabled with the confirmed image, so
                            // receipt cannot be confirmed twice from this screen.
                            orderreceipt.setImageResource(R.drawable.suregood2);
                            orderreceipt.setEnabled(false);
                            ToastUtil.show(context, "确认收货成功");
                        }else{
                            ToastUtil.show(context, "订单收货验证码不正确");
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON is only printed: no toast is shown and
                        // the button is left as it was.
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int what, String msg, Throwable error) {
                    // On a network failure the button stays enabled, so the driver can enter the
                    // code again.
                    ToastUtil.show(context, R.string.connect_error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void startProgressDialog(){
        if (progressDialogs == null){
            progressDialogs = CustomProgressDialog.createDialog(this);
            progressDialogs.setMessage("加载中...");
        }
        progressDialogs.show();
    }
    private void stopProgressDialog(){
        if (progressDialogs != null){
            progressDialogs.dismiss();
            // Clearing the reference makes the next startProgressDialog create a fresh dialog
            // rather than reuse the dismissed one.
            progressDialogs = null;
        }
    }
}
