/*
 * Compound header view that inflates the task header layout into itself and looks up the text
 * views for status, time used, subject and task id, plus a grid of related people. The grid's
 * inner adapter reads personList and shows each person's creator name and role.
 */
package com.zalrara.rwxt.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.model.RelatedPersonInfo;
import com.zalrara.rwxt.utils.XLog;

import java.util.List;

public class TaskInfoHeader extends LinearLayout {

    private View view;
    private Context context;
    private TextView taskStatusTv, usedTimeTv, subjectTv, taskIdTv;
    private GridView relatedGridView;
    /**
     * Backing data for the related-people grid; getCount treats null as an empty list.
     */
    private List<RelatedPersonInfo> personList;
    private TextView noTv;

    public TaskInfoHeader(Context context) {
        super(context);
        init(context);
    }

    public TaskInfoHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaskInfoHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here. The layout is inflated with no parent and then added as a
     * child, so the layout_* attributes on its root are not applied.
     */
    private void init(Context cxt){
        context =cxt;
        //从XML中加载布局
        view = LayoutInflater.from(context).inflate(R.layout.layout_task_info_header, null);

        //获取布局中的控件
        taskStatusTv = (TextView) view.findViewById(R.id.task_info_head_status);
        usedTimeTv = (TextView) view.findViewById(R.id.task_info_head_time);
        subjectTv = (TextView) view.findViewById(R.id.task_info_head_subject);
        taskIdTv = (TextView) view.findViewById(R.id.task_info_head_id);
        relatedGridView = (GridView) view.findViewById(R.id.related_per_gridview);

        PersAdapter adapter = new PersAdapter();
        relatedGridView.setAdapter(adapter);

        //布局添加到LinearLayout中
        addView(view);

    }


    /**
     * Holds one grid cell's two text views, stored in the cell's tag so a recycled cell skips the
     * findViewById calls.
     */
    private class ViewHolder{
        TextView name;
        TextView action;
    }

    /**
     * 给相关人GridView加内容
     */
    private class PersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return personList == null ? 0 : personList.size();
        }

        @Override
        public Object getItem(int i) {
            return personList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Android passes a null view when no recycled cell is available, so the cell is
            // inflated and its holder attached only in that case.
            if(view==null){
                view = LayoutInflater.from(context).inflate(R.layout.task_info_head_per_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.task_info_head_person);
                holder.action = (TextView)  view.findViewById(R.id.task_info_head_action);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            XLog.i("  ====  "+personList.get(i).getCreateUserName());
            // Name shows the creator's user name, and the action text shows the person's role.
            holder.name.setText(personList.get(i).getCreateUserName());
            holder.action.setText(personList.get(i).getRole());
            return view;
        }
    }

}
