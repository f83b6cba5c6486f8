/*
 * Public-field holder for a driver's figures: ranking, counts, price and robbers stay Strings,
 * while carStatus and status are ints.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class DriverInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String driverinImg;
	public int carStatus;
	public String ranking;
	public String counts;
	public String price;
	public String robbers;
	public int status;
}
