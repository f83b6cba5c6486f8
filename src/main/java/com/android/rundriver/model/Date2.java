/*
 * Holds a date string and a month string behind getters and setters; neither is parsed or checked,
 * so any text is kept as given.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class Date2 extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String date;
	private String month;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}
}
