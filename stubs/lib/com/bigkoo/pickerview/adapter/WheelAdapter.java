/* Stand-in for bigkoo PickerView's WheelAdapter (not served here): the items a WheelView shows. */
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
