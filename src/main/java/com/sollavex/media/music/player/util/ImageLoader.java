package com.sollavex.media.music.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;

public class ImageLoader {

    public static void loadInto(Context context, String path, int defaultImageResId, int widthResId, int heightResId, ImageView imageView) {
        RequestCreator creator = Picasso.with(context).load("file://" + path).placeholder(defaultImageResId);
        if (widthResId > 0) {
            creator.resizeDimen(widthResId, heightResId)
                    .into(imageView);
        } else {
            creator.into(imageView);
        }
    }

    public static Bitmap loadBitmap(Context context, String path, int widthResId, int heightResId) {
        Bitmap bitmap = null;
        RequestCreator creator = Picasso.with(context).load("file://" + path);
        if (widthResId > 0) {
            creator = creator.resizeDimen(widthResId, heightResId);
        }
        try {
            // Blocks until the file is decoded, so Picasso refuses this call on the main thread.
            // An IOException leaves the result null.
            bitmap = creator.get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
