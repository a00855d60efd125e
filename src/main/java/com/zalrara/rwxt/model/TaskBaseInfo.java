/*
 * Plain data holder for a task summary: theme, status, creation time and time consumed as strings,
 * plus a list of TaskReplayList replies and a list of RelatedPersonInfo entries. The list setters
 * store the caller's list reference as given, so later changes to that list show through the
 * getters. Every field is null until set.
 */
package com.zalrara.rwxt.model;

import java.util.List;

public class TaskBaseInfo {
    private List<TaskReplayList> replyList; // 回复
    private List<RelatedPersonInfo> userList; // 创建人和参与人
    private String taskStatus; // 任务状态
    private String taskTheme; // 任务主题
    private String createTimeStr; // 创建时间
    private String taskTimeConsuming; // 任务耗时

    public String getTaskTimeConsuming() {
        return taskTimeConsuming;
    }

    public void setTaskTimeConsuming(String taskTimeConsuming) {
        this.taskTimeConsuming = taskTimeConsuming;
    }

    public String getTaskTheme() {
        return taskTheme;
    }

    public void setTaskTheme(String taskTheme) {
        this.taskTheme = taskTheme;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public List<RelatedPersonInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<RelatedPersonInfo> userList) {
        this.userList = userList;
    }

    public List<TaskReplayList> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<TaskReplayList> replyList) {
        this.replyList = replyList;
    }
}
