/*
 * Public-field holder of release data: the link, notes and force flag as Strings, and the version
 * as a double so it can be compared with the installed one.
 */
package com.android.rundriver.util.update;

import com.android.devlib.model.BaseBean;

public class VersionInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String androidlink;
	public double androidversion;
	public String androidupdates;
	public String androidforce;
}
