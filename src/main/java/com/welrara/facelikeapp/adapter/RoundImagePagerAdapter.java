/*
 * Supplies ViewPager pages, one rounded-corner image view per URL, created on demand. Each URL has
 * its "/wh90" segment removed and is loaded through Picasso. instantiateItem returns the added
 * view itself as the page key, which lets isViewFromObject compare by identity and lets
 * destroyItem remove the key directly. When a listener is given, every page shares it.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;
import com.welrara.facelikeapp.activity.user.photowall.photoanim.ZoomTutorial;
import com.welrara.facelikeapp.bean.MyPhotoInfo;
import com.welrara.facelikeapp.util.LanUtil;

import java.util.List;

public class RoundImagePagerAdapter extends PagerAdapter {
    List<MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList> imgIds;
    private Context mContext;
    private List<String> list;

    private View.OnClickListener onItemClickListener;
    private int[] sDrawables;
    private ZoomTutorial mZoomTutorial;

    /**
     * Without a listener the pages are not made clickable.
     */
    public RoundImagePagerAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
        this.onItemClickListener = null;
    }

    /**
     * @param context         视图
     * @param list            需要加载的url
     * @param onClickListener 点击事件
     */
    public RoundImagePagerAdapter(Context context, List<String> list, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.list = list;
        this.onItemClickListener = onClickListener;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity works because instantiateItem returns the very view it added to the container.
        return arg0 == arg1;
    }


    @Override
    public View instantiateItem(ViewGroup view, final int position) {
        SelectableRoundedImageView selectableRoundedImageView = new SelectableRoundedImageView(mContext);
        LanUtil.dip2px(mContext, 5);
        // The first two corner radii are 5dp and the last two are 0.
        selectableRoundedImageView.setCornerRadiiDP(5, 5, 0, 0);
        selectableRoundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = list.get(position);
        // 去掉缩略图后缀，加载原图
        url = url.replace("/wh90", "");
        Picasso.with(mContext)
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .into(selectableRoundedImageView);
        // Added to the pager container filling it in both directions before being returned as the
        // page key.
        view.addView(selectableRoundedImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (onItemClickListener != null) {
            selectableRoundedImageView.setOnClickListener(onItemClickListener);
        }
        return selectableRoundedImageView;
    }

    @Override
    public void destroyItem(ViewGroup view, int postion, Object object) {
        // The object is the view returned by instantiateItem, so the cast always holds for pages
        // made here.
        view.removeView((View) object);
    }


    public interface OnItemClickedListener {
        void OnItemClicked(View view, int pos);
    }
}
