/*
 * Adapter for a list of Notify entries in which each row shows the entry's image, title, a
 * relative time and a button labelled to add the other party as a friend. Long-pressing a row
 * reveals the ll_long panel, and its cancel text hides it again. The panel's delete text, the face
 * image and the add-friend button all forward taps to the one listener supplied by the caller.
 * Rows are recycled through a static ViewHolder, so most listeners are attached at inflation, and
 * each bind changes only tags, visibilities and content. getCount treats a null list as empty.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Notify;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.util.TimeUtil;
import com.welrara.facelikeapp.widget.RoundedImageView;

import java.util.List;

public class AdmireListAdapter extends BaseAdapter {
	private Context context;
	private List<Notify> list;
	private View.OnClickListener onItemClickListener;
	private boolean idEdit = false;

	public AdmireListAdapter(Context context, List<Notify> list,
			final View.OnClickListener onItemClickListener) {
		this.context = context;
		this.list = list;
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 申明控件对象
		final ViewHolder holder;
		// 当局部引用为空时重新设置
		if (convertView == null) {
			// 获取布局
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_notify_list, parent, false);
			holder = new ViewHolder();
			// 实例化控件
			holder.iv_face = (RoundedImageView) convertView
					.findViewById(R.id.iv_face);
			holder.btn_ok = (ImageView) convertView.findViewById(R.id.btn_ok);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.btn_refuse = (TextView) convertView
					.findViewById(R.id.btn_refuse);
			holder.btn_get = (TextView) convertView.findViewById(R.id.btn_get);
			holder.tv_message = (TextView) convertView
					.findViewById(R.id.tv_message);
			holder.tv_cancel = (TextView) convertView
					.findViewById(R.id.tv_cancel);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			holder.ll_long = (LinearLayout) convertView
					.findViewById(R.id.ll_long);
			holder.ll_main = (LinearLayout) convertView
					.findViewById(R.id.ll_main);
			// These listeners capture the holder of this row view, which stays paired with it for
			// the row's whole life, so they stay valid after recycling.
			holder.tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.ll_long.setVisibility(View.GONE);
				}
			});
			holder.ll_main.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					holder.ll_long.setVisibility(View.VISIBLE);
					return true;
				}
			});
			// The shared listener is bound only once here; it learns which entry was hit from the
			// Notify tag that is set on each bind.
			holder.tv_delete.setOnClickListener(onItemClickListener);
			holder.btn_get.setText("添加对方为好友");
			holder.btn_get.setOnClickListener(onItemClickListener);
			// 设置缓存数据
			convertView.setTag(holder);
		} else {
			// 获取缓存数据
			holder = (ViewHolder) convertView.getTag();
		}
		Notify notify = list.get(position);
		// Resets the long-press panel so a recycled row does not show it opened for a different
		// item.
		holder.ll_long.setVisibility(View.GONE);
		holder.tv_delete.setTag(notify);
		// 设置控件上的数据

		holder.btn_ok.setVisibility(View.GONE);
		// Together with btn_ok above, these give every row the same action set, in which only
		// btn_get stays visible.
		holder.tv_count.setVisibility(View.GONE);
		holder.btn_refuse.setVisibility(View.GONE);
		holder.btn_get.setVisibility(View.VISIBLE);

		holder.iv_face.setOnClickListener(onItemClickListener);
		// iv_face and btn_get carry the same Notify tag as tv_delete, so the one listener can act
		// on any of the three.
		holder.iv_face.setTag(notify);
		holder.btn_get.setTag(notify);
		ImageLoaders.loadImage(notify.getImage(), holder.iv_face,
				R.drawable.default_avatar, R.drawable.default_avatar, null);
		holder.tv_time.setText(TimeUtil.getRelativeTime(notify.getCreate_time()));
		holder.tv_title.setText(notify.getTitle());
		// 返回布局
		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll_main;
		LinearLayout ll_long;
		TextView tv_time, tv_message;
		TextView tv_title;
		ImageView btn_ok;
		TextView btn_get, btn_refuse, tv_cancel, tv_delete;
		TextView tv_count;
		RoundedImageView iv_face;

	}

	/**
	 * Stores the flag and asks the list to rebind its visible rows.
	 */
	public void setEdit(boolean is) {
		idEdit = is;
		notifyDataSetChanged();
	}

}
