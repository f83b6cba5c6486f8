/*
 * Sends JPush notification broadcasts with JSON extras and checks where MyReceiver leads: a new
 * order opens or refreshes OrderSourceActivity, without MainActivity the push goes through
 * MainActivity first, a grab result opens MyOrderMainActivity, and grab-result voices are queued
 * and then drained.
 */
package com.android.rundriver.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.rundriver.AppTestBase;
import com.android.rundriver.R;
import com.android.rundriver.activity.MainActivity;
import com.android.rundriver.activity.adapter.OrderSourceAdapter2;
import com.android.rundriver.activity.myorder.MyOrderMainActivity;
import com.android.rundriver.activity.ordersource.OrderSourceActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OrderBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

import java.time.Duration;


/** Pushes arrive as the broadcasts that MyReceiver handles. */
public class PushTest extends AppTestBase {

	private void push(String extras) {
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, extras).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		// The broadcast is only queued; idling the main looper runs the receiver before the test
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started(Class<?> type) {
		// Reads the next activity the application was asked to start; with none it is null and the
		// class check fails with a NullPointerException.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String firstOrderId(OrderSourceActivity source) {
		ListView list = ((PullToRefreshListView) source.findViewById(R.id.listview)).getRefreshableView();
		OrderSourceAdapter2 adapter = (OrderSourceAdapter2) list.getAdapter();
		// Null until the adapter has a list; get(0) needs at least one order in it.
		return adapter.mlist == null ? null : ((OrderBean) adapter.mlist.get(0)).orderId;
	}

	@Test
	public void aNewOrderOpensTheOrderSourceInPushMode() throws Exception {
		loginAs("13800000001");
		start(MainActivity.class);
		push("{\"orderId\":\"2005\",\"voiceName\":\"\"}");
		Intent intent = started(OrderSourceActivity.class);
		assertEquals("2005", intent.getStringExtra("orderId"));
		final OrderSourceActivity source = start(OrderSourceActivity.class, intent);
		// Opened from a push, the screen titles itself push_order.
		assertEquals(source.getString(R.string.push_order), text(source, R.id.title_tv));
		waitFor(() -> "2005".equals(firstOrderId(source)));
	}

	@Test
	public void aNewOrderRefreshesTheOpenOrderSource() throws Exception {
		loginAs("13800000001");
		start(MainActivity.class);
		final OrderSourceActivity source = start(OrderSourceActivity.class);
		// Before the push the list starts with order 2012.
		waitFor(() -> "2012".equals(firstOrderId(source)));
		push("{\"orderId\":\"2006\",\"voiceName\":\"order1.wav\"}");
		// With the source screen already open, the push reloads it in place: one row, the pushed
		// order's start address, and no new activity started.
		waitFor(() -> "2006".equals(firstOrderId(source)));
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = ((PullToRefreshListView) source.findViewById(R.id.listview)).getRefreshableView();
		assertEquals(1, list.getCount());
		assertEquals("镇江市京口区", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.startaddress)).getText().toString());
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
		// The next page, pulled up after the push, follows the pushed order.
		drag(source.findViewById(R.id.listview), 300, 50);
		// The pulled page adds two rows after the pushed order, which stays first.
		waitFor(() -> list.getCount() == 3);
		assertEquals("2006", firstOrderId(source));
	}

	@Test
	public void withoutTheMainScreenThePushGoesThroughIt() throws Exception {
		loginAs("13800000001");
		push("{\"orderId\":\"2007\"}");
		Intent main = started(MainActivity.class);
		// Without MainActivity the receiver starts it with ispush set, and MainActivity then opens
		// the order source for the pushed id.
		assertEquals(true, main.getBooleanExtra("ispush", false));
		start(MainActivity.class, main);
		assertEquals("2007", started(OrderSourceActivity.class).getStringExtra("orderId"));
	}

	@Test
	public void theVoicesOfGrabResultsPlayOneAfterAnother() throws Exception {
		loginAs("13800000001");
		start(MainActivity.class);
		start(MyOrderMainActivity.class);
		for (String voice : new String[] { "a.wav", "b.wav", "c.wav" }) {
			MyApplication.isOpenPush = true;
			push("{\"orderId\":\"\",\"robStatus\":\"0\",\"voiceName\":\"" + voice + "\"}");
		}
		// The three voices wait in MyReceiver's static queue; at most ten one-second steps of the
		// main looper must play them all.
		assertEquals(3, MyReceiver.voiceNames.size());
		for (int i = 0; i < 10 && !MyReceiver.voiceNames.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(0, MyReceiver.voiceNames.size());
	}

	@Test
	public void aGrabResultOpensMyOrdersWithTheOrder() throws Exception {
		loginAs("13800000001");
		start(MainActivity.class);
		push("{\"orderId\":\"2008\",\"robStatus\":\"0\"}");
		Intent intent = started(MyOrderMainActivity.class);
		assertEquals("2008", intent.getStringExtra("orderId"));
		final MyOrderMainActivity orders = start(MyOrderMainActivity.class, intent);
		// A grab result with an order id opens My Orders for it, whose running tab then counts one
		// order.
		waitFor(() -> "运行中(1)".equals(text(orders, R.id.doonorder)));
	}
}
