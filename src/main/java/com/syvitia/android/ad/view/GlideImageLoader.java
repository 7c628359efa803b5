/*
 * Adapts the banner carousel's image loader to Glide, turning media entries into full urls before
 * loading.
 */
package com.syvitia.android.ad.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.mode.GetAdListItemImageItem;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads a self ad's carousel pictures with Glide; relative urls hang off the ad domain.
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Paths that are not media entries go to Glide unchanged.
        Object source = path;
        if (path instanceof GetAdListItemImageItem) {
            String url = ((GetAdListItemImageItem) path).getUrl();
            // No separator is added between the domain and the relative path. Before init the
            // domain is empty, so the relative path is loaded as it is; a null url stays null.
            source = url != null && !url.startsWith("http") ? Contrl.getAdDomain(context) + url : url;
        }
        Glide.with(context).load(source).into(imageView);
    }
}
