/*
 * One page of task list results as Gson fills it in TestRecyclerActivity: the TaskListItem rows in
 * workList and an int taskNum. workList stays null when the reply omits it, a case the activity
 * checks.
 */
package com.zalrara.rwxt.model;

import java.util.List;

public class TaskList {
    private List<TaskListItem> workList;
    private int taskNum;

    public List<TaskListItem> getWorkList() {
        return workList;
    }

    public void setWorkList(List<TaskListItem> workList) {
        this.workList = workList;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }
}
