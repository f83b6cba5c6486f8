/*
 * One record of a list, with five String fields each behind a getter and setter pair; values are
 * stored exactly as given and never parsed here.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class IntegrationList extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String action;
	private String id;
	private String integration;
	/**
	 * Kept as text, so no time format is enforced; a caller that sorts or compares by it must
	 * parse it first.
	 */
	private String triggertime;
	private String alljifen;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIntegration() {
		return integration;
	}

	public void setIntegration(String integration) {
		this.integration = integration;
	}

	public String getTriggertime() {
		return triggertime;
	}

	public void setTriggertime(String triggertime) {
		this.triggertime = triggertime;
	}

	public String getAlljifen() {
		return alljifen;
	}

	public void setAlljifen(String alljifen) {
		this.alljifen = alljifen;
	}
}
