package com.synevik.WheelView;

/**
 * The Interface WheelAdapter.
 */
public interface WheelAdapter {

    /**
     * Gets the items count.
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * Just return the item with specified index.
     *
     * @param index item index
     * @return the item
     */
    String getItem(int index);

    /**
     * Gets the maximum length.
     *
     * @return the maximum adapter item text length
     */
    int getMaximumLength();
}
