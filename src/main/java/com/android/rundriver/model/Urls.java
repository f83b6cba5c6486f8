/*
 * Endpoint constants for the app's HTTP calls. Each one is built at class initialization by
 * appending a path to a base string, so changing a base changes every endpoint built from it. Some
 * entries end in a "?param=" query prefix and others are bare paths, so callers must use the exact
 * form each one has.
 */
package com.android.rundriver.model;

public class Urls {

	//图片、语音服务器
		public  static final String SERVER_VOICE = "http://203.0.113.1:88/kpserver/voice/";
		public  static final String SERVER_IMG = "http://203.0.113.1:88/kpserver/img/";
		/**
		 * Joined with the relative sourceurl that InitBiz reads from the init reply to form the
		 * update download link.
		 */
		public  static final String SERVER_UPDATE = "http://203.0.113.1:88/kpserver/app/";
		
		/**
		 * Base for INIT and for every constant from LOGIN down. ORDER_SERVER holds the same string
		 * but is a separate constant, so changing one does not change the other.
		 */
		public static final String SERVER = "http://203.0.113.1:88/kpserver/";
		/**
		 * InitBiz posts here with its encrypted body in a form field that is also named param.
		 */
		public static final String INIT = SERVER + "init?param=";

		// 订单详情服务器
		public static final String ORDER_SERVER = "http://203.0.113.1:88/kpserver/";
		/**
		 * Built from ORDER_SERVER rather than SERVER, as are the constants through DELETEBANKINFO.
		 */
		public static final String ORDER_RESOURCE = ORDER_SERVER
				+ "queryRobbingOrderList?param=";// 查询抢单列表
		public static final String ROB_ORDER = ORDER_SERVER + "rob?param=";// 抢单
		public static final String QUERYBANKLIST = ORDER_SERVER + "queryBankList?param=";
		public static final String QUERYINTEGRATION = ORDER_SERVER + "queryIntegration?param=";
		public static final String GETUSERACCOUNT = ORDER_SERVER + "getUserAccount?param=";
		public static final String ADDBANKINFO = ORDER_SERVER + "addBankInfo?param=";
		public static final String DELETEBANKINFO = ORDER_SERVER + "deleteBankInfo?param=";
		
		
	/**
	 * Image base on a different path from SERVER_IMG; neither is derived from the other.
	 */
	public static final String SERVERIMG = "http://203.0.113.1:88/resources/upload/image/";

	public static final String LOGIN = SERVER + "driverLogin";
	public static final String GETVERCODE = SERVER + "getVerCode";
	public static final String REGIST = SERVER + "driverRegister";
	public static final String VALIDATEDRIVERINFOIMG = SERVER
			+ "validateDriverInfoImg";
	public static final String FINDPASSWORD = SERVER + "findPassword";
	public static final String MODCARINFORMATION = SERVER
			+ "validateDriverInfo";
	public static final String UPDATEUSERSTATUSVALIDATE = SERVER
			+ "updateUserStatusValidate";
	public static final String SETCARSTATUS = SERVER
			+ "modCarStatus";
	public static final String GETUSERSTATUS = SERVER
			+ "getUserStatus";
	public static final String QUERYDRIVERBASEINFO = SERVER
			+ "queryDriverBaseInfo";
	public static final String QUERYMYDRIVERINFO = SERVER
			+ "queryMyDriverInfo?param=";
	public static final String BATCHUPLOADIMAGEDRIVER = SERVER + "batchUploadImageDriver";
	public static final String CHECKPHONEISEXIST = SERVER + "checkPhoneIsExist";
	public static final String QUERYMYCARINFO = SERVER + "queryMyCarInfo";

	public static final String QUERYORDERLIST = SERVER + "queryOrderList?param=";
	public static final String QUERYORDERCOUNT = SERVER + "queryOrderCount?param=";
	public static final String QUERYORDER = SERVER + "queryOrder?param=";

	//上报位置信息
	public static final String REPORTPOSITION = SERVER + "reportPosition?param=";
	public static final String STARTSHIPPING = SERVER + "startShipping?param=";
	public static final String ORDERARRIVED = SERVER + "orderArrived?param=";
	public static final String UPDATEORDERSTATUS = SERVER + "updateOrderStatus?param=";
	public static final String UNONWITHDRAWALS = SERVER + "unonWithdrawals?param=";
	public static final String USERSING = SERVER + "userSing?param=";
	public static final String ISUSERSING = SERVER + "isUserSing?param=";
	/**
	 * LocalService posts here each minute while a user id is stored, and after each location fix.
	 */
	public static final String USERHEART = SERVER + "userHeart?param=";
	public static final String FEED = SERVER + "createQuestion";
		
}
