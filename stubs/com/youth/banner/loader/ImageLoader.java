/*
 * Stand-in for youth Banner's com.youth.banner.loader.ImageLoader (not served by Maven Central): makes the
 * ImageView of one page and puts a picture into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
