package com.android.rundriver.util;

/**
 * Picture cropping helper; IdentifyActivity holds one and calls nothing on it.
 */
public class CropTools {
}
