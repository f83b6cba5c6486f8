/*
 * Tries to grab the order whose id arrives in the launching intent, and shows a countdown if the
 * server refuses. Each onResume sends the rob request through OrderBiz. Status 0 shows the server
 * note and opens the order list with CLEAR_TOP; any other status reveals the timer layout and
 * starts the runnable on the handler. The static handler and isLaunching flag are shared with
 * other code: a message with what -1 closes the screen. The flag is set true at creation and
 * resume, and cleared on stop, destroy or back.
 */
package com.android.rundriver.activity.ordersource;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.R;
import com.android.rundriver.activity.MainActivity;
import com.android.rundriver.activity.myorder.MyOrderMainActivity;
import com.android.rundriver.activity.ordersource.model.OrderBiz;
import com.android.rundriver.util.ToastUtil;

/**
 * 闪电抢单页
 * 
 */
public class RobOrderActivity extends BaseAcitivty {
    private TextView robdrivernum_textview, robtime_textview;
    private View time_layout;
    int mStatus = -1;
    private String orderId;
    /**
     * Static so other classes can post to this screen; each initListener call replaces it, and
     * onResume's refusal branch and onDestroy expect it to be set already.
     */
    public static Handler handler;
    public static boolean isLaunching;
    /**
     * Seconds left; never reset, so a later refusal resumes from what remains.
     */
    private int time = 30;

    // Counts down once per second; when it runs out, returns to the main screen
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // From 30 the label shows 30 down to 1, a second apart, and the run after showing 1
            // finds 0, so about 30 seconds pass.
            if (time > 0) {
                robtime_textview.setText(String.valueOf(time));
                time--;
                handler.postDelayed(runnable, 1000);
            } else {
                Toast.makeText(RobOrderActivity.this, "下手慢了，下次请快点喔", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(RobOrderActivity.this, MainActivity.class);
                // CLEAR_TOP finishes whatever sits above an existing MainActivity in the task,
                // this screen included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    };

    @Override
    public int getContentView() {
        isLaunching = true;
        return R.layout.roborder_layout;
    }

    @Override
    protected void initViews() {

        robdrivernum_textview = (TextView) getView(R.id.robdrivernum_textview);
        robtime_textview = (TextView) getView(R.id.robtime_textview);
        time_layout = getView(R.id.time_layout);
    }

    @Override
    protected void initListener() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A message with what -1 closes the screen by the same path as the back key,
                    // which also stops the countdown.
                    case -1:
                        onBackPressed();
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        OrderBiz.getInstance().robOrder(this, orderId, new OnResultListener() {

            @Override
            public void onResult(int status, String msg, BaseBean bean) {
                mStatus = status;
                if (status == 0) {
                    ToastUtil.show(RobOrderActivity.this, msg);
                    Intent intent = new Intent(RobOrderActivity.this, MyOrderMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    time_layout.setVisibility(View.VISIBLE);
                    // A refusal after the screen resumes again keeps the one countdown running.
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                }
            }
        });
        isLaunching = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLaunching = false;
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isLaunching = false;
    }

    @Override
    public void onBackPressed() {
        isLaunching = false;
        if (handler != null) {
            // Removing the pending tick first keeps it from later opening MainActivity after this
            // screen has closed.
            handler.removeCallbacks(runnable);
        }
        finish();
        super.onBackPressed();
    }

}
