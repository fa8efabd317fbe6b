/*
 * Flattens an object into ContentValues by walking its declared fields from its own class up
 * through each superclass. Each field name becomes a key, and each value is stored as its
 * String.valueOf text.
 */
package com.lc.common.db;

import android.content.ContentValues;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * CV映射
 */

public class ContentValuesMapper {

	/**
	 * @描述 : 将对象转换为ContentValues
	 * @param obj
	 * @return
	 */
	public static ContentValues toContentValues(Object obj) {
		ContentValues values = new ContentValues();//自己把属性考出来
		Class clazz = obj.getClass();
		for (; !clazz.getName().equals(Object.class.getName()); clazz = clazz
				.getSuperclass().asSubclass(Object.class)) {
			Field[] fields = clazz.getDeclaredFields();
			for (Field f : fields) {//获得每个字段
				f.setAccessible(true);
				// Transient, static and List fields are never stored.
				if ((f.getModifiers() & (Modifier.TRANSIENT | Modifier.STATIC)) > 0) {
					continue;
				}
				if (f.getType().equals(List.class)) {
					continue;
				}
				try {
					Object value = f.get(obj);
					// Null fields and id are never written, so the database assigns id; a field
					// age holding 5 becomes key age with value "5".
					if (null != value && !f.getName().equals("id") && !f.getName().equals("serialVersionUID")) {
						values.put(f.getName(), String.valueOf(value));
					}
				} catch (Exception e) {
					Log.e("error", e.getMessage());
				}
			}

		}
		return values;
	}
}
