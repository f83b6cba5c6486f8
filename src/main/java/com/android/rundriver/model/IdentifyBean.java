/*
 * Public-field holder of identity details: name, numbers and image references as Strings, with
 * status and models as ints; nothing here checks or converts a value.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class IdentifyBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String driverName;
	public int status;
	public int models;
	public String plateNum;
	public String withCarTel;
	public String carImg;
	public String driverinImg;
	public String driversLicenseImg;
	public String drivingLicenseImg;
	public String operationsImg;
	public String cardNum;
}
