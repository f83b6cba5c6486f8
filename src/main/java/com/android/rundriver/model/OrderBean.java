/*
 * Order record with public fields and no logic. Status, car length and send type are ints, while
 * price, weight and times are strings that callers must parse themselves.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class OrderBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String orderId;
	public int orderStatus;
	public String startAddress;
	public String endAddress;
	public String createTime;
	public String price;
	public String userTel;
	public String voiceName;//语音
	public String voiceContent;
	public String weight;
	public int carLength;
	public String carModels;
	public String shouhuorendianhua;
	public String addPrice;
	public String remark;
	public String merType;//货物类别   
	public String merImg;//货物图片
	public String randomNumber;//随机码
	public String consigneetel;//收货人电话
	
	public String noFreeWay;//外地车禁上高速
	public String avoidCongestion;//尽量避免拥堵
	public String avoidCharges;//尽量避免通行费
	public int sendType;
	public boolean isOpen;//订单是否打开
	
}
