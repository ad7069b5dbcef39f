package com.welrara.facelikeapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.log.Log;
import com.welrara.facelikeapp.util.StrUtil;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 本数据库要求：
 * 每个实体都加上注解@Table("数据库表名")
 * </p>
 */
public class DBHelper {
	private static final int VERSION = 1;
	private String DB_NAME = "facelike.db";
	private SQLiteDatabase db = null;
	private Database dbHelper = null;
	
	private Cursor cursor = null;

	@SuppressWarnings("rawtypes")
	private Class clazz = null;
	private String tableName = "";
	private String tableId = "";
	private Field[] attr = null;

	//---------------------------------------------------------------------------------------------

	/**
	 * <p>
	 * 构造函数，返回数据库操作类DB
	 * </p>
	 * @param context
	 * 上下文关键字
	 */
	public DBHelper(Context context){
		// Unless identifier is empty, the file name gets identifier, then userSig, in front.
		// Identifier "u1" and userSig "s" give "su1facelike.db", one file per logged-in identity.
		if(!StrUtil.isEmpty(FaceLikeApplication.identifier)){
			DB_NAME = FaceLikeApplication.identifier + DB_NAME;
			DB_NAME = FaceLikeApplication.userSig + DB_NAME;
		}
		if (dbHelper == null) {
			dbHelper = new Database(context, DB_NAME, null, VERSION);
		}

		if (db == null) {
			db = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * <p>
	 * 设置当前实例的实体类
	 * <p>
	 * @param o
	 * 实体Class类
	 */
	@SuppressWarnings("rawtypes")
	public void setClass(Class o) {
		// Order matters: attr must be read before the table name and key, and createTable needs
		// all three.
		clazz = o;
		attr = clazz.getDeclaredFields();  // 读取实体类的属性列表
		tableName = getTableName();
		tableId = getTableId();
		createTable();
	}

	/**
	 * <p>
	 * 构造函数，返回与实体类对应的数据库操作类DB
	 * <p>
	 * @param o
	 * 实体Class类
	 * @param context
	 * 上下文
	 */
	@SuppressWarnings("rawtypes")
	public DBHelper(Class o, Context context) {
		this(context);
		setClass(o);
	}

	// SQL ---------------------------------------------------------------------------------------------

	/**
	 * <p>
	 * 执行查询语句，返回遍历结果(select * from A,B where A.id=B.id order by id)
	 * <p>
	 * @param sql
	 * 查询语句
	 * @return
	 * 查询结果，出错时为null
	 */
	public Cursor executeQuery(String sql) {
		try {
			// The caller owns and closes the returned cursor. The next query on this instance
			// overwrites the field.
			cursor = null;
			cursor = db.rawQuery(sql, null);
		}catch(Exception e){
			Log.i("SQLite","--执行查询语句出错。"+sql);
			if(cursor!=null){
				cursor.close();
			}
			return null;
		}
		return cursor;
	}

	/**
	 * <p>
	 * 执行相关sql
	 * <p>
	 * @param sql
	 * sql语句
	 * @return
	 * 执行放回结果，提示成功还是失败
	 * @exception
	 * 执行相关sql
	 */
	public boolean executeUpdate(String sql) {
		try {
			db.execSQL(sql);
		}catch(Exception e){
			Log.i("SQLite","--执行查询语句出错。"+sql);
			return false;
		}
		return true;
	}

	/**
	 * <p>
	 * 根据实体类保存数据
	 * <p>
	 * @param obj
	 * 实体对象
	 * @return
	 * 保存成功后，新增数据的ID
	 * @exception
	 * 根据实体对象，插入数据。<br>
	 * 数值为null或0时，不进行插入
	 */
	public int save(Object obj) {
		// Only fields whose text form is "null" or "0" are left out, so those columns take their
		// defaults. 0.0 prints as "0.0" and is stored. All values are written as strings.
		Log.i("SQLite","--"+tableName+"保存数据。");
		obj.getClass().getDeclaredFields();
		ContentValues values = new ContentValues();
		try {
			for (Field field : attr) {
				field.setAccessible(true);
				// 过滤掉空字段，排除非数据库字段
				if(field.isAnnotationPresent(NoDB.class)){
					continue;
				}
				String value = "" + field.get(obj);
				if(!"null".equals(value) && !"0".equals(value)){
					values.put(field.getName(), ""+field.get(obj));
				}
			}
			long rs = db.insert(tableName, null, values);
			// insert returns the row id, or -1 on failure. A row id beyond int range makes
			// parseInt throw, and 0 is returned.
			return Integer.parseInt(""+rs);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * <p>
	 * 批量保存
	 * <p>
	 * @param fs
	 * list对象
	 * @return
	 * 处理的数量
	 * @exception
	 * 批量保存，根据当前类锁对应的实体，保存数据
	 */
	public int saveList(List<?> fs) {
		int nums = 0;

		// Counts every element, whether or not its save succeeded.
		for (Iterator<?> it = fs.iterator(); it.hasNext(); nums++) {
			Object o = (Object) it.next();
			save(o);
		}
		return nums;
	}

	/**
	 * <p>
	 * 根据条件，删除当前类对应实体的数据
	 * <p>
	 * @param condition
	 * 按条件删除数据，如：id=5
	 * @return
	 * 删除数据库中的记录数
	 * @exception
	 * 根据条件，删除当前类对应实体的数据。
	 */
	public int deleteByCondition(String condition) {
		// Only "" is replaced. A null condition is passed through, and delete with a null clause
		// also removes every row.
		if("".equals(""+condition)){
			condition = " 1=1 ";
		}
		Log.i("SQLite","--"+tableName+"删除数据："+condition);
		try {
			return db.delete(tableName, condition, null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * <p>
	 * 根据当前对象的ID，删除数据
	 * <p>
	 * @param id
	 * 数据库ID
	 * @return
	 * 始终为0
	 * @exception
	 * 根据当前对象的ID，删除数据。若没有ID，则提示。
	 */
	public int delete(String id) {
		if (tableId != null && !tableId.equals("")) {
			// The id is appended unquoted, so text ids need their own quotes. Always returns 0,
			// not the deleted count.
			deleteByCondition(tableId + "=" + id);
		} else {
			Log.i("SQLite","--该类无主键（唯一标示@ID）");
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	/**
	 * <p>
	 * 按条件，读取实体列表
	 * </p>
	 * @param whereStr
	 * 查询条件，如：id=2
	 * @return 数据库返回的列表
	 * @exception
	 * 按条件，读取实体列表
	 */
	public ArrayList<?> findEntityList(String whereStr) {
		return findEntityList(whereStr, "");
	}

	/**
	 * <p>
	 * 按条件，读取实体列表
	 * </p>
	 * @param whereStr
	 * 查询条件(id=2)
	 * @param orderStr
	 *  排序语句（type asc,projectid）
	 * @return 数据库返回的列表
	 * @exception
	 * 按条件，读取列表数据
	 */
	public ArrayList<?> findEntityList(String whereStr, String orderStr) {
		// Same rule as deleteByCondition: "" becomes 1=1 and null is passed through as "no
		// filter".
		if("".equals(""+whereStr)){
			whereStr = " 1=1 ";
		}
		ArrayList<Object> list = new ArrayList<Object>();
		try {
			// 获取cursor对象
			cursor = null;
			cursor = db.query(tableName, null, whereStr, null, null, null,
					orderStr);
			// 循环处理cursor中的所有行
			while (cursor.moveToNext()) {
				// 创建一个此类的实例，以便后面存入List
				Object o = clazz.newInstance();
				// 遍历此类的所有属性
				for (Field field : attr) {
					field.setAccessible(true);
					// 排除非数据库字段
					if(field.isAnnotationPresent(NoDB.class)){
						continue;
					}

					// 属性值为field.getName(),对应的set和get方法为setXxx,getYyy
					String methodName = field.getName().replaceFirst(
							field.getName().substring(0, 1),
							field.getName().substring(0, 1).toUpperCase());
					// 根据不同类型，从cursor读取数据
					String type = ""+field.getType().getName();
					// A field with no matching column gives -1 here. The read then throws, and the
					// rows built so far are returned.
					int index = cursor.getColumnIndex(field.getName());
					// Field types not listed below, such as boolean or List, are not read and keep
					// the values from the no-arg constructor.
					if("int".equals(type)){
						o.getClass()
							.getMethod("set" + methodName, Integer.TYPE)
							.invoke(o, cursor.getInt(index));
					}else if("float".equals(type)){
						o.getClass()
							.getMethod("set" + methodName, Float.TYPE)
							.invoke(o, cursor.getFloat(index));
					}else if("double".equals(type)){
						o.getClass()
							.getMethod("set" + methodName, Double.TYPE)
							.invoke(o, cursor.getDouble(index));
					}else if("char".equals(type)){
						String c = cursor.getString(index);
						o.getClass()
							.getMethod("set" + methodName, Character.TYPE)
							.invoke(o, c.length() > 0 ? c.charAt(0) : '0');
					}else if("long".equals(type)){
						o.getClass()
							.getMethod("set" + methodName, Long.TYPE)
							.invoke(o, cursor.getLong(index));
					}else if("[B".equals(type)){
						o.getClass()
							.getMethod("set" + methodName, byte[].class)
							.invoke(o, cursor.getBlob(index));
						
					}else if("java.lang.String".equals(type)){
						o.getClass()
							.getMethod("set" + methodName, String.class)
							.invoke(o, cursor.getString(index));
					}
				}
				list.add(o);
			}
		} catch (Exception e) {
			// Any failure ends the loop. The list is never null but may be partial.
			Log.i("SQLite","--查询数据出现异常。");
			e.printStackTrace();
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return list;
	}

	/**
	 * <p>
	 * 根据当前对象中设置的值，查询对象
	 * </p>
	 * @param whereStr
	 * 查询条件：(如：id=2, type='1')
	 * @return 数据库返回的对象（来源于list中的第一个）
	 * @exception
	 * 根据当前对象中设置的值，查询对象。<br>
	 * 条件可以按sql进行添加，若条件有多个，则返回list中的第一个。
	 */
	public Object findByParame(String whereStr) {
		Log.i("SQLite","--"+tableName+"查询数据："+whereStr);
		ArrayList<?> list = findEntityList(whereStr);
		// Returns the first row in whatever order the query gives, or null when none match.
		if (list.size() != 0) {
			return (Object) list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * <p>
	 * 根据当前对象的ID，查询对象
	 * </p>
	 * @param id
	 * 数据库ID
	 * @return 数据库返回的对象（来源于list中的第一个）
	 * @exception
	 * 根据当前对象的ID，查询数据。
	 */
	public Object findById(String id) {
		Log.i("SQLite","--"+tableName+"查询数据：id="+id);
		// The id is appended unquoted. With no @Id, tableId is "" and the clause is just "=id".
		String whereStr = tableId + "=" + id;
		ArrayList<?> list = findEntityList(whereStr);
		if (list.size() != 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * <p>
	 * 按指定条件，修改对象数值
	 * </p>
	 * @param obj
	 * 要修改的对象
	 * @param whereStr
	 * 查询条件(如：id=2)
	 * @return 修改成功，或失败
	 * @exception
	 * 按指定条件，修改对象数值
	 */
	public boolean update(Object obj, String whereStr) {
		// Fields whose text is "null" or "0" are skipped, so this cannot write 0 or null to a
		// column. If all are skipped, deleteCharAt removes the space after "set", execSQL throws,
		// and false is returned.
		Field[] oattr = attr;
		StringBuffer sql = new StringBuffer("update " + tableName + " set ");

		try {

			for (Field field : oattr) {
				field.setAccessible(true);
				// 过滤掉空字段、0，排除非数据库字段
				if(field.isAnnotationPresent(NoDB.class)){
					continue;
				}
				String value = "" + field.get(obj);
				if("null".equals(value) || "0".equals(value)){
					continue;
				}
				// 单引号需转义，避免破坏SQL语句
				sql.append(field.getName() + "= '" + value.replace("'", "''") + "',");

			}

			sql.deleteCharAt(sql.length() - 1);
			// With a null or empty whereStr every row is updated.
			if (whereStr != null && !"".equals(whereStr)) {
				sql.append(" where " + whereStr);
			}
			db.execSQL(sql.toString());
		} catch (Exception e) {
			e.printStackTrace();

			Log.i("SQLite","--修改内容出错："+sql);
			return false;
		}
		return true;
	}

	/**
	 * <p>
	 * 按当前对象的ID，修改数据
	 * </p>
	 * @param object
	 * 要修改的对象
	 * @return 修改成功，或失败
	 * @exception
	 * 根据当前对象的ID，修改数据。若没有ID，则无法修改数据。
	 */
	public boolean update(Object object) {
		if (tableId != null && !tableId.equals("")) {
			Log.i("SQLite","--"+tableName+"修改数据。");
			// If no field has the key's name, idValue stays null and the clause compares with the
			// text 'null'.
			String idValue = null;
			try {
				for (Field rs : attr) {
					rs.setAccessible(true);
					if (rs.getName().equals(tableId)) {
						idValue = String.valueOf(rs.get(object));
						break;
					}
				}
				// 调用按指定条件，修改对象数值的方法
				if (update(object, " " + tableId + " = '" + idValue + "'")) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.i("SQLite","--根据主键修改数据失败，该表中无唯一标示（id）");
		}
		return false;
	}

	/**
	 * <p>
	 * 将实体类在数据库中创建对应的表
	 * </p>
	 */
	private void createTable() {

		StringBuffer sql = new StringBuffer();
		if(!"".equals(tableName)){
			String type = "";
			try {
				// A table is created only when none of that name exists. An existing table is
				// never altered, so a field added later has no column and reads of it fail.
				cursor = null;
				cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master where type='table' and name='" + tableName + "'", null);
				cursor.moveToNext();
				if (cursor.getInt(0) == 0) {
					sql.append("create table " + tableName + " ( ");
					for (Field rs : attr) {
						if(rs.isAnnotationPresent(NoDB.class)){
							continue;
						}
						type = javaType2SQLType(rs.getType().getName());
						// tableId only ever comes from @Id, so the key always gets autoincrement.
						// SQLite accepts that only on an INTEGER primary key, which means an int
						// or long field.
						if (rs.getName().equals(tableId)) {
							if ("bigint".equals(type)) {
								type = "INTEGER";
							}
							sql.append(rs.getName() + " " + type + " primary key ");
							if(rs.isAnnotationPresent(Id.class)){  
								sql.append("autoincrement");
							} 
							sql.append(",");
						} else {
							// The types compared here are the mapped ones. INTEGER, bigint, float and
							// date get default 0; everything else gets default ''.
							String defStr = ("int".equals(type) || "INTEGER".equals(type) || "float".equals(type) || "bigint".equals(type) || "date".equals(type))?"default 0":"default ''";
							sql.append(rs.getName() + " " + type + " not null " + defStr + ",");
						}
					}
					// Removes the trailing comma after the last column.
					sql.deleteCharAt(sql.length() - 1);
					sql.append(")");
					// 执行创建数据库的命令
					db.execSQL(sql.toString());
					Log.i("SQLite","--自動創表："+tableName);
				}
			} catch (Exception e) {
				Log.i("SQLite","--创表出现异常"+tableName+"."+sql);
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
	}

	/**
	 * <p>
	 * 将JAVA中的数据类型转化为对应的SQL数据类型
	 * </p>
	 * 
	 * @param _type
	 *            java.lang.String、long、int 转换为对应的SQL类型，其余类型原样返回
	 * @return SQL类型
	 */
	private String javaType2SQLType(String _type) {
		// Other Java type names, e.g. float, double or boolean, are passed on unchanged as the
		// column type.
		if ("java.lang.String".equals(_type)) {
			_type = "varchar(255)";
		}else if ("long".equals(_type)) {
			_type = "bigint";
		}else if ("int".equals(_type)) {
			_type = "INTEGER";
		}
		return _type;
	}

	/**
	 * <p>
	 * 获取实体类的主键列
	 * </p>
	 * @return id
	 */
	private String getTableId() {
		// The last @Id field wins. tableId is not reset first, so a later setClass on a class
		// without @Id keeps the earlier key name.
		for (Field f : attr) {
			if(f.isAnnotationPresent(Id.class)){
				tableId = f.getName();
			}
		}
		return tableId;
	}

	/**
	 * <p>
	 * 获取实体类对应的表名
	 * <p>
	 * @return 实体类对应的表名
	 */
	private String getTableName() {
		// Without @Table the name stays as it was ("" on first use), and createTable then does
		// nothing.
		if (clazz.isAnnotationPresent(Table.class)) {
			Table annotation = (Table) clazz.getAnnotation(Table.class);
			tableName = annotation.value();
		} else {
			Log.i("SQLite","--" + clazz.getName() + "未加上 @Table 注解。");
		}
		return tableName;
	}
	/**
	 * <p>
	 * 关闭本次操作
	 * </P>
	 */
	public void close(){
		try {
			// Closes the shared handle for this instance. open() reopens it through the same
			// helper.
			if (db != null){
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>
	 * 打开本次操作
	 * </P>
	 */
	public void open(){
		try {
			if (!db.isOpen()){
				db = dbHelper.getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
