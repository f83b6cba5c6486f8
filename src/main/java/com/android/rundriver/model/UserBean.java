/*
 * Public-field holder of a signed-in user: login phone, password, ids, names and address as
 * Strings, with models and status as ints.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class UserBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String loginTel;
	public String loginPass;
	public String userId;
	public String username;
	public String nikename;
	public int models;
	public String withCarTel;
	public String baseAddress;
	public int status;
	public String onlysign;
}
