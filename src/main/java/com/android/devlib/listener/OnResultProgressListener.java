/*
 * Result callback that also receives progress as current and total sizes.
 */
package com.android.devlib.listener;

public interface OnResultProgressListener extends OnResultListener {
	void onProgress(long currentSize, long totalSize);
}
