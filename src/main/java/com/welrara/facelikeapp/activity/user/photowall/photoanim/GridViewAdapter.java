/*
 * Supplies a grid with square thumbnails of a user's photos and, on a tap, moves a pager in the
 * hosting screen to the same index. getView reuses cells through a ViewHolder kept in the view
 * tag, loads each photo path with Picasso and binds a click listener carrying the cell position.
 * The listener calls setViewPagerAndZoom, which needs the adapter's Context to be a
 * PhotoMangerActivity that holds the detail_view pager and the container view.
 */
package com.welrara.facelikeapp.activity.user.photowall.photoanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.MyPhotoInfo;
import com.welrara.facelikeapp.nouse.PhotoMangerActivity;
import com.welrara.facelikeapp.util.SizeUtils;

import java.util.List;

public class GridViewAdapter extends BaseAdapter{

    private Context mContext;
    // 图片填充
    List<MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList> thumbIds;
    private static int mPosition;


    public void setOnItemClickedListener(OnItemClickedListener l) {
        mOnItemClickedListener = l;
    }

    private OnItemClickedListener mOnItemClickedListener;

    /**
     * 自定义的一个接口类（回调函数） 用于定义单击事件
     */
    public interface OnItemClickedListener {
        /**
         * 自定义接口回调的方法
         */
        void OnItemClicked(String path);

    }

    /**
     * The list is kept by reference, so changes the caller makes to it change what getCount and
     * getView report.
     */
    public GridViewAdapter(Context context, List<MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList> array) {
        mContext = context;
        this.thumbIds = array;

    }

    public int getCount() {

        return thumbIds.size()==0 ? 0 : thumbIds.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbIds.get(position);
    }

    /**
     * The id is just the position, so ids shift when the list changes.
     */
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell is inflated only when no recycled one is offered; otherwise the cached
        // ImageView comes from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_photo_wall, null);
            holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList lists = thumbIds.get(position);

            // Images are decoded at 100dp square, for example 200x200 pixels at density 2, cropped
            // to fill, and stored as RGB_565 at two bytes per pixel.
            Picasso.with(mContext)
                    .load(lists.getPhoto_path())
                    .resize(SizeUtils.dp2px(mContext, 100), SizeUtils.dp2px(mContext, 100))
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.img_photo);

            // The listener is set again on every call, so a recycled cell always reports its
            // current position, not the one it first showed.
            final ViewHolder finalHolder = holder;
            holder.img_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setViewPagerAndZoom(finalHolder.img_photo,position);

                }
            });

        return convertView;
    }

    /**
     * The casts throw ClassCastException if the adapter was built with any other Context; a new
     * ZoomTutorial is made on every tap.
     */
    public void setViewPagerAndZoom(View view,int position) {
        ViewPager detail_view = (ViewPager) ((PhotoMangerActivity) mContext).findViewById(R.id.detail_view);
        View container = ((PhotoMangerActivity) mContext).findViewById(R.id.container);
        ZoomTutorial mZoomTutorial = new ZoomTutorial(container, detail_view);

        // The pager is moved before the zoom starts, so its page index matches the tapped cell.
        detail_view.setCurrentItem(position);
        mZoomTutorial.zoomImageFromThumb(view);

        mZoomTutorial.setOnZoomListener(new ZoomTutorial.OnZoomListener() {
            @Override
            public void onExpanded() {

            }

            @Override
            public void onThumbed() {

            }
        });
    }


    /**
     * Caches the ImageView lookup so findViewById runs once per inflated cell.
     */
    class ViewHolder {
        ImageView img_photo;

    }

}
