/*
 * Robolectric tests of the main screen against the stub server. They check that the entries are
 * visible and the bundled area database opens with its provinces and cities. They check that the
 * identity entry leads to a different screen or toast for each account's status. They check that
 * the release dialog opens the link, or, when the release is forced and declined, finishes the
 * activity and kills the process.
 */
package com.android.rundriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.rundriver.AppTestBase;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.IdentifyActivity;
import com.android.rundriver.activity.userinfo.UserInfoActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.host.StubServer;
import com.android.rundriver.model.AreaBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startsWithItsEntriesAndTheAreaDatabase() {
		MainActivity main = start(MainActivity.class);
		for (int id : new int[] { R.id.ordersource, R.id.lll1, R.id.lll2, R.id.lll3, R.id.huodong }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		// Starting the main screen is expected to have copied and opened the area database
		// already.
		assertNotNull(MyApplication.sqLiteDBHelper);
		ArrayList<AreaBean> provinces = MyApplication.sqLiteDBHelper.queryArea(null);
		assertEquals(34, provinces.size());
		// Index 9 in id order, so this checks the ordering of queryArea as well as the data in the
		// asset.
		assertEquals("江苏省", provinces.get(9).name);
		ArrayList<AreaBean> cities = MyApplication.sqLiteDBHelper.queryArea(provinces.get(9).id);
		assertEquals("南京市", cities.get(0).name);
		assertTrue(cities.size() > 10);
	}

	@Test
	public void entriesFollowTheIdentityStatus() throws Exception {
		// Four seeded accounts; the branch below depends on the status the login returned, not on
		// the phone number.
		String[] phones = { "13800000001", "13800000003", "13800000004", "13800000002" };
		for (String phone : phones) {
			loginAs(phone);
			MainActivity main = start(MainActivity.class);
			// Clears toasts from the previous round so that waitForToast cannot match a stale one.
			ShadowToast.reset();
			click(main, R.id.lll2);
			int status = MyApplication.userBean.status;
			if (status == 1) {
				// Status 1 is checked right after the click, with no wait, so that screen has to
				// start synchronously.
				assertEquals(UserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			} else if (status == 4) {
				// Status 4 is expected to open the identity screen only after queued work has run,
				// hence the wait.
				waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
				assertEquals(IdentifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			} else {
				// Any other status shows a toast, no_pass for 2 and onidentify otherwise, and
				// starts nothing.
				final String toast = main.getString(status == 2 ? R.string.no_pass : R.string.onidentify);
				waitForToast(toast);
				assertNull(shadowOf(main).getNextStartedActivity());
			}
		}
	}

	@Test
	public void aNewerReleaseShowsItsNotes() throws Exception {
		MainActivity main = start(MainActivity.class);
		// The version check runs when the screen starts, and the dialog appears only once its
		// reply has been handled.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.1版：修复已知问题", shadowOf(dialog).getMessage().toString());
		// Clicking accept should start a view intent for the release link; idling lets that start
		// complete first.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://203.0.113.1:88/kpserver/app/rundriver-1.1.apk", view.getDataString());
	}

	@Test
	public void decliningAForcedReleaseExits() throws Exception {
		// Copies the shared seed with the release's isForce set to "1", so the app receives a
		// forced release.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8));
		seed.getJSONObject("release").put("isForce", "1");
		File forced = File.createTempFile("seed", ".json");
		Files.write(forced.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		// Replaces the server from startServer with one that reads the changed seed; stopServer
		// then stops this new one.
		server.stop();
		server = new StubServer(forced.getPath());

		MainActivity main = start(MainActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Declining sends message 4 to the activity's handler; the test expects that to finish the
		// activity and kill its own process.
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
