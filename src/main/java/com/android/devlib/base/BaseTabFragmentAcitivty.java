package com.android.devlib.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows one fragment at a time in a container: changeContent puts the first one in, switchContent
 * hides the shown one and adds or shows the next.
 */
public abstract class BaseTabFragmentAcitivty extends BaseFragmentAcitivty {
	protected Fragment fragment;
	private int containerId;

	public void changeContent(Fragment fragment, int containerId) {
		this.fragment = fragment;
		this.containerId = containerId;
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	public void switchContent(Fragment from, Fragment to) {
		if (from == to) {
			return;
		}
		fragment = to;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (from != null) {
			transaction.hide(from);
		}
		if (to.isAdded()) {
			transaction.show(to);
		} else {
			transaction.add(containerId, to);
		}
		transaction.commit();
	}
}
