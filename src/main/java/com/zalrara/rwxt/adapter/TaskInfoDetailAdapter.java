/*
 * Shows a task's detail as one header built from the TaskInfoDetail passed to setData, followed by
 * rows of operation-log entries held in the inherited dataList. setData must be called before the
 * header is bound, because onBindHeaderViewHolder reads infoDetail with no null check. Each header
 * bind builds a fresh PersAdapter of related people for the header's grid and keeps it in a field,
 * so clearData can empty it along with the log rows. Attachment rows are inflated into the header
 * on each bind. Tapping one opens either a large-image screen or a file screen, depending on its
 * format.
 */
package com.zalrara.rwxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.model.FileDetail;
import com.zalrara.rwxt.model.OperateLogList;
import com.zalrara.rwxt.model.RelatedPersonInfo;
import com.zalrara.rwxt.model.TaskContentList;
import com.zalrara.rwxt.model.TaskInfoDetail;
import com.zalrara.rwxt.recyclerview.adapter.HeaderAdapter;
import com.zalrara.rwxt.utils.ImageLoadUtils;
import com.zalrara.rwxt.utils.Utils;
import com.zalrara.rwxt.view.OpenFileActivity;
import com.zalrara.rwxt.view.ViewBigImgActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 任务详情，操作日志
 */
public class TaskInfoDetailAdapter extends HeaderAdapter<OperateLogList,
        TaskInfoDetailAdapter.HeaderDetailHolder, TaskInfoDetailAdapter.ItemViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Set by setData and read by every header bind and by addAnnexItem. It is held by reference,
     * so changes made to the object later appear on the next bind.
     */
    private TaskInfoDetail infoDetail;
    /**
     * Replaced on every header bind. clearData works on whichever instance the latest bind
     * created, so it needs the header to have been bound at least once.
     */
    private PersAdapter adapter;

    public TaskInfoDetailAdapter(Context cxt) {
        super(cxt);
        context = cxt;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the detail and issues no notify, so the caller must refresh the adapter before
     * the header shows the new data.
     */
    public void setData(TaskInfoDetail d) {
        infoDetail = d;
    }

    /**
     * Empties the log rows and the people grid. The grid holds the filtered copy made by
     * getFinalList, so clearing it leaves the user list inside infoDetail untouched.
     */
    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
        adapter.clearData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(layoutInflater.inflate(
                R.layout.layout_task_info_detail_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        // TextUtils.isEmpty covers both null and empty content, and either falls back to the
        // placeholder 暂无. The role on the next line is wrapped in parentheses, so a role R shows
        // as (R).
        holder.eventTv.setText(TextUtils.isEmpty(getItemData(position).getOperateContent())?"暂无":getItemData(position).getOperateContent());
        holder.roleTv.setText("("+getItemData(position).getOperateUserRole()+")");
        holder.nameTv.setText(getItemData(position).getOperateUserName());
        holder.dateTv.setText(getItemData(position).getOperateTimeStr());
        // The divider is hidden only when position equals the count that HeaderAdapter reports for
        // content items. Both branches set visibility because holders are recycled and may still
        // carry the other state.
        if(position==getContentItemCount()){
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public HeaderDetailHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderDetailHolder(layoutInflater.inflate(
                R.layout.layout_task_info_detail_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderDetailHolder holder, int position) {
        holder.subjectTv.setText(infoDetail.getTaskTheme());
        // Every bind forces the task-number and publish-time rows visible, and forces the
        // publisher role and bottom divider gone, whatever a recycled header showed before.
        holder.taskIdView.setVisibility(View.VISIBLE);
        holder.publishTimeView.setVisibility(View.VISIBLE);
        holder.taskIdTv.setText(infoDetail.getTaskNo());
        holder.taskStatusTv.setText(infoDetail.getTaskStatus());
        holder.usedTimeTv.setText(infoDetail.getTaskTimeConsuming());
        holder.orgPublishTimeTv.setText(infoDetail.getTaskReleaseTiStr());
        holder.pubTitleTv.setText("发布人");
        // Publisher name, content and time all come from the detail's TaskContentList, so
        // getTaskContentList() must return non-null here.
        TaskContentList taskPublisherInfo = infoDetail.getTaskContentList();
        holder.publisherNameTv.setText(taskPublisherInfo.getCreateUserName());
        holder.publisherRoleTv.setVisibility(View.GONE);
        holder.publisherContentTv.setText(TextUtils.isEmpty(taskPublisherInfo.getTaskContent())?"暂无":taskPublisherInfo.getTaskContent());
        holder.publisherTimeTv.setText(taskPublisherInfo.getCreateTimeStr());
        // Old attachment rows are removed first: the container keeps its children across binds,
        // and addAnnexItem only appends.
        holder.annexContainer.removeAllViews();
        List<FileDetail> fileDetailList = infoDetail.getTaskContentList().getFileDetails();
        // A null or empty file list hides the whole attachment block. Otherwise addAnnexItem fills
        // the container.
        if(fileDetailList!=null&&fileDetailList.size()>0){
            holder.annexRl.setVisibility(View.VISIBLE);
            addAnnexItem(holder.annexContainer);
        }else
            holder.annexRl.setVisibility(View.GONE);
        holder.bottomThemeLineView.setVisibility(View.GONE);
        // A new PersAdapter is created on every bind and stored in the field that clearData later
        // uses.
        adapter = new PersAdapter(getFinalList(infoDetail.getUserList()));
        holder.gridView.setAdapter(adapter);
        // The content is reset to the collapsed state of four lines before it is measured, so a
        // recycled header that was expanded starts collapsed again.
        holder.publisherContentTv.setMaxLines(4);
        holder.viewMoreTv.setText("展开更多");
        // The ellipsis check is posted so it runs after the TextView has been laid out. Before
        // layout getLayout can return null. Any exception is caught and printed, and the toggle
        // then keeps whatever visibility it already had.
        holder.publisherContentTv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads how many characters were ellipsized on the last displayed line. A
                    // value above zero means the text was cut off, so the toggle is shown and
                    // wired.
                    int ellipsisCount = holder.publisherContentTv.getLayout().getEllipsisCount(holder.publisherContentTv.getLineCount() - 1);
                    if (ellipsisCount > 0) {
                        holder.viewMoreTv.setVisibility(View.VISIBLE);
                        // The content view travels in the toggle's tag, and the click listener
                        // reads it back from there.
                        holder.viewMoreTv.setTag(holder.publisherContentTv);
                        holder.viewMoreTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final TextView hideTv = (TextView) view;
                                TextView contentTv = (TextView)view.getTag();
                                // The toggle's own text holds the state. 收起 means the content is
                                // currently expanded, so a click collapses it back to four lines.
                                // Any other text expands the content to at most 100 lines.
                                if ("收起".equals(hideTv.getText().toString())) {
                                    contentTv.setMaxLines(4);
                                    hideTv.setText("展开更多");
                                } else {
                                    contentTv.setMaxLines(100);
                                    hideTv.setText("收起");
                                }
                            }
                        });
                    } else {
                        holder.viewMoreTv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns a new list holding only the people who have both a non-empty name and a non-empty
     * role. Null or empty input yields an empty list, never null, so PersAdapter always has a list
     * to size and clear.
     */
    private List<RelatedPersonInfo> getFinalList(List<RelatedPersonInfo> list){
        List<RelatedPersonInfo> finalList = new ArrayList<>();
        if(list!=null&&list.size()>0){
            for(RelatedPersonInfo person : list){
                if(!TextUtils.isEmpty(person.getCreateUserName())&&!TextUtils.isEmpty(person.getRole())){
                    finalList.add(person);
                }
            }
        }
        return finalList;
    }

    /**
     * Appends one inflated row per FileDetail and is called only after the caller has checked that
     * the list is non-null and non-empty. An image format with a file id loads a preview through
     * ImageLoadUtils. Anything else, including an image with an empty id, shows the generic file
     * icon.
     */
    private void addAnnexItem(LinearLayout container) {
        List<FileDetail> fileList = infoDetail.getTaskContentList().getFileDetails();
        for (int i = 0; i < fileList.size(); i++) {
            final FileDetail fileDetail = fileList.get(i);
            // The row is inflated without a parent, so the layout params of its XML root are not
            // applied. The container supplies its default params on addView.
            View mView = LayoutInflater.from(context).inflate(R.layout.layout_task_info_item_annex, null);
            ImageView img = (ImageView) mView.findViewById(R.id.annex_img);
            TextView tv = (TextView) mView.findViewById(R.id.annex_name);
            if (Utils.isPic(fileDetail.getFileFormat())&&!TextUtils.isEmpty(fileDetail.getFileId())) {
                ImageLoadUtils.display(img, fileDetail.getFileId());
            } else {
                img.setImageResource(R.mipmap.ic_file);
            }
            tv.setText(fileDetail.getFileName());
            // The FileDetail rides in the row's tag under tag_one, and the click handler reads it
            // back from the clicked view.
            mView.setTag(R.id.tag_one, fileDetail);
            container.addView(mView);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileDetail fDetail = (FileDetail) v.getTag(R.id.tag_one);
                    annexClick(fDetail);
                }
            });
        }
    }

    /**
     * Does nothing when the file id is empty. Images open ViewBigImgActivity with the id under
     * img_url. Other files open OpenFileActivity with the whole FileDetail under file_obj, which
     * compiles only because FileDetail is Serializable or Parcelable.
     */
    private void annexClick(FileDetail fDetail){
        if(!TextUtils.isEmpty(fDetail.getFileId())){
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
     * Holds the header's views. The content section's title is set to 任务内容 once at construction,
     * because it never changes between binds.
     */
    public class HeaderDetailHolder extends RecyclerView.ViewHolder {

        private TextView taskStatusTv;
        private TextView usedTimeTv;
        private TextView subjectTv;
        private TextView taskIdTv;
        private GridView gridView;
        private TextView orgPublishTimeTv;
        private View taskIdView;
        private View publishTimeView;
        private TextView pubTitleTv;
        private TextView publisherNameTv;
        private TextView publisherRoleTv;
        private TextView publisherTimeTv;
        private TextView publisherContentTv;
        private LinearLayout annexContainer;
        private View annexRl;
        private View bottomThemeLineView;
        private TextView viewMoreTv;
        private TextView replayTitleTv;

        public HeaderDetailHolder(View view) {
            super(view);
            taskStatusTv = (TextView) view.findViewById(R.id.task_info_head_status);
            usedTimeTv = (TextView) view.findViewById(R.id.task_info_head_time);
            subjectTv = (TextView) view.findViewById(R.id.task_info_head_subject);
            taskIdTv = (TextView) view.findViewById(R.id.task_info_head_id);
            gridView = (GridView) view.findViewById(R.id.related_per_gridview);
            orgPublishTimeTv = (TextView) view.findViewById(R.id.task_publish_time);
            taskIdView = view.findViewById(R.id.task_id_rl);
            publishTimeView = view.findViewById(R.id.task_publish_time_rl);
            pubTitleTv = (TextView) view.findViewById(R.id.task_info_item_title);
            publisherNameTv = (TextView) view.findViewById(R.id.task_info_item_author);
            publisherRoleTv = (TextView) view.findViewById(R.id.task_info_item_author_duty);
            publisherTimeTv = (TextView) view.findViewById(R.id.task_info_item_date);
            publisherContentTv = (TextView) view.findViewById(R.id.task_info_item_content);
            annexContainer = (LinearLayout) view.findViewById(R.id.task_info_item_annex_list);
            annexRl = view.findViewById(R.id.task_info_item_annex_rl);
            bottomThemeLineView = view.findViewById(R.id.divider_line);
            viewMoreTv = (TextView) view.findViewById(R.id.view_more_tv);
            replayTitleTv = (TextView)view.findViewById(R.id.replay_title);
            replayTitleTv.setText("任务内容");
        }
    }

    /**
     * Holds one log row's views: operator name, role, event text, time and bottom divider.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private TextView roleTv;
        private TextView eventTv;
        private TextView dateTv;
        private View lineView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.task_info_item_author);
            roleTv = (TextView) itemView.findViewById(R.id.task_info_item_author_duty);
            eventTv = (TextView) itemView.findViewById(R.id.task_info_detail_item_content);
            dateTv = (TextView) itemView.findViewById(R.id.task_info_item_date);
            lineView = itemView.findViewById(R.id.bottom_line_view);
        }
    }

    /**
     * Tag object for PersAdapter's recycled grid cells, caching their name and role views.
     */
    private class ViewHolder {
        TextView name;
        TextView action;
    }

    /**
     * Grid adapter for the header's related people, with one cell per person showing the name and
     * the role.
     */
    private class PersAdapter extends BaseAdapter {
        public List<RelatedPersonInfo> personList;

        public PersAdapter(List<RelatedPersonInfo> d) {
            personList = d;
        }

        /**
         * Clears the list in place without notifying. The caller must notify afterwards, as
         * TaskInfoDetailAdapter.clearData does.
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
            // Every item reports id 0, so ids cannot tell cells apart.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null convertView means a new cell: it is inflated and its views are cached in a
            // ViewHolder tag. Otherwise the cached views are reused and only their text is reset.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.task_info_head_per_item, null);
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
}
