/*
 * Plain holder for four int counts named execute, approve, archive and look. Each starts at 0 and
 * changes only through its setter, and the class does no checking, so negative values are stored
 * as given.
 */
package com.zalrara.rwxt.model;

public class TaskUnreadCountInfo {
    private int executeNum;
    private int approveNum;
    private int archiveNum;
    private int lookNum;

    public int getApproveNum() {
        return approveNum;
    }

    public void setApproveNum(int approveNum) {
        this.approveNum = approveNum;
    }

    public int getArchiveNum() {
        return archiveNum;
    }

    public void setArchiveNum(int archiveNum) {
        this.archiveNum = archiveNum;
    }

    public int getExecuteNum() {
        return executeNum;
    }

    public void setExecuteNum(int executeNum) {
        this.executeNum = executeNum;
    }

    public int getLookNum() {
        return lookNum;
    }

    public void setLookNum(int lookNum) {
        this.lookNum = lookNum;
    }
}
