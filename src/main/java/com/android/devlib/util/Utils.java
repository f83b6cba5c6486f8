/*
 * Static helpers for the app's version name, storing objects in private files, integer
 * preferences, the soft keyboard, digit checks and a confirmed dial.
 */
package com.android.devlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Utils {

	/**
	 * Returns the versionName of this app's own package, or "" if the package lookup fails.
	 */
	public static String obtainCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The object kept in the app's file of that name, or null. */
	public static Object readObjectFromFile(Context context, String name) {
		// try-with-resources closes the stream. A missing file returns null quietly; read or class
		// errors are printed and also return null.
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
			return in.readObject();
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Keeps the object in the app's file of that name; null clears the file. */
	public static void writeObjectToFile(Context context, String name, Object object) {
		if (object == null) {
			context.deleteFile(name);
			return;
		}
		// MODE_PRIVATE replaces any earlier content. The object and everything it holds must be
		// Serializable, otherwise the NotSerializableException (an IOException) is printed and the
		// file may be left partly written.
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
			out.writeObject(object);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int obtainIntData(Context context, String key, int defValue) {
		// Reads from the app's default preferences file, the same one saveIntData writes.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void saveIntData(Context context, String key, int value) {
		// apply stores the value in memory at once and writes it to disk in the background.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}

	public static void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide from, so nothing happens.
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** True when the text is made of digits only. */
	public static boolean validNum(String text) {
		// The + needs at least one digit, so an empty string returns false, as does null; for
		// example "0123" passes and "12a" fails.
		return text != null && text.matches("\\d+");
	}

	/** Asks, then opens the dialer with the number. */
	public static void dialWithView(final Context context, final String tel) {
		// ACTION_DIAL only fills in the dialer, so the user still starts the call, and no call
		// permission is needed.
		new AlertDialog.Builder(context).setMessage("拨打 " + tel + " ?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
