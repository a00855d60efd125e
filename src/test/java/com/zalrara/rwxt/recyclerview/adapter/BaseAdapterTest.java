/*
 * Checks row counting in the shared RecyclerView base adapter through two subclasses.
 * TaskListAdapter has data rows plus an optional footer whose text follows the has-more flag.
 * TaskInfoDetailAdapter puts a header before its data. Rows are created and bound by hand against
 * a bare RecyclerView, with no layout pass.
 */
package com.zalrara.rwxt.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.adapter.TaskInfoDetailAdapter;
import com.zalrara.rwxt.adapter.TaskListAdapter;
import com.zalrara.rwxt.model.TaskInfoDetail;
import com.zalrara.rwxt.model.TaskListItem;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class BaseAdapterTest extends AppTest {

    private final Context cxt = RuntimeEnvironment.getApplication();
    /**
     * Serves only as the parent for created holders; nothing is attached to it or drawn.
     */
    private final RecyclerView parent = new RecyclerView(cxt);

    /** The row a person sees at position. */
    private View row(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        // createViewHolder and bindViewHolder call the adapter's own create and bind with the
        // position's view type, as a laid-out list would.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String text(View row, int id) {
        // An id of 0 means the row itself is the TextView, as with the footer row.
        return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
    }

    @Test
    public void theFooterFollowsItsFlagsAndAHeaderComesFirst() {
        parent.setLayoutManager(new LinearLayoutManager(cxt));
        TaskListAdapter list = new TaskListAdapter(cxt);
        list.setHasMoreData(true);
        // With no data and no footer the count is 0, even with has-more set.
        assertEquals(0, list.getItemCount()); // an empty list without footer has no rows at all
        list.setDataList(Arrays.asList(new Gson().fromJson("[{taskTheme: 'A'}, {taskTheme: 'B'}]", TaskListItem[].class)));
        // setDataList(null) leaves the two items in place, so the count stays 2.
        list.setDataList(null);
        assertEquals(2, list.getItemCount());
        // Turning the footer on adds one row after the data: 2 items plus the footer gives 3.
        list.setHasFooter(true);
        assertEquals(3, list.getItemCount());
        assertEquals("B", text(row(list, 1), R.id.task_list_item_title));
        assertEquals("加载中...", text(row(list, 2), 0));
        // Setting has-more to false while keeping the footer switches the footer text to the end
        // message.
        list.setHasMoreDataAndFooter(false, true);
        assertEquals("没有更多了", text(row(list, 2), 0));
        list.setHasFooter(false);
        assertEquals(2, list.getItemCount());

        // a header first: item rows count it, so the data's first item is at position 1
        TaskInfoDetail detail = new Gson().fromJson("{taskTheme: 'T', taskContentList: {}, operateLogList: "
                + "[{operateContent: '发布了任务'}, {operateContent: '接收了任务'}]}", TaskInfoDetail.class);
        TaskInfoDetailAdapter log = new TaskInfoDetailAdapter(cxt);
        log.setData(detail);
        log.setDataList(detail.getOperateLogList());
        log.setHasMoreDataAndFooter(false, true);
        // 1 header, 2 log entries and 1 footer give 4 rows.
        assertEquals(4, log.getItemCount());
        assertEquals("T", text(row(log, 0), R.id.task_info_head_subject));
        assertEquals("发布了任务", text(row(log, 1), R.id.task_info_detail_item_content));
        // The bottom line shows under the first log entry and is gone under the last one.
        assertEquals(View.VISIBLE, row(log, 1).findViewById(R.id.bottom_line_view).getVisibility());
        assertEquals("接收了任务", text(row(log, 2), R.id.task_info_detail_item_content));
        assertEquals(View.GONE, row(log, 2).findViewById(R.id.bottom_line_view).getVisibility());
        assertEquals("没有更多了", text(row(log, 3), 0));
    }
}
