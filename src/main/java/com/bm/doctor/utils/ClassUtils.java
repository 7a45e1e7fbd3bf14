/*
 * Turns a request bean into a parameter map by reflection.
 */
package com.bm.doctor.utils;

import com.bm.doctor.netbean.RequesBaseBean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;

/**
 * 请求Bean转请求参数
 */
public class ClassUtils {

	/**
	 * Field name to value of every non-null instance field of the bean's class and its superclasses
	 * up to RequesBaseBean, private ones included. Null fields are left out, so they are not sent.
	 */
	public static LinkedHashMap<String, String> getNetParam(RequesBaseBean bean) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// The loop includes RequesBaseBean's own fields and ends at its superclass; subclass
		// fields are added first.
		for (Class<?> c = bean.getClass(); RequesBaseBean.class.isAssignableFrom(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Static fields and synthetic ones, such as an inner class's outer reference, are
				// not parameters.
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic())
					continue;
				f.setAccessible(true);
				try {
					Object value = f.get(bean);
					// If a superclass has a same-named non-null field, its value is put later and
					// replaces the subclass's value.
					if (value != null)
						map.put(f.getName(), value.toString());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
}
