/*
 * A single shared instance means each createBitmap call replaces the stored code. getCode
 * therefore matches only the bitmap drawn most recently.
 */
package com.android.devlib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Image check code: createBitmap draws a new random 4-character code, getCode returns it.
 */
public class Code {
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final Code instance = new Code();
	private final Random random = new Random();
	/**
	 * Empty until createBitmap is first called.
	 */
	private String code = "";

	public static Code getInstance() {
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = builder.toString();
		// In the 160×60 canvas, the characters sit at x = 15, 50, 85 and 120, each on a random
		// baseline from 40 to 49.
		Bitmap bitmap = Bitmap.createBitmap(160, 60, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(36);
		for (int i = 0; i < code.length(); i++) {
			// Keeping each channel below 150 keeps the text dark against the white background.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * 35, 40 + random.nextInt(10), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
