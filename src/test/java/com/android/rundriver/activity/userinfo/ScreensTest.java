/*
 * Tests for MyCarInfoActivity, FullImageActivity, PushActivity, HuodonActivity, MapActivity and
 * CrashHandler, each started by intent. The image test first uploads a generated PNG through
 * UserinfoBiz, then queries the driver info for the stored URL and hands that URL to the viewer.
 * The crash test replaces the process-wide default handler and restores the earlier one in
 * finally.
 */
package com.android.rundriver.activity.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.listener.OnResultProgressListener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.AppTestBase;
import com.android.rundriver.R;
import com.android.rundriver.activity.MapActivity;
import com.android.rundriver.activity.userinfo.model.UserinfoBiz;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.DriverInfoBean;
import com.android.rundriver.service.PushActivity;
import com.android.rundriver.util.CrashHandler;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Screens that nothing in the app starts, each started by intent, and the crash handler. */
public class ScreensTest extends AppTestBase {

	@Test
	public void myCarInfoShowsTheCarAndChangesItsStatus() throws Exception {
		loginAs("13800000001");
		final MyCarInfoActivity car = start(MyCarInfoActivity.class);
		// The car details load from the server. Tapping status_free sets models to 1 on the stored
		// user.
		waitFor(() -> "苏A12341".equals(text(car, R.id.carload_tv)));
		assertEquals("3.5米", text(car, R.id.carlength_tv));
		assertEquals("13800000001", text(car, R.id.withcartel_tv));
		click(car, R.id.status_free);
		waitFor(() -> MyApplication.userBean.models == 1);
	}

	@Test
	public void fullImageShowsAnUploadedPictureAndSaysWhenOneIsMissing() throws Exception {
		loginAs("13800000001");
		// Writes a 20 by 20 PNG to a temp file to upload.
		File picture = File.createTempFile("head", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// -2 means no answer yet. The wait ends on status 0 from the upload callback.
		final int[] uploaded = { -2 };
		UserinfoBiz.getInstance().modifyDriverInfoImg(app(), "driverinImg", picture.getPath(), new OnResultProgressListener() {
			@Override
			public void onResult(int status, String text, BaseBean bean) {
				uploaded[0] = status;
			}

			@Override
			public void onProgress(long currentSize, long totalSize) {
			}
		});
		waitFor(() -> uploaded[0] == 0);
		final DriverInfoBean[] info = { null };
		// Reads the uploaded image's URL back from the driver info, so the viewer gets the path
		// the server stored.
		UserinfoBiz.getInstance().queryDriverBaseInfo(app(), new OnResultListener() {
			@Override
			public void onResult(int status, String text, BaseBean bean) {
				info[0] = (DriverInfoBean) bean;
			}
		});
		waitFor(() -> info[0] != null);

		final FullImageActivity full = start(FullImageActivity.class,
				new Intent(app(), FullImageActivity.class).putExtra("url", info[0].driverinImg));
		waitFor(() -> ((ImageView) full.findViewById(R.id.imageview)).getDrawable() != null);

		// A URL with no image behind it makes the viewer toast the loading_no string.
		start(FullImageActivity.class, new Intent(app(), FullImageActivity.class)
				.putExtra("url", "http://203.0.113.10:88/kpserver/img/missing.jpg"));
		waitForToast(full.getString(R.string.loading_no));
	}

	@Test
	public void pushActivityAndHuodonAndMap() throws Exception {
		PushActivity push = start(PushActivity.class, new Intent(app(), PushActivity.class).putExtra("value", "今日有新活动"));
		// PushActivity shows its value extra as the message.
		assertEquals("今日有新活动", text(push, R.id.msg_textview));

		HuodonActivity huodon = start(HuodonActivity.class);
		click(huodon, R.id.close);
		assertTrue(huodon.isFinishing());

		MapActivity map = start(MapActivity.class);
		fix(32.041544, 118.767413);
		// The map screen shows the supplied position, latitude first and then longitude.
		assertEquals("当前位置：纬度 32.041544，经度 118.767413", text(map, R.id.position_tv));
	}

	@Test
	public void crashHandlerWritesAReportAndHandsTheExceptionOn() throws Exception {
		final Throwable[] handedOn = { null };
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			// The recording handler must be installed before init, because the assertion below
			// expects CrashHandler to pass the exception on to it.
			Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
			File logs = Files.createTempDirectory("logs").toFile();
			// The log path is set before init so the report is written to the empty temp
			// directory, where exactly one file is expected.
			CrashHandler.setLogPath(logs.getPath());
			CrashHandler.getInstance().init(app());
			IllegalStateException crash = new IllegalStateException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn[0]);
			File[] reports = logs.listFiles();
			assertEquals(1, reports.length);
			assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
		} finally {
			// Puts back the earlier handler so that later tests run with it.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
