/*
 * Contract for paged lists: reset, load the next page, check for the end, insert.
 */
package com.alveza.im.domain.interactors;

public interface ListInteractor<T> {

    /**
     * 重置条件
     */
    void fresh();

    /**
     * 获取下一页列表项目
     */
    void fetch();

    boolean isLastPage();
    void insert(T item);
}
