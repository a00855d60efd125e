/*
 * Shows a task's details as one header followed by its replies, built on HeaderAdapter. The header
 * shows status, time spent, subject and a grid of related people filtered by role, and it needs
 * setBaseInfo to have supplied the task first. Each reply row shows author, role, time and content
 * folded to four lines with an expand toggle. A horizontal strip of attachments follows, and
 * tapping one opens an image viewer or a file activity. clearData empties the replies, the people
 * grid and the task info together.
 */
package com.zalrara.rwxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.model.FileDetail;
import com.zalrara.rwxt.model.RelatedPersonInfo;
import com.zalrara.rwxt.model.TaskBaseInfo;
import com.zalrara.rwxt.model.TaskReplayList;
import com.zalrara.rwxt.recyclerview.adapter.HeaderAdapter;
import com.zalrara.rwxt.utils.ImageLoadUtils;
import com.zalrara.rwxt.utils.Utils;
import com.zalrara.rwxt.view.OpenFileActivity;
import com.zalrara.rwxt.view.ViewBigImgActivity;
import com.zalrara.rwxt.widget.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class TaskInfoAdapter extends HeaderAdapter<TaskReplayList, TaskInfoAdapter.TaskInfoHeaderViewHolder, TaskInfoAdapter.ItemViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Source for the header; it must be set before the header is bound, because
     * onBindHeaderViewHolder reads it without a null check.
     */
    private TaskBaseInfo baseInfo;

    public TaskInfoAdapter(Context cxt) {
        super(cxt);
        this.context = cxt;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setBaseInfo(TaskBaseInfo info) {
        this.baseInfo = info;
        notifyDataSetChanged();
    }

    /**
     * Clears the replies and the person list of the most recently bound header grid, then drops
     * the task info.
     */
    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
        adapter.clearData();
        adapter.notifyDataSetChanged();
        if (baseInfo != null) {
            baseInfo = null;
        }
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(layoutInflater.inflate(R.layout.layout_task_info_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(final ItemViewHolder holder, int position) {
        // Holders are recycled, so each bind resets every view it may change: attachments,
        // divider, line limit and toggle label.
        holder.authorNameTv.setText(getItemData(position).getReplyUserName());
        holder.dateTv.setText(getItemData(position).getReplyTimeStr());
        holder.replayContentTv.setText(TextUtils.isEmpty(getItemData(position).getReplyContent()) ? "暂无" : getItemData(position).getReplyContent());
        holder.authorDutyTv.setText("(" + getItemData(position).getReplyUserType() + ")");
        holder.scrollView.setHorizontalScrollBarEnabled(false);
        // Removes any attachment views left over from the reply this holder showed before.
        holder.container.removeAllViews();
        if (getItemData(position).getFileDetails() != null && getItemData(position).getFileDetails().size() > 0) {
            holder.annexRl.setVisibility(View.VISIBLE);
            addAnnexItem(holder.container, getItemData(position).getFileDetails());
        } else {
            holder.annexRl.setVisibility(View.GONE);
        }
        // Positions count the header, so the last reply is at getContentItemCount() and has no
        // divider below it.
        if (position == getContentItemCount()) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        // Each row starts folded at four lines, with the toggle label reset to match.
        holder.replayContentTv.setMaxLines(4);
        holder.viewMoreTv.setText("展开更多");
        // First guess based on the width of the text laid out as one line; the runnable posted
        // below checks again once the TextView has been laid out.
        if (isOverFlowed(holder.replayContentTv)) {
            holder.viewMoreTv.setVisibility(View.VISIBLE);
            // The tag carries the content TextView, so the listener acts on whichever view belongs
            // to the toggle that was clicked.
            holder.viewMoreTv.setTag(holder.replayContentTv);
            holder.viewMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView hideTv = (TextView) view;
                    TextView contentTv = (TextView) view.getTag();
                    // The label holds the state: 收起 means the content is expanded, so a click
                    // folds it back to four lines; any other label expands it to at most 1000
                    // lines.
                    if ("收起".equals(hideTv.getText().toString())) {
                        contentTv.setMaxLines(4);
                        hideTv.setText("展开更多");
                    } else {
                        contentTv.setMaxLines(1000);
                        hideTv.setText("收起");
                    }

                }
            });
        } else {
            holder.viewMoreTv.setVisibility(View.GONE);
        }
        // Runs after layout, when getLayout is available. A positive ellipsis count on the last
        // shown line means the content was cut, so the toggle is shown; otherwise it is hidden.
        // Any exception, such as a null layout, is printed and the first guess stays.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    int ellipsisCount = holder.replayContentTv.getLayout().getEllipsisCount(holder.replayContentTv.getLineCount() - 1);
                    if (ellipsisCount > 0) {
                        holder.viewMoreTv.setVisibility(View.VISIBLE);
                        holder.viewMoreTv.setTag(holder.replayContentTv);
                        holder.viewMoreTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TextView hideTv = (TextView) view;
                                TextView contentTv = (TextView) view.getTag();
                                if ("收起".equals(hideTv.getText().toString())) {
                                    contentTv.setMaxLines(4);
                                    hideTv.setText("展开更多");
                                } else {
                                    contentTv.setMaxLines(1000);
                                    hideTv.setText("收起");
                                }

                            }
                        });
                    } else {
                        holder.viewMoreTv.setVisibility(View.GONE);
                        holder.viewMoreTv.setTag(holder.replayContentTv);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        holder.replayContentTv.post(runnable);
    }

    //判断文字是否超出一行
    public static boolean isOverFlowed(TextView tv) {
        // Measures the whole text as a single line against the width inside the padding. For
        // example, a 300px view with 10px padding on each side leaves 280px, so text measuring
        // 350px counts as overflowed. Before layout the width is 0, so any non-empty text counts
        // as overflowed.
        int availableWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        Paint textViewPaint = tv.getPaint();
        float textWidth = textViewPaint.measureText(tv.getText().toString());
        if (textWidth > availableWidth) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public TaskInfoHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new TaskInfoHeaderViewHolder(layoutInflater.inflate(R.layout.layout_task_info_header, parent, false));
    }

    private PersAdapter adapter;

    /**
     * Keeps, in their original order, only people whose role is 发布人, 执行人 or 审批人 and whose creator
     * name is non-empty; the input list itself is not changed.
     */
    private List<RelatedPersonInfo> getFiltedRoleData(List<RelatedPersonInfo> list) {
        List<RelatedPersonInfo> l = new ArrayList<>();
        for (RelatedPersonInfo p : list) {
            if (("发布人".equals(p.getRole()) || "执行人".equals(p.getRole()) || "审批人".equals(p.getRole())) && !TextUtils.isEmpty(p.getCreateUserName())) {
                l.add(p);
            }
        }
        return l;
    }

    @Override
    public void onBindHeaderViewHolder(TaskInfoHeaderViewHolder holder, int position) {
        // A new PersAdapter is built on every header bind, and the field keeps the latest one so
        // clearData can empty it.
        adapter = new PersAdapter(getFiltedRoleData(baseInfo.getUserList()));
        holder.gridView.setAdapter(adapter);
        holder.taskStatusTv.setText(baseInfo.getTaskStatus());
        holder.usedTimeTv.setText(baseInfo.getTaskTimeConsuming());
        holder.subjectTv.setText(baseInfo.getTaskTheme());
        holder.taskRl.setVisibility(View.GONE);
    }

    /**
     * Adds one view per file, in list order. A picture with a file id loads a thumbnail from that
     * id; anything else shows the generic file icon. The FileDetail is stored under tag_one, so
     * the shared click path reads it back from the tapped view.
     */
    private void addAnnexItem(LinearLayout container, List<FileDetail> fileList) {
        for (int i = 0; i < fileList.size(); i++) {
            FileDetail fileDetail = fileList.get(i);
            View mView = LayoutInflater.from(context).inflate(R.layout.layout_task_info_item_annex, null);
            ImageView img = (ImageView) mView.findViewById(R.id.annex_img);
            TextView tv = (TextView) mView.findViewById(R.id.annex_name);
            if (Utils.isPic(fileDetail.getFileFormat()) && !TextUtils.isEmpty(fileDetail.getFileId())) {
                ImageLoadUtils.display(img, fileDetail.getFileId());
            } else {
                img.setImageResource(R.mipmap.ic_file);
            }
            tv.setText(fileDetail.getFileName());
            mView.setTag(R.id.tag_one, fileDetail);
            container.addView(mView);
            mView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FileDetail fDetail = (FileDetail) view.getTag(R.id.tag_one);
                    annexClick(fDetail);
                }
            });
        }
    }

    /**
     * Does nothing when the file id is empty. A picture opens ViewBigImgActivity with the id as
     * img_url; any other file opens OpenFileActivity with the whole FileDetail as file_obj.
     */
    private void annexClick(FileDetail fDetail) {
        if (!TextUtils.isEmpty(fDetail.getFileId())) {
            if (Utils.isPic(fDetail.getFileFormat())) {
                Intent it = new Intent(context, ViewBigImgActivity.class);
                it.putExtra("img_url", fDetail.getFileId());
                context.startActivity(it);
            } else {
                Intent it = new Intent(context, OpenFileActivity.class);
                it.putExtra("file_obj", fDetail);
                context.startActivity(it);
            }
        }
    }

    /**
     * Holds one reply row's views, looked up once from layout_task_info_item.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView authorNameTv;
        private TextView authorDutyTv;
        private TextView dateTv;
        private MyTextView replayContentTv;
        private LinearLayout container;
        private HorizontalScrollView scrollView;
        private View annexRl;
        private View dividerLine;
        private TextView viewMoreTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            authorNameTv = (TextView) itemView.findViewById(R.id.task_info_item_author);
            authorDutyTv = (TextView) itemView.findViewById(R.id.task_info_item_author_duty);
            dateTv = (TextView) itemView.findViewById(R.id.task_info_item_date);
            replayContentTv = (MyTextView) itemView.findViewById(R.id.task_info_item_content);
            container = (LinearLayout) itemView.findViewById(R.id.task_info_item_annex_list);
            scrollView = (HorizontalScrollView) itemView.findViewById(R.id.horizontal_scroll_view);
            annexRl = itemView.findViewById(R.id.task_info_item_annex_rl);
            dividerLine = itemView.findViewById(R.id.divider_line);
            viewMoreTv = (TextView) itemView.findViewById(R.id.view_more_tv);
        }
    }

    /**
     * Holds the header's views; taskRl is hidden on every bind.
     */
    public class TaskInfoHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView taskStatusTv;
        private TextView usedTimeTv;
        private TextView subjectTv;
        private GridView gridView;
        private View taskRl;

        public TaskInfoHeaderViewHolder(View view) {
            super(view);
            taskStatusTv = (TextView) view.findViewById(R.id.task_info_head_status);
            usedTimeTv = (TextView) view.findViewById(R.id.task_info_head_time);
            subjectTv = (TextView) view.findViewById(R.id.task_info_head_subject);
            gridView = (GridView) view.findViewById(R.id.related_per_gridview);
            taskRl = view.findViewById(R.id.task_id_rl);

        }
    }

    /**
     * Grid adapter for the filtered people, where each cell shows one person's creator name and
     * role.
     */
    private class PersAdapter extends BaseAdapter {

        public List<RelatedPersonInfo> personList;

        public PersAdapter(List<RelatedPersonInfo> d) {
            personList = d;
        }

        /**
         * Empties the list passed in, which is the filtered copy built by getFiltedRoleData.
         */
        public void clearData() {
            personList.clear();
        }

        @Override
        public int getCount() {
            return personList.size();
        }

        @Override
        public Object getItem(int i) {
            return personList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Reuses a recycled cell together with the ViewHolder cached in its tag; only new
            // cells are inflated and looked up.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.task_info_head_per_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.task_info_head_person);
                holder.action = (TextView) view.findViewById(R.id.task_info_head_action);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(personList.get(i).getCreateUserName());
            holder.action.setText(personList.get(i).getRole());
            return view;
        }
    }

    /**
     * Caches one grid cell's name view and role view.
     */
    private class ViewHolder {
        TextView name;
        TextView action;
    }
}
