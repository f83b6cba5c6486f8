/*
 * Robolectric tests of a driver's own order screens: the running and history tabs of
 * MyOrderMainActivity, the order detail screen with its ship and receipt steps, and the running
 * list reached from UserInfoActivity. Each test logs in and robs orders through the AppTestBase
 * helpers, then drives activities and waits on their views. The helper query fetches a fresh order
 * bean by id through OrderBiz. The helper detail puts that bean into the intent the detail screen
 * reads, and arrive answers the receipt dialog. The tests tap orderbegin to ship an order before
 * calling arrive.
 */
package com.android.rundriver.activity.myorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.devlib.listener.OnResultListListener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.AppTestBase;
import com.android.rundriver.R;
import com.android.rundriver.activity.ordersource.model.OrderBiz;
import com.android.rundriver.activity.userinfo.NowOrderListActiviy;
import com.android.rundriver.activity.userinfo.UserInfoActivity;
import com.android.rundriver.model.OrderBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

public class MyOrderTest extends AppTestBase {

	/**
	 * Asks OrderBiz for the order and blocks until the callback has added at least one bean, then
	 * casts the first. An id with no result never makes the wait condition true, so the helper
	 * does not return null.
	 */
	private OrderBean query(String orderId) throws Exception {
		final ArrayList<BaseBean> found = new ArrayList<BaseBean>();
		OrderBiz.getInstance().queryRobOrder(app(), orderId, new OnResultListListener() {
			@Override
			public void onResult(int status, String text, ArrayList<BaseBean> list) {
				// Status and text are ignored. An empty list leaves found empty, so the wait keeps
				// going.
				found.addAll(list);
			}
		});
		waitFor(() -> !found.isEmpty());
		return (OrderBean) found.get(0);
	}

	/**
	 * Finds the pull-to-refresh wrapper under root and returns its inner ListView, whose count the
	 * tests compare. Callers pass the content view of MyOrderMainActivity or the decor view of
	 * NowOrderListActiviy.
	 */
	private static ListView list(android.app.Activity activity, android.view.View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.order_listview)).getRefreshableView();
	}

	private UnOrderFragmentDetailActivity detail(String orderId, boolean history) throws Exception {
		// The bean is queried at the moment of the call, so the screen starts from the order's
		// current server state rather than from an earlier copy.
		Intent intent = new Intent(app(), UnOrderFragmentDetailActivity.class).putExtra("list", query(orderId))
				.putExtra("ishistory", history);
		return start(UnOrderFragmentDetailActivity.class, intent);
	}

	/**
	 * Taps the receipt button, types code into the latest alert dialog's input and confirms. It
	 * then idles the main looper so work posted by the confirm runs before the caller checks
	 * results.
	 */
	private void arrive(UnOrderFragmentDetailActivity detail, String code) {
		click(detail, R.id.orderreceipt);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edtInput)).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void runningAndHistoryTabsWithTheirCounts() throws Exception {
		loginAs("13800000001");
		rob("2011");
		rob("2012");
		final MyOrderMainActivity orders = start(MyOrderMainActivity.class);
		// With 2011 and 2012 robbed, the running tab title carries the count: 运行中(2), that is
		// Running (2).
		waitFor(() -> "运行中(2)".equals(text(orders, R.id.doonorder)));
		assertEquals(2, list(orders, orders.findViewById(R.id.content)).getCount());

		// Ships order 2011 and waits for the code sent to the phone 13700000010. Confirming with
		// that code disables the receipt button.
		UnOrderFragmentDetailActivity detail = detail("2011", false);
		click(detail, R.id.orderbegin);
		waitFor(() -> server.smsCode("13700000010") != null);
		arrive(detail, server.smsCode("13700000010"));
		waitFor(() -> !detail.findViewById(R.id.orderreceipt).isEnabled());

		click(orders, R.id.historyorder);
		// After one completed order the history tab reads 历史(1).
		waitFor(() -> "历史(1)".equals(text(orders, R.id.historyorder)));

		UserInfoActivity user = start(UserInfoActivity.class);
		click(user, R.id.myorder);
		// The my-order entry of the user center opens NowOrderListActiviy. With 2011 completed,
		// 2012 is left, so the list settles at one row.
		final NowOrderListActiviy now = (NowOrderListActiviy) next(user);
		waitFor(() -> list(now, now.getWindow().getDecorView()).getCount() == 1);
	}

	@Test
	public void listsAnsweredAfterTheScreenClosedAreKept() throws Exception {
		loginAs("13800000001");
		rob("2011");
		rob("2012");
		final boolean[] cancelled = { false };
		// Moves 2012 to status 8 and waits for the callback. After that, each orderFlag value in
		// the loop expects one row.
		OrderBiz.getInstance().updateOrderStatus(app(), "2012", 8, (status, text, bean) -> cancelled[0] = true);
		waitFor(() -> cancelled[0]);
		for (int orderFlag = 0; orderFlag <= 1; orderFlag++) {
			ActivityController<MyOrderMainActivity> orders = Robolectric.buildActivity(MyOrderMainActivity.class,
					new Intent(app(), MyOrderMainActivity.class).putExtra("orderFlag", orderFlag)).create().start();
			final ListView list = list(orders.get(), orders.get().findViewById(R.id.content));
			// The activity is stopped and destroyed before its request answers. The wait reads the
			// list captured beforehand, so the late result must still reach that adapter.
			orders.stop().destroy();
			waitFor(() -> list.getAdapter().getCount() == 1);
		}
	}

	@Test
	public void fromAMessageTheRunningListShowsWithoutTabs() throws Exception {
		loginAs("13800000001");
		rob("2011");
		final MyOrderMainActivity orders = start(MyOrderMainActivity.class,
				new Intent(app(), MyOrderMainActivity.class).putExtra("from", 1));
		assertEquals(orders.getString(R.string.noworder), text(orders, R.id.title_tv));
		assertEquals(View.GONE, orders.findViewById(R.id.tablayout).getVisibility());
		waitFor(() -> list(orders, orders.findViewById(R.id.content)).getCount() == 1);
	}

	@Test
	public void shippingGivesTheReceiptCodeAndOnlyTheRightCodeCompletes() throws Exception {
		loginAs("13800000001");
		rob("2011");
		final UnOrderFragmentDetailActivity detail = detail("2011", false);
		click(detail, R.id.orderbegin);
		waitFor(() -> server.smsCode("13700000010") != null);
		// Shipping disables the ship button, and the code sent by SMS equals the order's
		// randomNumber on the server.
		assertFalse(detail.findViewById(R.id.orderbegin).isEnabled());
		String code = server.smsCode("13700000010");
		assertEquals(code, query("2011").randomNumber);

		// Picks a code that cannot be the real one: 1111 when the real code is 0000, otherwise
		// 0000. The toast reports the receipt code as incorrect, and the status stays at 4.
		arrive(detail, code.equals("0000") ? "1111" : "0000");
		waitForToast("订单收货验证码不正确");
		assertEquals(4, query("2011").orderStatus);

		// The right code moves the status from 4 to 5 and puts 200.00 into the user center income.
		arrive(detail, code);
		waitForToast("确认收货成功");
		assertEquals(5, query("2011").orderStatus);
		final UserInfoActivity user = start(UserInfoActivity.class);
		waitFor(() -> "200.00".equals(text(user, R.id.income_tv)));

		// Each call button opens the dialer with a tel: URI, one for each phone number on the
		// order.
		click(detail, R.id.callwithcaltel);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000010", dial.getDataString());
		click(detail, R.id.callshrdh);
		assertEquals("tel:13700000010", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void theDetailNamesEveryGoodsTypeFromTheFirst() throws Exception {
		// No login is needed: the detail is started straight from the bean of order 2001. Its
		// carLength of 1 is checked first, so the expected goods text 设备 rests on that input.
		OrderBean bean = query("2001");
		assertEquals(1, bean.carLength);
		UnOrderFragmentDetailActivity detail = start(UnOrderFragmentDetailActivity.class,
				new Intent(app(), UnOrderFragmentDetailActivity.class).putExtra("list", bean));
		assertEquals("设备", text(detail, R.id.goodtype));
	}
}
