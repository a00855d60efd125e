/*
 * Callback that hands a search key string to its implementer.
 */
package com.zalrara.rwxt.inter;

/**
 * 搜索接口，提供给fragment在搜索后更新数据用
 */
public interface ISearchListener {
	void doSearch(String searchKey);
}
