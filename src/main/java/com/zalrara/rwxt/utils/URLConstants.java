/*
 * Chooses a server environment through the integer DEV_TYPE and builds every API and H5 address
 * from the matching base. Each endpoint constant is fixed once, when the class is initialised, by
 * appending a path to getBaseUrl() or getH5BaseUrl().
 */
package com.zalrara.rwxt.utils;

public class URLConstants {

	public static final String BASE_URL_DEV = "https://api-org.example/";

	public static final String BASE_URL_NET = "https://api-net.example/";

	public static final String BASE_URL_UAT = "https://api-uat.example/";

	/**
	 * Selected when DEV_TYPE is 3, its initial value, and the only base here that carries an
	 * explicit port.
	 */
	public static final String BASE_URL_PRD = "https://api-prd.example:82/";

	public static final String BASE_URL_TOP = "https://api-top.example/";

	public static final String BASE_URL_WORK = "https://api-work.example/";

	/**
	 * Selected by getBaseUrl for both DEV_TYPE 0 and 6.
	 */
	public static final String BASE_URL_ORG = "https://api-org.example/";

	/**
	 * 当前使用的服务器环境，需在下面的地址常量之前初始化
	 */
	public static int DEV_TYPE = 3;

	//h5的访问地址
	public static final String H5_REGISTER_RULE = getH5BaseUrl() + "agreementContent.html";

	//获取关联任务树
	public static final String GET_RELATED_TASK_LIST = getBaseUrl() + "workbench/getTaskTree";

	//應用的更新信息,检测更新
	public static final String CHECK_VERION = getBaseUrl() + "sys/queryAppVersion";
	//登录接口
	public static final String USER_LOGIN = getBaseUrl() + "tmsUser/login";
	//个人中心-账号信息
	public static final String GET_ACCOUNT_INFO = getBaseUrl() + "userAccount/account";
	//获取工作台任务信息
	public static final String GET_TASK_LIST = getBaseUrl() + "workbench/workbenchList";
	//获取工作台未读任务数量
	public static final String GET_TASK_UNREAD_COUNT = getBaseUrl() + "workbench/workbench";
	//获取任务详情
	public static final String GET_TASK_BASE_INFO = getBaseUrl() + "tmsAppserve/myTaskDetail/lookDetails";
	//获取任务详情的流转信息
	public static final String GET_TASK_DETAIL_INFO = getBaseUrl() + "tmsAppserve/myTaskDetail/taskDetails";
	//查询app版本信息
	public static final String GET_VERSION_INFO = getBaseUrl() + "sys/getVersionInfo";
	//设置任务已读
	public static final String SET_TASK_READED = getBaseUrl() + "workbench/readTask";

	/**
	 * 返回基础链接地址
	 */
	public static String getBaseUrl(){
		// Static fields initialise in textual order, so DEV_TYPE must stay declared above the
		// endpoint constants; changing it at runtime does not rebuild them, and only later calls
		// to this method see the new value.
		String baseUrl = "";
		// Maps 0 to 6 to a base; with the initial value 3, USER_LOGIN becomes BASE_URL_PRD
		// followed by tmsUser/login, and any other value leaves baseUrl as initialised.
		if(DEV_TYPE == 0){
			baseUrl = BASE_URL_ORG;
		}else if(DEV_TYPE == 1){
			baseUrl = BASE_URL_NET;
		}else if(DEV_TYPE == 2){
			baseUrl = BASE_URL_UAT;
		}else if(DEV_TYPE == 3){
			baseUrl = BASE_URL_PRD;
		}else if(DEV_TYPE == 4){
			baseUrl = BASE_URL_TOP;
		}else if(DEV_TYPE == 5){
			baseUrl = BASE_URL_WORK;
		}else if(DEV_TYPE == 6){
			baseUrl = BASE_URL_ORG;
		}
		return baseUrl;
	}

	/**
	 * 返回H5基础链接地址
	 */
	public static String getH5BaseUrl(){
		// Values outside 0 to 5, including 6, keep this initial address, so for 6 the H5 base does
		// not follow the ORG API base.
		String baseUrl = "https://172.16.4.95/";
		if(DEV_TYPE == 0){
			baseUrl = "https://h5-org.example/";
		}else if(DEV_TYPE == 1){
			baseUrl = "https://h5-net.example/";
		}else if(DEV_TYPE == 2){
			baseUrl = "https://h5-uat.example/";
		}else if(DEV_TYPE == 3){
			baseUrl = "https://h5-prd.example/";
		}else if(DEV_TYPE == 4){
			baseUrl = "https://h5-top.example/";
		}else if(DEV_TYPE == 5){
			baseUrl = "https://h5-work.example/";
		}
		return baseUrl;
	}



}
