/*
 * Shows the running orders (status 4) in a pull-to-refresh list, or a single order when orderId is
 * set. refreshData is called from onCreateView, from the refresh listener and from the static
 * handler; it picks the request and sends the result to initData. initData replaces or extends
 * mlist, passes its size to the host activity's tab label and gives the list to the adapter.
 * isLoadComplete is false while a request is pending. The fragment also serves as the adapter's
 * play listener and toggles voice playback.
 */
package com.android.rundriver.activity.myorder;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnResultListListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.R;
import com.android.rundriver.activity.adapter.DoonOrderAdapter16;
import com.android.rundriver.activity.ordersource.model.OrderBiz;
import com.android.rundriver.model.OnPlayListener;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.util.MediaPlayerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/** 进行中订单列表 */
public class DoonOrderFragment extends BaseFragment implements OnPlayListener {
	/** 主要用于消息通信 */
	public static Handler handler;

	private PullToRefreshListView order_listview;
	private DoonOrderAdapter16 adapter;
	/**
	 * Refresh mode strings are compared with this one, so only a pull from the end moves to the
	 * next page.
	 */
	private static final String PULL_TO_LOADMORE = Mode.PULL_FROM_END.toString();
	private int pageNo = 1;
	private ArrayList<BaseBean> mlist;
	/**
	 * False from the start of a request until its result arrives.
	 */
	private boolean isLoadComplete = true;
	/**
	 * Set by the host activity or by a push message. refreshData tests it to choose between the
	 * single-order query and the paged list.
	 */
	public String orderId;
	public boolean isPushOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.orderlist_layout, container, false);
		order_listview = (PullToRefreshListView) getView(view, R.id.order_listview);
		// Pull gestures start disabled, and the first page comes from the refreshData call at the
		// end of this method.
		order_listview.setMode(Mode.DISABLED);
		order_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// While a request is pending, a pull only hides the header instead of sending a
				// second request.
				if (isLoadComplete) {
					refreshData(refreshView.getCurrentMode().toString());
				} else {
					order_listview.showHeader(false);
				}
			}
		});
		initListener();
		adapter = new DoonOrderAdapter16(getActivity());
		adapter.playListener = this;
		order_listview.setAdapter(adapter);
		order_listview.showHeader(true);
		// A null mode resets to page 1 and replaces the list.
		refreshData(null);
		return view;
	}

	/** 初始化监听 */
	private void initListener() {
		// The handler is static so the activity can post to it without holding this fragment, and
		// it is replaced each time the view is built. Message 0 with a bundle stores the pushed
		// orderId, marks isPushOrder and reloads from page 1.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Bundle bundle = msg.getData();
					if (null != bundle) {
						orderId = msg.getData().getString("orderId");
						isPushOrder = true;
						refreshData(null);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/** 刷新数据 */
	private void refreshData(final String refreshMode) {
		// For example, pageNo 3 followed by a pull from the end gives 4. Any other mode, null
		// included, resets it to 1.
		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			pageNo++;
		} else {
			pageNo = 1;
		}
		isLoadComplete = false;
		// 有orderId就请求单个订单数据
		if (JsonUtils.checkStringIsNull(orderId)) {
			// The single-order query takes no page number, so pageNo has no effect on this path.
			OrderBiz.getInstance().queryRobOrder(getActivity(), orderId, new OnResultListListener() {
				@Override
				public void onResult(int statusCode, String msg, ArrayList<BaseBean> list) {
					initData(refreshMode, list);
				}
			});
		} else {
			// Order status 4: the running orders.
			OrderBiz.getInstance().queryOrderList(getActivity(), pageNo, 4,
					new OnResultListListener() {
						@Override
						public void onResult(int statusCode, String msg, ArrayList<BaseBean> list) {
							initData(refreshMode, list);
						}
					});
		}
	}

	private void initData(final String refreshMode, final ArrayList<BaseBean> list) {
		order_listview.onRefreshComplete();
		order_listview.showHeader(false);
		// A null or empty result leaves mlist and the adapter unchanged, and the toast shows only
		// while the fragment is still attached.
		if (list != null && !list.isEmpty()) {
			if (PULL_TO_LOADMORE.equals(refreshMode)) {
				if (null == mlist) {
					mlist = new ArrayList<>();
				}
				// When loading more, pushed orders are inserted at index 0 so they come first;
				// other pages are added at the end.
				if (isPushOrder) {
					mlist.addAll(0, list);
				} else {
					mlist.addAll(list);
				}

			} else {
				// Any other refresh takes the received list itself as mlist.
				mlist = list;
			}
			// The host is MyOrderMainActivity, or none once the screen has closed. The tab count is the
			// number of rows held here.
			MyOrderMainActivity parentActivity = (MyOrderMainActivity) getActivity();
			if (null != parentActivity) {
				parentActivity.setCountdoonorder(mlist.size());
			}
			// The adapter shares the mlist object, so later addAll calls show on the next notify.
			adapter.list = mlist;
			adapter.notifyDataSetChanged();

		} else {
			if (null != getActivity()) {
				Toast.makeText(getActivity(), R.string.nodata, Toast.LENGTH_SHORT).show();
			}
		}
		// Reset in both branches so that an empty result still lets later refreshes run.
		isLoadComplete = true;
	}

	@Override
	public void onPlay(final BaseBean bean, final ImageButton play_button) {
		// If anything is playing, this pauses it and resets the tapped button, whichever row
		// started the playback. Otherwise it plays the order's voiceName and restores the play
		// icon when playback completes.
		if (MediaPlayerUtil.isPlaying) {
			play_button.setBackgroundResource(R.drawable.btn_play);
			MediaPlayerUtil.getInstance().pausePlay();
		} else if (null != bean) {
			play_button.setBackgroundResource(R.drawable.btn_pause);

			OrderBean orderBean = (OrderBean) bean;
			MediaPlayerUtil.getInstance().playVoiceUrl(getActivity(), orderBean.voiceName, false,
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							play_button.setBackgroundResource(R.drawable.btn_play);
						}
					});
		}
	}

}
