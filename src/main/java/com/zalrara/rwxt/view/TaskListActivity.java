/*
 * Shows one page-by-page list of tasks for the status chosen by the "task_type" extra, fetched
 * from the task-list endpoint and shown in a single-column RecyclerView. Pull-to-refresh, the
 * header's filter button and each entry in the bottom sort dialog reset paging to page 1, clear
 * the adapter, cancel any request in flight and call getList again. Scrolling near the end
 * increments curPage and asks for the next page. Each reply goes through parseJson, which fills
 * the adapter and decides from the page size whether more pages may follow. The flags isRefresh,
 * isRequesting and loadEnd are shared by all of these paths.
 */
package com.zalrara.rwxt.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.zalrara.rwxt.widget.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_task_list)
public class TaskListActivity extends BaseActivity {

    @ViewInject(R.id.task_list_header)
    private Header header;
    @ViewInject(R.id.task_list_listview) // 状态列表
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipe_refresh) // 刷新布局
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.filter_tip)
    private TextView filterTipTv;
    /**
     * Built in initRecyclerView with a span count of 1, so the grid behaves as a vertical list.
     */
    private GridLayoutManager mLayoutManager; // 单列网格布局
    /**
     * Rows asked for per request; parseJson also compares the reply's size against it to decide
     * whether another page may exist.
     */
    private int pageSize = 10;
    /**
     * Page number sent as pageNum, starting at 1. Load-more raises it, and a failed request on a
     * later page lowers it again.
     */
    private int curPage = 1;
    /**
     * True while a refresh, filter toggle or sort change is waiting for its first page. It keeps a
     * second pull from clearing the list again, and the spinner is stopped when it is reset.
     */
    private boolean isRefresh = false;
    private boolean isRequesting = false; // 标记是否正在请求中
    /**
     * Index into titleArr for the header title, so it must be 0 to 6; it is also sent as taskState
     * = taskType + 1001, so 0 becomes 1001 and 6 becomes 1007.
     */
    private int taskType = 0;
    private TaskListAdapter adapter;
    private String[] titleArr = {"待执行", "待审批", "待查看", "待归档", "已归档", "已关闭", "我发布的任务"};
    private List<TaskListItem> dataList; // 状态列表数据
    /**
     * Toggled by the header filter button and sent as onlyMyself.
     */
    private boolean isFilter = false; // 是否开启筛选
    /**
     * Sent as orderBy. It starts at 1001, the value of the sort entry marked chosen in
     * initSortData.
     */
    private int sortType = 1001;
    private int isSortOn = 1002;
    private List<TaskSort> taskSortList;
    /**
     * Non-null only between showSortDlg and dismissSortDlg; a sort-item click dismisses the dialog
     * but leaves this reference set.
     */
    private Dialog sortDlg = null; // 排序对话框
    /**
     * Set by parseJson when a reply is shorter than a page or the list is empty; while it is true,
     * onLoadMore asks for nothing.
     */
    private boolean loadEnd = false;

    /**
     * The sort list and the adapter must exist before the refresh listener or getList can use
     * them, so both are built before the first request.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        taskType = getIntent().getIntExtra("task_type", 0);
        initHeader();
        initSortData();
        initRecyclerView();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                XLog.e("loadEnd: " + loadEnd + "  ==  isRefresh: " + isRefresh + "  == isRequesting: " + isRequesting);
                // Pulling always restarts from page 1, even when a refresh is already pending and
                // nothing else happens.
                loadEnd = false;
                curPage = 1;
                if (!isRefresh) {
                    adapter.clearData();
                    isRefresh = true;
                    // The page in flight would otherwise arrive after the clear and be mixed into
                    // the new list.
                    if (isRequesting) {
                        HttpUtils.getInstance(TaskListActivity.this).cancelReq(URLConstants.GET_TASK_LIST);
                    }
                    adapter.setHasFooter(false);
                    getList();
                }
            }
        });
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initHeader() {
        header.setParam(TaskListActivity.class, new IHeaderListener() {
            @Override
            public void headerClick(int index) {
                if (index == Header.BACK) {
                    MainApp.getInstance().removeAndFinish(TaskListActivity.class);
                } else if (index == Header.FILTER) {
                    // Flipping the filter changes onlyMyself, so the list is cleared and page 1 is
                    // fetched again with the spinner shown by hand.
                    isFilter = !isFilter;
                    curPage = 1;
                    refreshLayout.setRefreshing(true);
                    adapter.clearData();
                    isRefresh = true;
                    if (isRequesting) {
                        HttpUtils.getInstance(TaskListActivity.this).cancelReq(URLConstants.GET_TASK_LIST);
                    }
                    getList();
                    header.setFilterTvColor(isFilter);
                    filterTipTv.setVisibility(isFilter ? View.VISIBLE : View.GONE);
                } else if (index == Header.SORT) {
                    // The sort button toggles the dialog, opening a new one when none is showing.
                    if (sortDlg != null && sortDlg.isShowing()) {
                        dismissSortDlg();
                    } else {
                        showSortDlg();
                    }
                }
            }
        }, titleArr[taskType]);
        // Only types 4 and 5 keep the filter button, and only type 6 loses the sort button.
        if (taskType < 4 || taskType == 6) { // 前四种状态和“我发布的任务”没有筛选项
            header.hideFilterBtn();
        }
        if (taskType == 6) {
            header.hideSort(); // “我发布的任务”不需要排序功能
        }
    }

    /**
     * This anonymous listener is created when the field is initialised, which happens before
     * onCreate runs.
     */
    private ScrollListener scrollListener = new ScrollListener(mLayoutManager) {
        @Override
        public void onLoadMore() {
            XLog.i("loadEnd: " + loadEnd);
            // Loading more stops after the last short page and while a request is pending.
            if (!loadEnd) {
                if (!isRequesting) {
                    // The page number is raised before the request, so a failure has to lower it
                    // again (see networkErr).
                    curPage++;
                    isRequesting = true;
                    HttpUtils.getInstance(TaskListActivity.this).cancelReq(URLConstants.GET_TASK_LIST);
                    getList();
                }
            }
        }
    };

    private void initRecyclerView() {
        mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // Gap between items, with a span count matching the layout manager's single column.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 12, false));
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new TaskListAdapter(this);
        adapter.setTaskType(taskType);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Four sort choices whose indexes 1001 to 1004 are sent as orderBy. List position i holds
     * index i + 1001, which the click handler in initSortDlg relies on. Only the first entry
     * starts out chosen.
     */
    private void initSortData() {
        taskSortList = new ArrayList<>();
        final TaskSort tSortP = new TaskSort();
        tSortP.setName("按发布时间倒序");
        tSortP.setChoosed(true);
        tSortP.setIndex(1001);
        final TaskSort tSortR = new TaskSort();
        tSortR.setName("按发布时间正序");
        tSortR.setIndex(1002);
        final TaskSort tSortPriority = new TaskSort();
        tSortPriority.setName("按优先级由高到低");
        tSortPriority.setIndex(1003);
        final TaskSort tSortUnread = new TaskSort();
        tSortUnread.setName("将未读消息排列在前");
        tSortUnread.setIndex(1004);
        taskSortList.add(tSortP);
        taskSortList.add(tSortR);
        taskSortList.add(tSortPriority);
        taskSortList.add(tSortUnread);
    }

    /**
     * A new dialog is inflated each time, so its check marks always show the current choice in
     * taskSortList.
     */
    private void showSortDlg() {
        sortDlg = new Dialog(this, R.style.sort_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_sort_dlg, null);
        sortDlg.setContentView(root);
        LinearLayout container = (LinearLayout) root.findViewById(R.id.sort_container);
        initSortDlg(container);
        Window dialogWindow = sortDlg.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.height = Utils.dp2px(TaskListActivity.this, 208);
        lp.alpha = 9.0f;
        dialogWindow.setAttributes(lp);
        sortDlg.show();
    }

    /**
     * Expects sortDlg to be non-null, which holds when it is reached from the header's sort
     * toggle.
     */
    private void dismissSortDlg() {
        sortDlg.dismiss();
        sortDlg = null;
    }

    private void initSortDlg(LinearLayout container) {
        for (int i = 0; i < taskSortList.size(); i++) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_sort_item, null);
            TextView tv = (TextView) view.findViewById(R.id.sort_item_name);
            ImageView iv = (ImageView) view.findViewById(R.id.sort_item_right_img);
            tv.setText(taskSortList.get(i).getName());
            if (taskSortList.get(i).isChoosed()) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
            // The tag stores the list position so the shared click handler knows which entry was
            // tapped.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (Integer) view.getTag();
                    // For example, tapping the third entry (index 2) gives 1003, the same value
                    // sortItemClick then reads from the list.
                    sortType = index + 1001;
                    if (sortDlg != null && sortDlg.isShowing()) {
                        sortDlg.dismiss();
                    }
                    curPage = 1;
                    // Marks the tapped entry as chosen, so the next dialog shows its check mark.
                    sortItemClick(index);
                    refreshLayout.setRefreshing(true);
                    adapter.clearData();
                    if (isRequesting) {
                        HttpUtils.getInstance(TaskListActivity.this).cancelReq(URLConstants.GET_TASK_LIST);
                    }
                    isRefresh = true;
                    getList();
                }
            });
            container.addView(view);
        }
    }

    /**
     * Leaves exactly one entry chosen and copies its index into sortType.
     */
    private void sortItemClick(int index) {
        sortType = taskSortList.get(index).getIndex();
        for (int i = 0; i < taskSortList.size(); i++) {
            taskSortList.get(i).setChoosed(false);
        }
        taskSortList.get(index).setChoosed(true);
    }

    /**
     * Builds the signed request from the current paging, filter, sort and status fields and sends
     * it. The reply goes to parseJson, or a failure undoes the page step and stops the refresh
     * spinner.
     */
    private void getList() {
        String url = URLConstants.GET_TASK_LIST;
        long mTime = System.currentTimeMillis();
        String token = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_ACCESS_TOKEN);
        String userId = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_USER_ID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sendTime", mTime);
            jsonObject.put("deviceId", Utils.getDeviceID(TaskListActivity.this));
            // The signature is computed from the same timestamp sent as sendTime.
            jsonObject.put("sign", MD5Utils.getSignKey(TaskListActivity.this, mTime));
            jsonObject.put("accessToken", token);
            jsonObject.put("userId", userId);
            jsonObject.put("onlyMyself", isFilter ? 1001 : 1002); // 开启筛选是1001，否则1002
            jsonObject.put("orderBy", sortType);
            jsonObject.put("taskState", taskType + 1001);
            jsonObject.put("pageSize", pageSize); // 页面大小
            jsonObject.put("pageNum", curPage); // 第几页 (从1开始)
            // Set until the answer or the error arrives; a cancelled request calls neither.
            isRequesting = true;
            HttpUtils.getInstance(this).httpRequest(jsonObject, url, new IHttpInterface() {
                @Override
                public void getData(String json) {
                    isRequesting = false;
                    parseJson(json);
                }

                @Override
                public void networkErr(int code) {
                    isRequesting = false;
                    // A failed load-more steps back, so the next load-more asks for the same page again.
                    if (curPage > 1) {
                        curPage--;
                    }
                    // Without this the spinner would keep turning and later pulls would be
                    // ignored, because onRefresh does nothing while isRefresh is true.
                    if (isRefresh) {
                        isRefresh = false;
                        refreshLayout.setRefreshing(false);
                    }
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

    /**
     * Turns the reply into a TaskList and hands its workList to the adapter. It then adds one
     * empty-node item at the bottom and sets the footer and loadEnd from the page size.
     */
    private void parseJson(String json) {
        Gson gson = new Gson();
        TaskList taskList = gson.fromJson(json, TaskList.class);
        List<TaskListItem> list = taskList.getWorkList();
        // A reply to a refresh stops the spinner and allows the next pull.
        if (isRefresh) {
            isRefresh = false;
            refreshLayout.setRefreshing(false);
        }
        // An empty adapter plus an empty or missing list means nothing at all to show: the count
        // is set to 0, a single empty-node item is shown and load-more is switched off.
        if (adapter.getItemCount() == 0 && (list == null || list.size() == 0)) {
            adapter.setHasMoreDataAndFooter(false, false);
            adapter.setCount(0);
            adapter.removeEmptyItem();
            TaskListItem emptyItem = new TaskListItem();
            emptyItem.setEmptyNode(true);
            adapter.addEmptyItem(emptyItem);
            adapter.notifyDataSetChanged(); // 无数据时刷新界面
            loadEnd = true;
            ScrollListener.setLoadMore(false); // 加载更多置为false
            return;
        }
        // Any earlier bottom empty-node item is removed before the new page is added, so only one
        // stays at the end.
        adapter.removeEmptyItem();
        adapter.setDataList(list);
        // The count shown comes from the server's taskNum, not from the number of rows loaded.
        adapter.setCount(taskList.getTaskNum());
        TaskListItem emptyItem = new TaskListItem(); // 在所有item的底部放一个ui为空的item
        emptyItem.setEmptyNode(true);
        adapter.addEmptyItem(emptyItem);
        // With pageSize 10, a reply of 10 rows turns load-more on; a reply of 7 rows sets loadEnd,
        // so onLoadMore stops asking.
        if (list != null && list.size() >= pageSize) { // 说明有更多数据(数据数正好--每页的数量界限)
            adapter.setHasMoreData(true); // 是否加载更多数据
            loadEnd = false;
            ScrollListener.setLoadMore(true); // 加载更多置为true
            adapter.setHasMoreDataAndFooter(true, true);
        } else { // 不足一页，没有更多数据
            adapter.setHasMoreData(false);
            adapter.setHasMoreDataAndFooter(false, false);
            loadEnd = true;
        }
    }

}
