/*
 * A horizontal row of equal-width text tabs built from the pager adapter's page titles.
 * setViewPager must be called after the pager has its adapter. It rebuilds the tabs, wires each
 * tap to its page, and listens for page changes so the selected tab is drawn in red and the rest
 * in dark gray.
 */
package com.android.rundriver.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.rundriver.R;

/**
 * One tab per page title of the pager; a tap selects the page and the selected tab is marked.
 */
public class PagerSlidingTabStrip extends LinearLayout {
	private ViewPager pager;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Clears earlier tabs so a second call does not leave duplicates next to the new ones.
		removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// A final copy of i that the click listener captures, so each tab keeps its own page
			// number.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// Vertical padding of 24 pixels only; the width comes from the weight below.
			tab.setPadding(0, 24, 0, 24);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share; e.g. three tabs each take a
			// third of the row.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markSelected(position);
			}
		});
		// Marks the current page now, because onPageSelected fires only on later changes.
		markSelected(pager.getCurrentItem());
	}

	private void markSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			// Only the tab at position is red and selected; every other tab is reset, so an
			// earlier selection never lingers.
			tab.setTextColor(i == position ? getResources().getColor(R.color.red) : Color.DKGRAY);
		}
	}
}
