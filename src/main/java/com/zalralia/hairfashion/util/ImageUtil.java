/*
 * Static helpers for images: drawing a bitmap as a circle, detaching drawables from a view,
 * rewriting image URLs from the small form to the large form, and encoding bitmaps as PNG. It also
 * builds the two sets of display options the image loader uses, one for circular images and one
 * for images with rounded corners.
 */
package com.zalralia.hairfashion.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalralia.hairfashion.R;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();

    public static Bitmap toCircle(Bitmap bitmap)
    {
        // The output has the same size as the source and starts fully transparent; only the circle
        // drawn below is opaque.
        Bitmap _bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(false); // 防抖动
        paint.setFilterBitmap(true);// 用来对Bitmap进行滤波处理，这样当我们要显示的Bitmap的分辨率大于当前的分辨率的时候，
        // 这样setFilterBitmap(boolean filter)设置为true的话可以使得画出来的图像的质量高一点,，setFilterBitmap(false)的话画质量底一点。
        paint.setShader(shader);
        Canvas c = new Canvas(_bmp);
        // The centre and radius use integer halves, with the radius taken from the width. A 100x60
        // bitmap gets radius 50 centred at (50,30), so the circle runs past the top and bottom
        // edges.
        c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        return _bmp;
    }

    /**
     * 销毁View时需要回收view本身及view的背景
     * 
     * @param view view
     */
    public static void recycleView(View view) {

        if (view == null)
            return;

        // 回收View的背景
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);

        // 回收view的Drawable.
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            if (iv.getDrawable() != null) {
                // Clearing the callback detaches the drawable from the view before the image is
                // removed.
                iv.getDrawable().setCallback(null);
                iv.setImageDrawable(null);
                CrashHandler.logDebug(TAG, "ImageView Drawable not null");
            }
        }

    }

    /**
     * 把图片地址转换为大图地址
     * 
     * @param imageUrl
     * @return 大图或者原来的图片
     */
    public static String toLargeUrl(String imageUrl) {
        if (isLargeUrl(imageUrl)) {
            return imageUrl;
        } else {
            Pattern pattern = Pattern.compile("\\/s\\/(s\\d+)?");
            Matcher matcher = pattern.matcher(imageUrl);
            if (matcher.find()) {
                // For example, .../s/s120/x.jpg matches "/s/s120". The first s becomes b, giving
                // "/b/s120", and the next s is dropped, giving "/b/120", so the URL becomes
                // .../b/120/x.jpg. A bare "/s/" becomes "/b/".
                imageUrl = matcher.replaceFirst(matcher.group().replaceFirst("s", "b").replaceFirst("s", ""));
            }
            return imageUrl;
        }
    }

    /**
     * True when /b/ appears anywhere in the URL; a null URL throws.
     */
    public static boolean isLargeUrl(String imageUrl) {
        // 大图
        if (imageUrl.matches(".*\\/b\\/.*")) {
            return true;
        } else {
            return false;
        }
    }

    public static byte[] toPngBytes(Bitmap bitmap, boolean recycleBitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        if (recycleBitmap) {
            // Recycling happens only after compress has written the pixels to the stream; the
            // caller must not use the bitmap after this.
            bitmap.recycle();
        }

        byte[] thumbData = baos.toByteArray();

        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return thumbData;
    }

    /**
     * Options for circular images. ARGB_8888 keeps the transparent corners that CircleDisplayer
     * produces, with memory and disk caching and a transparent placeholder while loading, on
     * failure and for empty URIs.
     */
    public static DisplayImageOptions defaultOptions() {
        // 加载图片的时候的设置
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)
                .showImageOnFail(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new CircleDisplayer())
                .build();
    }
    
    /**
     * Same caching and placeholders, but RGB_565 bitmaps are scaled exactly to the target and
     * shown with corners rounded by the given radius in pixels.
     */
    public static DisplayImageOptions roundedOptions(int pixels) {
     // 加载图片的时候的设置
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.color.transparent)
                .showImageOnFail(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(pixels))
                .build();
    }

}
