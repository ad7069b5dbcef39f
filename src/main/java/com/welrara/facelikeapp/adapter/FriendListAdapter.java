/*
 * Builds each friend row: a new row caches its child views in a ViewHolder and gets its listeners
 * once, and every bind resets visibility, writes the current Friend into the tags of the clickable
 * views, then draws choice, avatar, name and VIP badge. The four shared click targets pass the
 * Friend to the outside listener through their tags. The checkbox writes its state straight back
 * into the Friend. A long press on the row shows its delete button and reports the row position to
 * the ActionListener.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.ActionListener;

import java.util.List;

/**
 * 好友列表。ll_main（聊天）、iv_photo（照片墙）、btn_gift（送礼）、tv_delete（删除）共用外部点击监听，
 * 其 tag 为该行的 Friend；Friend 的 tag 为该行视图，删除时先隐藏。长按显示删除按钮。
 * 列表中的 null 项为占位，显示为空行。
 */
public class FriendListAdapter extends ListBaseAdapter<Friend> {
    /**
     * Attached only when a row is first inflated, so a recycled row keeps the listener it got
     * then.
     */
    private View.OnClickListener onClickListener;
    /**
     * May be null; the long-press handler checks it before calling Action.
     */
    private ActionListener touchListener;

    public FriendListAdapter(Context context, List<Friend> list, int type, View.OnClickListener onClickListener,
                             ActionListener touchListener) {
        super(context, list);
        this.onClickListener = onClickListener;
        this.touchListener = touchListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Listeners are attached only here, once per inflated row; everything that changes per
        // bind travels through the tags set further down.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
            holder = new ViewHolder();
            holder.ll_main = convertView.findViewById(R.id.ll_main);
            holder.cb_choice = (CheckBox) convertView.findViewById(R.id.cb_choice);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.btn_gift = (ImageView) convertView.findViewById(R.id.btn_gift);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.ll_main.setOnClickListener(onClickListener);
            holder.iv_photo.setOnClickListener(onClickListener);
            holder.btn_gift.setOnClickListener(onClickListener);
            holder.tv_delete.setOnClickListener(onClickListener);
            // Reads the Friend from the checkbox tag at click time rather than capturing one,
            // because a recycled row is rebound to other friends; the box has already toggled, so
            // isChecked gives the new state.
            holder.cb_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Friend friend = (Friend) v.getTag();
                    if (friend != null) {
                        // Writes only 1 or 0; while choice is -1 the box is hidden, so this click
                        // cannot happen then.
                        friend.setChoice(holder.cb_choice.isChecked() ? 1 : 0);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Friend friend = list.get(position);
        // A recycled row may have been hidden, or left with its delete button shown by an earlier
        // long press, so both are reset before binding.
        convertView.setVisibility(View.VISIBLE);
        holder.tv_delete.setVisibility(View.GONE);
        // A null entry returns the row with its content collapsed, without rewriting tags or
        // listeners.
        if (friend == null) {
            holder.ll_main.setVisibility(View.GONE);
            return convertView;
        }
        holder.ll_main.setVisibility(View.VISIBLE);
        // Tags are rewritten on every bind because a recycled row moves from one friend to
        // another.
        friend.setTag(convertView);
        holder.ll_main.setTag(friend);
        holder.iv_photo.setTag(friend);
        holder.btn_gift.setTag(friend);
        holder.tv_delete.setTag(friend);
        holder.cb_choice.setTag(friend);
        // A new listener per bind so it captures this bind's position; returning true consumes the
        // press so no click follows it.
        holder.ll_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.tv_delete.setVisibility(View.VISIBLE);
                if (touchListener != null) {
                    touchListener.Action(position);
                }
                return true;
            }
        });
        // choice: -1 不在编辑状态，0 未选，1 已选
        holder.cb_choice.setVisibility(friend.getChoice() == -1 ? View.GONE : View.VISIBLE);
        holder.cb_choice.setChecked(friend.getChoice() == 1);
        // The default avatar serves as both the placeholder and the error image.
        ImageLoaders.loadImage(friend.getHeadimgurl(), holder.iv_photo, R.drawable.default_avatar, R.drawable.default_avatar, this);
        holder.tv_name.setText(friend.getNickname());
        String vip = friend.getVip_grade();
        // Null, empty or "0" means no badge; "4" shows the svip icon and any other value the vip
        // icon, e.g. "2" gives vip_head.
        if (vip == null || vip.isEmpty() || "0".equals(vip)) {
            holder.iv_vip.setVisibility(View.GONE);
        } else {
            holder.iv_vip.setVisibility(View.VISIBLE);
            holder.iv_vip.setImageResource("4".equals(vip) ? R.drawable.svip_head : R.drawable.vip_head);
        }
        return convertView;
    }

    /**
     * Child views are looked up once per inflated row and reused when the row is recycled.
     */
    static class ViewHolder {
        View ll_main;
        CheckBox cb_choice;
        ImageView iv_photo, iv_vip, btn_gift;
        TextView tv_name, tv_delete;
    }
}
