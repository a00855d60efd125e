/*
 * Shows one category of tasks as a paged single-column RecyclerView with pull-to-refresh and, for
 * some categories, a filter toggled from the header. getList sends a signed JSON request built
 * from the current page, filter, sort and category; the reply goes to parseJson, which decodes a
 * TaskList with Gson and feeds TaskListAdapter. Pull-to-refresh and the filter reset curPageNum to
 * 1, clear the adapter and set isRefresh, while the scroll listener's onLoadMore advances
 * curPageNum. isRefresh stops a second pull-to-refresh and isRequesting stops a load-more while a
 * request is pending; the response callbacks clear both.
 */
package com.zalrara.rwxt.test;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.adapter.TaskListAdapter;
import com.zalrara.rwxt.base.BaseActivity;
import com.zalrara.rwxt.inter.IHeaderListener;
import com.zalrara.rwxt.inter.IHttpInterface;
import com.zalrara.rwxt.model.TaskList;
import com.zalrara.rwxt.model.TaskListItem;
import com.zalrara.rwxt.model.TaskSort;
import com.zalrara.rwxt.recyclerview.decoration.GridSpacingItemDecoration;
import com.zalrara.rwxt.recyclerview.listener.ScrollListener;
import com.zalrara.rwxt.utils.Constants;
import com.zalrara.rwxt.utils.HttpUtils;
import com.zalrara.rwxt.utils.MD5Utils;
import com.zalrara.rwxt.utils.SharedPrefsUtil;
import com.zalrara.rwxt.utils.URLConstants;
import com.zalrara.rwxt.utils.Utils;
import com.zalrara.rwxt.utils.XLog;
import com.zalrara.rwxt.view.TaskListActivity;
import com.zalrara.rwxt.widget.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_test_recycler)
public class TestRecyclerActivity extends BaseActivity {
    @ViewInject(R.id.test_recycler_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.test_swipe_refresh)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.test_header)
    private Header header;

    @ViewInject(R.id.test_only)
    private TextView onlyCreateTv;

    private GridLayoutManager mLayoutManager;
    private TaskListAdapter taskListAdapter;
    /**
     * Rows per page, sent as pageSize; a reply with fewer rows than this ends paging in parseJson.
     */
    private int pageSize = 10;
    /**
     * 1-based page number sent as pageNum; reset to 1 by refresh and filter, raised by onLoadMore,
     * lowered again by networkErr.
     */
    private int curPageNum = 1;
    /**
     * True while a page-1 reload from pull-to-refresh or the filter is pending; onRefresh ignores
     * pulls while it is set, and parseJson or networkErr clears it and stops the spinner.
     */
    private boolean isRefresh = false;
    /**
     * Guards load-more against sending a request while one is running. getList sets it when the
     * request is sent, and the response or the network error clears it.
     */
    private boolean isRequesting = false;
    /**
     * Checked by onLoadMore; while true no further pages are requested.
     */
    private boolean loadEnd = false;

    private List<TaskListItem> dataList;
    /**
     * Sort choices built by initSortData, indexed 1001 to 1004; sortType starts at 1001, the index
     * of the one marked chosen.
     */
    private List<TaskSort> taskSortList;
    /**
     * Titles indexed by taskType, so taskType must be 0 to 6 or initHeader throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] titleArr = {"待处理","待审批","待查看","待归档","已归档","已关闭","我发布的协作"};
    /**
     * Sent as taskState = taskType + 1001, so 0 gives 1001 and 6 gives 1007.
     */
    private int taskType = 0;
    /**
     * Sent as onlyMyself: 1001 when true, 1002 when false.
     */
    private boolean isFilter = false;
    private int sortType = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to 0 when the extra is absent.
        taskType = this.getIntent().getIntExtra("task_type", 0);

        // initRecyclerView must run before getList, since the reply and the refresh and header
        // callbacks all use the taskListAdapter it creates.
        this.initHeader();
        this.initSortData();
        this.initRecyclerView();
        this.initRefresh();
        this.getList();
    }

    private void initHeader() {
        header.setParam(TaskListActivity.class, new IHeaderListener() {
            @Override
            public void headerClick(int type) {
                if (type == Header.BACK) { // 返回
                    MainApp.getInstance().removeAndFinish(TestRecyclerActivity.class);
                } else if (type == Header.FILTER) { // 查看仅我发起
                    // Toggling restarts from page 1 with an empty adapter; isRefresh makes
                    // parseJson treat the reply as a fresh first page.
                    isFilter = !isFilter;
                    curPageNum = 1;
                    refreshLayout.setRefreshing(true);
                    taskListAdapter.clearData();
                    isRefresh = true;
                    // Asks HttpUtils to drop the pending list request so a reply for the old
                    // filter does not land after the clear.
                    if (isRequesting) {
                        HttpUtils.getInstance(TestRecyclerActivity.this).cancelReq(URLConstants.GET_TASK_LIST);
                    }
                    getList();
                    header.setFilterTvColor(isFilter);
                    onlyCreateTv.setVisibility(isFilter ? View.VISIBLE : View.GONE);
                }
            }
        }, titleArr[taskType]);

        // The filter button shows only for types 3, 4 and 5; taskType 2 or 6, for example, hides
        // it.
        if (taskType < 3 || taskType == 6) {
            header.hideFilterBtn();
        }
    }

    private void initRecyclerView() {
        // A span count of 1 makes the grid a one-column list.
        mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // 每个item间添加间距
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 12, false));
        recyclerView.addOnScrollListener(scrollListener);

        taskListAdapter = new TaskListAdapter(this);
        recyclerView.setAdapter(taskListAdapter);
    }

    private void initSortData() {
        taskSortList = new ArrayList<>();
        // 1、按照发布时间 降序
        TaskSort tSortP = new TaskSort();
        tSortP.setName("按发布时间倒序");
        tSortP.setChoosed(true);
        tSortP.setIndex(1001);
        // 2、按照发布时间 升序
        TaskSort tSortR = new TaskSort();
        tSortR.setName("按发布时间正序");
        tSortR.setIndex(1002);
        // 3、按照优先级由高到低
        TaskSort tSortPriority = new TaskSort();
        tSortPriority.setName("按优先级由高到低");
        tSortPriority.setIndex(1003);
        // 4、将未读消息排列在前
        TaskSort tSortUnread = new TaskSort();
        tSortUnread.setName("将未读消息排列在前");
        tSortUnread.setIndex(1004);

        taskSortList.add(tSortP);
        taskSortList.add(tSortR);
        taskSortList.add(tSortPriority);
        taskSortList.add(tSortUnread);
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a pending reload is ignored rather than starting a second request.
                if (!isRefresh) {
                    isRefresh = true;
                    curPageNum = 1;
                    taskListAdapter.clearData();
                    getList();
                }
            }
        });
    }

    private void getList() {
        String url = URLConstants.GET_TASK_LIST;
        // One timestamp feeds both sendTime and the sign, so the two agree within a request.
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
            jsonObject.put("onlyMyself", isFilter ? 1001 : 1002);
            jsonObject.put("orderBy", sortType);
            jsonObject.put("taskState", taskType+1001);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("pageNum", curPageNum);

            isRequesting = true;
            HttpUtils.getInstance(this).httpRequest(jsonObject, url, new IHttpInterface() {
                @Override
                public void getData(String json) {
                    isRequesting = false;
                    // parseJson uses isRefresh to choose between the reload and load-more paths.
                    parseJson(json);
                }

                @Override
                public void networkErr(int errCode) {
                    isRequesting = false;
                    // A failed load-more steps back, so the next load-more asks for the same page again.
                    if (curPageNum > 1) {
                        curPageNum--;
                    }
                    // Only reloads turned the spinner on, so only they need it stopped here.
                    if (isRefresh) {
                        isRefresh = false;
                        refreshLayout.setRefreshing(false);
                    }
                }

                // Nothing is reset on cancel; both places that cancel call getList right after,
                // which sets isRequesting again.
                @Override
                public void cancel() {

                }

                @Override
                public void finish() {

                }
            });

        } catch (Exception e) {
            // An exception here is only logged, and the list keeps what it already shows.
            e.printStackTrace();
        }

    }

    private ScrollListener scrollListener = new ScrollListener(mLayoutManager) {
        @Override
        public void onLoadMore() {
            XLog.i("loadEnd: " + loadEnd);
            // Runs only when paging has not ended and no request is pending; curPageNum rises
            // first because getList reads it, so page 2 becomes a request for page 3.
            if (!loadEnd) {
                if (!isRequesting) {
                    curPageNum++;
                    isRequesting = true;
                    HttpUtils.getInstance(TestRecyclerActivity.this).cancelReq(URLConstants.GET_TASK_LIST);
                    getList();
                    // Flips the static ScrollListener.loadMore flag; parseJson flips it again when
                    // the reply arrives.
                    ScrollListener.setLoadMore(ScrollListener.loadMore ? false : true);
                }
            }
        }
    };

    /**
     * Gson maps the reply onto TaskList, and isRefresh picks the branch. A null or empty list
     * while the adapter reports zero items sets the no-more-data footer instead of rows.
     */
    private void parseJson(String json) {
        Gson gson = new Gson();
        TaskList taskList = gson.fromJson(json, TaskList.class);
        List<TaskListItem> list = taskList.getWorkList();

        if (isRefresh) {
            isRefresh = false;
            refreshLayout.setRefreshing(false);
            // In this empty case ScrollListener.loadMore is left unflipped, unlike the load-more
            // branch.
            if (taskListAdapter.getItemCount() == 0 && (list==null || list.size()==0)) {
                taskListAdapter.setHasMoreDataAndFooter(false, true);
            } else {
                taskListAdapter.setDataList(list);
                // A full first page, such as 10 rows with pageSize 10, leaves paging open so
                // onLoadMore can ask for page 2.
                if (list == null || list.size() < pageSize) {
                    taskListAdapter.setHasMoreDataAndFooter(false, true);
                } else {
                    taskListAdapter.setHasMoreData(true);
                }
                ScrollListener.setLoadMore(ScrollListener.loadMore ? false : true);
            }
        } else {
            if (taskListAdapter.getItemCount() == 0 && (list==null || list.size()==0)) {
                taskListAdapter.setHasMoreDataAndFooter(false, true);
            } else {
                taskListAdapter.setDataList(list);
                // A short or missing page means there are no more rows; for example 7 rows against
                // a page size of 10 ends paging.
                if (list == null || list.size() < pageSize) {
                    taskListAdapter.setHasMoreDataAndFooter(false, true);
                } else {
                    taskListAdapter.setHasMoreData(true);
                }
            }
            // Flipped on every load-more reply, including the empty case above.
            ScrollListener.setLoadMore(ScrollListener.loadMore ? false : true);
        }
    }

}
