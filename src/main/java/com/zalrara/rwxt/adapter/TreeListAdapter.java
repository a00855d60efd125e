/*
 * Renders rows of a tree list of related tasks for the TreeListViewAdapter base, which supplies
 * the nodes, the inflater and mContext. A node whose isEmpty() is true becomes a footer showing a
 * task count. Every other node shows an expand icon and a colored title. Tapping the title opens
 * the task, unless the node's click flag forbids it. clearData empties mAllNodes without
 * notifying, so the caller must refresh the list.
 */
package com.zalrara.rwxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.view.TaskInfoActivity;
import com.zalrara.rwxt.widget.tree.Node;
import com.zalrara.rwxt.widget.tree.TreeListViewAdapter;

import java.util.List;

/**
 * @description: 树状列表-适配器
 */
public class TreeListAdapter extends TreeListViewAdapter {

    private Context context;
    public TreeListAdapter(ListView mTree, Context context,
                     List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        super(mTree, context, datas, defaultExpandLevel,iconExpand,iconNoExpand);
        this.context = context;
    }


    public void clearData(){
        mAllNodes.clear();
    }
    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New views are inflated and cached in a ViewHolder tag, and recycled ones reuse the
        // cached views. Each branch below therefore sets the visibilities it depends on.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_related_task_item, parent, false);
            holder = new ViewHolder();
            holder.expandImg = (ImageView) convertView.findViewById(R.id.tree_open_status_img);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tree_title);
            holder.rightImg = (ImageView) convertView.findViewById(R.id.tree_open_right_img);
            holder.countTv = (TextView) convertView.findViewById(R.id.tree_count_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(node.isEmpty()){
            holder.countTv.setVisibility(View.VISIBLE);
            // The count is mAllNodes.size() minus one, so with 6 nodes held the footer reads 共 5
            // 个任务.
            holder.countTv.setText("共 "+(mAllNodes.size()-1)+" 个任务");
            holder.expandImg.setVisibility(View.GONE);
            holder.contentTv.setVisibility(View.GONE);
            holder.rightImg.setVisibility(View.GONE);
        }else {
            holder.countTv.setVisibility(View.GONE);
            holder.expandImg.setVisibility(View.VISIBLE);
            holder.contentTv.setVisibility(View.VISIBLE);
            // The icon follows the node's current expand state.
            if (node.isExpand())
                holder.expandImg.setImageResource(R.mipmap.ic_tree_open);
            else
                holder.expandImg.setImageResource(R.mipmap.ic_tree_closed);

            //字体颜色：fontColorFlag为1001显示333，可点击且fontColorFlag为1002显示蓝色，其余显示999
            if("1001".equals(node.getFontColorFlag())){
                holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.color_333));
            }else if("1001".equals(node.getClickFlag())&&"1002".equals(node.getFontColorFlag())){
                    holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.main_blue));
            }else {
                holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.color_999));
            }

            //点击标识clickFlag="1002"表示无权查看该任务
            holder.contentTv.setTag(position);
            holder.contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int)v.getTag();
                    // Click flag 1002 shows a no-permission toast instead of opening the task.
                    if("1002".equals(((Node) getItem(pos)).getClickFlag())){
                        Toast.makeText(context,"您无权查看该任务！",Toast.LENGTH_SHORT).show();
                    }else {
                        Node node = (Node) getItem(pos);
                        // The node id must be a String holding a decimal integer; for example,
                        // "42" gives task_id 42. Any other type fails the cast, and non-numeric
                        // text throws NumberFormatException.
                        int taskId = Integer.valueOf((String)node.getId());
                        Intent it = new Intent(context, TaskInfoActivity.class);
                        it.putExtra("task_id",taskId);
                        context.startActivity(it);
                    }
                }
            });

            holder.contentTv.setText(node.getName());
        }

        return convertView;
    }

    /**
     * Caches a row's views in the convertView tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView contentTv;
        TextView countTv;
        ImageView expandImg;
        ImageView rightImg;
    }
}
