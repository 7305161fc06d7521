package com.altabex.lte_sms;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Walks a list from its last element to its first, for use in a for-each loop:
 * for (T item : reversed_list_iterator.reversed_list_iterator(list)).
 */
public class reversed_list_iterator<T> implements Iterable<T> {

    private final List<T> original_list;

    public reversed_list_iterator(List<T> original_list) {
        this.original_list = original_list;
    }

    public static <T> reversed_list_iterator<T> reversed_list_iterator(List<T> original_list) {
        return new reversed_list_iterator<T>(original_list);
    }

    @Override
    public Iterator<T> iterator() {
        final ListIterator<T> list_iterator = original_list.listIterator(original_list.size());

        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return list_iterator.hasPrevious();
            }

            @Override
            public T next() {
                return list_iterator.previous();
            }
        };
    }
}
