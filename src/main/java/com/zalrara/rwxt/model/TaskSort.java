package com.zalrara.rwxt.model;

/**
 * One order of the sort dialog, built in code. index is the value sent as "orderBy".
 */
public class TaskSort {
    /**
     * Fields are filled only through the setters; a TaskSort built without setIndex sends orderBy
     * 0.
     */
    private String name; // 名称
    private boolean choosed; // 是否选中
    private int index; // 排序值

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
