/*
 * Shows the history orders (status 5) in a pull-to-refresh list that is paged the same way as the
 * running list. onCreateView loads page 1. Later pulls call refreshData, which counts pages up on
 * a pull from the end and back to 1 otherwise. The result callback replaces or appends rows,
 * reports the row count to MyOrderMainActivity's history tab and refreshes the adapter.
 * isLoadComplete blocks new pulls while a request is pending. The fragment also acts as the
 * adapter's play listener.
 */
package com.android.rundriver.activity.myorder;

import android.media.MediaPlayer;
import android.os.Bundle;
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
import com.android.rundriver.R;
import com.android.rundriver.activity.adapter.HistoryOrderAdapter16;
import com.android.rundriver.activity.ordersource.model.OrderBiz;
import com.android.rundriver.model.OnPlayListener;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.util.MediaPlayerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/** 历史订单列表 */
public class HistoryOrderFragment extends BaseFragment implements OnPlayListener {

	PullToRefreshListView order_listview;
	private HistoryOrderAdapter16 adapter;
	private static final String PULL_TO_LOADMORE = Mode.PULL_FROM_END.toString();
	private int pageNo = 1;
	private ArrayList<BaseBean> mlist;
	private boolean isLoadComplete = true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.orderlist_layout, container, false);

		order_listview = (PullToRefreshListView) getView(view, R.id.order_listview);
		order_listview.setMode(Mode.DISABLED);
		order_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull made while a request is pending is ignored, and the header is left as it
				// is.
				if (isLoadComplete) {
					refreshData(refreshView.getCurrentMode().toString());
				}
			}
		});
		adapter = new HistoryOrderAdapter16(getActivity());
		adapter.playListener = this;
		order_listview.setAdapter(adapter);
		order_listview.showHeader(true);
		refreshData(null);
		return view;
	}

	/** 刷新数据 */
	private void refreshData(final String refreshMode) {
		// For example, after page 2 a pull from the end asks for page 3; a null mode goes back to
		// page 1.
		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			pageNo++;
		} else {
			pageNo = 1;
		}
		isLoadComplete = false;
		// Order status 5 asks for the history. The callback is the only place that sets the flag
		// back to true.
		OrderBiz.getInstance().queryOrderList(getActivity(), pageNo, 5,
				new OnResultListListener() {

					@Override
					public void onResult(int statusCode, String msg, ArrayList<BaseBean> list) {

						order_listview.onRefreshComplete();
						order_listview.showHeader(false);
						// An empty or null result keeps the rows already shown and only shows a
						// toast if the fragment is attached.
						if (list != null && !list.isEmpty()) {
							if (PULL_TO_LOADMORE.equals(refreshMode)) {
								if (null == mlist) {
									mlist = new ArrayList<>();
								}
								// New pages are always added after the rows already held.
								mlist.addAll(list);
							} else {
								mlist = list;
							}
							// The host is MyOrderMainActivity, or none once the screen has closed. The
							// count is rows held, not a server total.
							MyOrderMainActivity parentActivity = (MyOrderMainActivity) getActivity();
							if (null != parentActivity) {
								parentActivity.setCounthistoryorder(mlist.size());
							}

							// The adapter shares the mlist object, so later appends show on the
							// next notify.
							adapter.list = mlist;
							adapter.notifyDataSetChanged();

						} else {
							if (null != getActivity()) {
								Toast.makeText(getActivity(), R.string.nodata, Toast.LENGTH_SHORT).show();
							}
						}
						isLoadComplete = true;
					}
				});
		isLoadComplete = false;
	}

	@Override
	public void onPlay(BaseBean bean, final ImageButton play_button) {
		// If something is playing, it is paused and this button is reset. Otherwise the order's
		// voice starts, and the icon returns to play when it completes.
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
