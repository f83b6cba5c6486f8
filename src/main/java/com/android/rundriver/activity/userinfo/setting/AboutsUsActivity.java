/*
 * Shows the about screen: the header takes the "title" extra when JsonUtils.checkStringIsNull
 * accepts it, and the body gets a fixed introduction text unless the "isguanyu" extra is true.
 */
package com.android.rundriver.activity.userinfo.setting;

import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.R;

/**
 * 关于我们
 * 
 */
public class AboutsUsActivity extends BaseAcitivty {
	private TextView title_tv;
	private TextView name;

	@Override
	public int getContentView() {
		return R.layout.aboutus_layout;
	}

	@Override
	protected void initViews() {
		title_tv = (TextView) getView(R.id.title_tv);
		name = (TextView) getView(R.id.name);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		String title = getIntent().getStringExtra("title");
		if (JsonUtils.checkStringIsNull(title)) {
			title_tv.setText(title);
		}
		// An absent extra counts as false, so callers that pass nothing get the built-in text;
		// passing true keeps whatever the layout already holds.
		if (!getIntent().getBooleanExtra("isguanyu", false)) {
			name.setText("货e帮是基于国内先进移动互联网技术开发的手机软件，致力于为中国同城公路运输业提供透明、高效、准确的信息共享及配货服务。"
					+ "货e帮由示例数码集团倾情打造，总部位于国家软件和信息服务业示范基地—中国（南京）软件谷内。"
					+ "货e帮实现了“语音发货”、“一键找车”、“货物实时监控”、“空返推荐”等功能，货主通过软件可以随时随地的发布货物信息，车主能够迅速免费寻找到最经济的货源。"
					+ "极大的降低了货车的空置率，减少了货主的运输成本，提高了司机的收入。彻底颠覆了物流行业的传统模式，重新定义了“互联网+”时代的物流新含义。"
					+ "货e帮也承担了构建“信任机制”的社会责任，货主和司机通过货e帮提供的“实名认证”、“评价系统”、“黑名单系统”、“呼叫熟车”等功能逐步形成“诚信经营、互利共赢”的局面。"
					+ "促进行业更为健康、稳定的发展");
		}
	}
}
