/*
 * Public-field holder of one bank card record: id, card owner, city, bank name and card number,
 * all Strings.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class MyCardBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String cardUser;
	public String city;
	public String bankName;
	public String cardNumber;
}
