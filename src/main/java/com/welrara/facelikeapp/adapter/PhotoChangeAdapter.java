/*
 * Shows a grid of photo paths. An empty path becomes a placeholder square and any other path loads
 * a centre-cropped square image through Picasso. Both kinds of cell are sized to half of the given
 * width minus a margin. A single click listener is attached to the three clickable views of every
 * cell. It tells them apart through tags: the image carries its path and the change control
 * carries its position. Each cell's views are looked up once and kept in a ViewHolder stored as
 * the row's tag.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.MyPhotoInfo;
import com.welrara.facelikeapp.util.LanUtil;

import java.util.List;

public class PhotoChangeAdapter extends BaseAdapter {
    /**
     * Every element is cast to String in getView, so the list must hold only non-null Strings:
     * another type throws ClassCastException and null throws on isEmpty.
     */
    private List list;
    private Context context;
    private int mCount;
    /**
     * Width in pixels from which the square cell size is derived on every bind.
     */
    private int width;

    private View.OnClickListener onClickListener;

    public PhotoChangeAdapter(Context context, List list, View.OnClickListener onClickListener, int width) {
        this.onClickListener = onClickListener;
        this.list = list;
        this.context = context;
        this.width = width;
    }

    public void initData(List<MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList> imgs, int count) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the layout params of the item's
            // XML root are honoured and the adapter view still owns adding the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_manager, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
            viewHolder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
            viewHolder.ll_photo_change = convertView.findViewById(R.id.ll_photo_change);
            // The listeners are set only when the row is created, and recycled rows keep them;
            // they learn which item was hit from the tags set at the end of getView.
            viewHolder.img_photo.setOnClickListener(onClickListener);
            viewHolder.ll_photo_change.setOnClickListener(onClickListener);
            viewHolder.iv_bg.setOnClickListener(onClickListener);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String path = (String) list.get(position);
        // Cell side in pixels, with integer division truncating. For example, a width of 1080 and
        // a 26dp margin converting to 78px give (1080 - 78) / 2 = 501.
        int measure = (width - LanUtil.dip2px(context, 26)) / 2;

        if (path.isEmpty()) {
            viewHolder.ll_photo_change.setVisibility(View.GONE);
            viewHolder.iv_bg.setVisibility(View.VISIBLE);
            viewHolder.iv_bg.setMinimumHeight(measure);
            viewHolder.iv_bg.setMinimumWidth(measure);
        } else {
            viewHolder.iv_bg.setVisibility(View.GONE);
            // The request is resized to exactly measure by measure and centre-cropped, so each
            // loaded photo fills the square like the placeholder. ARGB_4444 keeps alpha at two
            // bytes per pixel.
            Picasso.with(context)
                    .load(path)
                    .resize(measure,measure)
                    .centerCrop()
                    .placeholder(R.drawable.default_image)
                    .config(Bitmap.Config.ARGB_4444)
                    .into(viewHolder.img_photo);
            viewHolder.ll_photo_change.setVisibility(View.VISIBLE);
        }

        // Re-tagged on every bind so a recycled row reports the current item's path and position
        // to the shared click listener.
        viewHolder.img_photo.setTag(path);
        viewHolder.ll_photo_change.setTag(position);
        return convertView;
    }

    class ViewHolder {
        ImageView img_photo, iv_bg;
        View ll_photo_change;
    }
}
