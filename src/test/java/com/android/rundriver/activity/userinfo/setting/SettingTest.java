/*
 * Walks the settings screens under Robolectric: feedback guarded by an image check code, the
 * agreement and about pages, and a bank card added through the city and bank pickers and then
 * deleted. Pickers hand nothing back on their own here, so the test passes each picker's result
 * code and intent to its caller with receiveResult, as the framework would on a device.
 */
package com.android.rundriver.activity.userinfo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.devlib.util.Code;
import com.android.rundriver.AppTestBase;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.UserInfoActivity;
import com.android.rundriver.activity.userinfo.model.MyCardAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTestBase {

	@Test
	public void feedbackNeedsTheImageCode() throws Exception {
		loginAs("13800000001");
		UserInfoActivity user = start(UserInfoActivity.class);
		click(user, R.id.setting);
		SettingActivity setting = (SettingActivity) next(user);
		click(setting, R.id.feed_tv);
		final FeedActivity feed = (FeedActivity) next(setting);
		setText(feed, R.id.feed_edittext, "接单提示音太小");
		setText(feed, R.id.tel_edittext, "13800000001");
		String code = Code.getInstance().getCode();
		// Any text unlike the current code must be rejected; typing bbbb when the code happens to
		// be aaaa keeps this entry wrong in every case.
		setText(feed, R.id.checkcode_edittext, code.equals("aaaa") ? "bbbb" : "aaaa");
		click(feed, R.id.regist_button);
		assertEquals(feed.getString(R.string.checkcodeerror), ShadowToast.getTextOfLatestToast());
		// The right code is typed upper-cased and must still pass, so the check cannot depend on
		// letter case.
		setText(feed, R.id.checkcode_edittext, code.toUpperCase());
		click(feed, R.id.regist_button);
		// Success shows as the screen finishing; only after that is the latest toast the success
		// message.
		waitFor(() -> feed.isFinishing());
		assertEquals(feed.getString(R.string.commitfeed_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agreementAndAbout() {
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.agreement_tv);
		// Both links open AboutsUsActivity; the title and the start of the text tell the agreement
		// page from the about page.
		AboutsUsActivity agreement = (AboutsUsActivity) next(setting);
		assertEquals("用户协议", text(agreement, R.id.title_tv));
		assertTrue(text(agreement, R.id.name).startsWith("用户协议："));
		click(setting, R.id.aboutus_tv);
		AboutsUsActivity about = (AboutsUsActivity) next(setting);
		assertEquals("关于我们", text(about, R.id.title_tv));
		assertTrue(text(about, R.id.name).contains("语音发货"));
	}

	private static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	@Test
	public void addsACardWithCityAndBankAndDeletesIt() throws Exception {
		loginAs("13800000001");
		start(com.android.rundriver.activity.MainActivity.class);
		final MyCardActivity cards = start(MyCardActivity.class);
		// With no card the screen toasts nodata, yet the list holds one row, because it keeps one
		// extra last row that asks for AddCardActivity: n cards give n+1 rows, so 1 here, 2 after
		// adding and 1 again after deleting.
		waitForToast(cards.getString(R.string.nodata));
		final ListView list = list(cards, R.id.cardlistview);
		assertEquals(1, list.getCount());
		list.getChildAt(0).performClick();
		Intent asked = shadowOf(cards).getNextStartedActivity();
		AddCardActivity add = start(AddCardActivity.class, asked);

		click(add, R.id.cardcity_edittext);
		Intent areaAsked = shadowOf(add).getNextStartedActivity();
		AreaActivity area = start(AreaActivity.class, areaAsked);
		assertEquals("江苏省", text(area, R.id.province_tv));
		ListView cities = (ListView) area.findViewById(R.id.city_listview);
		// Runs pending main-thread work so the city list has laid out its rows; getChildAt gives
		// null for a row that is not laid out yet.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A 江苏省 city is picked before the province is switched; the commit after the switch toasts
		// city_empty, so switching province drops the pick.
		cities.getChildAt(0).performClick();
		click(area, R.id.province_tv);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		ListView provinces = (ListView) popup.getContentView().findViewById(R.id.province_listview);
		// The province list lives in the latest popup; row 10 of its adapter is built and clicked
		// directly and must be 浙江省.
		provinces.getAdapter().getView(10, null, provinces).performClick();
		assertEquals("浙江省", text(area, R.id.province_tv));
		area.onCommit(null);
		assertEquals(area.getString(R.string.city_empty), ShadowToast.getTextOfLatestToast());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		cities.getChildAt(0).performClick();
		area.onCommit(null);
		// The area screen's result is handed back by hand; the card city then shows province and
		// city joined by a space, here 浙江省 杭州市 from the first city row.
		shadowOf(add).receiveResult(areaAsked, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("浙江省 杭州市", text(add, R.id.cardcity_edittext));

		click(add, R.id.cardbank_edittext);
		Intent bankAsked = shadowOf(add).getNextStartedActivity();
		BankSelectActivity bank = start(BankSelectActivity.class, bankAsked);
		bank.onCommit(null);
		assertEquals(bank.getString(R.string.bank_empty), ShadowToast.getTextOfLatestToast());
		ListView banks = (ListView) bank.findViewById(R.id.bank_listview);
		banks.getChildAt(4).performClick();
		bank.onCommit(null);
		shadowOf(add).receiveResult(bankAsked, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
		assertEquals("招商银行", text(add, R.id.cardbank_edittext));

		setText(add, R.id.carduser_edittext, "张三");
		click(add, R.id.commit_button);
		assertEquals(add.getString(R.string.cardnumber_null), ShadowToast.getTextOfLatestToast());
		setText(add, R.id.cardnumber_edittext, "6225000011112222");
		click(add, R.id.commit_button);
		final AddCardActivity adding = add;
		waitFor(() -> adding.isFinishing());
		// Handing the add screen's result back makes the card list reload, and the new card
		// becomes its first row.
		shadowOf(cards).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor(() -> list.getCount() == 2);
		final MyCardAdapter adapter = (MyCardAdapter) list.getAdapter();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("6225000011112222", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.cardnumber_textview)).getText().toString());

		// Deleted on another card screen, the card is gone from this one when it reloads.
		final MyCardActivity other = start(MyCardActivity.class);
		final ListView otherList = list(other, R.id.cardlistview);
		waitFor(() -> otherList.getCount() == 2);
		click(other, R.id.edit_button);
		assertEquals(other.getString(R.string.complate), text(other, R.id.edit_button));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		otherList.getChildAt(0).findViewById(R.id.delete_button).performClick();
		waitFor(() -> ((MyCardAdapter) otherList.getAdapter()).list.isEmpty());
		other.findViewById(R.id.edit_button).performClick();
		// Back on the first screen, clicking the extra row and returning RESULT_OK with no data
		// makes it reload, which must now leave only that row.
		list.getChildAt(1).performClick();
		Intent reload = shadowOf(cards).getNextStartedActivity();
		shadowOf(cards).receiveResult(reload, Activity.RESULT_OK, null);
		waitFor(() -> adapter.list.isEmpty() && list.getCount() == 1);
		startAgainShowsNoCard();
	}

	/**
	 * A freshly started card screen must again toast nodata and show only the extra row, so the
	 * deletion outlasts the screens that saw it.
	 */
	private void startAgainShowsNoCard() throws Exception {
		final MyCardActivity again = start(MyCardActivity.class);
		waitForToast(again.getString(R.string.nodata));
		assertEquals(1, list(again, R.id.cardlistview).getCount());
	}
}
