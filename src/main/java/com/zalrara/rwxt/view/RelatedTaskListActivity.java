/*
 * Fetches the tasks related to one task and lays them out as nested levels inside a LinearLayout.
 * onCreate reads the "task_id" int extra (0 if absent) and calls getData, which sends a signed
 * request. On success, addItem parses the reply into a list of RelatedItem and addTotalLevel walks
 * it depth-first. For each item it calls addSingleItem with the parent container and recurses into
 * the item's children using the container that call returns. The error, cancel and finish
 * callbacks do nothing.
 */
package com.zalrara.rwxt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.BaseActivity;
import com.zalrara.rwxt.inter.IHttpInterface;
import com.zalrara.rwxt.model.RelatedItem;
import com.zalrara.rwxt.utils.HttpUtils;
import com.zalrara.rwxt.utils.MD5Utils;
import com.zalrara.rwxt.utils.URLConstants;
import com.zalrara.rwxt.utils.Utils;
import com.zalrara.rwxt.utils.XLog;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_related_task_list)
public class RelatedTaskListActivity extends BaseActivity {

    @ViewInject(R.id.container)
    private LinearLayout container;
    private int taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        taskId = getIntent().getIntExtra("task_id", 0);
        getData();
    }

    @Event(value = R.id.id_header_left)
    private void backClick(View v) {
        XLog.e("back clicked...");
        MainApp.getInstance().removeAndFinish(RelatedTaskListActivity.class);
    }

    private void getData() {
        String url = URLConstants.GET_RELATED_TASK_LIST;
        // One timestamp feeds both sendTime and getSignKey, so the time that is sent always
        // matches the one the signature was made from.
        long mTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sendTime", mTime);
            jsonObject.put("deviceId", Utils.getDeviceID(this));
            jsonObject.put("sign", MD5Utils.getSignKey(this, mTime));
            jsonObject.put("id", taskId);

            HttpUtils.getInstance(this).httpRequest(jsonObject, url, new IHttpInterface() {
                @Override
                public void getData(String json) {
                    addItem(json);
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

    /**
     * 添加item项
     *
     * @param json JSON返回结果
     */
    private void addItem(String json) {

        List<RelatedItem> data = HttpUtils.jsonToArrayList(json, RelatedItem.class);

        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param1.leftMargin = Utils.dp2px(this, 10);

        // The tree starts at the root container; for example, a reply of two items where the first
        // has three children makes two calls at this level and three more under the first item's
        // container.
        addTotalLevel(container, data, data.size());
    }

    /**
     * 递归地添加item：每一项添加到父容器中，若有子项，则以当前项的容器作为父容器继续添加
     *
     * @param parentContainer 父容器
     * @param itemList        要添加的item列表
     * @param listSize        列表长度
     */
    private void addTotalLevel(LinearLayout parentContainer, List<RelatedItem> itemList, int listSize) {
        // listSize bounds the loop, so it must not exceed itemList's size; each caller passes the
        // list's own size.
        for (int i = 0; i < listSize; i++) {
            RelatedItem item = itemList.get(i);
            LinearLayout curContainer = addSingleItem(parentContainer, item);

            XLog.i("curContainer: " + curContainer);
            // A null or empty child list ends the recursion for that branch, so the depth reached
            // equals the deepest nesting in the reply.
            if (item.getChildren() != null && item.getChildren().size() > 0) {
                addTotalLevel(curContainer, item.getChildren(), item.getChildren().size());
            }
        }
    }

    private LinearLayout addSingleItem(LinearLayout parentContainer, RelatedItem item) {
        return null;
    }

    private void expandImgClicked(View view, LinearLayout con, boolean isExpand) {
        XLog.i("" + isExpand);
        // isExpand is the current state: true hides con and stores false under tag_one, while
        // false shows it and stores true, so the tag records the state after the toggle.
        if (isExpand) {
            con.setVisibility(View.GONE);
            view.setTag(R.id.tag_one, false);
        } else {
            con.setVisibility(View.VISIBLE);
            view.setTag(R.id.tag_one, true);
        }
    }

    private void gotoInfoAct(String flag, String id) {
        // Items with this flag value open no screen; any other flag, including null, starts
        // TaskInfoActivity with the id as a String extra.
        if (!"1002".equals(flag)) {
            Intent it = new Intent(RelatedTaskListActivity.this, TaskInfoActivity.class);
            it.putExtra("task_id", id);
            startActivity(it);
        }
    }
}
