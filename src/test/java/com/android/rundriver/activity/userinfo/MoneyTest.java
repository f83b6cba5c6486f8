/*
 * Robolectric tests of the wallet screens: MyMoneyActivity with its balance and points tabs,
 * TixianActivity for withdrawals, and QiandaoActivity2 for daily sign-in. The tests wait for text
 * filled in from server answers, and for the latest loading dialog from ShadowDialog to close. The
 * withdrawal tests check that the over-balance warning and the submit button follow the typed
 * amount against the current balance.
 */
package com.android.rundriver.activity.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.rundriver.AppTestBase;
import com.android.rundriver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MoneyTest extends AppTestBase {

	@Test
	public void theTabStripShowsTheBalanceAndThePoints() throws Exception {
		loginAs("13800000001");
		final MyMoneyActivity money = start(MyMoneyActivity.class);
		final ViewPager pager = (ViewPager) money.findViewById(R.id.viewpager);
		final ViewGroup tabs = (ViewGroup) money.findViewById(R.id.tabs);
		// The first tab, 余额 (balance), is selected at start. Its page shows 余额：120.50元 and one
		// record row.
		assertEquals("余额", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		waitFor(() -> "余额：120.50元".equals(((TextView) pager.getChildAt(0).findViewById(R.id.tv)).getText().toString()));
		ListView records = (ListView) pager.getChildAt(0).findViewById(R.id.listview);
		assertEquals(1, records.getCount());

		// Clicking the second tab moves the pager to page 1 and moves the selection with it.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		// The points list may not exist yet when the tab is clicked, so the wait checks for null
		// before reading 积分：10 from its parent.
		waitFor(() -> {
			View points = money.findViewById(R.id.listview3);
			return points != null && "积分：10".equals(((TextView) ((View) points.getParent()).findViewById(R.id.tv)).getText().toString());
		});
	}

	@Test
	public void pointsRefusedByTheServerCloseTheLoadingDialog() throws Exception {
		// With no login the points request is refused. The test passes once a dialog exists and is
		// no longer showing.
		start(MyMoneyActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anAmountWithNoBalanceOrNoDigitsIsNoCrash() throws Exception {
		// With no login there is no balance, so an amount of 5 shows the warning. A bare dot,
		// which has no digits, leaves submit enabled instead of crashing.
		TixianActivity tixian = start(TixianActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		setText(tixian, R.id.price, "5");
		assertEquals(View.VISIBLE, tixian.findViewById(R.id.beyond).getVisibility());
		setText(tixian, R.id.price, ".");
		assertTrue(tixian.findViewById(R.id.tijiao).isEnabled());
	}

	@Test
	public void withdrawsNoMoreThanTheBalance() throws Exception {
		loginAs("13800000001");
		final TixianActivity tixian = start(TixianActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The balance is 120.50. An amount of 200 exceeds it, so the warning shows and submit is
		// disabled. 120.5 equals it and clears the warning.
		setText(tixian, R.id.price, "200");
		assertEquals(View.VISIBLE, tixian.findViewById(R.id.beyond).getVisibility());
		assertFalse(tixian.findViewById(R.id.tijiao).isEnabled());
		setText(tixian, R.id.price, "120.5");
		assertEquals(View.GONE, tixian.findViewById(R.id.beyond).getVisibility());
		setText(tixian, R.id.name, "张三");
		setText(tixian, R.id.cardno, "6222000011112222");
		click(tixian, R.id.tijiao);
		waitForToast("提现申请已提交");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The 120.5 withdrawn comes off the balance, so now even 1 exceeds it.
		setText(tixian, R.id.price, "1");
		assertEquals(View.VISIBLE, tixian.findViewById(R.id.beyond).getVisibility());
	}

	@Test
	public void signsInOnceADay() throws Exception {
		loginAs("13800000001");
		final QiandaoActivity2 qiandao = start(QiandaoActivity2.class);
		// The first visit reads zero days in a row, the grid reports 32 items, and the sign-in
		// button is enabled.
		waitFor(() -> "已连续签到0天".equals(text(qiandao, R.id.jitian)));
		assertEquals(32, ((GridView) qiandao.findViewById(R.id.gridview)).getCount());
		assertTrue(qiandao.findViewById(R.id.loginbtn).isEnabled());
		click(qiandao, R.id.loginbtn);
		waitForToast("签到成功");
		waitFor(() -> "已连续签到1天".equals(text(qiandao, R.id.jitian)));
		assertFalse(qiandao.findViewById(R.id.loginbtn).isEnabled());

		// A second screen reads the same day's sign-in back: one day, and the button disabled.
		final QiandaoActivity2 again = start(QiandaoActivity2.class);
		waitFor(() -> "已连续签到1天".equals(text(again, R.id.jitian)));
		assertFalse(again.findViewById(R.id.loginbtn).isEnabled());
	}
}
