/*
 * Launches the camera or the gallery for a result and turns the returned picture into a file in
 * the given folder, plus a decoded Bitmap for the listener. The host activity must forward its
 * onActivityResult here; the two request codes tell this tool's results apart from others. A
 * camera shot is written straight into a temp file handed to the camera, while a gallery pick is
 * copied into a new temp file, so both cases end with a local path. Only the latest call's
 * listener and camera file are kept.
 */
package com.android.rundriver.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery; every picture ends as its own file
 * in the folder given.
 */
public class SelectPhotoTools {
	/**
	 * These values are matched in onActivityResult, so the host must not use the same codes for
	 * its own requests.
	 */
	private static final int REQUEST_TAKE_PHOTO = 0x7101;
	private static final int REQUEST_PICK_PHOTO = 0x7102;
	private final Activity activity;
	private final File dir;
	/**
	 * Target file of the latest camera request; calling takePhoto again before the result arrives
	 * replaces it.
	 */
	private File photoFile;
	private OnPicSelectListener listener;

	public SelectPhotoTools(Activity activity, String dir) {
		this.activity = activity;
		this.dir = new File(dir);
		// Creates the folder up front so the temp files below have somewhere to go.
		this.dir.mkdirs();
	}

	public void takePhoto(OnPicSelectListener listener) {
		this.listener = listener;
		try {
			// createTempFile adds a generated unique part to the name, so earlier pictures in the
			// folder are kept. If creation fails, nothing is launched and the listener is never
			// called.
			photoFile = File.createTempFile("photo", ".jpg", dir);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The camera app writes through a content URI from the FileProvider whose authority is the
		// package name plus ".fileprovider"; a provider with that authority has to be registered.
		Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
		// The write grant lets the camera app fill the file behind the URI.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	public void pickPhoto(OnPicSelectListener listener) {
		this.listener = listener;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}

	/** True when the result was this tool's request; the picture then goes to the listener. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_PICK_PHOTO) {
			return false;
		}
		// A cancelled or failed result is still claimed as this tool's, but nothing reaches the
		// listener.
		if (resultCode != Activity.RESULT_OK) {
			return true;
		}
		// Only camera results use photoFile; picks go through copyPicked, which can return null.
		File file = requestCode == REQUEST_TAKE_PHOTO ? photoFile : copyPicked(data);
		// A file that does not decode as an image gives a null bitmap, and then the listener is
		// not called.
		Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null && listener != null) {
			listener.onPicSelect(bitmap, file.getPath());
		}
		return true;
	}

	private File copyPicked(Intent data) {
		// No intent or no URI means nothing usable was picked.
		if (data == null || data.getData() == null) {
			return null;
		}
		// Reading through the content resolver handles the content URI the gallery returns; the
		// copy then provides a real file path to pass on.
		try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
			File file = File.createTempFile("pick", ".jpg", dir);
			try (OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int count;
				// Copies in 8192-byte chunks until read reports the end of the stream.
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			}
			return file;
		} catch (IOException | NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface OnPicSelectListener {
		void onPicSelect(Bitmap bitmap, String imagePath);
	}
}
