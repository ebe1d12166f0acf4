/*
 * Loads classes by name and calls static methods on them through reflection, with no parameters,
 * an Activity or a Context. Each method logs a failure and returns null instead of throwing.
 * getDeclaredMethod finds only methods declared in the class itself, not inherited ones. Invoking
 * with a null target works only for static methods.
 */
package com.solvimex.sdkkit.framework.mw.core;

import android.app.Activity;
import android.content.Context;

import com.solvimex.sdkkit.framework.util.HLog;

import java.lang.reflect.Method;

/**
 * 和反射相关的工具类
 */
public final class ReflectionUtil {

	/**
	 * 加载类
	 */
	public static Class<?> loadClass(String className) {
		Class<?> owner = null;
		try {
			// Class.forName uses the caller's class loader and initializes the class; an unknown
			// name is logged and gives null.
			owner = Class.forName(className);
		} catch (ClassNotFoundException e) {
			HLog.i("ReflectManager", "getOwnerClzz#[" + className
					+ "] not found Exception");
		}
		return owner;
	}

	/**
	 * 获取反射类的静态任意形参的方法实例
	 * 
	 * @param methodName
	 *            方法名
	 */
	public static Object getInstance(Class<?> clzz, String methodName) {
		if (clzz == null)
			return null;
		Object obj = null;
		try {
			// Matches only a zero-parameter method; a missing method, a non-static one or any
			// exception thrown inside it gives null.
			Method m = clzz.getDeclaredMethod(methodName);
			obj = m.invoke(null);

		} catch (Exception e) {
			HLog.i("ReflectManager", "getRefInstance# [" + clzz
					+ "] not found " + methodName);
		}
		return obj;
	}

	/**
	 * 获取参数类型为Activity的 反射类的静态任意形参的方法实例
	 * 
	 * @param methodName
	 *            方法名
	 */
	public static Object getStaticInstance(Class<?> clzz, String methodName,
			Activity activity) {
		if (clzz == null)
			return null;
		Object obj = null;
		try {
			// The parameter type must be exactly Activity, so a method declared with a Context
			// parameter is not found.
			Method m = clzz.getDeclaredMethod(methodName, Activity.class);
			obj = m.invoke(null, activity);
		} catch (Exception e) {
			HLog.i("ReflectManager", "getRefInstance# [" + clzz
					+ "] not found " + methodName);
		}
		return obj;
	}

	/**
	 * 获取参数类型为Context的 反射类的静态任意形参的方法实例
	 * 
	 * @param methodName
	 *            方法名
	 */
	public static Object getInstanceWithContext(Class<?> clzz, String methodName,
			Context context) {
		if (clzz == null)
			return null;
		Object obj = null;
		try {
			// The parameter type must be exactly Context; an Activity overload does not match.
			Method m = clzz.getDeclaredMethod(methodName, Context.class);
			obj = m.invoke(null, context);
		} catch (Exception e) {
			HLog.i("ReflectManager", "getRefInstance# [" + clzz
					+ "] not found " + methodName);
		}
		return obj;
	}

}
