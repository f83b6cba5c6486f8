/*
 * Shows the wallet screen as swipeable pages from MyMoneyAdapter under a tab strip, with a back
 * button that closes the activity.
 */
package com.android.rundriver.activity.userinfo;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.rundriver.R;
import com.android.rundriver.activity.adapter.MyMoneyAdapter;
import com.android.rundriver.view.PagerSlidingTabStrip;

public class MyMoneyActivity extends BaseFragmentAcitivty{
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;
	private ImageView back;
	private MyMoneyAdapter carListAdapter;
	@Override
	public int getContentView(){
		return R.layout.mymoneyactivity;
	}
	@Override
	protected void initViews(){
		mPager=(ViewPager)getView(R.id.viewpager);
		tabs=(PagerSlidingTabStrip)getView(R.id.tabs);
		back=(ImageView)getView(R.id.back);
	}
	@Override
	protected void initListener(){
		// Back only finishes the activity and returns no result.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void initData(){
	 carListAdapter = new MyMoneyAdapter(getSupportFragmentManager(),this);
	 mPager.setAdapter(carListAdapter);
	 // The strip is bound after the pager has its adapter, so it can build one tab for each page.
	 tabs.setViewPager(mPager);
	}
}
