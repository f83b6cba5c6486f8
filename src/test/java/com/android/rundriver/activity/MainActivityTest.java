package com.android.rundriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.rundriver.AppTestBase;
import com.android.rundriver.R;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.AreaBean;

import org.junit.Test;

import java.util.ArrayList;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startsWithItsEntriesAndTheAreaDatabase() {
		MainActivity main = start(MainActivity.class);
		for (int id : new int[] { R.id.ordersource, R.id.lll1, R.id.lll2, R.id.lll3, R.id.huodong }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		assertNotNull(MyApplication.sqLiteDBHelper);
		ArrayList<AreaBean> provinces = MyApplication.sqLiteDBHelper.queryArea(null);
		assertEquals(34, provinces.size());
		assertEquals("江苏省", provinces.get(9).name);
		ArrayList<AreaBean> cities = MyApplication.sqLiteDBHelper.queryArea(provinces.get(9).id);
		assertEquals("南京市", cities.get(0).name);
		assertTrue(cities.size() > 10);
	}
}
