package com.zalrara.rwxt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.BaseFragment;
import com.zalrara.rwxt.inter.IHttpInterface;
import com.zalrara.rwxt.model.TaskUnreadCountInfo;
import com.zalrara.rwxt.utils.HttpUtils;
import com.zalrara.rwxt.utils.URLConstants;
import com.zalrara.rwxt.view.TaskListActivity;
import com.zalrara.rwxt.widget.BaseHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 工作台：按 TaskListActivity 的任务状态顺序列出各行，前四行显示未读数量
 */
@ContentView(R.layout.fragment_workspace)
public class WorkspaceFragment extends BaseFragment {
    /** 头部导航栏 */
    @ViewInject(R.id.header)
    private BaseHeader header;

    /** 任务状态行的容器 */
    @ViewInject(R.id.workspace_item_container)
    private LinearLayout containerLl;

    /** 任务状态，下标即 TaskListActivity 的 task_type */
    private String[] taskTitles = {"待执行", "待审批", "待查看", "待归档", "已归档", "已关闭", "我发布的任务"};

    /** 各行的未读数量控件，与 taskTitles 同序 */
    private List<TextView> countTvList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader();
        initItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到工作台都重新获取，看过的任务不再计入未读
        getUnreadCount();
    }

    private void initHeader() {
        header.setTitle("工作台");
        header.setLeftImgVisibility(View.INVISIBLE);
        header.setHeaderColor(getResources().getColor(R.color.main_blue));
        header.setTitleTvColor(getResources().getColor(R.color.white));
        header.setRightTextVisibility(View.INVISIBLE);
        header.setRightImgVisibility(View.INVISIBLE);
    }

    /**
     * 添加各任务状态的行，点击打开该状态的任务列表
     */
    private void initItems() {
        // A new list on each view creation keeps its indices in step with the rows of the current
        // container.
        countTvList = new ArrayList<>();
        for (int i = 0; i < taskTitles.length; i++) {
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.workspace_item, containerLl, false);
            TextView nameText = (TextView) mView.findViewById(R.id.workspace_item_name);
            TextView countText = (TextView) mView.findViewById(R.id.workspace_item_count);
            nameText.setText(taskTitles[i]);
            // The row index is the task_type sent to TaskListActivity: 0 for 待执行, up to 6 for
            // 我发布的任务.
            final int taskType = i;
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(getActivity(), TaskListActivity.class);
                    it.putExtra("task_type", taskType);
                    startActivity(it);
                }
            });
            // Added in row order, so countTvList.get(i) is the badge of taskTitles[i].
            countTvList.add(countText);
            containerLl.addView(mView);
        }
    }

    /**
     * 从服务器端获取未读任务数量
     */
    private void getUnreadCount() {
        JSONObject jsonObject = HttpUtils.getBaseParams(getActivity(), true);
        // On a network error or cancel nothing changes, so the badges keep their previous values.
        HttpUtils.getInstance(getActivity()).httpRequest(jsonObject, URLConstants.GET_TASK_UNREAD_COUNT, new IHttpInterface() {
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

            }
        });
    }

    private void parseJson(String json) {
        // The raw response body is mapped onto TaskUnreadCountInfo's fields.
        TaskUnreadCountInfo info = new Gson().fromJson(json, TaskUnreadCountInfo.class);
        // 顺序与 taskTitles 的前四项一致：待执行、待审批、待查看、待归档
        int[] counts = {info.getExecuteNum(), info.getApproveNum(), info.getLookNum(), info.getArchiveNum()};
        // Only the first four rows get badges; rows 4 to 6 are never changed here.
        for (int i = 0; i < counts.length; i++) {
            TextView countText = countTvList.get(i);
            // A zero or negative count hides the badge instead of showing 0; e.g. {3, 0, 0, 1}
            // shows 3 on 待执行 and 1 on 待归档.
            if (counts[i] > 0) {
                countText.setText(String.valueOf(counts[i]));
                countText.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.GONE);
            }
        }
    }
}
