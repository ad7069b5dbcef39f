/*
 * Caches chat users (username, nickname, avatar) in a local table through DBHelper and looks them
 * up by username. Each query method reopens the helper before using it. saveOrUpdate inserts a new
 * row or copies the fields onto the stored one, and getContactList turns all rows into EaseUser
 * objects keyed by username. Failures are printed and reported as null, false or a partly filled
 * map.
 */
package com.welrara.facelikeapp.db.dao;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;
import com.welrara.facelikeapp.bean.EmUser;
import com.welrara.facelikeapp.db.DBHelper;
import com.welrara.facelikeapp.log.Log;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EmUserDao {
	private DBHelper userDbHelper;

	public EmUserDao(Context context) {
		if(userDbHelper == null){
			userDbHelper = new DBHelper(EmUser.class, context);
		}else{
			userDbHelper.open();
		}
	}
	
	/**
	 * 根据聊天用户名获取对应的用户缓存信息。
	 * @param chatUserName 聊天用户名。
	 * @return 对应的用户缓存信息；不存在或出错时为null。
	 */
	public EmUser getByChatUserName(String chatUserName) {
		try {
			userDbHelper.open();
			// The username is quoted into a condition string after its single quotes are doubled,
			// so O'Neil becomes 'O''Neil'.
			EmUser user = (EmUser) userDbHelper.findByParame("username = '"+escapeSql(chatUserName)+"'");
			return user;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * 保存或者更新用户缓存信息。
	 * @param hxUser
	 * @return true：保存成功；false：保存失败。
	 */
	public boolean saveOrUpdate(EmUser hxUser) {
		boolean ret = false;
		if (hxUser == null) {
			return ret;
		}
		
		userDbHelper.open();
		try {
			int result = 0;
			//先查询数据库中是否已存在该用户的缓存信息
			EmUser oldEntity = (EmUser)userDbHelper.findByParame("username = '"+ escapeSql(hxUser.getUsername()) +"'");
			if(oldEntity == null){
				//如果之前不存在这条记录，则保存该条用户记录
				result = userDbHelper.save(hxUser);
			}else{
				//重新赋值
				oldEntity.setNickname(hxUser.getNickname());
				oldEntity.setAvatar(hxUser.getAvatar());
				
				//更新该条数据
				boolean update = userDbHelper.update(oldEntity);
				// The boolean update result is mapped to 1 so that one success check serves both
				// branches.
				if(update)result = 1;
			}

			if (result > 0) {
				Log.i("UserInfoCacheSvc", "操作成功~");
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	/**
	 * 获取用户列表
	 * @return 以用户名为键的联系人表
	 */
	public synchronized Map<String, EaseUser> getContactList() {
		Map<String, EaseUser> users = new Hashtable<String, EaseUser>();
		try {
			userDbHelper.open();
			@SuppressWarnings("unchecked")
			List<EmUser> list = (List<EmUser>)userDbHelper.findEntityList("");
			if(list != null){
				for (int i = 0; i < list.size(); i++) {
					EmUser employee = list.get(i);
					EaseUser user = new EaseUser(employee.getUsername());
					user.setAvatar(employee.getAvatar());
					user.setNick(employee.getNickname());
					users.put(user.getUsername(), user);
				}
			}
		} catch (Exception e) {
			// An exception part-way through the loop returns the users added before it.
			e.printStackTrace();
		}
		return users;
	}
	
	/**
	 * 关闭数据库。
	 */
	public void closeDb() {
		if (userDbHelper != null) {
			userDbHelper.close();;
		}
	}

	/**
	 * 转义SQL字符串字面量中的单引号；null按字符串"null"处理。
	 */
	private static String escapeSql(String value) {
		// String.valueOf turns null into "null", so a null username is matched against that text.
		return String.valueOf(value).replace("'", "''");
	}
}
