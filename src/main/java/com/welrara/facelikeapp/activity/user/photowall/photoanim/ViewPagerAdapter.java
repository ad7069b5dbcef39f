/*
 * Pages through the user's photo slot records in a ViewPager. A new PhotoView is created for each
 * page and removed when the pager drops that page. Each page loads its full-size image through
 * Picasso and uses the single click listener passed in by the caller.
 */
package com.welrara.facelikeapp.activity.user.photowall.photoanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welrara.facelikeapp.bean.MyPhotoInfo;

import java.util.List;

/**
 * Full-screen pager over the user's own photos: one PhotoView per photo, loaded in full size.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList> imgIds;
    private View.OnClickListener onItemClickListener;

    public ViewPagerAdapter(Context context, List<MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList> array, View.OnClickListener onItemClickListener) {
        mContext = context;
        this.imgIds = array;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mContext);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = imgIds.get(position).getPhoto_path();
        // A slot with no path gets a blank page, so page positions still match list positions.
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory a full-size image
        // takes.
        if (path != null && !path.isEmpty()) {
            // 去掉缩略图后缀，加载原图
            Picasso.with(mContext)
                    .load(path.replace("/wh300", ""))
                    .config(Bitmap.Config.RGB_565)
                    .into(photoView);
        }
        // The page fills the pager in both directions.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView.setOnClickListener(onItemClickListener);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getCount() {
        // The list is used as given and must be non-null.
        return imgIds.size();
    }
}
