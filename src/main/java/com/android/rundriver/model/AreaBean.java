/*
 * Area record with a string id and a display name.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class AreaBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	 
}
