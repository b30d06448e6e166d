/*
 * Builds the webCache directory under this app's Android/data folder on external storage, creating
 * it if it is absent, and returns its absolute path.
 */
package com.zalralia.hairfashion.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class WebCacheUtil {

    /**
     * SDCard 上的缓存目录
     * 
     * @param context context
     * @return SDCard path
     */
    public static String getWebCacheDir(Context context) {
        String cachePath = "/Android/data/" + context.getPackageName() + "/webCache/";

        File file = new File(Environment.getExternalStorageDirectory().getPath() + cachePath);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories along the path.
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

}
