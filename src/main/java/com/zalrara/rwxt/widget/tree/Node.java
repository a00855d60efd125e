package com.zalrara.rwxt.widget.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the tree. A node's parent is the node whose id equals its pId; the root level is 0.
 * An empty node is the footer row that shows the task count.
 */
public class Node {
    /**
     * id and pId are matched with equals, so both must be one type: Integer 3 does not equal Long
     * 3 or String "3".
     */
    private Object id; // 节点id
    private Object pId; // 父节点id
    private String name; // 名称
    private boolean expand; // 是否展开
    private boolean folder; // 是否有子节点
    private boolean empty; // 是否空节点(底部的总数行)
    private String fontColorFlag; // 字体颜色标识
    private String key; // 唯一标志
    private String clickFlag; // 是否能点击
    private Node parent; // 父节点
    /**
     * This list is created here and filled by TreeListViewAdapter; getChildren hands out this same
     * list, not a copy.
     */
    private List<Node> children = new ArrayList<>(); // 子节点

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getpId() {
        return pId;
    }

    public void setpId(Object pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public String getFontColorFlag() {
        return fontColorFlag;
    }

    public void setFontColorFlag(String fontColorFlag) {
        this.fontColorFlag = fontColorFlag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getClickFlag() {
        return clickFlag;
    }

    public void setClickFlag(String clickFlag) {
        this.clickFlag = clickFlag;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    /**
     * 层级，根节点为0
     */
    public int getLevel() {
        // The depth is walked up through parent on every call, not stored, and is 0 whenever
        // parent is null, including a node whose pId matched no id.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
