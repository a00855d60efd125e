/*
 * Lists app version notes fetched from the server in a pull-to-refresh ListView, and shows a
 * no-data text when a response holds no items. onCreate sets up the header, starts the first
 * request and turns the spinner on; each pull clears the adapter and requests again. The
 * isRefreshing flag is set before each request and reset in the request's finish callback, which
 * keeps a second pull from starting while one is running. parseJson feeds each result to a single
 * MyAdapter, created on the first response and added to after that.
 */
package com.zalrara.rwxt.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.BaseActivity;
import com.zalrara.rwxt.inter.IHttpInterface;
import com.zalrara.rwxt.model.VersionInfo;
import com.zalrara.rwxt.utils.HttpUtils;
import com.zalrara.rwxt.utils.MD5Utils;
import com.zalrara.rwxt.utils.URLConstants;
import com.zalrara.rwxt.utils.Utils;
import com.zalrara.rwxt.widget.BaseHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_version)
public class VersionActivity extends BaseActivity {
    /** 头部导航栏 */
    @ViewInject(R.id.version_header)
    private BaseHeader header;

    /** 无数据 */
    @ViewInject(R.id.no_data)
    private TextView noDataTv;

    /** 版本更新列表对象 */
    @ViewInject(R.id.version_list)
    private ListView listView;

    /** 下拉刷新功能  */
    @ViewInject(R.id.swipe_refresh)
    private SwipeRefreshLayout swipeRefreshLayout;

    /** 刷新标记 */
    private boolean isRefreshing = false;

    /** 数据基本集合 */
    private List<VersionInfo> data;

    /** 注意适配器全局唯一 */
    private MyAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        getVersionList();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a pull while a request is still running; finish clears the flag.
                if (!isRefreshing) {
                    isRefreshing = true;
                    if (adapter != null) {
                        // Clearing before the request matters because setData appends, so without
                        // this a refresh would list each version twice.
                        adapter.clearData();
                    }
                    getVersionList();
                }
            }
        });
        // Turns the spinner on for the request started above; its finish callback turns it off.
        isRefreshing = true;
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    /**
     * 初始化
     */
    private void init(){
        header.setTitle("版本说明");
        header.setHeaderColor(getResources().getColor(R.color.main_blue));
        header.setTitleTvColor(getResources().getColor(R.color.white));
        header.setLeftClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                MainApp.getInstance().removeAndFinish(VersionActivity.class);
            }
        });
        header.setRightImgVisibility(View.INVISIBLE);
        header.setRightTextVisibility(View.INVISIBLE);
    }

    /**
     * 获取版本信息
     * 查看所有版号信息
     */
    private void getVersionList(){
        String url = URLConstants.GET_VERSION_INFO;
        long mTime = System.currentTimeMillis();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sendTime", mTime);
            jsonObject.put("deviceId", Utils.getDeviceID(this));
            jsonObject.put("sign", MD5Utils.getSignKey(this, mTime));
            jsonObject.put("clientPhoneType", 1001);

            HttpUtils.getInstance(this).httpRequest(
                    jsonObject,
                    url,
                    new IHttpInterface() {
                        @Override
                        public void getData(String json) {
                            parseJson(json);
                        }

                        @Override
                        public void networkErr(int code) {

                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void finish() {
                            // This is the only place isRefreshing goes back to false, so pulls
                            // stay blocked until a request reports finish.
                            swipeRefreshLayout.setRefreshing(false);
                            isRefreshing = false;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseJson(String json){
        // The first response creates and attaches the adapter; later ones go through setData,
        // which adds to whatever the adapter already holds.
        List<VersionInfo> data = HttpUtils.jsonToArrayList(json, VersionInfo.class);
        if (adapter == null) {
            adapter = new MyAdapter(this, data);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
        }

        // Visibility follows this response's list and not the adapter's total: a null or empty
        // list hides the ListView and shows noDataTv.
        if (data != null && data.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noDataTv.setVisibility(View.VISIBLE);
        }
    }

    private class MyAdapter extends BaseAdapter {
        private List<VersionInfo> data = null;
        private LayoutInflater inflater;
        private Context context;

        public MyAdapter(Context ctx, List<VersionInfo> dataList) {
            // Items are copied into the adapter's own list, so later changes to the caller's list
            // do not reach it.
            data = new ArrayList<VersionInfo>();
            data.addAll(dataList);
            context = ctx;
            inflater = LayoutInflater.from(context);
        }

        public void clearData() {
            data.clear();
            notifyDataSetChanged();
        }

        public void setData(List<VersionInfo> newData) {
            // Appends and does not replace; callers that want a fresh list call clearData first.
            data.addAll(newData);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item ID.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder ;
            // A new row is inflated and its views are stored in a ViewHolder tag; recycled rows
            // reuse that holder and skip findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.layout_version_item, null);
                holder = new ViewHolder();
                holder.contentTv = (TextView) view.findViewById(R.id.content_tv);
                holder.dateTv = (TextView) view.findViewById(R.id.date_tv);
                holder.versionTv = (TextView) view.findViewById(R.id.version_tv);
                holder.dividerView = view.findViewById(R.id.divider_line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            //更新日期
            holder.dateTv.setText(data.get(i).getUpdDateStr());
            //更新内容
            holder.contentTv.setText(data.get(i).getUpdContent());
            //版本号
            holder.versionTv.setText(data.get(i).getAppVersion());
            //分割线处理，注意：最后一行不出现
            if (i == data.size() - 1) {
                // Both branches set visibility because a recycled row may arrive with its divider
                // hidden; with 3 items, only position 2 hides it.
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            return view;
        }

        private class ViewHolder {
            /** 版本更新内容 */
            TextView contentTv;

            /** 版本日期 */
            TextView dateTv;

            /** 版本号 */
            TextView versionTv;

            /** 分割线 */
            View dividerView;
        }
    }
}
