/*
 * Robolectric tests of the account screens: login from a MainActivity entry, field checks, SMS
 * registration, refusal of a code for a taken phone, password recovery, and the QQ and WeChat
 * buttons. Each test types with setText, taps with click and waits on toasts or on the activity
 * finishing. Success is checked in several places: the result code given to the caller,
 * MyApplication.userBean, the userinfo object file and the account preferences. The first test
 * also reruns the application's onCreate to show that the saved user is read back.
 */
package com.android.rundriver.activity.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.android.devlib.util.MD5;
import com.android.devlib.util.Utils;
import com.android.rundriver.AppTestBase;
import com.android.rundriver.R;
import com.android.rundriver.activity.MainActivity;
import com.android.rundriver.activity.ordersource.OrderSourceActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.UserBean;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.util.DataSaveUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Logging in, registering and finding a password, through the screens. */
public class AccountTest extends AppTestBase {

	@Test
	public void logsInFromAMainEntryAndIsRestoredOnTheNextStart() throws Exception {
		MainActivity main = start(MainActivity.class);
		// With no user, the order source entry asks for LoginActivity first. The test starts that
		// login intent itself.
		click(main, R.id.ordersource);
		Intent asked = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
		final LoginActivity login = start(LoginActivity.class, asked);
		setText(login, R.id.teledittext, "13800000001");
		setText(login, R.id.passwordedittext, "123456");
		click(login, R.id.login_button);
		fix(32.05, 118.78);
		// A good login finishes with RESULT_OK and starts LocalService.
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(LocalService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// Only the password's digest is kept on the device.
		assertEquals(MD5.Md5("123456"), DataSaveUtil.obtainData(app(), "loginPass", "", "account"));
		// The same digest is written into the userinfo object file.
		assertEquals(MD5.Md5("123456"), ((UserBean) Utils.readObjectFromFile(app(), "userinfo")).loginPass);

		// Sending RESULT_OK back to MainActivity carries on to the entry it asked for, the order
		// source screen.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
		assertEquals(OrderSourceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Clearing the static user and rerunning onCreate restores it from storage, with the same
		// loginTel and status 1.
		MyApplication.userBean = null;
		app().onCreate();
		assertEquals("13800000001", MyApplication.userBean.loginTel);
		assertEquals(1, MyApplication.userBean.status);
	}

	@Test
	public void loginChecksItsFieldsAndShowsTheServersNote() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// A ten-digit phone fails the length check. With eleven digits the empty password is
		// reported next, so the phone is checked first.
		setText(login, R.id.teledittext, "1380000000");
		click(login, R.id.login_button);
		assertEquals(login.getString(R.string.phone_length), ShadowToast.getTextOfLatestToast());
		setText(login, R.id.teledittext, "13800000001");
		click(login, R.id.login_button);
		assertEquals(login.getString(R.string.pass_empty), ShadowToast.getTextOfLatestToast());

		// A wrong password reaches the server, which answers 用户名或密码错误 (wrong user name or
		// password). The password field is cleared and no user is stored.
		setText(login, R.id.passwordedittext, "wrong1");
		click(login, R.id.login_button);
		fix(32.05, 118.78);
		waitForToast("用户名或密码错误");
		assertEquals("", text(login, R.id.passwordedittext));
		assertNull(MyApplication.userBean);
	}

	@Test
	public void registersWithTheSmsCodeAndIsLoggedIn() throws Exception {
		final RegistActivity regist = start(RegistActivity.class);
		setText(regist, R.id.teledittext, "13900001111");
		// A sent code disables the button. The code the server recorded for the phone fills the
		// form.
		click(regist, R.id.getcheckcode_tv);
		waitForToast("验证码发送成功");
		assertFalse(regist.findViewById(R.id.getcheckcode_tv).isEnabled());
		String code = server.smsCode("13900001111");
		assertNotNull(code);

		setText(regist, R.id.checkedittext, code);
		setText(regist, R.id.passedittext, "abcdef");
		// Without the agreement box ticked, the form is refused with a toast.
		click(regist, R.id.regist_button);
		assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) regist.findViewById(R.id.readcheckbox)).setChecked(true);
		click(regist, R.id.regist_button);
		fix(32.05, 118.78);
		// After registering, the screen finishes with RESULT_OK, and the saved user has the new
		// phone and status 4.
		waitFor(() -> regist.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
		UserBean saved = (UserBean) Utils.readObjectFromFile(app(), "userinfo");
		assertEquals("13900001111", saved.loginTel);
		assertEquals(4, saved.status);
	}

	@Test
	public void aRegisteredPhoneGetsNoCode() throws Exception {
		RegistActivity regist = start(RegistActivity.class);
		setText(regist, R.id.teledittext, "13800000001");
		click(regist, R.id.getcheckcode_tv);
		// The server refuses a code for a phone that is already registered, so none is recorded
		// for it.
		waitForToast("该手机号已注册");
		assertNull(server.smsCode("13800000001"));
	}

	@Test
	public void findsThePasswordAndLogsInWithTheNewOne() throws Exception {
		final FindPassActivity find = start(FindPassActivity.class);
		setText(find, R.id.teledittext, "13900009999");
		click(find, R.id.getcheckcode_tv);
		// An unknown phone is refused with 该手机号未注册 (not registered).
		waitForToast("该手机号未注册");

		setText(find, R.id.teledittext, "13800000002");
		click(find, R.id.getcheckcode_tv);
		waitFor(() -> server.smsCode("13800000002") != null);
		setText(find, R.id.checkedittext, server.smsCode("13800000002"));
		setText(find, R.id.passedittext, "654321");
		click(find, R.id.regist_button);
		// The screen finishes with the modifypass_ok toast, and a login with the new password
		// 654321 then succeeds.
		waitFor(() -> find.isFinishing());
		assertEquals(find.getString(R.string.modifypass_ok), ShadowToast.getTextOfLatestToast());

		LoginActivity login = start(LoginActivity.class);
		setText(login, R.id.teledittext, "13800000002");
		setText(login, R.id.passwordedittext, "654321");
		click(login, R.id.login_button);
		fix(32.05, 118.78);
		waitFor(() -> MyApplication.userBean != null);
		assertEquals("13800000002", MyApplication.userBean.loginTel);
	}

	@Test
	public void theQqAndWeChatButtonsSignNobodyIn() {
		LoginActivity login = start(LoginActivity.class);
		View root = login.getWindow().getDecorView();
		// Both buttons take the click, yet the screen stays open and no user is set.
		assertTrue(withText(root, "QQ登录").performClick());
		assertTrue(withText(root, "微信登录").performClick());
		assertFalse(login.isFinishing());
		assertNull(MyApplication.userBean);
	}
}
