/*
 * Holds one entry with amount, operateTime and typeJINE, all Strings behind getters and setters,
 * so any arithmetic on the amount must parse it first.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class YueBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Text, not a number: a value such as "12.50" is kept exactly as received.
	 */
	private String amount;
	private String operateTime;
	private String typeJINE;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public String getTypeJINE() {
		return typeJINE;
	}

	public void setTypeJINE(String typeJINE) {
		this.typeJINE = typeJINE;
	}
}
