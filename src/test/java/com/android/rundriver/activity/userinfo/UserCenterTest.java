/*
 * Robolectric tests of the user center and the identity screen. The first test reads the base info
 * on UserInfoActivity, changes the car status and logs out. It then checks that the static user,
 * the userinfo file and the userid preference are cleared and that LocalService is stopped. The
 * second test fills IdentifyActivity through ModifyUserInfoActivity and six photo frames, answered
 * by choose with files from picture, and commits for review. Commits made before every frame is
 * filled must not succeed.
 */
package com.android.rundriver.activity.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.android.devlib.util.Utils;
import com.android.rundriver.AppTestBase;
import com.android.rundriver.R;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.util.DataSaveUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class UserCenterTest extends AppTestBase {

	@Test
	public void showsTheBaseInfoChangesTheCarStatusAndLogsOut() throws Exception {
		loginAs("13800000001");
		final UserInfoActivity user = start(UserInfoActivity.class);
		// Before any order, driver 1 shows identify_status_1, rank 1 and income 0.00.
		waitFor(() -> user.getString(R.string.identify_status_1).equals(text(user, R.id.identify_tv)));
		assertEquals("1", text(user, R.id.rank_tv));
		assertEquals("0.00", text(user, R.id.income_tv));

		// status_back toasts status_change_ok plus 返程 (return trip) and sets models to 2. A new
		// login still reads 2.
		click(user, R.id.status_back);
		waitForToast(user.getString(R.string.status_change_ok) + "返程");
		assertEquals(2, MyApplication.userBean.models);
		loginAs("13800000001");
		assertEquals(2, MyApplication.userBean.models);

		// Logout asks for confirmation. The positive button and an idle looper then clear the
		// stored user and finish the screen.
		click(user, R.id.logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(MyApplication.userBean);
		assertNull(Utils.readObjectFromFile(app(), "userinfo"));
		assertEquals("", DataSaveUtil.obtainData(app(), "userid", "", "account"));
		assertEquals(LocalService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(user.isFinishing());
	}

	/**
	 * Writes a 20 by 20 PNG to a temp file, so the pickers have a real picture to return.
	 */
	private static File picture(String name) throws Exception {
		File file = File.createTempFile(name, ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Taps a frame, chooses in the popup, and answers the camera or gallery as the device would. */
	private void choose(IdentifyActivity identify, int frame, boolean camera) throws Exception {
		click(identify, frame);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		popup.getContentView().findViewById(camera ? R.id.btn_take_photo : R.id.btn_pick_photo).performClick();
		Intent asked = shadowOf(identify).getNextStartedActivity();
		Intent answer = null;
		if (camera) {
			// The camera answer carries no data. The picture is written into the EXTRA_OUTPUT URI
			// the screen asked for, and the result intent stays null.
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (java.io.OutputStream out = app().getContentResolver().openOutputStream(output)) {
				java.nio.file.Files.copy(picture("shot").toPath(), out);
			}
		} else {
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			// The gallery answer returns the picked file's URI as the result data.
			answer = new Intent().setData(Uri.fromFile(picture("pick")));
		}
		shadowOf(identify).receiveResult(asked, Activity.RESULT_OK, answer);
	}

	@Test
	public void identityPapersAreEditedAndCommittedForReview() throws Exception {
		loginAs("13800000002");
		final IdentifyActivity identify = start(IdentifyActivity.class);
		waitFor(() -> "苏A12342".equals(text(identify, R.id.usercarcode_tv)));
		// commit_tv is visible before the papers are committed.
		assertEquals(View.VISIBLE, identify.findViewById(R.id.commit_tv).getVisibility());

		click(identify, R.id.commit_tv);
		// Committing with no name toasts empty_username.
		assertEquals(identify.getString(R.string.empty_username), ShadowToast.getTextOfLatestToast());

		click(identify, R.id.modifyusername);
		Intent asked = shadowOf(identify).getNextStartedActivity();
		// The name row opens ModifyUserInfoActivity with type 2. The test forwards the editor's
		// result code and intent to receiveResult itself.
		assertEquals(2, asked.getIntExtra("type", 0));
		final ModifyUserInfoActivity modify = start(ModifyUserInfoActivity.class, asked);
		setText(modify, R.id.value_edittext, "赵师傅");
		click(modify, R.id.commit_button);
		waitFor(() -> modify.isFinishing());
		shadowOf(identify).receiveResult(asked, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		assertEquals("赵师傅", text(identify, R.id.username_tv));

		click(identify, R.id.modifyusercartype);
		asked = shadowOf(identify).getNextStartedActivity();
		final ModifyUserInfoActivity type = start(ModifyUserInfoActivity.class, asked);
		android.widget.ListView cars = (android.widget.ListView) type.findViewById(R.id.car_listview);
		// Choosing the car row at position 3 sets the type text to 轻型货车 (light truck).
		cars.performItemClick(cars.getChildAt(3), 3, 3);
		waitFor(() -> type.isFinishing());
		shadowOf(identify).receiveResult(asked, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		assertEquals("轻型货车", text(identify, R.id.usercartype_tv));

		click(identify, R.id.commit_tv);
		// With no pictures, the commit asks for the ID card.
		assertEquals("请上传身份证", ShadowToast.getTextOfLatestToast());
		int[] frames = { R.id.identifylayout_1, R.id.identifylayout_2, R.id.identifylayout_3, R.id.identifylayout_4,
				R.id.identifylayout_5, R.id.identifylayout_6 };
		// Fills the six frames in order, the first by camera and the rest from the gallery, and
		// tries to commit after each one. None of the commits before the sixth may show
		// commit_identify_ok.
		for (int i = 0; i < frames.length; i++) {
			choose(identify, frames[i], i == 0);
			click(identify, R.id.commit_tv);
			if (i < frames.length - 1) {
				assertFalse(ShadowToast.getTextOfLatestToast().equals(identify.getString(R.string.commit_identify_ok)));
			}
		}
		// With all six frames filled the commit succeeds and commit_tv is hidden.
		waitForToast(identify.getString(R.string.commit_identify_ok));
		assertEquals(View.GONE, identify.findViewById(R.id.commit_tv).getVisibility());

		// A new screen reads the committed name and car type back, and a new login reports status
		// 3.
		final IdentifyActivity again = start(IdentifyActivity.class);
		waitFor(() -> "赵师傅".equals(text(again, R.id.username_tv)));
		assertEquals("轻型货车", text(again, R.id.usercartype_tv));
		waitFor(() -> again.findViewById(R.id.commit_tv).getVisibility() == View.GONE);
		loginAs("13800000002");
		assertEquals(3, MyApplication.userBean.status);
	}
}
