// Stand-in for a gallery widget (no artifact known): the horizontal gallery plus child scrolling and selected-item backgrounds.
package com.wgallery.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import us.feras.ecogallery.EcoGallery;

public class WGallery extends EcoGallery {

    private int selectedBackground;
    private int normalBackground;
    private int backgroundViewId;

    public WGallery(Context context) {
        super(context);
    }

    public WGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Selects the item childIndex places after the first visible one and scrolls it to the
     * centre; false when there is no such item.
     */
    public boolean scrollToChild(int childIndex) {
        int position = getFirstVisiblePosition() + childIndex;
        if (position < 0 || position >= getChildCount()) {
            return false;
        }
        selectPosition(position);
        return true;
    }

    /**
     * The view viewId inside the selected item gets selectedRes as background, the same view in
     * every other item gets normalRes.
     */
    public void setItemBackground(int selectedRes, int normalRes, int viewId) {
        selectedBackground = selectedRes;
        normalBackground = normalRes;
        backgroundViewId = viewId;
        onSelectionChanged();
    }

    @Override
    protected void onSelectionChanged() {
        if (backgroundViewId == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i).findViewById(backgroundViewId);
            if (v != null) {
                v.setBackgroundResource(i == getSelectedPosition() ? selectedBackground : normalBackground);
            }
        }
    }
}
