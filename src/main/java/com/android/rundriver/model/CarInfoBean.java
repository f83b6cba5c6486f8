/*
 * Plain holder of a car's details in public fields, read and written directly with no accessors.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class CarInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String carLength;
	public String models;
	public String load;
	public String plateNum;
	public int status;
}
