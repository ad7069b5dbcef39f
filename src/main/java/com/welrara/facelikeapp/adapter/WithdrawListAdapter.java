/*
 * Builds a month-sectioned list of withdrawal records for a PinnedSectionListView. While grouping,
 * inflaterItems labels each record by its create month: current-year months become "本月" or "MM月"
 * and earlier ones stay "yyyy-MM". It stores the groups in a TreeMap with a custom ordering, then
 * flattens them into items as a header row followed by its records. Nothing shows until
 * notifyDataSetChanged rebuilds items. Header rows are pinned and show the label; record rows show
 * the amount and a two-line date and time.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jph.view.PinnedSectionListView;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.WithdrawalsBean;
import com.welrara.facelikeapp.util.StrUtil;
import com.welrara.facelikeapp.util.TimeUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 文件描述：提现记录适配器
 */
public class WithdrawListAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter,Serializable {
	
	private static final long serialVersionUID = 7022990218694163851L;

	final int VIEW_TYPE = 2;

	final int TYPE_1 = 1;

	final int TYPE_2 = 0;

	/**
	 * Kept by reference, so changes to the caller's list appear only after the next inflaterItems
	 * or notifyDataSetChanged.
	 */
	private List<WithdrawalsBean> bills;
	private Context mContext;
	private SimpleDateFormat sdf;
	/**
	 * Keys are display labels, not dates, so the comparator below is what keeps them in month
	 * order.
	 */
	private TreeMap<String,ArrayList<WithdrawalsBean>> groupBills;
	private ArrayList<Item> items;
	private String year;
	private String moth;
	private LayoutInflater inflater;

	public WithdrawListAdapter(Context context, List<WithdrawalsBean> bills) {
		this.bills = bills;
		this.mContext = context;
		items = new ArrayList<Item>();
		// Keys with "-" (earlier years such as "yyyy-05") sort before keys without it ("03月",
		// "本月"). Within each kind plain String order applies, and "本月" sorts after any "MM月"
		// because its first character ranks above digits. Ascending order is therefore "yyyy-05",
		// "03月", "本月".
		groupBills = new TreeMap<String,ArrayList<WithdrawalsBean>>(new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				boolean pa = a.contains("-"), pb = b.contains("-");
				if (pa != pb) return pa ? -1 : 1;
				return a.compareTo(b);
			}
		});
		sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
		String str = sdf.format(new Date(System.currentTimeMillis()));
		if(!StrUtil.isEmpty(str)){
			String[] split = str.split("-");
			year = split[0];
			moth = split[1];
		}
	}

	// 将欲显示的内容放入items中.
	public void inflaterItems() {

		items.clear();// 先清空数据, 然后再根据需要添加.
		groupBills.clear();
		for (WithdrawalsBean bill : bills) {
			// create_time holds seconds and is scaled by 1000 to milliseconds below; a non-numeric
			// value makes Long.valueOf throw NumberFormatException.
			long time = Long.valueOf(bill.getCreate_time());
			// 以月为单位查看日期
			String key = sdf.format(new Date(time*1000l));
			// The label is built before grouping, so it becomes the TreeMap key itself: "yyyy-03"
			// turns into "03月", or "本月" for the current month, and records of one month merge
			// under one header.
			if(key.startsWith(year)){
				key = key.substring(5, key.length());
				if(key.contains(moth))
					key = "本月";
				else
					key  = key +"月";
			}
			if(groupBills.containsKey(key)){
				groupBills.get(key).add(bill);
			}else{
				ArrayList<WithdrawalsBean> list = new ArrayList<WithdrawalsBean>();
				list.add(bill);
				groupBills.put(key,list);
			}
		}
		// Keys are taken in descending order: current-year keys ("本月" first) come before
		// full "yyyy-MM" keys of earlier years.
		// Each header is followed by its records in input order.
		for(Map.Entry<String,ArrayList<WithdrawalsBean>> entry : groupBills.descendingMap().entrySet()){
			// The key is already the display label, so the header uses it unchanged.
			items.add(new Item(TYPE_1, entry.getKey()));
			for(WithdrawalsBean item:entry.getValue()){
				items.add(new Item(TYPE_2, item));
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	/**
	 * 根据不同的返回值,会复用不同的View.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Item item = (Item) getItem(position);
		int viewType = getItemViewType(position);

		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;

		// A recycled convertView always comes from a row of the same view type, so its tag can be
		// cast to the matching holder.
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			switch (viewType) {
			case TYPE_2:// TYPE_2显示的是详细信息
				convertView = inflater.inflate(R.layout.item_stickylist,
						parent, false);
				holder2 = new ViewHolder2();
				holder2.txt_order_price= (TextView) convertView
						.findViewById(R.id.txt_order_price);
				holder2.txt_content = (TextView) convertView
						.findViewById(R.id.txt_content);
				holder2.txt_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				convertView.setTag(holder2);

				break;
			case TYPE_1:// TYPE_1的是分区名称(月份), 用于PinnedSection的分区.
				convertView = inflater.inflate(R.layout.item_stickylist_head,
						parent, false);
				holder1 = new ViewHolder1();
				holder1.group_name = (TextView) convertView
						.findViewById(R.id.group_name);
				convertView.setTag(holder1);
				break;
			}
		} else {
			switch (viewType) {
			case TYPE_2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_1:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			}
		}

		switch (viewType) {
		case TYPE_2:
			holder2.txt_order_price.setText(item.getMoney());
			String strTime = TimeUtil.getStrTime(item.getCreate_time(),
					"yyyy-MM-dd HH:mm");
			// The formatted "yyyy-MM-dd HH:mm" text is split at its space so the date shows above
			// the hour and minute.
			String[] splitC = strTime.split(" ");
			holder2.txt_time.setText(splitC[0]+"\n"+splitC[1]);
			break;
		case TYPE_1:
			holder1.group_name.setText(item.getGroupName());
			break;
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Items starts empty and is filled only here or by a direct inflaterItems call, so it must
		// be rebuilt before the list re-reads its rows.
		inflaterItems();
		super.notifyDataSetChanged();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only month headers stick to the top while scrolling.
		return viewType == TYPE_1;
	}

	/**
	 * 列表项, 既可以是分组标题(SECTION), 也可以是提现记录条目(ITEM).
	 */
	public class Item extends WithdrawalsBean implements Serializable {

		private static final long serialVersionUID = -2456792976294144927L;
		public static final int SECTION = 1;
		public static final int ITEM = 0;
		public int type;
		private String groupName;

		/**
		 * Record rows hand the bean to the parent constructor, so getView can read getMoney and
		 * getCreate_time from the Item.
		 */
		public Item(int type, WithdrawalsBean item) {
			super(item);
			this.type = type;
		}

		public Item(int type, String groupName) {
			// Header rows carry no record data; only type and groupName are set.
			super(null);
			this.type = type;
			this.groupName = groupName;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		/**
		 * Overrides the bean's own getType, so getItemViewType reads the row kind (1 header, 0
		 * record) stored in this Item.
		 */
		@Override
		public int getType() {
			return type;
		}

		@Override
		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * 用于显示分组标题的section. 这个ViewHolder持有一个textView引用, 展示分组名称.
	 */
	public class ViewHolder1 {
		TextView group_name;
	}

	/**
	 * 用于显示提现记录条目的view. 这个ViewHolder持有金额、内容和时间的textView引用.
	 */
	public class ViewHolder2 {
		TextView txt_content;
		TextView txt_order_price;
		TextView txt_time;
	}
}
