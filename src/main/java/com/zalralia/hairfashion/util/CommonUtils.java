/*
 * Static helpers for network and version checks, hiding the keyboard, dp conversion, storage
 * directories, gallery inserts and image scaling. The image methods share one pattern: decode
 * bounds only, pick a doubling inSampleSize against the screen size or a 1080 by 1080 box, decode
 * again, then write a JPEG to a path under getStorageDir or to a given path. Each returns that
 * path, or null when the work fails. Most errors are logged through CrashHandler instead of being
 * thrown.
 */
package com.zalralia.hairfashion.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 工具类
 *
 */
public class CommonUtils {
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    /**
     * 检查是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean bool = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null && connectivity.getActiveNetworkInfo() != null) {
            // True only when there is an active network that is both available and connected. A
            // missing ConnectivityManager or no active network gives false.
            if (connectivity.getActiveNetworkInfo().isAvailable() && connectivity.getActiveNetworkInfo().isConnected())
                bool = true;
        }
        return bool;
    }

    /**
     * 获得项目的版本号
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = mPackageInfo.versionName;
            // A null or empty versionName gives "". A lookup failure is logged, and version keeps
            // its starting value "".
            if (version == null || version.length() <= 0) {
                return "";
            }

        } catch (Exception e) {
            CrashHandler.printError(e);
        }
        return version;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity mActivity) {
        IBinder token = null;
        if (mActivity != null) {
            View view = mActivity.getCurrentFocus();
            if (view != null) {
                token = view.getWindowToken();
            }
        }

        // Nothing happens when the activity is null or no view has focus, because there is then no
        // window token to pass.
        if (null != token) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * 图片大小压缩，主要用在拍照后图片显示（高清）
     *
     * @return 压缩后文件保存地址，文件不存在时返回null
     */
    public static String scaleImageFileToCache(Context mContext, String filePath) {
        String cachePath = null;
        // The screen size in pixels is the target the sample size is chosen against.
        int targetWidth = CommonUtils.getScreenWidth(mContext);
        int targetHeight = CommonUtils.getScreenHeight(mContext);
        File file = new File(filePath);
        if (!file.exists()) {
            return cachePath;
        }

        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The bounds pass only fills outWidth and outHeight and returns no bitmap, so the sample
        // size can be chosen before any pixels are loaded.
        opts.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(filePath, opts);
        // Compares aspect ratios by cross-multiplying instead of dividing. For a 1080x1920 screen
        // and a 3000x8000 image, 8000*1080 is more than 3000*1920, so the width picks the sample:
        // computePowerOfTwoSample(3000, 1080) returns 4, and the decoded width is 750.
        if (opts.outHeight * targetWidth > opts.outWidth * targetHeight) {
            opts.inSampleSize = CommonUtils.computePowerOfTwoSample(opts.outWidth, targetWidth);
        } else {
            opts.inSampleSize = CommonUtils.computePowerOfTwoSample(opts.outHeight, targetHeight);
        }
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Switching bounds-only off makes the second decode load real pixels at the chosen sample
        // size.
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, opts);
        // A file that is not an image decodes to null.
        if (bitmap == null) {
            return cachePath;
        }
        // Saved as JPEG at quality 80. Returns null when the source file is missing, is not an
        // image or the save fails.
        cachePath = CommonUtils.saveBitmapToFile(mContext, CommonUtils.getStorageDir(mContext, "/ImgTempCache") + "/capture-" + System.currentTimeMillis() + ".jpg",
                bitmap);
        return cachePath;
    }

    /**
     * 将uri指向的图片按屏幕大小压缩后保存至缓存目录
     *
     * @return 返回图片压缩后文件保存地址，失败时返回null
     */
    public static String scaleUriToCache(Context mContext, Uri uri) {
        int targetWidth = CommonUtils.getScreenWidth(mContext);
        int targetHeight = CommonUtils.getScreenHeight(mContext);
        String filePath = null;
        try {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Each decode opens a new stream from the resolver, because the bounds pass reads
            // through the first one. Each is closed after its decode.
            InputStream in = mContext.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            // The same aspect test as in scaleImageFileToCache, with the products written in the
            // other order.
            if (targetWidth * imageHeight > targetHeight * imageWidth) {
                options.inSampleSize = CommonUtils.computePowerOfTwoSample(imageWidth, targetWidth);
            } else {
                options.inSampleSize = CommonUtils.computePowerOfTwoSample(imageHeight, targetHeight);
            }
            in = mContext.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Content that is not an image decodes to null, and nothing is written.
            if (bitmap == null) {
                return null;
            }
            filePath = CommonUtils.getStorageDir(mContext, "/ImgTempCache") + "/capture-" + System.currentTimeMillis() + ".jpg";
            try {
                FileOutputStream fos = new FileOutputStream(filePath);
                if (fos != null) {
                    // The URI path saves at JPEG quality 100, not the 80 used by saveBitmapToFile
                    // and compressImageFile.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }
            } finally {
                // The bitmap is recycled after the write, even when the write throws, so its pixel
                // memory is freed before the error reaches the outer catch.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            CrashHandler.printError(e);
            filePath = null;
        }

        return filePath;
    }

    /**
     * 获取要压缩的比例
     */
    public static int calculateSampleSize(int width, int height, int targetWidth, int targetHeight) {
        // The sample starts at 1 and doubles. After each doubling, width and height are divided by
        // the whole sample so far, not by 2. A side only causes doubling while it is at least 200
        // px over its target. For 4000x3000 against 1080x1080: sample 2 gives 2000x1500, sample 4
        // gives 500x375, and both loops stop, so the result is 4. A 1200-wide image stays at 1.
        int inSampleSize = 1;

        if (width > targetWidth) {
            while (width > targetWidth && width >= targetWidth + 200) {
                inSampleSize *= 2;
                width = width / inSampleSize;
                height = height / inSampleSize;
            }
        }

        if (height > targetHeight) {
            while (height > targetHeight && height >= targetHeight + 200) {
                inSampleSize *= 2;
                width = width / inSampleSize;
                height = height / inSampleSize;
            }
        }
        return inSampleSize;
    }

    public static int computePowerOfTwoSample(int size, int targetSize) {
        // The result is 1 when size is already at or below targetSize. Each step divides by the
        // whole sample so far: for 3000 against 1080, the steps are 2 then 1500, and 4 then 375,
        // so the result is 4.
        int powerOfTwoSample = 1;
        while (size > targetSize) {
            powerOfTwoSample *= 2;
            size = size / powerOfTwoSample;
        }
        return powerOfTwoSample;
    }

    public static String saveBitmapToFile(Context mContext, String filePath, Bitmap bitmap) {
        try {
            // Writes the bitmap at JPEG quality 80, replacing any file already at filePath. A
            // missing directory, an I/O error or running out of memory is logged and returns null.
            FileOutputStream fos = new FileOutputStream(filePath);
            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            CrashHandler.printError(e);
            filePath = null;
        } catch (IOException e) {
            CrashHandler.printError(e);
            filePath = null;
        } catch (OutOfMemoryError e) {
            CrashHandler.printError(e);
            filePath = null;
        }
        return filePath;
    }

    /**
     * <p>
     * 将sourcePath的图片进行压缩保存至destPath
     * </p>
     *
     * @param sourcePath 源图片路径
     * @param destPath   保存压缩文件路径
     */
    public static String compressImageFile(Context context, String sourcePath, String destPath) {
        try {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(sourcePath, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            // The box is a fixed 1080 by 1080 here, not the screen size.
            options.inSampleSize = calculateSampleSize(imageWidth, imageHeight, 1080, 1080);
            bitmap = BitmapFactory.decodeFile(sourcePath, options);
            // A source that is not an image decodes to null, and nothing is written.
            if (bitmap == null) {
                return null;
            }
            try {
                FileOutputStream fos = new FileOutputStream(destPath);
                if (fos != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                    fos.close();
                }
            } finally {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            destPath = null;
        } catch (IOException e) {
            e.printStackTrace();
            destPath = null;
        }
        return destPath;
    }

    /**
     * 根据DP转换成PX
     */
    public static int dipToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 判断文件夹是否存在，不存在则创建
     */
    public static boolean ensureDirExists(String DIR) {
        // An existing path of any kind counts as present. Otherwise the result is whether mkdirs
        // created the folder and any missing parents.
        File file = new File(DIR);
        if (!file.exists()) {
            // 如果文件夹不存在，则创建新的的文件夹
            return file.mkdirs();
        } else {
            // 文件夹存在，直接返回
            return true;
        }
    }

    /**
     * 文件保存目录
     */
    public static String getStorageDir(Context context, String subDir) {
        // With mounted external storage, the folder is <external root>/HairFashion plus subDir, so
        // subDir is expected to start with "/", as "/ImgTempCache" does. A null or empty subDir
        // returns the external root itself. The result is null when the folder cannot be created.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 优先放在SD卡上
            if (subDir == null || "".equals(subDir)) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            String target = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/HairFashion" + subDir;
            if (ensureDirExists(target)) {
                return target;
            }
        } else {
            // getDir takes a bare name, so the leading "/" of subDir is left out.
            File dir = context.getDir(subDir.substring(1), Context.MODE_PRIVATE);
            if (ensureDirExists(dir.getAbsolutePath())) {
                return dir.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * @Des 描述 :压缩后的图片的宽和高 宽度为定值 高度按比例压缩
     */
    public static int[] scaleDimensions(int bitmapWidth, int bitmapHeight, int limitSize) {
        // Width is always set to limitSize, and height keeps the aspect ratio, truncated to an
        // int. The two branches compute the same value. For example, 2000x1500 with limit 1000
        // gives [1000, 750], and 500x300 with limit 1000 gives [1000, 600].
        CrashHandler.logDebug("Tools", "原始宽" + bitmapWidth);
        CrashHandler.logDebug("Tools", "原始高" + bitmapHeight);
        int[] newsize = new int[2];
        double resultHeight;
        int resultWidth;
        if (bitmapWidth >= limitSize) {
            double wr = (Double.valueOf(bitmapWidth) / Double.valueOf(limitSize));
            resultHeight = bitmapHeight / wr;
            resultWidth = limitSize;
            newsize[0] = resultWidth;
            newsize[1] = (int) resultHeight;
        } else {
            double scale = (Double.valueOf(limitSize) / Double.valueOf(bitmapWidth));
            resultHeight = scale * bitmapHeight;
            resultWidth = limitSize;
            newsize[0] = resultWidth;
            newsize[1] = (int) resultHeight;
        }
        return newsize;
    }

    // 获取屏幕宽度
    public static int getScreenWidth(Context mContext) {
        // Returns the current pixel size of the default display; getScreenHeight works the same
        // way for the height.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    // 获取屏幕高度
    public static int getScreenHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static boolean isJsonNotEmpty(JSONObject json) {
        // True only for a non-null object with at least one key.
        return (json != null && json.length() > 0);
    }

    /**
     * 根据文件路径向图库插入图片
     *
     * @param imgTitle 图片标题
     * @param path     图片物理路径
     */
    public static void insertImageToGallery(Context context, String imgTitle, String path) {
        try {
            // insertImage adds the file to the gallery under imgTitle. A missing file is only
            // printed, and the scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), new File(path).getAbsolutePath(), imgTitle, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //通知媒体库扫描该文件
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    /**
     * 崩溃提示: 在自带Looper的线程里弹出Toast, 随后CrashHandler等待5秒并结束进程
     */
    public static void handleCrash(final Context context) {
        new Thread() {
            @Override
            public void run() {
                // A Toast shown off the main thread needs a Looper on its own thread. loop() then
                // blocks this thread so the Toast can be shown and handled.
                Looper.prepare();
                Toast.makeText(context, "程序异常，即将退出", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
    }

}
