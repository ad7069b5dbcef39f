/*
 * Pages through image URLs, creating a new ImageView for each page when the ViewPager asks for it
 * and removing it when the page is dropped. Nothing is reused between pages. The key returned for
 * a page is the view itself, which isViewFromObject compares by identity.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.List;

/**
 * 全屏查看图片，每页一张（按原图地址加载），点击图片回调外部监听（关闭弹窗）
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> list;
    private View.OnClickListener onClickListener;

    public ImagePagerAdapter(Context context, List<String> list, View.OnClickListener onClickListener) {
        this.context = context;
        this.list = list;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 去掉缩略图后缀，加载原图
        ImageLoaders.loadImage(list.get(position).replace("/wh90", ""), imageView,
                R.drawable.default_image, R.drawable.default_image, this);
        // Every page gets the same outside listener.
        imageView.setOnClickListener(onClickListener);
        // The adapter has to add the view to the container itself before returning it; the
        // ViewPager does not add it.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem for this page.
        container.removeView((View) object);
    }
}
