/*
 * Shows one task's base information and a paged list of replies in a RecyclerView, with
 * pull-to-refresh and loading triggered by scrolling. onCreate reads the task id and type, wires
 * up the list, shows the refresh spinner, requests page 1 and separately reports the task as read.
 * getData and parseJson share the paging state: curPage, loadEnd, isRefresh and isRequesting
 * decide whether another page may be requested and whether the adapter is cleared first. A header
 * menu opens a popup that leads to the task's detail and tree screens.
 */
package com.zalrara.rwxt.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.adapter.TaskInfoAdapter;
import com.zalrara.rwxt.base.BaseActivity;
import com.zalrara.rwxt.inter.IHttpInterface;
import com.zalrara.rwxt.model.TaskBaseInfo;
import com.zalrara.rwxt.recyclerview.decoration.GridSpacingItemDecoration;
import com.zalrara.rwxt.recyclerview.listener.ScrollListener;
import com.zalrara.rwxt.utils.Constants;
import com.zalrara.rwxt.utils.HttpUtils;
import com.zalrara.rwxt.utils.MD5Utils;
import com.zalrara.rwxt.utils.PopupWindowUtil;
import com.zalrara.rwxt.utils.SharedPrefsUtil;
import com.zalrara.rwxt.utils.URLConstants;
import com.zalrara.rwxt.utils.Utils;
import com.zalrara.rwxt.utils.XLog;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_task_info)
public class TaskInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.refresh_recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.id_header_right)
    private ImageView menuImg;
    @ViewInject(R.id.swipe_refresh)
    private SwipeRefreshLayout swipeRefresh;

    private TaskInfoAdapter adapter = null;
    private RecyclerView.LayoutManager mLayoutManager;

    private int taskId;
    /**
     * curPage is 1-based and sent as currentPage; load-more raises it before requesting,
     * networkErr lowers it again, and onRefresh resets it to 1.
     */
    private int curPage = 1;
    /**
     * pageSize doubles as the end-of-data test: a reply list shorter than 10 means no further page
     * is requested.
     */
    private int pageSize = 10;
    private int taskType = 0;
    /**
     * loadEnd stops onLoadMore from requesting past the last page, and only onRefresh clears it.
     */
    private boolean loadEnd = false;
    /**
     * isRefresh makes parseJson clear the adapter before applying the next reply; parseJson resets
     * it only in its non-empty branch.
     */
    private boolean isRefresh = false;
    /**
     * getData sets isRequesting and the finish callback clears it, so scrolling cannot start a
     * second page request while one is pending.
     */
    private boolean isRequesting = false;
    private LayoutInflater mLayoutInflater;
    private PopupWindow mPopupWindow;

    /**
     * Each load-more advances curPage before calling getData, so the request asks for the next
     * page.
     */
    private ScrollListener scrollListener = new ScrollListener(mLayoutManager) {
        @Override
        public void onLoadMore() {
            //实现加载
            if (!loadEnd && !isRequesting) {
                curPage++;
                getData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        taskId = getIntent().getIntExtra("task_id", 0);
        taskType = getIntent().getIntExtra("task_type", 0);
        init();
        // The spinner is shown by hand for the first load, because setRefreshing does not invoke
        // onRefresh; the finish callback hides it.
        swipeRefresh.setRefreshing(true);
        getData();
        uploadTaskReadStatus();
    }

    private void init() {
        swipeRefresh.setOnRefreshListener(this);
        // A one-column GridLayoutManager lays the items out as a single vertical list.
        mLayoutManager = new GridLayoutManager(TaskInfoActivity.this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 12, false));
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Event(value = R.id.id_header_close)
    private void closeClick(View v) {
        XLog.e("close clicked...");
        // Closing finishes the task list, this screen, and the detail and tree screens reached
        // from its menu.
        MainApp.getInstance().removeAndFinish(TaskListActivity.class);
        MainApp.getInstance().removeAndFinish(TaskInfoActivity.class);
        MainApp.getInstance().removeAndFinish(TaskInfoDetailActivity.class);
        MainApp.getInstance().removeAndFinish(TaskTreeActivity.class);
    }

    @Event(value = R.id.id_header_left)
    private void backClick(View v) {
        MainApp.getInstance().removeAndFinish(TaskInfoActivity.class);
    }

    @Event(value = R.id.id_header_right)
    private void menuClick(View v) {
        showPopupWindow(menuImg);
    }

    private void showPopupWindow(View anchorView) {
        final View contentView = getPopupWindowContentView();

        // The last argument makes the popup focusable, so it takes key and touch focus while it is
        // shown.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //设置PopUpWindow的背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        //计算弹出位置
        int[] pos = PopupWindowUtil.calculatePopWindowPos(anchorView, contentView);
        // The computed x is shifted 1 pixel left before showing; with START|TOP gravity, the
        // offsets are measured from the top-left corner.
        int xOff = 1;
        pos[0] -= xOff;
        mPopupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, pos[0], pos[1]);
    }

    private View getPopupWindowContentView() {
        // 一个自定义的布局，作为显示的内容
        int layoutId = R.layout.popup_content_layout;
        final View contentView = LayoutInflater.from(this).inflate(layoutId, null);

        // One listener serves both items: it dismisses the popup first so it does not stay over
        // the started screen, then picks the target by view id, passing taskId as an int under
        // "task_id".
        View.OnClickListener menuItemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (v.getId() == R.id.menu_item1) {
                    Intent it = new Intent(TaskInfoActivity.this, TaskInfoDetailActivity.class);
                    it.putExtra("task_id", taskId);
                    startActivity(it);
                } else if (v.getId() == R.id.menu_item2) {
                    Intent it = new Intent(TaskInfoActivity.this, TaskTreeActivity.class);
                    it.putExtra("task_id", taskId);
                    startActivity(it);
                }
            }
        };
        // 设置按钮的点击事件
        contentView.findViewById(R.id.menu_item1).setOnClickListener(menuItemOnClickListener);
        contentView.findViewById(R.id.menu_item2).setOnClickListener(menuItemOnClickListener);

        return contentView;
    }

    private void getData() {
        isRequesting = true;
        String url = URLConstants.GET_TASK_BASE_INFO;
        long mTime = System.currentTimeMillis();
        String token = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_ACCESS_TOKEN);
        String userId = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_USER_ID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sendTime", mTime);
            jsonObject.put("deviceId", Utils.getDeviceID(this));
            // The sign is derived from the same mTime that is sent as sendTime.
            jsonObject.put("sign", MD5Utils.getSignKey(this, mTime));
            jsonObject.put("accessToken", token);
            jsonObject.put("userId", userId);
            jsonObject.put("taskId", taskId);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("currentPage", curPage);

            HttpUtils.getInstance(TaskInfoActivity.this).httpRequest(jsonObject, url, new IHttpInterface() {
                @Override
                public void getData(String json) {
                    parseJson(json);
                }

                @Override
                public void networkErr(int errCode) {
                    XLog.e("err code: " + errCode);
                    // A failed load-more steps back, so the next load-more asks for the same page again.
                    if (curPage > 1) {
                        curPage--;
                    }
                }

                @Override
                public void cancel() {

                }

                @Override
                public void finish() {
                    // Clearing the spinner and the in-flight flag here means load-more becomes
                    // possible again after both success and error.
                    swipeRefresh.setRefreshing(false);
                    isRequesting = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseJson(String json) {
        Gson gson = new Gson();
        TaskBaseInfo baseInfo = gson.fromJson(json, TaskBaseInfo.class);
        // A refresh clears the previously loaded rows before page 1 is applied.
        if (isRefresh && adapter != null) {
            adapter.clearData();
        }
        // The adapter is created and attached on the first reply, and later replies reuse it.
        if (adapter == null) {
            adapter = new TaskInfoAdapter(TaskInfoActivity.this);
            adapter.setBaseInfo(baseInfo);
            adapter.setDataList(baseInfo.getReplyList());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setBaseInfo(baseInfo);
            adapter.setDataList(baseInfo.getReplyList());
        }

        // With nothing at all to show, the footer is switched to its no-more state and paging
        // stops.
        if (adapter.getItemCount() == 0 && (baseInfo.getReplyList() == null || baseInfo.getReplyList().size() == 0)) {
            adapter.setHasMoreDataAndFooter(false, true);
            ScrollListener.setLoadMore(false);
            loadEnd = true;
        } else {
            if (isRefresh) {
                isRefresh = false;
                swipeRefresh.setRefreshing(false);
            }

            // A full page means more may follow. With pageSize 10, 10 replies keep load-more on,
            // while 7 replies or a null list switch it off and set loadEnd.
            if (baseInfo.getReplyList() != null && baseInfo.getReplyList().size() >= pageSize) {
                adapter.setHasMoreData(true);
                ScrollListener.setLoadMore(true);
            } else {
                adapter.setHasMoreData(false);
                ScrollListener.setLoadMore(false);
                adapter.setHasMoreDataAndFooter(false, true);
                loadEnd = true;
            }
        }
    }

    @Override
    public void onRefresh() {
        loadEnd = false;
        isRefresh = true;
        curPage = 1;
        // The pending base-info request is cancelled after the paging state is reset, so only the
        // page-1 request remains in flight.
        HttpUtils.getInstance(this).cancelReq(URLConstants.GET_TASK_BASE_INFO);
        getData();
    }

    private void uploadTaskReadStatus() {
        String url = URLConstants.SET_TASK_READED;
        long mTime = System.currentTimeMillis();
        String token = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_ACCESS_TOKEN);
        String userId = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_USER_ID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sendTime", mTime);
            jsonObject.put("deviceId", Utils.getDeviceID(this));
            jsonObject.put("sign", MD5Utils.getSignKey(this, mTime));
            jsonObject.put("accessToken", token);
            jsonObject.put("userId", userId);
            // Every callback below is empty, so neither the outcome of marking the task read nor
            // any failure is reported.
            jsonObject.put("id", taskId);

            HttpUtils.getInstance(this).httpRequest(jsonObject, url, new IHttpInterface() {
                @Override
                public void getData(String json) {

                }

                @Override
                public void networkErr(int errCode) {

                }

                @Override
                public void cancel() {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the adapter's data and nulling the field releases the loaded replies when the
        // screen is destroyed.
        if (adapter != null) {
            adapter.clearData();
            adapter = null;
        }
    }
}
