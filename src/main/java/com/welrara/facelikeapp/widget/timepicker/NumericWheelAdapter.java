/*
 * Maps wheel indices to the decimal strings of a contiguous range of integers.
 */
package com.welrara.facelikeapp.widget.timepicker;

/**
 * Wheel items minValue..maxValue (inclusive); item i is minValue + i.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // The range 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // Returns null outside the range, which WheelView treats as no item to draw.
        return index >= 0 && index < getItemsCount() ? Integer.toString(minValue + index) : null;
    }

    @Override
    public int getMaximumLength() {
        // A minus sign counts, so -10..5 gives 3.
        return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
    }
}
