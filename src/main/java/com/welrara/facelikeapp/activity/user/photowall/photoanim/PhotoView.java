package com.welrara.facelikeapp.activity.user.photowall.photoanim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Page image of the photo pagers; the screens attach a PhotoViewAttacher to it for pinch zoom.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
