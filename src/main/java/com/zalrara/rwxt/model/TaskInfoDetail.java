/*
 * Plain data holder for a task's full detail: number, theme, status, release time and time
 * consumed as strings, one TaskContentList for the content, the operation log as OperateLogList
 * entries, and the related people as RelatedPersonInfo entries. Compared with TaskBaseInfo it
 * carries the task number, release time, content and operation log instead of replies and creation
 * time. Each setter assigns the given reference directly, and every field is null until set.
 */
package com.zalrara.rwxt.model;

import java.util.List;

public class TaskInfoDetail {
    private TaskContentList taskContentList; // 内容
    private String taskStatus; // 任务状态
    private String taskTheme; // 任务主题
    private String taskNo; // 任务编号
    private String taskTimeConsuming; // 任务耗时
    private String taskReleaseTiStr; // 任务发布时间
    private List<OperateLogList> operateLogList; // 流程
    private List<RelatedPersonInfo> userList; // 相关人员

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getTaskReleaseTiStr() {
        return taskReleaseTiStr;
    }

    public void setTaskReleaseTiStr(String taskReleaseTiStr) {
        this.taskReleaseTiStr = taskReleaseTiStr;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskTheme() {
        return taskTheme;
    }

    public void setTaskTheme(String taskTheme) {
        this.taskTheme = taskTheme;
    }

    public String getTaskTimeConsuming() {
        return taskTimeConsuming;
    }

    public void setTaskTimeConsuming(String taskTimeConsuming) {
        this.taskTimeConsuming = taskTimeConsuming;
    }

    public List<OperateLogList> getOperateLogList() {
        return operateLogList;
    }

    public void setOperateLogList(List<OperateLogList> operateLogList) {
        this.operateLogList = operateLogList;
    }

    public List<RelatedPersonInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<RelatedPersonInfo> userList) {
        this.userList = userList;
    }

    public TaskContentList getTaskContentList() {
        return taskContentList;
    }

    public void setTaskContentList(TaskContentList taskContentList) {
        this.taskContentList = taskContentList;
    }
}
