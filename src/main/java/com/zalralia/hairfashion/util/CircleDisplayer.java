/*
 * Image-loader displayer that shows each loaded bitmap cut to a circle through ImageUtil.toCircle.
 * It accepts only targets that wrap an ImageView, and ImageUtil.defaultOptions installs it.
 */
package com.zalralia.hairfashion.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CircleDisplayer implements BitmapDisplayer {

  @Override
  public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
    // Any other kind of target fails with an exception and is not drawn.
    if (!(imageAware instanceof ImageViewAware))
    {
      throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
    }
    imageAware.setImageBitmap(ImageUtil.toCircle(bitmap));
  }
}
