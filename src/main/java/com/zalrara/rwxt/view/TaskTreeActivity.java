/*
 * Loads the tasks related to the task given by the "task_id" extra and shows them as a collapsible
 * tree in a ListView. getData sends one signed request, and parseJson flattens the nested
 * RelatedItem reply into finalData as Node objects in depth-first order. It then adds one empty
 * node at the end and builds a fresh TreeListAdapter over the list. Pull-to-refresh clears
 * finalData and the adapter and requests again; the finish callback stops the spinner and allows
 * the next pull.
 */
package com.zalrara.rwxt.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.adapter.TreeListAdapter;
import com.zalrara.rwxt.base.BaseActivity;
import com.zalrara.rwxt.inter.IHttpInterface;
import com.zalrara.rwxt.model.RelatedItem;
import com.zalrara.rwxt.model.TreeData;
import com.zalrara.rwxt.utils.Constants;
import com.zalrara.rwxt.utils.HttpUtils;
import com.zalrara.rwxt.utils.MD5Utils;
import com.zalrara.rwxt.utils.SharedPrefsUtil;
import com.zalrara.rwxt.utils.URLConstants;
import com.zalrara.rwxt.utils.Utils;
import com.zalrara.rwxt.widget.tree.Node;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_task_tree)
public class TaskTreeActivity extends BaseActivity {

    @ViewInject(R.id.tree_list)
    private ListView listView;
    @ViewInject(R.id.swipe_refresh) // 刷新布局
    private SwipeRefreshLayout refreshLayout;
    /**
     * Sent as id; it stays 0 when the starting intent carries no "task_id".
     */
    private int taskId = 0;
    /**
     * Flat list of nodes in parent-before-child order; each parseJson call appends to it, so
     * refresh clears it first.
     */
    private List<Node> finalData;
    private TreeListAdapter adapter;
    /**
     * Blocks a second pull until the finish callback of the pending request clears it.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finalData = new ArrayList<>();
        taskId = getIntent().getIntExtra("task_id", 0);
        // The spinner is shown by hand for the first load, since no pull triggered it.
        refreshLayout.setRefreshing(true);
        getData();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh) {
                    isRefresh = true;
                    finalData.clear();
                    // The adapter exists only after the first successful parse.
                    if (adapter != null) {
                        adapter.clearData();
                    }
                    getData();
                }
            }
        });
    }

    @Event(R.id.back_btn)
    private void backClick(View v) {
        MainApp.getInstance().removeAndFinish(TaskTreeActivity.class);
    }

    private void getData() {
        String url = URLConstants.GET_RELATED_TASK_LIST;
        String token = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_ACCESS_TOKEN);
        String userId = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_USER_ID);
        long mTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sendTime", mTime);
            jsonObject.put("deviceId", Utils.getDeviceID(this));
            jsonObject.put("sign", MD5Utils.getSignKey(this, mTime));
            jsonObject.put("accessToken", token);
            jsonObject.put("id", taskId);
            jsonObject.put("userId", userId);
            HttpUtils.getInstance(TaskTreeActivity.this).httpRequest(jsonObject, url, new IHttpInterface() {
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

                // Stops the spinner and clears isRefresh, so a pull is possible again after each
                // request.
                @Override
                public void finish() {
                    refreshLayout.setRefreshing(false);
                    isRefresh = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseJson(String json) {
        Gson gson = new Gson();
        TreeData treeData = gson.fromJson(json, TreeData.class);
        // Flattening must finish before the closing empty node is added, so that node ends up
        // last.
        addNode(treeData.getTreeList());
        Node node = new Node();
        node.setEmpty(true);
        finalData.add(node);
        // A new adapter is built on every load over the same finalData list.
        adapter = new TreeListAdapter(listView, this, finalData, 1, R.mipmap.ic_tree_open, R.mipmap.ic_tree_closed);
        listView.setAdapter(adapter);
    }

    /**
     * Walks the tree depth-first, adding each item before its children: a root A with children B
     * and C, where B has child D, gives A, B, D, C.
     */
    private void addNode(List<RelatedItem> list) {
        for (RelatedItem relatedItem : list) {
            finalData.add(tran2Node(relatedItem));
            if (relatedItem.getChildren() != null && relatedItem.getChildren().size() > 0) {
                addNode(relatedItem.getChildren());
            }
        }
    }

    /**
     * Copies one RelatedItem's fields onto a new Node; the parent id and id are what connect the
     * flat list back into a tree.
     */
    private Node tran2Node(RelatedItem relatedItem) {
        Node node = new Node();
        node.setExpand(relatedItem.isExpand());
        node.setName(relatedItem.getTitle());
        node.setpId(relatedItem.getParentId());
        node.setId(relatedItem.getId());
        node.setFolder(relatedItem.isFolder());
        node.setFontColorFlag(relatedItem.getFontColorFlag()); // 字体颜色
        node.setKey(relatedItem.getKey()); // 唯一标志
        node.setClickFlag(relatedItem.getClickFlag()); // 是否能点击
        return node;
    }
}
