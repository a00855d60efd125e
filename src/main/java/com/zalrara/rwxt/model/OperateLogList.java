/*
 * Plain data holder for one operation log entry: a time string, the content, the user name and the
 * user role. TaskInfoDetail keeps a list of these as its operateLogList. The class has no logic
 * beyond getters and setters, and every field is null until set.
 */
package com.zalrara.rwxt.model;

public class OperateLogList {
    private String operateTimeStr;
    private String operateContent;
    private String operateUserName;
    private String operateUserRole;

    public String getOperateContent() {
        return operateContent;
    }

    public void setOperateContent(String operateContent) {
        this.operateContent = operateContent;
    }

    public String getOperateTimeStr() {
        return operateTimeStr;
    }

    public void setOperateTimeStr(String operateTimeStr) {
        this.operateTimeStr = operateTimeStr;
    }

    public String getOperateUserName() {
        return operateUserName;
    }

    public void setOperateUserName(String operateUserName) {
        this.operateUserName = operateUserName;
    }

    public String getOperateUserRole() {
        return operateUserRole;
    }

    public void setOperateUserRole(String operateUserRole) {
        this.operateUserRole = operateUserRole;
    }
}
