/*
 * Static access to one private SharedPreferences file, set up once by init together with a shared
 * Editor. Getters return the default, and setters do nothing, when init has not run or the key is
 * null. Each put commits at once, and clear wipes the whole file.
 */
package com.zalralia.hairfashion.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于Android SharedPreferences的用户偏好设置
 * 
 */
public class Preferences {
    
    private Context context;
    
    private static Preferences instance;
    
    private SharedPreferences prefs;
    
    private SharedPreferences.Editor editor;
    
    public static void init(Context ctx) {
        // Only the first context is kept; later calls do nothing.
        if (instance == null)
            instance = new Preferences(ctx);
    }
    
    private Preferences(Context ctx) {
        context = ctx;
        
		prefs = context.getSharedPreferences("carthami",
                Context.MODE_PRIVATE);
        
        editor = prefs.edit();
    }
    
    private static boolean isReady() {
        return instance != null && instance.prefs != null && instance.editor != null;
    }
    
    /**
     * <strong>注意:</strong><br/>
     * 这是一个慎用的删除用户偏好的方法！<br/>
     * 因为它会删除一切在Preference中保存过的键值，包括程序自身的键值和用户保存的键值
     */
    public static void clear() {
        
        // This method has no isReady check, so calling it before init throws a
        // NullPointerException.
        instance.editor.clear();
        instance.editor.commit();
    }
    
    public static String getString(String key, String defValue) {
        if (isReady() == false || key == null)
            return defValue;
        
        return instance.prefs.getString(key, defValue);
    }
    
    public static void putString(String key, String value) {
        if (isReady() == false || key == null)
            return;
        // commit writes synchronously, and a null value removes the key.
        instance.editor.putString(key, value).commit();
    }
    
    public static int getInt(String key, int defValue) {
        if (isReady() == false || key == null)
            return defValue;
        
        return instance.prefs.getInt(key, defValue);
    }
    
    public static void putInt(String key, int value) {
        if (isReady() == false || key == null)
            return;
        instance.editor.putInt(key, value).commit();
    }
    
}
