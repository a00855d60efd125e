package com.zalrara.rwxt.widget.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a flat node list as a tree in a ListView. Nodes are joined by id/pId and keep the given
 * order (parent before its children); a node shows when all its ancestors are open, and a tap on
 * a row with children opens or closes it. The expand icons are set by the subclass's row.
 */
public abstract class TreeListViewAdapter extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<Node> mAllNodes; // 所有节点
    private List<Node> mNodes; // 显示的节点

    public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas,
                               int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The list is kept as given, and its order is the display order, so each parent must come
        // before its children.
        mAllNodes = datas;
        // 按id/pId建立父子关系
        for (Node n : mAllNodes) {
            // Each node takes the first node whose id equals its pId and ignores later matches; a
            // node never becomes its own parent. The cost is n² in the node count.
            for (Node m : mAllNodes) {
                if (m != n && n.getpId() != null && n.getpId().equals(m.getId())) {
                    n.setParent(m);
                    m.getChildren().add(n);
                    break;
                }
            }
        }
        // 默认展开defaultExpandLevel以上的层级
        for (Node n : mAllNodes) {
            // Levels are known only after the loop above. With defaultExpandLevel 2, levels 0 and
            // 1 start open, so rows down to level 2 show.
            if (n.getLevel() < defaultExpandLevel) {
                n.setExpand(true);
            }
        }
        filterVisibleNodes();
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node n = mNodes.get(position);
                // A tap on a row without children, such as the footer, changes nothing; position
                // indexes the visible list, not mAllNodes.
                if (!n.getChildren().isEmpty()) {
                    n.setExpand(!n.isExpand());
                    filterVisibleNodes();
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 只保留祖先全部展开的节点
     */
    private void filterVisibleNodes() {
        // A new list is built on every toggle; getCount and getView read it, so
        // notifyDataSetChanged must follow each rebuild.
        mNodes = new ArrayList<>();
        for (Node n : mAllNodes) {
            Node p = n.getParent();
            // The walk stops at the first closed ancestor; reaching null means all ancestors are
            // open, so roots always show.
            while (p != null && p.isExpand()) {
                p = p.getParent();
            }
            if (p == null) {
                mNodes.add(n);
            }
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are visible positions, which shift on every expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        // After the subclass returns the row, its left padding is replaced by 30 px per level, so
        // level 2 gets 60 and the layout's own left padding is lost.
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        convertView.setPadding(node.getLevel() * 30, convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
