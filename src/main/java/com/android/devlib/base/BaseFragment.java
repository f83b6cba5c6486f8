/*
 * Fragment base that adds a lookup of a view by id under a given parent.
 */
package com.android.devlib.base;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

	public View getView(View parent, int id) {
		return parent.findViewById(id);
	}
}
