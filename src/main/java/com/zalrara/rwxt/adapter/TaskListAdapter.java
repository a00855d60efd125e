/*
 * Lists tasks in a RecyclerView, each row showing a title, a level or status, an author and a
 * date, with an optional footer row that shows a total task count. The footer is a TaskListItem
 * whose isEmptyNode() is true; addEmptyItem appends it, removeEmptyItem drops it, and its text
 * uses the number given to setCount. taskType, set by setTaskType, switches rows between an
 * executor view for type 6 and a publisher view with an unread dot and level coloring. Tapping a
 * task row marks it read and opens TaskInfoActivity for it.
 */
package com.zalrara.rwxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.model.TaskListItem;
import com.zalrara.rwxt.recyclerview.adapter.BaseAdapter;
import com.zalrara.rwxt.view.TaskInfoActivity;

/**
 * @description: 任务列表-适配器
 */
public class TaskListAdapter extends BaseAdapter<TaskListItem, TaskListAdapter.TaskListHolder> {


    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The total shown in the footer. It is set separately from the list, so it can differ from the
     * number of rows loaded.
     */
    private int count = 0;
    /**
     * 6 selects the executor view and any other value selects the publisher view. The value is
     * also passed to TaskInfoActivity as task_type.
     */
    private int taskType = 0;

    public TaskListAdapter(Context cxt) {
        super(cxt);
        context = cxt;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public TaskListHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new TaskListHolder(layoutInflater.inflate(
                R.layout.layout_task_list_item, parent, false));
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setCount(int c) {
        count = c;
    }

    public void setTaskType(int type) {
        taskType = type;
    }

    /**
     * Appends without notifying, so the caller must refresh the list.
     */
    public void addEmptyItem(TaskListItem emptyItem) {
        dataList.add(emptyItem);
    }

    /**
     * Removes the last element whatever it is, so it belongs only after addEmptyItem. A null or
     * empty list is left alone, and no notify is issued.
     */
    public void removeEmptyItem() {
        if (dataList != null && dataList.size() > 0) {
            dataList.remove(dataList.size() - 1);
        }
    }

    @Override
    public void onBindItemViewHolder(TaskListHolder holder, int position) {
        TaskListItem data = getItemData(position);
        // A null item matches neither branch, so the holder keeps whatever it last showed.
        if (data != null && !data.isEmptyNode()) {
            holder.titleTv.setText(data.getTaskTheme());
            holder.statusTv.setText(data.getTaskLevelStr());
            if (taskType == 6) {
                holder.authorTv.setText("执行人：" + data.getExecuteUserName());
            } else {
                holder.authorTv.setText("发布人：" + data.getCreateUserName());
            }
            holder.dateTv.setText(data.getCreateTiStr());
            // Read flag 1001 clears the start drawable. For any other flag the red dot is set,
            // except under type 6, where the drawable is left as it was.
            if (data.getReadFlag() == 1001) {
                holder.titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                if (taskType != 6)//未读标红点
                    holder.titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_circle_red, 0, 0, 0);
            }

            // Type 6 replaces the level text with the status text and keeps the current color.
            // Other types color the level: 高 red, 中 yellow, and 低 or anything else blue.
            if (taskType == 6) {
                holder.statusTv.setText(data.getTaskStatusStr());
            } else {
                if ("高".equals(data.getTaskLevelStr())) {
                    holder.statusTv.setTextColor(context.getResources().getColor(R.color.main_red));
                } else if ("中".equals(data.getTaskLevelStr())) {
                    holder.statusTv.setTextColor(context.getResources().getColor(R.color.yellow));
                } else if ("低".equals(data.getTaskLevelStr())) {
                    holder.statusTv.setTextColor(context.getResources().getColor(R.color.main_blue));
                } else {
                    holder.statusTv.setTextColor(context.getResources().getColor(R.color.main_blue));
                }
                holder.statusTv.setVisibility(View.VISIBLE);
            }

            // All task views are made visible again, because this holder may last have shown the
            // footer, which hides them.
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.statusTv.setVisibility(View.VISIBLE);
            holder.authorTv.setVisibility(View.VISIBLE);
            holder.dateTv.setVisibility(View.VISIBLE);
            holder.countTv.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);

            // The position is stored in the tag at bind time and read back on click to look the
            // item up in dataList.
            holder.layout.setTag(position);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    //跳转
                    Intent it = new Intent(context, TaskInfoActivity.class);
                    it.putExtra("task_id", dataList.get(pos).getId());
                    // is_unread is true only for flag 1002; flag 1001, for example, sends false.
                    // The item is then set to 1001 and the list refreshed, so the red dot is gone
                    // when the user returns from the detail screen.
                    it.putExtra("is_unread", dataList.get(pos).getReadFlag() == 1002);
                    it.putExtra("task_type", taskType);
                    dataList.get(pos).setReadFlag(1001);
                    notifyDataSetChanged();
                    context.startActivity(it);
                }
            });
        } else if (data != null && data.isEmptyNode()) {
            // The footer hides every task view, and only the count text remains.
            holder.titleTv.setVisibility(View.GONE);
            holder.statusTv.setVisibility(View.GONE);
            holder.authorTv.setVisibility(View.GONE);
            holder.dateTv.setVisibility(View.GONE);
            holder.countTv.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
            // 可能是复用的任务行：去掉它的点击
            holder.layout.setOnClickListener(null);
            //最后一个item显示任务总数
            holder.countTv.setText("共" + count + "个任务");

        }
    }

    /**
     * Caches one row's views. The same holder serves both task rows and the footer.
     */
    public class TaskListHolder extends RecyclerView.ViewHolder {
        private View layout;
        private TextView titleTv;
        private TextView statusTv;
        private TextView authorTv;
        private TextView dateTv;
        private TextView countTv;
        private View line;

        public TaskListHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.task_list_item_rl);
            titleTv = (TextView) view.findViewById(R.id.task_list_item_title);
            statusTv = (TextView) view.findViewById(R.id.task_list_item_status);
            authorTv = (TextView) view.findViewById(R.id.task_list_item_author);
            dateTv = (TextView) view.findViewById(R.id.task_list_item_time);
            countTv = (TextView) view.findViewById(R.id.task_list_count);
            line = view.findViewById(R.id.line_view);
        }
    }
}
