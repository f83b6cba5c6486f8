/*
 * Checks the background location service and the order calls behind it against the stub server,
 * watching the lines the server prints, the saved account data and the shared state in
 * MyApplication and LocalService's static fields.
 */
package com.android.rundriver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.MD5;
import com.android.rundriver.AppTestBase;
import com.android.rundriver.R;
import com.android.rundriver.activity.myorder.UnOrderFragmentDetailActivity;
import com.android.rundriver.activity.ordersource.model.OrderBiz;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.util.DataSaveUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class LocalServiceTest extends AppTestBase {

	/**
	 * create followed by startCommand runs onCreate and then onStartCommand, as a real start
	 * would.
	 */
	private ServiceController<LocalService> startService() {
		return Robolectric.buildService(LocalService.class, new Intent(app(), LocalService.class)).create().startCommand(0, 1);
	}

	@Test
	public void aHeartbeatOfAnUnknownUserLogsInAgain() throws Exception {
		// The saved id 999 is one the server is expected not to know, so the heartbeat must lead
		// to a new login with the saved phone and MD5 password, which stores id 1.
		DataSaveUtil.saveData(app(), "userid", "999", "account");
		DataSaveUtil.saveData(app(), "loginTel", "13800000001", "account");
		DataSaveUtil.saveData(app(), "loginPass", MD5.Md5("123456"), "account");
		// Static coordinates set before the start give the first heartbeat a position.
		LocalService.lat = "32.1";
		LocalService.lon = "118.8";
		ServiceController<LocalService> service = startService();
		waitFor(() -> "1".equals(DataSaveUtil.obtainData(app(), "userid", "", "account")));
		assertEquals("13800000001", MyApplication.userBean.loginTel);
		assertTrue(LocalService.handler2.hasMessages(1));
		assertTrue(LocalService.handler2.hasMessages(3));
		// Messages 1 and 3 are queued while the service runs; destroying it must remove both.
		service.destroy();
		assertFalse(LocalService.handler2.hasMessages(1));
		assertFalse(LocalService.handler2.hasMessages(3));
	}

	@Test
	public void aLocationFixIsReportedWithTheHeartbeatAndShippingLocatesOften() throws Exception {
		loginAs("13800000001");
		startService();
		fix(32.2, 118.9);
		// The server prints each stored position as POSITION, user id, latitude and longitude.
		waitFor(() -> server.printed("POSITION 1 32.2 118.9"));
		rob("2011");
		OrderBean order = new OrderBean();
		order.orderId = "2011";
		UnOrderFragmentDetailActivity detail = start(UnOrderFragmentDetailActivity.class,
				new Intent(app(), UnOrderFragmentDetailActivity.class).putExtra("list", order));
		click(detail, R.id.orderbegin);
		waitFor(() -> LocalService.handler2.hasMessages(4));
	}

	@Test
	public void orderBizCallsChangeTheServersState() throws Exception {
		loginAs("13800000001");
		OrderBiz.getInstance().reportPosition(app(), 31.5, 120.3, null);
		waitFor(() -> server.printed("POSITION 1 31.5 120.3"));
		OrderBiz.getInstance().userHeart(app(), 31.6, 120.4, null);
		waitFor(() -> server.printed("POSITION 1 31.6 120.4"));

		// Starts at -2 so neither wait below can pass before its callback has run.
		final int[] result = { -2 };
		OrderBiz.getInstance().updateOrderStatus(app(), "2005", 8, new OnResultListener() {
			@Override
			public void onResult(int status, String text, BaseBean bean) {
				result[0] = status;
			}
		});
		waitFor(() -> result[0] == 0);
		OrderBiz.getInstance().startShipping(app(), "2005", (status, text, bean) -> result[0] = status);
		// The same order that just took status 8 must now be refused to start shipping, reported
		// as -1.
		waitFor(() -> result[0] == -1);

		// A local status of 3 must be overwritten by the server's value of 1.
		MyApplication.userBean.status = 3;
		OrderBiz.getInstance().getUserStatus(app(), null);
		waitFor(() -> MyApplication.userBean.status == 1);
	}
}
