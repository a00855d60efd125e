/*
 * One row of the task list, filled by Gson when TestRecyclerActivity parses a TaskList reply and
 * then handed to TaskListAdapter. Gson matches JSON keys to field names, not to the getters and
 * setters, so renaming a field changes which key it reads. Apart from isEmptyNode, each field
 * keeps its type default, null or 0, until set.
 */
package com.zalrara.rwxt.model;

public class TaskListItem {
    private int id; // 唯一标识
    private String createTiStr; // 创建时间字符串
    private String taskTheme; // 主题
    private String taskStatusStr; // 任务状态字符串
    private String taskLevelStr; // 等级字符串
    /**
     * Starts false and stays false when the JSON has no isEmptyNode key, since Gson runs this
     * initializer through the implicit no-argument constructor; the getter is isEmptyNode and the
     * setter setEmptyNode.
     */
    private boolean isEmptyNode = false; // 是否空节点
    /**
     * An int rather than a boolean; it reads 0 when the key is absent.
     */
    private int readFlag; // 是否已读
    private String executeUserName; // 执行人员
    private String createUserName; // 创建人员

    public String getCreateTiStr() {
        return createTiStr;
    }

    public void setCreateTiStr(String createTiStr) {
        this.createTiStr = createTiStr;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public String getTaskLevelStr() {
        return taskLevelStr;
    }

    public void setTaskLevelStr(String taskLevelStr) {
        this.taskLevelStr = taskLevelStr;
    }

    public String getTaskTheme() {
        return taskTheme;
    }

    public void setTaskTheme(String taskTheme) {
        this.taskTheme = taskTheme;
    }

    public String getTaskStatusStr() {
        return taskStatusStr;
    }

    public void setTaskStatusStr(String taskStatusStr) {
        this.taskStatusStr = taskStatusStr;
    }

    public boolean isEmptyNode() {
        return isEmptyNode;
    }

    public void setEmptyNode(boolean emptyNode) {
        isEmptyNode = emptyNode;
    }

    public String getExecuteUserName() {
        return executeUserName;
    }

    public void setExecuteUserName(String executeUserName) {
        this.executeUserName = executeUserName;
    }
}
