/*
 * Represents one chat entry, built either from a plain text tag or from an IM SDK TIMMessage, with
 * an int type and an optional cached SpannableString. The nested GiftBean and RedPacketBean
 * classes pair key-name constants with fields for gift and red-packet payloads. Each instance also
 * receives a process-wide sequence id when it is created.
 */
package com.welrara.facelikeapp.bean;

import android.text.SpannableString;

import com.tencent.imsdk.TIMMessage;

public class ChatMessage {

	public static final String TYPE = "messagetype";

	/**
	 * Inner (non-static) class, so creating one needs an enclosing ChatMessage; its constants can
	 * still be static because they are compile-time String constants.
	 */
	public class GiftBean {
		public static final String TYPE = "gift";
		public static final String GIFT_ID = "gift_id";
		public static final String GIFT_IMAGE_URL = "file_path";
		public static final String GIFT_NAME = "good_name";

		private int gift_id;
		private String good_name;
		private String file_path;

		/**
		 * Exposes gift_id under the accessor name id, so the GIFT_ID key and the accessor names
		 * differ.
		 */
		public int getId() {
			return gift_id;
		}

		public void setId(int id) {
			this.gift_id = id;
		}

		public String getGood_name() {
			return good_name;
		}

		public void setGood_name(String good_name) {
			this.good_name = good_name;
		}

		public String getFile_path() {
			return file_path;
		}

		public void setFile_path(String file_path) {
			this.file_path = file_path;
		}
	}

	public class RedPacketBean {
		public static final String TYPE = "redbag";
		public static final String RED_PACKET_ID = "redbagid";
		public static final String RED_PACKET_MONEY = "price";
		public static final String RED_PACKET_MESSAGE = "redbagmessage";
		public static final String OPEN_RED_PACKET = "openredbag";

		private int redbagid;

		private double price;

		private String redbagmessage;

		public int getRedbagid() {
			return redbagid;
		}

		public void setRedbagid(int redbagid) {
			this.redbagid = redbagid;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public String getRedbagmessage() {
			return redbagmessage;
		}

		public void setRedbagmessage(String redbagmessage) {
			this.redbagmessage = redbagmessage;
		}
	}

	private int type = 0;

	private SpannableString save = null;

	private String tag;

	public SpannableString getSave() {
		return save;
	}

	public void setSave(SpannableString save) {
		this.save = save;
	}

	/**
	 * Text-based entry: timMessage stays null, so getTimMessage returns null for messages built
	 * this way.
	 */
	public ChatMessage(int type, String msg) {
		this.type = type;
		tag = msg;
	}

	public String getTag() {
		return tag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private static int count = 0;
	/**
	 * The field initializer runs before either constructor body, so ids start at 1 and rise by one
	 * per message created in this process; the third message gets 3.
	 */
	public final int id = ++count;

	/**
	 * SDK-based entry: tag stays null, so getTag returns null for messages built this way.
	 */
	public ChatMessage(int type, TIMMessage timMessage) {
		this.type = type;
		this.timMessage = timMessage;
	}

	private TIMMessage timMessage;

	public TIMMessage getTimMessage() {
		return timMessage;
	}
}
