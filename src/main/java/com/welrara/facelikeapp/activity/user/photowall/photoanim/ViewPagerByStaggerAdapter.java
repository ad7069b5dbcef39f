/*
 * Creates one zoomable PhotoViewNew page per friend photo entry for a ViewPager, loading the
 * full-size image and sending taps on any page to the listener given at construction. Pages are
 * added to the pager container in instantiateItem and removed in destroyItem. Each page view is
 * also its key object, and the count follows the list size.
 */
package com.welrara.facelikeapp.activity.user.photowall.photoanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoViewNew;
import com.squareup.picasso.Picasso;
import com.welrara.facelikeapp.bean.FriendInfo;

import java.util.List;

public class ViewPagerByStaggerAdapter extends PagerAdapter{

    private Context mContext;
    // 图片填充
    List<FriendInfo.DataBean.DataBeanList> imgIds;
    private int[] sDrawables;

    private ZoomTutorial mZoomTutorial;

    private View.OnClickListener onItemClickListener;


    /**
     * 自定义的一个接口类（回调函数） 用于定义单击事件
     */
    public interface OnItemClickedListener {
        /**
         * 自定义接口回调的方法
         */
        void OnItemClicked(View view, int position);

    }

    /**
     * The list is kept by reference, so it must not shrink while the pager shows it, or
     * instantiateItem and getCount disagree.
     */
    public ViewPagerByStaggerAdapter(Context context, List<FriendInfo.DataBean.DataBeanList> array, View.OnClickListener onItemClickListener) {
        mContext = context;
        this.imgIds = array;
        this.onItemClickListener = onItemClickListener;

    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        PhotoViewNew pvn = new PhotoViewNew(mContext);
        pvn.enable();
        pvn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With an empty path no image is requested, but the blank page is still added and
        // clickable; a null path would throw.
        if (!imgIds.get(position).getPhoto_path().isEmpty()) {
            // Dropping "/wh300" asks for the full image, so "x/wh300/b.jpg" loads "x/b.jpg"; every
            // occurrence is removed.
            String photo_path = imgIds.get(position).getPhoto_path().replace("/wh300", "");
            Picasso.with(mContext)
                    .load(photo_path)
                    .config(Bitmap.Config.RGB_565)
                    .into(pvn);

        }
        // The page is added at full width and height of the pager.
        container.addView(pvn, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pvn.setOnClickListener(onItemClickListener);

        return pvn;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // True only for the same view instance, matching the view returned by instantiateItem.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {

        return imgIds.size();
    }


}
