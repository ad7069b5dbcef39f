/*
 * Binds a list of MySpacesInfo.DataBean.ListBean posts to item_particle_library_info rows, and
 * caches each row's views in a ViewHolder stored as the row's tag. Each bind sets the date, month,
 * content, like count and read count, shows up to four images from the file path list and hides
 * the rest, and lists the users who liked the post in a horizontal list. The four image views and
 * the like button share one click listener, and the tag set on each bind tells that listener what
 * was tapped: the image path for an image, or the row position for the like button. Tapping a
 * liking user's avatar sends that user's member id to actionListener. setData swaps in a new list
 * and rebinds.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.MySpacesInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.ActionListener;
import com.welrara.facelikeapp.widget.HorizontalListView;

import java.util.List;

public class ParticleLibraryAdapter extends BaseAdapter {
    private View.OnClickListener  onClickListener;
    private ActionListener actionListener;
    private Context                                                  mContext;
    private List<MySpacesInfo.DataBean.ListBean> mList;

    public ParticleLibraryAdapter(Context mContext, List<MySpacesInfo.DataBean.ListBean> mList,
                                  View.OnClickListener onClickListener, ActionListener actionListener) {
        this.onClickListener = onClickListener;
        this.actionListener = actionListener;
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Replaces the backing list and asks for every visible row to be bound again; getCount reads
     * the new list's size from then on.
     */
    public void setData(List<MySpacesInfo.DataBean.ListBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both branches return mList.size(), and because size() is called directly, mList must not
        // be null.
        return mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Read before the view is set up and kept final, so the like-user click listener made for
        // this bind uses this row's post.
        final MySpacesInfo.DataBean.ListBean listBean = mList.get(i);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_particle_library_info, viewGroup, false);
            holder.tv_particle_date = (TextView) view.findViewById(R.id.tv_particle_date);
            holder.tv_particle_month = (TextView) view.findViewById(R.id.tv_particle_month);
            holder.tv_particle_content = (TextView) view.findViewById(R.id.tv_particle_content);
            holder.tv_particle_like_count = (TextView) view.findViewById(R.id.tv_particle_like_count);
            holder.tv_like_count = (TextView) view.findViewById(R.id.tv_like_count);
            holder.tv_particle_read_count = (TextView) view.findViewById(R.id.tv_particle_read_count);
            //图片1
            holder.iv_particle_img1 = (ImageView) view.findViewById(R.id.iv_particle_img1);
            //图片2
            holder.iv_particle_img2 = (ImageView) view.findViewById(R.id.iv_particle_img2);
            //图片3
            holder.iv_particle_img3 = (ImageView) view.findViewById(R.id.iv_particle_img3);
            //图片4
            holder.iv_particle_img4 = (ImageView) view.findViewById(R.id.iv_particle_img4);
            //点赞按钮
            holder.btn_like = (ImageView) view.findViewById(R.id.btn_like);
            //各种图片监听
            holder.iv_particle_img4.setOnClickListener(onClickListener);
            // Attached once when the row is inflated; each bind changes only the tags these
            // listeners read.
            holder.iv_particle_img3.setOnClickListener(onClickListener);
            holder.iv_particle_img2.setOnClickListener(onClickListener);
            holder.iv_particle_img1.setOnClickListener(onClickListener);
            holder.btn_like.setOnClickListener(onClickListener);
            holder.view_particle = view.findViewById(R.id.view_particle);
            holder.lv_like_user = (HorizontalListView) view.findViewById(R.id.lv_like_user);
            holder.ll_like_user = view.findViewById(R.id.ll_like_user);
            //设置tag用来获取数据
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_particle_date.setText(listBean.getCreate_date());
        holder.tv_particle_month.setText(listBean.getCreate_month());
        holder.tv_particle_content.setText(listBean.getContent());
        holder.tv_particle_like_count.setText("" + listBean.getLike_amount());
        holder.tv_particle_read_count.setText("" + listBean.getRead_amount());
        // The first image is shown only when the list is non-empty and its first path is a
        // non-empty string; the later slots check only the list size.
        if (!listBean.getFile_path_list().isEmpty()&&!listBean.getFile_path_list().get(0).isEmpty()){
            holder.iv_particle_img1.setVisibility(View.VISIBLE);
            // default_image is passed for both drawable arguments, and the adapter itself is
            // passed as the last argument.
            ImageLoaders.loadImage(listBean.getFile_path_list().get(0),
                    holder.iv_particle_img1,
                    R.drawable
                            .default_image,
                    R.drawable
                            .default_image,
                    this);
            // The path goes into the tag so the shared click listener can tell which image was
            // tapped.
            holder.iv_particle_img1.setTag(listBean.getFile_path_list().get(0));
        }else{
            //无有图片1则隐藏
            holder.iv_particle_img1.setVisibility(View.GONE);
        }

        // Slot n is shown when the list has more than n-1 entries; with 3 paths, images 1 to 3 are
        // visible and image 4 is hidden.
        if (listBean.getFile_path_list().size() > 1) {
            holder.iv_particle_img2.setVisibility(View.VISIBLE);
            ImageLoaders.loadImage(listBean.getFile_path_list().get(1),
                    holder.iv_particle_img2,
                    R.drawable
                            .default_image,
                    R.drawable
                            .default_image,
                    this);
            holder.iv_particle_img2.setTag(listBean.getFile_path_list().get(1));
        } else {
            //无有图片2则隐藏
            holder.iv_particle_img2.setVisibility(View.GONE);
        }
        if (listBean.getFile_path_list().size() > 2) {
            //有图片3则显示
            holder.iv_particle_img3.setVisibility(View.VISIBLE);
            ImageLoaders.loadImage(listBean.getFile_path_list().get(2),
                    holder.iv_particle_img3,
                    R.drawable
                            .default_image,
                    R.drawable
                            .default_image,
                    this);
            holder.iv_particle_img3.setTag(listBean.getFile_path_list().get(2));
        } else {
            //无有图片3则隐藏
            holder.iv_particle_img3.setVisibility(View.GONE);
        }
        if (listBean.getFile_path_list().size() > 3) {
            //有图片4则显示
            holder.iv_particle_img4.setVisibility(View.VISIBLE);
            ImageLoaders.loadImage(listBean.getFile_path_list().get(3),
                    holder.iv_particle_img4,
                    R.drawable
                            .default_image,
                    R.drawable
                            .default_image, this);
            holder.iv_particle_img4.setTag(listBean.getFile_path_list().get(3));
        } else {
            //无有图片4则隐藏
            holder.iv_particle_img4.setVisibility(View.GONE);
        }
        // Posts with no likes hide the whole like-user area; otherwise a new LikeUserListAdapter
        // is built on each bind for this post's users.
        if (listBean.getLike_users().isEmpty()) {
            //无点赞用户
            holder.ll_like_user.setVisibility(View.GONE);
        } else {
            holder.ll_like_user.setVisibility(View.VISIBLE);
            holder.lv_like_user.setAdapter(new LikeUserListAdapter(mContext, listBean.getLike_users()));
            // Replaced on every bind, so a recycled row looks up the tapped position in the post
            // it currently shows.
            holder.lv_like_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    //点赞用户头像点击监听
                    actionListener.Action(listBean.getLike_users().get(position).getMenber_id());
                }
            });
        }
        // The icon follows isLike, so it is set again on every bind rather than carried over from
        // a recycled row.
        holder.btn_like.setImageResource(listBean.isLike() ?  R.drawable.particle_praise_def_enable : R
                .drawable.personal_particle_like);
        // The row position, not the bean, is stored, so the listener has to look the post up by
        // index.
        holder.btn_like.setTag(i);
        return view;
    }

    class ViewHolder {
        TextView tv_particle_date, tv_particle_month, tv_particle_content, tv_particle_like_count, tv_like_count,
                tv_particle_read_count;
        ImageView iv_particle_img1, iv_particle_img2, iv_particle_img3, iv_particle_img4, btn_like;
        View view_particle;
        HorizontalListView lv_like_user;
        View ll_like_user;

    }
}
