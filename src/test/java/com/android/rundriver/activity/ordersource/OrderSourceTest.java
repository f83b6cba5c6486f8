/*
 * Robolectric tests of the order source screen, where a driver sees orders to grab, and of
 * RobOrderActivity, which grabs one by id. The helper open logs in and waits for the first page.
 * The helpers list, order and row reach the ListView, the bean at a position in
 * OrderSourceAdapter2, and the laid-out row view. The tests page and reload by dragging the
 * pull-to-refresh view and toggle listening and the run status. They also play a voice order, time
 * the grab countdown, stop the server, and match car models before grabbing.
 */
package com.android.rundriver.activity.ordersource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.android.rundriver.AppTestBase;
import com.android.rundriver.R;
import com.android.rundriver.activity.myorder.MyOrderMainActivity;
import com.android.rundriver.activity.myorder.UnOrderFragmentDetailActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.util.MediaPlayerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OrderSourceTest extends AppTestBase {

	/**
	 * Logs in, starts the screen and waits until its list has at least one row. The tests build on
	 * this first page.
	 */
	private OrderSourceActivity open() throws Exception {
		loginAs("13800000001");
		OrderSourceActivity source = start(OrderSourceActivity.class);
		waitFor(() -> list(source).getCount() > 0);
		return source;
	}

	private static ListView list(OrderSourceActivity source) {
		return ((PullToRefreshListView) source.findViewById(R.id.listview)).getRefreshableView();
	}

	private static OrderBean order(OrderSourceActivity source, int position) {
		// Idles the main looper so pending adapter updates are applied. The bean is then read from
		// the adapter's mlist rather than from a row view, which also works for positions that are
		// off screen.
		shadowOf(Looper.getMainLooper()).idle();
		return (OrderBean) ((com.android.rundriver.activity.adapter.OrderSourceAdapter2) list(source).getAdapter()).mlist.get(position);
	}

	/** A row's view, laid out by the list when it is on screen. */
	private static View row(OrderSourceActivity source, int position) {
		ListView list = list(source);
		// setSelection scrolls the position into view, and the idle lays the row out. The child
		// index is the position minus the first visible position: position 11 with first visible 8
		// is child 3.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void listsOrdersPagesOnAndReloads() throws Exception {
		OrderSourceActivity source = open();
		// The first page holds ten orders with 2012 at the top. An open order shows the grab
		// button and hides its status label.
		assertEquals(10, list(source).getCount());
		assertEquals("2012", order(source, 0).orderId);
		View open = row(source, 0);
		assertEquals(View.VISIBLE, open.findViewById(R.id.receive_button).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.orderstatus).getVisibility());

		PullToRefreshListView pull = (PullToRefreshListView) source.findViewById(R.id.listview);
		// Scrolls to the last row, then drags from 300 to 50 to load the next page, which adds two
		// orders.
		row(source, 9);
		drag(pull, 300, 50);
		waitFor(() -> list(source).getCount() == 12);
		// Row 11 is a cancelled order: its label reads 已取消 (cancelled) and it has no grab button.
		View cancelled = row(source, 11);
		assertEquals("已取消", ((TextView) cancelled.findViewById(R.id.orderstatus)).getText().toString());
		assertEquals(View.GONE, cancelled.findViewById(R.id.receive_button).getVisibility());

		// Back at the top, a drag from 50 to 300 reloads the list, which returns to the first ten
		// orders.
		row(source, 0);
		drag(pull, 50, 300);
		waitFor(() -> list(source).getCount() == 10);

		// Tapping row 1 starts the detail screen with that row's bean, order 2011, under the list
		// extra.
		row(source, 1).performClick();
		Intent detail = shadowOf(source).getNextStartedActivity();
		assertEquals(UnOrderFragmentDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2011", ((OrderBean) detail.getSerializableExtra("list")).orderId);
	}

	@Test
	public void theListenToggleAndTheStatusPopup() throws Exception {
		OrderSourceActivity source = open();
		// Listening starts on. One tap clears the static flag and stores 1 under isOpenListen.
		assertTrue(MyApplication.isOpenListen);
		click(source, R.id.listenset_btn);
		assertFalse(MyApplication.isOpenListen);
		assertEquals(1, Utils.obtainIntData(app(), "isOpenListen", 0));

		// The popup's stop-run item sets the button text to 停运 and models to 4. A new login still
		// reads 4.
		click(source, R.id.status_button);
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.stoprun_tv).performClick();
		waitFor(() -> "停运".equals(text(source, R.id.status_button)));
		assertEquals(4, MyApplication.userBean.models);
		loginAs("13800000001");
		assertEquals(4, MyApplication.userBean.models);
	}

	@Test
	public void aVoiceOrderPlaysItsVoice() throws Exception {
		OrderSourceActivity source = open();
		// Order 0 has sendType 2, which comes with a visible play button. Playing sets
		// MediaPlayerUtil.isPlaying, and one second of looper time clears it again.
		assertEquals(2, order(source, 0).sendType);
		ImageButton play = (ImageButton) row(source, 0).findViewById(R.id.play_imagebtton);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		assertTrue(MediaPlayerUtil.isPlaying);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(MediaPlayerUtil.isPlaying);
	}

	@Test
	public void aRefusedGrabCountsDownOncePerSecondAfterAResume() throws Exception {
		loginAs("13800000001");
		// 2011 is robbed before RobOrderActivity opens for it, and the screen then shows the
		// countdown layout starting at 30.
		rob("2011");
		ActivityController<RobOrderActivity> controller = Robolectric.buildActivity(RobOrderActivity.class,
				new Intent(app(), RobOrderActivity.class).putExtra("orderId", "2011")).setup();
		final RobOrderActivity rob = controller.get();
		waitFor(() -> "30".equals(text(rob, R.id.robtime_textview)));
		assertEquals(View.VISIBLE, rob.findViewById(R.id.time_layout).getVisibility());
		// Pausing and resuming must not add a second timer. After the resume the count reaches 29,
		// and one more second of looper time gives 28, not 27.
		controller.pause().resume();
		waitFor(() -> "29".equals(text(rob, R.id.robtime_textview)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("28", text(rob, R.id.robtime_textview));
	}

	@Test
	public void withTheServerDownTheListsStopLoading() throws Exception {
		loginAs("13800000001");
		// The server is stopped before either screen starts. The wait passes once the first child
		// of each pull-to-refresh view is gone.
		server.stop();
		final OrderSourceActivity source = start(OrderSourceActivity.class);
		final MyOrderMainActivity orders = start(MyOrderMainActivity.class);
		waitFor(() -> ((ViewGroup) source.findViewById(R.id.listview)).getChildAt(0).getVisibility() == View.GONE
				&& ((ViewGroup) orders.findViewById(R.id.order_listview)).getChildAt(0).getVisibility() == View.GONE);
	}

	@Test
	public void grabsOnlyWithTheOrdersCarType() throws Exception {
		OrderSourceActivity source = open();
		// Order 2 needs car model 4. Grabbing it toasts the mismatch and starts no activity.
		assertEquals("4", order(source, 2).carModels);
		row(source, 2).findViewById(R.id.receive_button).performClick();
		assertEquals("与所需车型不匹配哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(source).getNextStartedActivity());

		// Order 1 needs model 2. Grabbing it opens RobOrderActivity, which toasts success and then
		// starts MyOrderMainActivity.
		assertEquals("2", order(source, 1).carModels);
		row(source, 1).findViewById(R.id.receive_button).performClick();
		RobOrderActivity rob = (RobOrderActivity) next(source);
		waitForToast("抢单成功");
		assertEquals(MyOrderMainActivity.class.getName(), shadowOf(rob).getNextStartedActivity().getComponent().getClassName());
	}
}
