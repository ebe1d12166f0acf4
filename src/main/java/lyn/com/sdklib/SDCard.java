/*
 * Reads and writes key-value pairs in Android SharedPreferences opened in private mode. Two
 * overloads take an explicit context and preferences file name. All the other methods get both
 * from DexUtil.getSdkManagerInstance() on each call, so that instance must hold a usable context
 * and file name before any of them runs. Every write ends with commit, which writes to storage
 * before it returns. Readers fall back to fixed defaults when the key is absent: "0" for strings,
 * 0 for numbers and false for booleans.
 */
package lyn.com.sdklib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SDCard {
    /**
     * Replaces any earlier value under Key in the named file of the given context; the boolean
     * that commit returns is not passed on to the caller.
     */
    public static void putString(String Key, String Data,Context mContext,String Data_base_Name){
        SharedPreferences.Editor edit=mContext.getSharedPreferences(Data_base_Name, Context.MODE_PRIVATE).edit();
        edit.putString(Key, Data);
        edit.commit();
    }
    /**
     * Returns the string "0", not null, when Key is absent, so a stored "0" and a missing key look
     * the same. SharedPreferences throws ClassCastException if the key holds a value of another
     * type.
     */
    public static String getString(String Key,Context mContext,String Data_base_Name){
        SharedPreferences sharedPreferences=mContext.getSharedPreferences(Data_base_Name, Context.MODE_PRIVATE);
        return sharedPreferences.getString(Key, "0");
    }
    /**
     * Same write as the four-argument overload, but it uses the SDK manager's context and file
     * name.
     */
    public static void putString(String Key, String Data){
        SharedPreferences.Editor edit=DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        edit.putString(Key, Data);
        edit.commit();
    }

    /**
     * All entries share one editor and one commit, so the map is written as a single batch. An
     * empty map still commits, with no change. A null value removes its key, as SharedPreferences
     * does for putString with null.
     */
    public static void putMapString(Map<String, String> map){
        SharedPreferences.Editor edit=DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        Iterator<Map.Entry<String, String>> entryIterator = map.entrySet().iterator();
        while (entryIterator.hasNext()){
            Map.Entry<String, String> stringStringEntry = entryIterator.next();
            edit.putString(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        edit.commit();
    }

    public static void putInt(String Key, int Data){
        SharedPreferences.Editor edit=DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        edit.putInt(Key, Data);
        edit.commit();
    }
    public static void putBoolean(String Key, boolean Data){
        SharedPreferences.Editor edit=DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        edit.putBoolean(Key, Data);
        edit.commit();
    }
    public static void putLong(String Key, long Data){
        SharedPreferences.Editor edit=DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        edit.putLong(Key, Data);
        edit.commit();
    }
    public static void putFloat(String Key, float Data){
        SharedPreferences.Editor edit=DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        edit.putFloat(Key, Data);
        edit.commit();
    }
    /**
     * Removing a key that is not present leaves the file as it was.
     */
    public static void removeData(String Key){
        SharedPreferences.Editor edit=DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        edit.remove(Key);
        edit.commit();
    }

    /**
     * Values keep the types they were stored with, so callers must cast each entry.
     * SharedPreferences requires that the returned map is not modified.
     */
    public static Map<String, ?> getAll(){
        SharedPreferences sharedPreferences=DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE);
        return sharedPreferences.getAll();
    }

    /**
     * Returns 0 when the key is absent, the same as a stored 0; a value stored under another type
     * throws ClassCastException.
     */
    public static int getInt(String Key){
        SharedPreferences sharedPreferences=DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(Key, 0);
    }
    public static long getLong(String Key){
        SharedPreferences sharedPreferences=DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE);
        return sharedPreferences.getLong(Key, 0);
    }
    public static float getFloat(String Key){
        SharedPreferences sharedPreferences=DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(Key, 0);
    }
    /**
     * Returns false when the key is absent.
     */
    public static boolean getBoolean(String Key){
        SharedPreferences sharedPreferences=DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(Key, false);
    }
    /**
     * Returns the string "0" when the key is absent, as the four-argument overload does.
     */
    public static String getString(String Key){
        SharedPreferences sharedPreferences= DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(Key, "0");
    }
}
