/*
 * Copies a parameter container into a new Bundle key by key, choosing the typed put method from
 * each value's runtime type.
 */
package com.solvimex.sdkkit.framework.mw.params;

import android.os.Bundle;

import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Bundle类的工具
 */
public final class BundleConverter {

	/**
	 * 将已有的参数对象转换为新的Bundle对象。
	 *
	 * 该方法将正确传递数据中一些非String的对象
	 */
	public static Bundle toBundle(ParamsContainer params) {
		Bundle spBundle = new Bundle();
		// A null container gives an empty Bundle rather than null.
		if (params == null) {
			return spBundle;
		}
		Set<String> set = params.keySet();
		Iterator<String> iter = set.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			Object value = params.get(key);
			// 对于对象的值判断类型，以决定放入Bundle的方法
			if (value instanceof String) {
				spBundle.putString(key, (String) value);
			} else if (value instanceof Integer) {
				spBundle.putInt(key, (Integer) value);
			} else if (value instanceof Boolean) {
				spBundle.putBoolean(key, (Boolean) value);
			} else if (value instanceof Float) {
				spBundle.putFloat(key, (Float) value);
			} else if (value instanceof List) {
				// A List is stored as a string array list, so its elements are expected to be
				// strings.
				spBundle.putStringArrayList(key, (ArrayList<String>) value);
			} else if (value instanceof Long) {
				spBundle.putLong(key, (Long) value);
			} else {
				// Any other value is stored as its text, e.g. a Double 2.5 becomes "2.5" and a
				// null value becomes "null".
				spBundle.putString(key, String.valueOf(value));
			}
		}
		return spBundle;
	}
}
