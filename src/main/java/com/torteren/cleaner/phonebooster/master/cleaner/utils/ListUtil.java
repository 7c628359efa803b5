/*
 * Splits a list into consecutive chunks of a fixed size, with the last chunk holding any
 * remainder.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：List工具类
 */

public class ListUtil {
    /**
     * Returns null for a null list or a size below 1. When the list fits in one chunk, the
     * original list object itself is the only element, and an empty list gives one empty chunk.
     * Otherwise the chunks are new lists: for example, 7 items with size 3 give count 2 and
     * remainder 1, so the chunks hold indexes 0-2, 3-5 and 6.
     */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        if (list == null || size < 1) {
            return null;
        } else {
            List<List<T>> subLists = new ArrayList<>();
            int listSize = list.size();
            if (listSize <= size) {
                subLists.add(list);
                return subLists;
            } else {
                int count = listSize / size;
                int remainder = listSize % size;
                int i;

                for (i = 0; i < count; ++i) {
                    List<T> sub = new ArrayList();

                    for (int j = 0; j < size; ++j) {
                        sub.add(list.get(i * size + j));
                    }

                    subLists.add(sub);
                }

                if (remainder > 0) {
                    List<T> sub = new ArrayList();

                    for (int j = 0; j < remainder; ++j) {
                        sub.add(list.get(i * size + j));
                    }

                    subLists.add(sub);
                }

                return subLists;
            }
        }
    }
}
