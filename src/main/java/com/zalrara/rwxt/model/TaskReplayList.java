package com.zalrara.rwxt.model;

import java.util.List;

/**
 * One reply of a task, with its attachments. fileDetails may be null when the reply has none.
 */
public class TaskReplayList {
    private String replyUserName; // 回复人
    private String replyUserType; // 回复人角色
    private String replyTimeStr; // 回复时间
    private String replyContent; // 回复内容
    private List<FileDetail> fileDetails; // 附件

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getReplyUserType() {
        return replyUserType;
    }

    public String getReplyTimeStr() {
        return replyTimeStr;
    }

    public String getReplyContent() {
        return replyContent;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this reply.
     */
    public List<FileDetail> getFileDetails() {
        return fileDetails;
    }
}
