/*
 * Compares the installed version name, parsed as a double, with the release's version and shows a
 * dialog only when the release is newer. Accepting opens the release link with ACTION_VIEW.
 * Declining a forced release posts message 4 to the caller's handler, which decides what happens
 * next.
 */
package com.android.rundriver.util.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.android.devlib.util.Utils;
import com.android.rundriver.R;

/**
 * Offers a newer release: accepting opens its link, declining a forced one sends message 4.
 */
public class VersionUtil {

	public void compareAndUpdate(final Activity activity, final VersionInfoBean bean, final Handler handler) {
		double current;
		try {
			current = Double.parseDouble(Utils.obtainCurrentVersion(activity));
		} catch (NumberFormatException e) {
			// An unparsable name such as "1.0.2" counts as 0, so any release with a positive
			// version is offered.
			current = 0;
		}
		// For example, installed 1.0 and release 1.1: 1.1 > 1.0, so the dialog shows; equal or
		// older versions return here.
		if (bean.androidversion <= current) {
			return;
		}
		// Only the exact string "1" forces the update; a forced dialog cannot be dismissed with
		// back or by an outside touch.
		final boolean force = "1".equals(bean.androidforce);
		new AlertDialog.Builder(activity).setTitle(R.string.update_title).setMessage(bean.androidupdates)
				.setCancelable(!force)
				.setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.androidlink)));
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (force) {
							// Declining a release that is not forced just closes the dialog and
							// sends nothing.
							handler.sendEmptyMessage(4);
						}
					}
				}).show();
	}
}
