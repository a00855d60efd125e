package com.zalrara.rwxt.inter;

/**
 * HTTP callbacks: getData gets the raw JSON text, networkErr an error code, and cancel and finish
 * mark the end of a request.
 */
public interface IHttpInterface {
	// 处理返回的json字符串
	void getData(String json);
	// 网络请求时的错误信息
	void networkErr(int errCode);
	// 取消网络请求时被调用
	void cancel();
	// 网络请求结束的回调
	void finish();
}
