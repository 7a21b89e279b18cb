/*
 * Moves the objects left in the objects array into pools keyed by their array index. It keeps one
 * SparseArray per type, or one shared pool when there is only one type. setObjectTypeCount must
 * run before flushing, so that the pools exist. flushToPools empties the array, dropping negative
 * types, and trimPools then caps each pool at the array's length.
 */
package com.dorrobex.viewpager;

import android.util.SparseArray;

class ScrapCache {

    /**
     * Number of pools; a value above 1 selects per-type pooling.
     */
    private int typeCount;
    /**
     * Set to poolsByType[0] and used as the single pool in one-type mode.
     */
    private SparseArray<Object> currentPool;
    private SparseArray<Object>[] poolsByType;

    private Object[] objects = new Object[0];
    /**
     * Runs parallel to objects: types[i] is the type of objects[i], and it becomes -1 once that
     * slot is cleared.
     */
    private int[] types = new int[0];

    // Drops the highest-keyed entries of every pool until it holds no more than objects.length entries.
    private void trimPools() {
        final int target = objects.length;
        final int size = typeCount;
        final SparseArray<Object>[] poolsByType = this.poolsByType;
        for (int i = 0; i < size; i++) {
            final SparseArray<Object> pool = poolsByType[i];
            // Example: 7 entries with a target of 5 give a count of 2, so the keys at indices 6
            // and 5 are removed. A count of zero or less removes nothing.
            int count = pool.size() - target;
            int index = pool.size() - 1;
            while (count-- > 0) {
                pool.remove(pool.keyAt(index--));
            }
        }
    }

    void flushToPools() {
        final Object[] objects = this.objects;
        final int[] types = this.types;
        boolean perTypePool = typeCount > 1;
        SparseArray<Object> smallPool = currentPool;
        for (int i = objects.length - 1; i >= 0; i--) {
            Object view = objects[i];
            if (view != null) {
                int type = types[i];
                // The slot is cleared even when the type is negative, so such objects are dropped
                // rather than pooled.
                objects[i] = null;
                types[i] = -1;
                if (isValidType(type)) {
                    final SparseArray<Object> pool;
                    if (perTypePool) {
                        // The type must be below typeCount, or this indexes past the array.
                        pool = poolsByType[type];
                    } else {
                        pool = smallPool;
                    }
                    // An existing entry under the same index is replaced.
                    pool.put(i, view);
                }
            }
        }
        trimPools();
    }

    void setObjectTypeCount(int count) {
        if (count < 1) {
            throw new IllegalArgumentException("Can't have a objectTypeCount < 1");
        }
        SparseArray<Object>[] poolsByType = new SparseArray[count];
        for (int i = 0; i < count; ++i) {
            SparseArray<Object> pool = new SparseArray<>();
            poolsByType[i] = pool;
        }
        typeCount = count;
        currentPool = poolsByType[0];
        this.poolsByType = poolsByType;
    }

    boolean isValidType(int type) {
        return type >= 0;
    }
}
