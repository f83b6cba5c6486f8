/*
 * Shows images through universal-image-loader, with the given loading and failure bitmaps as
 * placeholders.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Stand-in for afinal's bitmap loader, which no registry serves: it hands on to universal-image-loader. */
public class FinalBitmap {

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(ImageView imageView, String uri, Bitmap loadingBitmap, Bitmap failBitmap) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(new BitmapDrawable(imageView.getResources(), loadingBitmap))
				.showImageOnFail(new BitmapDrawable(imageView.getResources(), failBitmap)).build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
