/*
 * Shows one task's detail and its operation log as a paged single-column list, with
 * pull-to-refresh and scroll-triggered load-more, plus a header popup that opens the task tree for
 * the same task. onCreate reads the task id, wires the refresh listener and list, then starts the
 * first request. getData posts a signed JSON request for curPage, and parseJson feeds the result
 * to the adapter and uses the page size to decide whether more pages follow. The refresh listener,
 * the scroll listener and the HTTP callbacks share curPage, loadEnd, isRefresh and isRequesting,
 * so a request is only started while none is in flight.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.adapter.TaskInfoDetailAdapter;
import com.zalrara.rwxt.base.BaseActivity;
import com.zalrara.rwxt.inter.IHttpInterface;
import com.zalrara.rwxt.model.TaskInfoDetail;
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

@ContentView(R.layout.activity_task_info_detail)
public class TaskInfoDetailActivity extends BaseActivity{

    /**
     * Id of the task being shown, taken from the "task_id" extra; it is 0 when the extra is
     * absent, and it is sent with every request and passed on to the task tree screen.
     */
    private int taskId;
    @ViewInject(R.id.id_header_right)
    private ImageView menuImg;
    private PopupWindow mPopupWindow;

    @ViewInject(R.id.task_info_detail_recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.task_info_detail_refresh)
    private SwipeRefreshLayout refreshLayout;
    private TaskInfoDetailAdapter adapter =null;
    /**
     * A response with at least pageSize log entries counts as a full page, so another page may
     * follow; curPage is 1-based.
     */
    private int pageSize=10, curPage=1;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * isRefresh marks a pull-to-refresh response, so parseJson drops the old entries before adding
     * page 1.
     */
    private boolean loadEnd=false, isRefresh=false, isRequesting=false;

    private ScrollListener scrollListener = new ScrollListener(mLayoutManager) {
        @Override
        public void onLoadMore() {
            // curPage only advances while the last page came back full and no request is running;
            // once loadEnd is set, scrolling to the bottom sends no further requests until a
            // pull-to-refresh clears it.
            if(!loadEnd && !isRequesting){
                curPage++;
                getData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getIntent().getIntExtra("task_id", 0);
        init();
        //自动刷新
        refreshLayout.setRefreshing(true);
        // First load of page 1, started after init so the refresh layout and list are ready.
        getData();
    }


    private void init() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            public void onRefresh() {
                // Resetting these three fields restarts paging from page 1 and lets load-more run
                // again after the end was reached.
                loadEnd = false;
                isRefresh = true;
                curPage = 1;
                getData();
            }
        });

        // A grid with one span lays items out as a vertical list.
        mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 12, false));
        recyclerView.addOnScrollListener(scrollListener);

    }


//popupWindow 显示---------------------------------------------------------------

    @Event(R.id.id_header_right)
    private void menuClick(View v){
        showPopupWindow(menuImg);
    }

    private void showPopupWindow(View anchorView) {

        View contentView = getPopupWindowContentView();

        mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the popup close on an outside touch or the back key on older
        // platform versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        //计算弹框显示位置
        int[] windowPos = PopupWindowUtil.calculatePopWindowPos(anchorView, contentView);

        int xOff = 1;// 可以自己调整偏移
        // Moves the popup 1 pixel to the left of the computed position.
        windowPos[0] -= xOff;
        // With TOP | START gravity, the two offsets are taken as absolute window coordinates from
        // the top-left corner.
        mPopupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);

    }

    /**
     * Inflates the one-item menu; only menu_item2 gets a click listener, which closes the popup
     * and then opens the task tree for taskId.
     */
    private View getPopupWindowContentView(){
        int layoutId = R.layout.popup_content_layout_single;
        // 加载布局
        final View contentView = LayoutInflater.from(this).inflate(layoutId, null);

        View.OnClickListener menuItemOnClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }

                if(v.getId() == R.id.menu_item2){
                    Intent it = new Intent(TaskInfoDetailActivity.this, TaskTreeActivity.class);
                    it.putExtra("task_id", taskId);
                    startActivity(it);
                }
            }
        };

        contentView.findViewById(R.id.menu_item2).setOnClickListener(menuItemOnClickListener);

        return contentView;
    }



    //获取详情数据----------------------------------------------------------
    private void getData(){
        // Set here and cleared in finish(); onLoadMore sends nothing while it is set.
        isRequesting =true;
        String url = URLConstants.GET_TASK_DETAIL_INFO;
        // The same timestamp goes into sendTime and into the sign, so the two values in one
        // request belong together.
        long mTime = System.currentTimeMillis();
        String token = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_ACCESS_TOKEN);
        String userId = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_USER_ID);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sendTime", mTime);
            jsonObject.put("deviceId", Utils.getDeviceID(TaskInfoDetailActivity.this));
            jsonObject.put("sign", MD5Utils.getSignKey(this, mTime));
            jsonObject.put("accessToken", token);
            jsonObject.put("userId", userId);

            jsonObject.put("taskId", taskId);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("currentPage", curPage);

            HttpUtils.getInstance(TaskInfoDetailActivity.this).httpRequest(jsonObject, url, new IHttpInterface() {
                @Override
                public void getData(String result) {
                    parseJson(result);
                }

                @Override
                public void networkErr(int errorType) {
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
                    // finish is where the spinner stops for every outcome, including load-more and
                    // failed requests.
                    refreshLayout.setRefreshing(false);
                    isRequesting=false;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Parses one page of the response and decides whether load-more stays on.
     */
    private void parseJson(String result){
        if(isRefresh){
            isRefresh = false;
            refreshLayout.setRefreshing(false);
            // A refresh clears the entries before page 1 is added; when the adapter does not exist
            // yet, there is nothing to clear.
            if(adapter!=null)adapter.clearData();
        }

        Gson gson = new Gson();
        TaskInfoDetail infoDetail = gson.fromJson(result, TaskInfoDetail.class);
        // The adapter is created on the first response and attached once; later responses only
        // update it.
        if (adapter == null) {
            adapter = new TaskInfoDetailAdapter(this);
            adapter.setData(infoDetail);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.setData(infoDetail);
        }

        adapter.setDataList(infoDetail.getOperateLogList());

        if(adapter.getItemCount()==0 && (infoDetail.getOperateLogList()==null || infoDetail.getOperateLogList().size()<0)){
            adapter.setHasMoreDataAndFooter(false, true);
            loadEnd = true;
        }else if(infoDetail.getOperateLogList()!=null && infoDetail.getOperateLogList().size()>= pageSize){
            loadEnd = false;
            adapter.setHasMoreData(true);
            ScrollListener.setLoadMore(true);
        } else{
            adapter.setHasMoreData(false);
            adapter.setHasMoreDataAndFooter(false, true);
            loadEnd = true;
        }
    }

//两个返回键的监听--------------------------------------
@Event(R.id.header_layout_close)
private void closeClick(View view) {
    // Close finishes the list, info, detail and tree screens of the task flow through MainApp,
    // while back finishes only this screen.
    XLog.e("close clicked...");
    MainApp.getInstance().removeAndFinish(TaskListActivity.class);
    MainApp.getInstance().removeAndFinish(TaskInfoActivity.class);
    MainApp.getInstance().removeAndFinish(TaskInfoDetailActivity.class);
    MainApp.getInstance().removeAndFinish(TaskTreeActivity.class);
}

    @Event(R.id.header_layout_back)
    private void backClick(View view) {
        XLog.e("back clicked...");
        MainApp.getInstance().removeAndFinish(TaskInfoDetailActivity.class);
    }
}
