/*
 * Receives header clicks; TestRecyclerActivity compares type with Header.BACK and Header.FILTER.
 */
package com.zalrara.rwxt.inter;

/**
 * 头部菜单栏点击事件回调接口
 */
public interface IHeaderListener {
    void headerClick(int type);
}
