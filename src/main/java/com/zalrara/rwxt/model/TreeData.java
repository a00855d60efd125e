/*
 * Pairs a list of RelatedItem entries with an int taskNum; same shape as TaskList but holding
 * RelatedItem instead of TaskListItem.
 */
package com.zalrara.rwxt.model;

import java.util.List;

public class TreeData {
    private List<RelatedItem> treeList;
    private int taskNum;

    public List<RelatedItem> getTreeList() {
        return treeList;
    }

    public void setTreeList(List<RelatedItem> treeList) {
        this.treeList = treeList;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }
}
