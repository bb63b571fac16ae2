/* Stand-in for bigkoo PickerView's ArrayWheelAdapter (not served here): a WheelAdapter over a list (it takes any List, where the library took an ArrayList). */
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;
    private final int length;

    /** length: the library's visible-length hint, kept but not needed by the plain wheel. */
    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
