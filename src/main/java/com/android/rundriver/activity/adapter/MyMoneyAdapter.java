/*
 * Two-page pager adapter. Its page titles come from string resources in the given context, and
 * each position maps to a fixed fragment class.
 */
package com.android.rundriver.activity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.YouhuiquanFragment;
import com.android.rundriver.activity.userinfo.YuEFragment;

/**
 * The money pages: balance, then points.
 */
public class MyMoneyAdapter extends FragmentPagerAdapter {
	private final String[] titles;

	public MyMoneyAdapter(FragmentManager fm, Context context) {
		super(fm);
		// The length of this array sets getCount, so the order of the titles must match the order
		// of the pages in getItem.
		titles = new String[] { context.getString(R.string.money_balance), context.getString(R.string.money_points) };
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 is the balance page, and every other position gets YouhuiquanFragment.
		// FragmentPagerAdapter calls this only when the manager holds no fragment for that
		// position yet.
		return position == 0 ? new YuEFragment() : new YouhuiquanFragment();
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
