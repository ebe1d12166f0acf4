/*
 * Invokes plugin methods by class name and method name through reflection. It resolves each plugin
 * instance through a helper and matches the method by its exact parameter types. Every plugin
 * method that takes a callback gets the same PluginCallback, which passes results to the shared
 * handler, so they reach the platform callback registered by initPlugin. initPlugin also stores
 * the activity that invokeNamedInstance needs later, so it must run first. Failures inside the try
 * blocks are printed and swallowed, so a missing class or method returns to the caller without an
 * error.
 */
package com.solvimex.sdkkit.framework.mw.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.framework.util.HLog;

/**
 * 用于反射机制调用各个插件中的方法的管理类。
 */
public final class ReflectManager {

	private static Activity currentActivity;
	private static ReflectionUtil reflector = new ReflectionUtil();
	/**
	 * Package-visible so that PluginCallback can reach it; because there is a single handler, all
	 * plugins share its init, login and pay state.
	 */
	static PluginCallbackHandler callbackHandler = new PluginCallbackHandler();
	/**
	 * One callback object is passed to every plugin method that takes an ISDKKitCallBack.
	 */
	private static ISDKKitCallBack sdkCallBack = new PluginCallback();

	public ReflectManager() {
	}

	/**
	 * 反射调用没有参数的方法。
	 *
	 * @param clzz
	 *            插件类名
	 * @param methodName
	 *            方法名
	 */
	public static void invokeNoArg(String clzz, String methodName) {
		try {
			HLog.i("ReflectManager", "invoke#" + methodName);
			Class<?> clazz = reflector.loadClass(clzz);
			// The instance comes from the helper, called with the name "getInstance". The method
			// is then looked up with no parameters, so an overload that takes arguments does not
			// match.
			Object instance = reflector.getInstance(clazz, "getInstance");
			clazz.getMethod(methodName).invoke(instance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用方法。参数为Activity
	 *
	 * @param clzz 插件所在的类名
	 * @param methodName 方法名
	 * @param activity 参数对象
	 * @param isContext 插件是否依赖于Context
	 *
	 */
	public static void invokeWithActivity(String clzz, String methodName, Activity activity, boolean isContext) {
		try {
			HLog.i("ReflectManager", "invoke#" + methodName + ",Activity#" + activity);
			Class<?> clazz = reflector.loadClass(clzz);
			Object instance = reflector.getInstance(clazz, "getInstance");
			// The lookup needs a public method that takes exactly an Activity and an
			// ISDKKitCallBack.
			clazz.getMethod(methodName, Activity.class, ISDKKitCallBack.class).invoke(instance, activity, sdkCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用方法。
	 * 参数为Context和Bundle
	 */
	public static void invokeWithContextBundle(String clzz, String methodName, Context context, Bundle bundle) {
		try {
			// A null bundle throws on toString inside the try, so the error is caught and the
			// invocation is skipped.
			HLog.i("ReflectManager", "invoke#" + methodName + ",Context#" + context + ",bundle#" + bundle.toString());
			Class<?> clazz = reflector.loadClass(clzz);
			Object instance = reflector.getInstance(clazz, "getInstance");
			clazz.getMethod(methodName, Context.class, Bundle.class).invoke(instance, context, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用方法。
	 * 参数为Bundle和回调对象
	 */
	public static void invokeWithBundle(String clzz, String methodName, Bundle bundle) {
		try {
			HLog.i("ReflectManager", "invoke#" + methodName + ",bundle#" + bundle.toString());
			Class<?> clazz = reflector.loadClass(clzz);
			Object instance = reflector.getInstance(clazz, "getInstance");
			clazz.getMethod(methodName, Bundle.class, ISDKKitCallBack.class).invoke(instance, bundle, sdkCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用方法。 参数为一个对象
	 */
	public static void invokeWithArg(String clzz, String methodName, Object object) {
		// The branch is chosen by runtime type. A Configuration, Intent or Context is passed on as
		// that declared type. A Boolean only selects a method that takes the shared callback, and
		// its value is not used. Any other object invokes nothing.
		if (object instanceof Configuration) {
			Configuration configuration = (Configuration) object;
			try {
				HLog.i("ReflectManager", "invoke#clzz" + clzz + ",methodName#" + methodName);
				Class<?> clazz = reflector.loadClass(clzz);
				Object instance = reflector.getInstance(clazz, "getInstance");
				clazz.getMethod(methodName, Configuration.class).invoke(instance, configuration);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (object instanceof Intent) {
			Intent intent = (Intent) object;
			try {
				HLog.i("ReflectManager", "invoke#clzz" + clzz + ",methodName#" + methodName);
				Class<?> clazz = reflector.loadClass(clzz);
				Object instance = reflector.getInstance(clazz, "getInstance");
				clazz.getMethod(methodName, Intent.class).invoke(instance, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (object instanceof Context) {
			Context context = (Context) object;
			try {
				HLog.i("ReflectManager", "invoke#clzz" + clzz + ",methodName#" + methodName);
				Class<?> clazz = reflector.loadClass(clzz);
				Object instance = reflector.getInstance(clazz, "getInstance");
				clazz.getMethod(methodName, Context.class).invoke(instance, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (object instanceof Boolean) {
			try {
				Class<?> clazz = reflector.loadClass(clzz);
				Object instance = reflector.getInstance(clazz, "getInstance");
				clazz.getMethod(methodName, ISDKKitCallBack.class).invoke(instance, sdkCallBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 反射调用方法。 带参数的实例名称
	 */
	public static void invokeNamedInstance(String clzz, String instanceName, String methodName, Bundle bundle) {
		// Reads the activity stored by initPlugin; this runs before the try block, so initPlugin
		// must already have been called.
		Context applicationContext = currentActivity.getApplicationContext();
		try {
			HLog.i("ReflectManager", "invoke#" + methodName + "instanceName#" + instanceName + ",bundle#" + bundle.toString());
			Class<?> clazz = reflector.loadClass(clzz);
			// Unlike the other calls, the instance is resolved by the given name and receives the
			// application context.
			Object instance = reflector.getInstanceWithContext(clazz, instanceName, applicationContext);
			clazz.getMethod(methodName, Bundle.class).invoke(instance, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用initPlugin方法。相对于其他的反射调用，此方法的定义多了一个
	 * callBack
	 */
	public static void initPlugin(String clzz, String instanceName, boolean isContext, String methodName,
								  Activity requestContext, Bundle bundle, HJRSDKKitPlateformCallBack callBack) {
		// Stored before the plugin call so that later invokeNamedInstance calls can reach the
		// application context, and the platform callback is registered before the plugin can
		// answer.
		currentActivity = requestContext;

		callbackHandler.setCallBack(callBack);
		HLog.i("PluginsCore", "init#" + clzz + ",bundle#" + bundle);
		try {
			HLog.i("ReflectManager", "invoke#" + methodName + ",Activity#" + requestContext);
			Class<?> clazz = reflector.loadClass(clzz);
			// isContext decides whether the named factory receives the activity as a context.
			Object instance = isContext ? reflector.getInstanceWithContext(clazz, instanceName, requestContext)
					: reflector.getInstance(clazz, instanceName);
			clazz.getMethod(methodName, Activity.class, Bundle.class, ISDKKitCallBack.class)
					.invoke(instance, requestContext, bundle, sdkCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用Lifecycle方法，可以带Context参数获取插件实例。
	 *
	 * @param clzz  插件名字
	 * @param methodName  方法名（生命周期方法）
	 * @param context   在宿主的生命周期内，回调传递给插件的Context参数
	 */
	public static void invokeLifecycle(String clzz, String instanceName, boolean isContext, String methodName,
                                       Context context) {
		try {
			HLog.i("ReflectManager", "invoke#" + methodName);
			Class<?> clazz = reflector.loadClass(clzz);
			Object instance = isContext ? reflector.getInstanceWithContext(clazz, instanceName, context)
					: reflector.getInstance(clazz, instanceName);
			clazz.getMethod(methodName).invoke(instance);
		} catch (Exception e) {
			// Unlike the other methods, a lifecycle failure is also logged together with the class
			// name.
			HLog.i("ReflectManager", "lifecycle invoke exception#" + e.getMessage() + ",clzz#" + clzz);
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用方法。 参数不定
	 */
	public static void invokeVarargs(String clzz, String methodName, Object... objs) {
		try {
			Class<?> clazz = reflector.loadClass(clzz);
			Object instance = reflector.getInstance(clazz, "getInstance");
			// Parameter types come from each argument's runtime class, so an Integer argument
			// finds a method declared with Integer but not one declared with int. A null argument
			// throws, and the error is caught.
			Class[] types = new Class[objs.length];
			for (int i = 0; i < objs.length; i++) {
				types[i] = objs[i].getClass();
			}
			clazz.getMethod(methodName, types).invoke(instance, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
