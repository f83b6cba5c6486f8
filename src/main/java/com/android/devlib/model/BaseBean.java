package com.android.devlib.model;

import java.io.Serializable;

/**
 * Base of every bean; beans travel through Intent extras and object files.
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
