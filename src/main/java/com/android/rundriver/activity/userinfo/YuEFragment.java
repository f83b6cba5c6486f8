/*
 * Balance tab: when its view is built, it posts a query for the driver's account and shows
 * detail.account as the balance. It binds each entry of detail.paymentRecordList (amount, time,
 * type) to a YueAdapter. A withdraw button opens TixianActivity only inside a date window and
 * otherwise shows a 敬请期待 toast. No loading dialog is used; a JSON error or network failure shows
 * the loading_no toast, while a non-zero result shows nothing.
 */
package com.android.rundriver.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.rundriver.R;
import com.android.rundriver.activity.adapter.YueAdapter;
import com.android.rundriver.model.YueBean;
import com.android.rundriver.util.HttpRequestUtilTlc;
import com.android.rundriver.util.RequestParamtlc;
import com.android.rundriver.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuEFragment extends BaseFragment {
    private ListView listview;
    private YueAdapter adapter;
    private TextView tv;
    private Button tixian;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yuefragment,container,false);
        listview = (ListView) getView(view,R.id.listview);
        tv = (TextView) getView(view,R.id.tv);
        tixian = (Button) getView(view,R.id.tixian);
        tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                // Together the branches open the withdraw screen from August 24 through December
                // 31; Calendar.MONTH is zero-based, hence the +1. Example: August 10 fails the
                // first test (day 10) and matches no later month, so the toast shows; December 5
                // also fails the first test but passes month >= 11.
                if (c.get(Calendar.MONTH)+1 >=8 &&c.get(Calendar.DAY_OF_MONTH)>=24) {
                    startActivity(new Intent(getActivity(), TixianActivity.class));
                }else if (c.get(Calendar.MONTH) +1== 9) {
                    startActivity(new Intent(getActivity(), TixianActivity.class));
                }else if (c.get(Calendar.MONTH) +1== 10) {
                    startActivity(new Intent(getActivity(), TixianActivity.class));
                }else if (c.get(Calendar.MONTH) +1>= 11) {
                    startActivity(new Intent(getActivity(), TixianActivity.class));
                } else {
                    ToastUtil.show(getActivity(),"敬请期待");
                }
            }
        });
        // The account is loaded each time the view is created.
        getUserAccount();
        return view;
    }
    /***查询账户余额及收支记录*/
    private void getUserAccount() {
        HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(getActivity());
        // Request parameters come from RequestParamtlc.getUserAccount for the host activity.
        httppost.post("http://203.0.113.10:88/kpserver/getUserAccount?param=",new RequestParamtlc().getUserAccount(getActivity()).toString(),
                new HttpRequestUtilTlc.OnRequestListener() {
                    @Override
                    public void onSuccess(int i, String s) {
                        try {
                            JSONObject jsonobject = new JSONObject(s);
                            // detail is read before result, so a reply without it throws and lands
                            // in the catch with the error toast; a present detail with a non-zero
                            // result leaves the views untouched.
                            JSONObject detail = jsonobject.getJSONObject("detail");
                            if (jsonobject.getString("result").equals("0")) {
                                JSONArray jsonarray = detail
                                        .getJSONArray("paymentRecordList");

                                List<YueBean> currenttitleitem = new ArrayList<YueBean>();
                                for (int j = 0; j < jsonarray.length(); j++) {

                                    JSONObject jSONObject1 = jsonarray.getJSONObject(j);
                                    YueBean integrationList = new YueBean();
                                    // A record missing amount, operateTime or type throws, so
                                    // nothing from this reply is shown, not even the balance,
                                    // because the balance is set after the loop.
                                    integrationList.setAmount(jSONObject1.getString("amount"));
                                    integrationList.setOperateTime(jSONObject1.getString("operateTime"));
                                    integrationList.setTypeJINE(jSONObject1.getString("type"));
                                    currenttitleitem.add(integrationList);
                                }
                                // Example: an account value of "25.5" displays as 余额：25.5元.
                                tv.setText("余额：" + detail.getString("account") + "元");
                                adapter= new YueAdapter(getActivity(),currenttitleitem);
                                listview.setAdapter(adapter);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Both error paths show loading_no using the context of tv.
                            ToastUtil.show(tv.getContext(), R.string.loading_no);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {
                        ToastUtil.show(tv.getContext(), R.string.loading_no);
                    }
                });
    }


}
