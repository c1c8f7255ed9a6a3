/*
 * Keeps at most limit elements: after each add or offer it removes the oldest elements from the
 * head until the size fits.
 */
package com.alveza.base.util;

import java.util.LinkedList;

/**
 * 限长队列：超过 limit 时丢掉最早加入的元素
 */
public class LimitQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        // With a limit of 0 or below, every add empties the list and still returns true.
        while (size() > limit) {
            super.removeFirst();
        }
        return added;
    }

    @Override
    public boolean offer(E e) {
        return add(e);
    }

    public int getLimit() {
        return limit;
    }
}
