/*
 * Holds one custom permission name, prefixed with the app package.
 */
package com.android.rundriver;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.android.rundriver.permission.JPUSH_MESSAGE";
    }
}
