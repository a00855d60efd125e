/*
 * Posts JSON bodies to server endpoints through xUtils and turns each reply into calls on an
 * IHttpInterface. httpRequest sends the body and unwraps the reply's state, msg and resultInfo
 * fields, then hands resultInfo to getData, restarts at StartActivity when state is 99, or reports
 * networkErr(1). One shared instance keeps each request's Cancelable in a map keyed by URL so
 * cancelReq and cancelAllReq can stop them. getBaseParams builds the common fields from stored
 * preferences, and jsonToArrayList converts a JSON array string into typed objects.
 */
package com.zalrara.rwxt.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.base.StartActivity;
import com.zalrara.rwxt.inter.IHttpInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @ Description:网络请求工具类
 */
public class HttpUtils {

    /**
     * Created on the first getInstance call and held in this static field; it keeps the Context
     * from that first call.
     */
    private static HttpUtils mInstance = null;
    private Context mContext;

    /**
     * Keyed by URL, so a second request to the same URL replaces the stored handle of the first.
     */
    private Map<String, Callback.Cancelable> requestMap;

    public HttpUtils(Context cxt){
        mContext = cxt;
        requestMap = new HashMap<>();
    }

    public static HttpUtils getInstance(Context cxt){
        // The check and the creation both happen under the class lock, so concurrent first calls
        // still produce one instance; any Context passed after the first is ignored.
        synchronized (HttpUtils.class){
            if(mInstance == null){
                mInstance = new HttpUtils(cxt);
            }
        }
        return mInstance;
    }

    /**
     * 取消指定的网络请求
     * @param url 指定的网络请求
     */
    public void cancelReq(String url){
        Callback.Cancelable req = requestMap.get(url);
        req.cancel();
        requestMap.remove(url);
    }

    /**
     * 取消所有的网络请求
     */
    public void cancelAllReq(){
        Iterator iter = requestMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Callback.Cancelable val = (Callback.Cancelable) entry.getValue();
            val.cancel();
        }
        // Entries are dropped only after every handle has been cancelled.
        requestMap.clear();
    }


    /**
     * 发起网络请求
     * @param baseInfo 请求的数据，不包含基础的accessToken、deviceId、sign、userId等
     * @param url 请求的接口
     * @param inter 回调
     */
    public void httpRequest(JSONObject baseInfo, final String url, final IHttpInterface inter){
        RequestParams reqParams = new RequestParams(url);
        // The body goes out as the raw JSON text of baseInfo, not as form fields.
        reqParams.setAsJsonContent(true);
        reqParams.setBodyContent(baseInfo.toString());
        // 请求参数可能包含密码或令牌，不写入日志
        Log.i("httpRequest", "url: " + url);
        Callback.Cancelable callBack = x.http().post(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                XLog.i(url + " -- result received");
                try {
                    JSONObject data = new JSONObject(result);
                    // getInt and getString throw when state or msg is missing, which lands in the
                    // catch below and reports networkErr(1).
                    int state = data.getInt("state");
                    String msg = data.getString("msg");
                    if(!TextUtils.isEmpty(msg) && !msg.equals(msg)){
                        Toast.makeText(MainApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    }

                    // State 0 is success, and resultInfo is passed on as a string; for example
                    // {"state":0,"msg":"ok","resultInfo":"abc"} gives getData "abc".
                    if(state == 0){
                        String re = data.getString("resultInfo");
                        inter.getData(re);
                    }else {
                        if(!TextUtils.isEmpty(msg)){
                            Toast.makeText(MainApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
                        }
                        // State 99 finishes every activity and starts StartActivity from the
                        // stored Context; neither getData nor networkErr is called for it.
                        if(state == 99){
                            //关闭其他界面，重新启动
                            MainApp.getInstance().finishAllActivity();
                            Intent it = new Intent(mContext, StartActivity.class);
                            mContext.startActivity(it);
                        }else {
                            // Any other non-zero state, such as 1, shows msg when it is present
                            // and reports networkErr(1).
                            inter.networkErr(1);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    inter.networkErr(1);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("httpRequest", "error" + url + " -- " + ex.getMessage());
                // Unlike onSuccess, this toast uses the stored Context rather than MainApp.
                Toast.makeText(mContext, "数据请求失败，请重试！", Toast.LENGTH_SHORT).show();
                inter.networkErr(1);
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                inter.cancel();
            }

            @Override
            public void onFinished() {
                Log.i("httpRequest", "result-finish" + url + " -- ");
                // inter.finish is reached only through this callback, separate from the success,
                // error and cancel paths.
                inter.finish();
            }
        });

        // The handle that post returns is stored after the request has been queued.
        requestMap.put(url, callBack);
    }

    /**
     * 加载基礎的訪問數據，包含accessToken、userId、deviceId、sign
     * @param cxt context
     * @param needLogin 是否需要用戶登陸
     * @return json
     */
    public static JSONObject getBaseParams(Context cxt, boolean needLogin){
        JSONObject json = new JSONObject();
        try {
            long mTime = System.currentTimeMillis();
            String accessToken = SharedPrefsUtil.getStringPrefs(cxt, Constants.PREFS_ACCESS_TOKEN);
            // Only requests that need a login get userId and accessToken; the token is read in
            // every case but added only here.
            if(needLogin){
                String userId = SharedPrefsUtil.getStringPrefs(cxt, Constants.PREFS_USER_ID);
                json.put("userId", userId);
                json.put("accessToken", accessToken);
            }
            json.put("sendTime", mTime);
            json.put("deviceId", Utils.getDeviceID(cxt));
            // sign is derived from the same timestamp as sendTime, as in the login body in
            // LoginActivity.
            json.put("sign", MD5Utils.getSignKey(cxt, mTime));
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the method returns null instead of a partial object, so callers must
            // check for null before adding fields.
            json = null;
        }
        return json;
    }

    /**
     * 将json数组字符串转换为指定型对象的ArrayList
     * @param json json格式字符串
     * @param clazz 转换的对象
     * @return 返回指定型的ArrayList
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz)
    {
        // Class<T> cannot describe ArrayList<T> to Gson at runtime, so the array is first read as
        // generic JsonObjects and each one is then converted to clazz.
        Type type = new TypeToken<ArrayList<JsonObject>>()
        {
        }.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, type);

        ArrayList<T> arrayList = new ArrayList<>();
        if (jsonObjects == null) {
            // 没有数组（null 或空）：返回空列表
            return arrayList;
        }
        for (JsonObject jsonObject : jsonObjects)
        {
            // For a string holding a two-element array, the result holds two clazz objects in
            // array order.
            arrayList.add(new Gson().fromJson(jsonObject, clazz));
        }
        return arrayList;
    }
}
