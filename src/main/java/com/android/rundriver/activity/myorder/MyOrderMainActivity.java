/*
 * Hosts the running and history order lists as two tabs and plays sound for pushed orders.
 * initData reads the intent extras (orderFlag, isPushOrder, orderId, voiceName, from), plays the
 * new-order sound and queued voices, and loads the first fragment. onClick swaps fragments and
 * moves the tab underline. The static handler takes pushed orders: message 0 switches to the
 * running tab, plays audio and forwards the bundle to DoonOrderFragment.handler. Voice playback
 * works through MyReceiver.voiceNames, a shared list, removing one entry each time a clip
 * completes.
 */
package com.android.rundriver.activity.myorder;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.BaseTabFragmentAcitivty;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.R;
import com.android.rundriver.activity.MainActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.service.MyReceiver;
import com.android.rundriver.util.MediaPlayerUtil;
import com.android.rundriver.view.StatusPopupWindow;

import java.io.IOException;

/**
 * 我的订单主界面
 */
public class MyOrderMainActivity extends BaseTabFragmentAcitivty {
	/** 主要用于接受推送的订单语音 */
	public static Handler handler;
	/** 订单标识,0运行中,1历史 */
	public int orderFlag;
	/**
	 * The fragments update these tab labels with their current row counts.
	 */
	private TextView doonorder, historyorder;
	private View line1;
	private View line2;
	private View tablayout;
	private TextView title_tv;
	private ImageButton listenset_btn;
	private Button status_button;
	private ImageView back;
	/** 语音url */
	public String voiceName;
	/** 订单列表运行中Fragment */
	private DoonOrderFragment doonOrderFragment;
	/** 历史列表Fragment */
	private HistoryOrderFragment historyOrderFragment;

	/**
	 * 订单运行中的数量
	 *
	 * @param count
	 *          订单运行中的数量
	 */
	public void setCountdoonorder(int count) {
		// For example, a count of 3 shows 运行中(3).
		doonorder.setText("运行中(" + count + ")");
	}

	/**
	 * 历史订单的数目
	 *
	 * @param count
	 *          历史订单的数目
	 */
	public void setCounthistoryorder(int count) {
		historyorder.setText("历史(" + count + ")");
	}

	@Override
	public int getContentView() {
		return R.layout.myorder_layout;
	}

	@Override
	protected void initViews() {
		listenset_btn = (ImageButton) getView(R.id.listenset_btn);
		status_button = (Button) getView(R.id.status_button);
		doonorder = (TextView) getView(R.id.doonorder);
		historyorder = (TextView) getView(R.id.historyorder);
		tablayout = getView(R.id.tablayout);
		title_tv = (TextView) getView(R.id.title_tv);
		line1 = getView(R.id.line1);
		line2 = getView(R.id.line2);
		back = (ImageView) getView(R.id.back);
	}

	@Override
	protected void initListener() {
		doonorder.setOnClickListener(this);
		historyorder.setOnClickListener(this);
		back.setOnClickListener(this);
		// The handler is static so pushes can reach this screen. On message 0 the tab switch comes
		// first, and the bundle is forwarded only if the running fragment has built its view and
		// set its handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					onClick(doonorder);
					String voiceName = msg.getData().getString("voiceName");
					play(voiceName);
					if (null != DoonOrderFragment.handler) {
						Message message = DoonOrderFragment.handler.obtainMessage(0);
						message.setData(msg.getData());
						message.sendToTarget();
					}
					// The new-order sound plays only when the message carries a non-empty orderId.
					if (!TextUtils.isEmpty(msg.getData().getString("orderId"))) {
						playguding();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 语音播放订单备注
	 * 
	 * @param voiceName
	 *          MP3 name
	 */
	private void play(String voiceName) {
		// The argument only gates playback. What plays is the last name in MyReceiver.voiceNames,
		// taken from a fixed voice path on the server, and only while listening is turned on.
		if (JsonUtils.checkStringIsNull(voiceName)) {
			if (MyApplication.isOpenListen && null != MyReceiver.voiceNames && !MyReceiver.voiceNames.isEmpty()) {
				// The newest entry plays first, and playNext then goes on from index 0. For
				// example, a queue [a, b, c] plays c, then a, then b, and then stops once the list
				// is empty.
				final String tempVoiceName = MyReceiver.voiceNames.get(MyReceiver.voiceNames.size() - 1);
				if (JsonUtils.checkStringIsNull(tempVoiceName)) {
					MediaPlayerUtil.getInstance().playVoiceUrl(this, "http://203.0.113.10:88/kpserver/voice/" + tempVoiceName, true,new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							playNext(tempVoiceName);
						}
					});
				}
			}
		}
	}

	/** 播放下一首 */
	private void playNext(String voiceName) {
		if (null != MyReceiver.voiceNames && !MyReceiver.voiceNames.isEmpty()) {
			// remove(Object) drops the first entry equal to the name that just finished.
			MyReceiver.voiceNames.remove(voiceName);
			if (null != MyReceiver.voiceNames && !MyReceiver.voiceNames.isEmpty()) {
				final String playUrl = MyReceiver.voiceNames.get(0);
				// Each entry plays from the voice URL and, when done, hands on to the next one.
				MediaPlayerUtil.getInstance().playVoiceUrl(this, "http://203.0.113.10:88/kpserver/voice/" + playUrl, true,
						new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mediaPlayer) {
								playNext(playUrl);
							}
						});
			}
		}
	}

	@Override
	protected void initData() {
		// The order type names are loaded once into the shared application field.
		if (null == MyApplication.orderTypes) {
			MyApplication.orderTypes = getResources().getStringArray(R.array.ordertypes);
		}
		MyApplication.setCarStatus(status_button);
		MyApplication.showListen(listenset_btn);
		// A missing extra defaults to 0, which opens the running tab.
		orderFlag = getIntent().getIntExtra("orderFlag", 0);
		boolean isPushOrder = getIntent().getBooleanExtra("isPushOrder", false);
		// 是否是推送进入的标识
		String orderId = getIntent().getStringExtra("orderId");
		// 服务器返回的订单ID
		if (!TextUtils.isEmpty(orderId)) { // 说明是推送接受到新订单
			playguding();
		}

		String voiceName = getIntent().getStringExtra("voiceName");
		play(voiceName);

		// Only the running fragment gets the pushed orderId and flag; the history tab highlights
		// its own underline.
		if (orderFlag == 0) {
			fragment = doonOrderFragment = new DoonOrderFragment();
			doonOrderFragment.orderId = orderId;
			doonOrderFragment.isPushOrder = isPushOrder;
		} else {
			fragment = historyOrderFragment = new HistoryOrderFragment();
			changeLine(R.id.historyorder);
		}
		int fromIndex = getIntent().getIntExtra("from", 0);
		// With from == 1 the title changes and the tabs stay hidden; the list is shown either way.
		if (1 == fromIndex) { // 消息跳转过来，隐藏订单标签标题
			title_tv.setText(R.string.noworder);
		} else {
			tablayout.setVisibility(View.VISIBLE);
		}
		changeContent(fragment, R.id.content); // 动态加载页面
		voiceName = getIntent().getStringExtra("voiceName");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.status_button:
			new StatusPopupWindow(this, status_button);
			break;
		case R.id.doonorder:
			// Each tab's fragment is created on first use and then reused.
			if (null == doonOrderFragment) {
				doonOrderFragment = new DoonOrderFragment();
			}
			changeLine(id);
			switchContent(fragment, doonOrderFragment);
			break;
		case R.id.historyorder:
			if (null == historyOrderFragment) {
				historyOrderFragment = new HistoryOrderFragment();
			}
			changeLine(id);
			switchContent(fragment, historyOrderFragment);
			break;
		}
	}

	/**
	 * Exactly one underline is visible for either tab id, and any other id hides both.
	 */
	private void changeLine(int id) {
		line1.setVisibility(id == R.id.doonorder ? View.VISIBLE : View.INVISIBLE);
		line2.setVisibility(id == R.id.historyorder ? View.VISIBLE : View.INVISIBLE);
	}

	public void onListenSet(View view) {
		MyApplication.setListen((ImageButton) view);
	}

	@Override
	public void onBackPressed() {
		// The static handlers are cleared so that the null checks before forwarding skip them
		// after this screen is left.
		handler = null;
		DoonOrderFragment.handler = null;
		// The player is stopped only if it has been initialized.
		if (MediaPlayerUtil.isInit) {
			MediaPlayerUtil.getInstance().stopPlay();
		}

		super.onBackPressed();
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP brings back an existing MainActivity in the task and closes the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 提示订单
	 */
	private void playguding() {
		// Plays the bundled new-order sound only when listening is turned on, and releases the
		// player when it completes.
		if (MyApplication.isOpenListen) {
			MediaPlayer mp = MediaPlayer.create(this, R.raw.neworderz);
			try {
				mp.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		}
	}

}
