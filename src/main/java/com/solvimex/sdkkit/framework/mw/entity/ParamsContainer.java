/*
 * HashMap of parameters whose lookups give "" rather than null for missing keys. get and getString
 * treat a stored null differently.
 */
package com.solvimex.sdkkit.framework.mw.entity;

import java.io.Serializable;
import java.util.HashMap;

public class ParamsContainer extends HashMap<String, Object> implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public Object get(Object key) {
		// containsKey is checked, so a key stored with a null value returns null here, while
		// getString returns "".
		if (containsKey(key)) {
			return super.get(key);
		}
		return "";
	}
	
	/**
	 * A missing key or a null value gives "". Otherwise the stored value's toString() is returned.
	 */
	public String getString(Object key) {
		if (super.get(key) != null) {
			return super.get(key).toString();
		}
		return "";
	}
	
	@Override
	public Object put(String key, Object value){
		return super.put(key, value);
	}
	
	public void putInt(String key, int value) {
		super.put(key, value);
	}
	
	public void putString(String key, String value) {
		super.put(key, value);
	}
}
