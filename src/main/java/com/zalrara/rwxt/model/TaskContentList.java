package com.zalrara.rwxt.model;

import java.util.List;

/**
 * The publisher's content of a task, with its attachments. fileDetails may be null.
 */
public class TaskContentList {
    private String createUserName; // 发布人
    private String createTimeStr; // 发布时间
    private String taskContent; // 任务内容
    private List<FileDetail> fileDetails; // 附件

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getTaskContent() {
        return taskContent;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this object.
     */
    public List<FileDetail> getFileDetails() {
        return fileDetails;
    }
}
