package com.sollavex.media.music.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;

public class ImageLoader {

    public static void loadInto(Context context, String uri, int defaultImageResId, int width, int height, ImageView imageView) {
        RequestCreator creator = Picasso.with(context).load("file://" + uri).placeholder(defaultImageResId);
        if (width > 0) {
            // Picasso's resizeDimen takes dimension resource ids, not pixels. Only width is
            // checked, so a width of 0 skips resizing.
            creator.resizeDimen(width, height)
                    .into(imageView);
        } else {
            creator.into(imageView);
        }
    }

    public static Bitmap loadBitmap(Context context, String uri, int width, int height) {
        Bitmap bitmap = null;
        RequestCreator creator = Picasso.with(context).load("file://" + uri);
        if (width > 0) {
            creator = creator.resizeDimen(width, height);
        }
        try {
            // Loads synchronously on the calling thread, and Picasso rejects this call on the main
            // thread. Returns null when the load throws IOException.
            bitmap = creator.get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
