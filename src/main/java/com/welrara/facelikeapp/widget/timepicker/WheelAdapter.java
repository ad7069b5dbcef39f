package com.welrara.facelikeapp.widget.timepicker;

/**
 * Supplies the item count and the text for each wheel position.
 */
public interface WheelAdapter {
    /**
     * @return the count of the wheel items
     */
    int getItemsCount();

    /**
     * 获取指定的条目
     */
    String getItem(int index);


    /**
     * @return maximum of item text length.
     */
    int getMaximumLength();

}
