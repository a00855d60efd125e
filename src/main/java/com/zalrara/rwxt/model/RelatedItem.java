package com.zalrara.rwxt.model;

import java.util.List;

/**
 * One task of the related-task tree, with its children nested. clickFlag 1002 means the user may
 * not open it; fontColorFlag picks the title colour.
 */
public class RelatedItem {
    private String id; // 任务id
    private String parentId; // 父任务id
    private String title; // 标题
    private String key; // 唯一标志
    private boolean expand; // 是否展开
    private boolean folder; // 是否有子节点
    private String fontColorFlag; // 字体颜色标识
    /**
     * A String, so compare it with "1002" by equals, not as a number.
     */
    private String clickFlag; // 是否能点击
    /**
     * Nested to any depth; walking the whole tree means recursing into each child's children.
     */
    private List<RelatedItem> children; // 子任务

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public boolean isExpand() {
        return expand;
    }

    public boolean isFolder() {
        return folder;
    }

    public String getFontColorFlag() {
        return fontColorFlag;
    }

    public String getClickFlag() {
        return clickFlag;
    }

    public List<RelatedItem> getChildren() {
        return children;
    }
}
