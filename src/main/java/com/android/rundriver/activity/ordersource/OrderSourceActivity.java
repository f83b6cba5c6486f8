/*
 * Lists orders for the driver in a pull-to-refresh list. When an order id is present (from the
 * intent or a push message), it queries that single order; otherwise it pages through all orders.
 * refreshData picks the query and page number, and the three-argument initData merges the reply
 * into mlist, which adapter2 shares. Other code reaches the screen through the static handler:
 * message 0 carries a pushed order, plays the alert and reloads, and message 2 sets
 * MyApplication.isOpenPush, which is posted 5 seconds after voice playback ends or the screen is
 * destroyed. The static isLaunching flag is true from layout inflation until stop, destroy or
 * back.
 */
package com.android.rundriver.activity.ordersource;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.R;
import com.android.rundriver.activity.MainActivity;
import com.android.rundriver.activity.adapter.OrderSourceAdapter;
import com.android.rundriver.activity.adapter.OrderSourceAdapter2;
import com.android.rundriver.activity.ordersource.model.OrderBiz;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OnPlayListener;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.service.MyReceiver;
import com.android.rundriver.util.MediaPlayerUtil;
import com.android.rundriver.view.StatusPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 订单来源
 *
 */
public class OrderSourceActivity extends BaseAcitivty implements OnPlayListener{
    /**刷新的方式*/
    protected static final String PULL_TO_LOADMORE = Mode.PULL_FROM_END.toString();
    /**
     * Compared against the pull mode's string in initData: a pull from the start replaces the list
     * instead of merging into it.
     */
    protected static final String PULL_TO_REFRESH = Mode.PULL_FROM_START.toString();
    private PullToRefreshListView listview;
    private OrderSourceAdapter adapter1;
    private OrderSourceAdapter2 adapter2;
    /**
     * Starts at 1. A pull from the end increments it, and every other load resets it to 1.
     */
    private int pageNo = 1;
    private boolean isLoadComplete = true;
    public LinearLayout back;
    /**
     * adapter2 holds this same reference, so a merge becomes visible once notifyDataSetChanged
     * runs.
     */
    private ArrayList<BaseBean> mlist;
    /**
     * The handler is static and is replaced in each initViews, so messages go to the most recently
     * created instance.
     */
    public static Handler handler;
    private String orderId, voiceName;
    /**
     * Set from the intent and overwritten by each push message. The alert's completion listener
     * reads it to decide whether an add-price clip follows.
     */
    public String addPriceVoiceName;
    /**
     * When true, pages that are merged rather than replaced are inserted at the front instead of
     * appended.
     */
    public boolean isPushOrder;
    private ImageButton listenset_btn;
    private TextView title_tv;
    private Button status_button;

    /**
     * Static so other classes can tell whether this screen is up. It is set in getContentView and
     * cleared on stop, destroy and back.
     */
    public static boolean isLaunching;

    @Override
    public int getContentView() {
        isLaunching = true;
        return R.layout.ordersource_layout;
    }

    @Override
    protected void initViews() {
        addPriceVoiceName = getIntent().getStringExtra("addPriceVoiceName");
        title_tv = (TextView) getView(R.id.title_tv);
        listenset_btn = (ImageButton) getView(R.id.listenset_btn);
        listview = (PullToRefreshListView) getView(R.id.listview);
        status_button = (Button) getView(R.id.status_button);
        back = (LinearLayout) getView(R.id.back);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case 0:
                        Bundle bundle = msg.getData();
                        if(bundle != null){
                            String orderId = bundle.getString("orderId");
                            String voiceName = bundle.getString("voiceName");
                            // The field is updated before play so that the alert's completion
                            // listener picks up this push's add-price value.
                            addPriceVoiceName = bundle.getString("addPriceVoiceName");
                            play(voiceName);
                            isPushOrder = true;
                            // A null mode resets pageNo to 1, and the non-empty orderId routes to
                            // the single-order query, so the reply replaces the list.
                            refreshData(null, orderId);
                        }
                        break;
                    case 2:
                        // Message 2 re-enables push handling. Every voice path posts it with a 5
                        // second delay.
                        MyApplication.isOpenPush = true;
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listview.setMode(Mode.BOTH);
        // Kept in the field that every pull uses, so a screen opened for a pushed order keeps
        // reloading that order when pulled.
        orderId = getIntent().getStringExtra("orderId");
        voiceName = getIntent().getStringExtra("voiceName");
        // When the id passes checkStringIsNull, the screen is titled as a pushed order and the
        // alert plays.
        if(JsonUtils.checkStringIsNull(orderId)){
            title_tv.setText(R.string.push_order);
            play(voiceName);
        }
        listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isLoadComplete is cleared in refreshData and set again only in initData, so
                // pulls are ignored until the previous reply has been handled.
                if (isLoadComplete) {
                    // A pull is the driver's own load: its page goes in order, whatever a push did.
                    isPushOrder = false;
                    // The current mode's string tells refreshData whether to load the next page
                    // (pull from end) or start again at page 1.
                    refreshData(refreshView.getCurrentMode().toString(), orderId);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLaunching = false;
        //5秒后才允许再开启语音播放
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isLaunching = false;
    }

    private void play(String voiceName){
        //系统语音
        if(MyApplication.isOpenListen){
            MediaPlayer mp = MediaPlayer.create(this, R.raw.neworderz);
            try {
                mp.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                //5秒后才允许再开启语音播放
                handler.sendEmptyMessageDelayed(2, 5000);
            }
            mp.start();
            mp.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each path releases the finished player first. With an add-price value,
                    // control chains into playAddVoice, which schedules the re-enable itself.
                    if(!TextUtils.isEmpty(addPriceVoiceName)){
                        mp.release();
                        playAddVoice(addPriceVoiceName);
                    }else{
                        mp.release();
                        handler.sendEmptyMessageDelayed(2, 5000);
                    }
                }
            });
        }
    }

    private void playAddVoice(String addPriceVoiceName) {
        MediaPlayer mp = null;
        // Only "10", "30", "50" and "100" have clips. For example "20" leaves mp null, so the
        // method just schedules the re-enable and returns.
        if ("10".equals(addPriceVoiceName)) {
            mp = MediaPlayer.create(this, R.raw.z10);
        }else if ("30".equals(addPriceVoiceName)) {
            mp = MediaPlayer.create(this, R.raw.z30);
        }else if ("50".equals(addPriceVoiceName)) {
            mp = MediaPlayer.create(this, R.raw.z50);
        }else if ("100".equals(addPriceVoiceName)) {
            mp = MediaPlayer.create(this, R.raw.z100);
        }
        // 没有对应的加价语音
        if (mp == null) {
            handler.sendEmptyMessageDelayed(2, 5000);
            return;
        }
        try {
            mp.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            handler.sendEmptyMessageDelayed(2, 5000);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessageDelayed(2, 5000);
        }
        mp.start();
        mp.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                handler.sendEmptyMessageDelayed(2, 5000);
            }
        });
    }

    /**
     * Removes the finished name from MyReceiver.voiceNames and plays the last remaining one from
     * the server's voice path, recursing on completion. For example, finishing c in [a, b, c]
     * plays b next. The recursion ends when the list is empty.
     */
    private void playNext(final String voiceName){
        if(MyReceiver.voiceNames == null || MyReceiver.voiceNames.isEmpty()){
            return;
        }
        MyReceiver.voiceNames.remove(voiceName);
        if(MyReceiver.voiceNames == null || MyReceiver.voiceNames.isEmpty()){
            return;
        }
        final String tempVoiceName = MyReceiver.voiceNames.get(MyReceiver.voiceNames.size() - 1);
        MediaPlayerUtil.getInstance().playVoiceUrl(this, "http://203.0.113.10:88/kpserver/voice/" + tempVoiceName, true,
            new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playNext(tempVoiceName);
                }
            }
        );
    }

    @Override
    protected void initData() {
        // Sets up the status and listen buttons, attaches adapter2 with the intent's orderId,
        // shows the header as a loading cue, and starts the first load on page 1.
        MyApplication.setCarStatus(status_button);
        MyApplication.showListen(listenset_btn);
        adapter2 = new OrderSourceAdapter2(this, orderId);
        adapter2.playListener = this;
        listview.setAdapter(adapter2);
        listview.showHeader(true);
        refreshData(null, orderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_button:
                new StatusPopupWindow(this, status_button);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新数据
     *
     * @param refreshMode
     * @param orderId
     */
    private void refreshData(final String refreshMode, final String orderId) {
        if (PULL_TO_LOADMORE.equals(refreshMode)) {
            pageNo++;
        } else{
            pageNo = 1;
        }
        // Cleared before the request. The reply handler sets it back, which lets pulls through
        // again.
        isLoadComplete = false;
        //推送
        if(JsonUtils.checkStringIsNull(orderId)){
            // Push path: the reply passes orderId on, so initData replaces the list with just that
            // order.
            OrderBiz.getInstance().queryRobOrder(this, orderId, new OnResultListListener(){
                @Override
                public void onResult(int status, String text,
                                     ArrayList<BaseBean> list) {
                    initData(refreshMode, list, orderId);
                }
            });
        }else{
            // List path: "" is passed as the order id so that initData merges the page instead of
            // replacing.
            OrderBiz.getInstance().allOrderList(this, pageNo , new OnResultListListener(){
                @Override
                public void onResult(int status, String text,
                                     ArrayList<BaseBean> list) {
                    initData(refreshMode, list, "");
                }
            });
        }
    }

    private void initData(String refreshMode, ArrayList<BaseBean> list, String orderid){
        listview.showHeader(false);
        listview.onRefreshComplete();
        // A null or empty reply leaves mlist and the adapter untouched, but the refresh indicator
        // still stops and pulls are re-enabled.
        if(list != null && !list.isEmpty()){
            // A reply for a single order or a pull from the start replaces the list. Any other
            // reply is merged: page 2 of a normal load is appended, and a merge while isPushOrder
            // is set goes to the front.
            if(!TextUtils.isEmpty(orderid) || PULL_TO_REFRESH.equals(refreshMode)){
                mlist = list;
            }else{
                if(mlist == null){
                    mlist = new ArrayList<BaseBean>();
                }
                if(isPushOrder){
                    mlist.addAll(0, list);
                }else{
                    mlist.addAll(list);
                }
            }
            adapter2.mlist = mlist;
            // Set to "" on the list path, so the adapter only gets a non-empty id when the reply
            // is for a single order.
            adapter2.orderId = orderid;
            adapter2.notifyDataSetChanged();
        }
        isLoadComplete = true;
    }

    @Override
    public void onPlay(BaseBean obj, final ImageButton playButton) {
        //如果正在播放
        if(MediaPlayerUtil.isPlaying){
            playButton.setBackgroundResource(R.drawable.btn_play);
            MediaPlayerUtil.getInstance().pausePlay();
        }else{
            if(obj != null){
                playButton.setBackgroundResource(R.drawable.btn_pause);
                OrderBean bean = (OrderBean) obj;
                // The bean's voiceName is passed as the URL to play. The final argument here is
                // false, whereas playNext passes true.
                MediaPlayerUtil.getInstance().playVoiceUrl(this, bean.voiceName, false, new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        MediaPlayerUtil.getInstance().stopPlay();
                        playButton.setBackgroundResource(R.drawable.btn_play);
                    }
                });
            }
        }
    }

    //点击监听按钮
    public void onListenSet(View view) {
        // Flips the listen setting that play checks before sounding the alert, and updates the
        // button to match.
        MyApplication.setListen((ImageButton) view);
    }

    @Override
    public void onBackPressed() {
        isLaunching = false;
        // Playback is only stopped if MediaPlayerUtil has been initialized.
        if(MediaPlayerUtil.isInit){
            MediaPlayerUtil.getInstance().stopPlay();
        }
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and closes the
        // activities above it, so back always lands on the main screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super is only reached inside this branch.
        if(RESULT_OK == resultCode){
            switch(requestCode){
                // Request 12001 returns the chosen orderId. A valid id is given to adapter2 and
                // the list is redrawn without a reload.
                case 12001:
                    if(data != null){
                        String orderId = data.getStringExtra("orderId");
                        if(JsonUtils.checkStringIsNull(orderId)){
                            adapter2.orderId = orderId;
                            adapter2.notifyDataSetChanged();
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
