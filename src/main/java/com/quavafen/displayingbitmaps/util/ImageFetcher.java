package com.quavafen.displayingbitmaps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageWorker that decodes pictures from the app's assets.
 */
public class ImageFetcher extends ImageWorker {
    private final Context mContext;

    public ImageFetcher(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected Bitmap processBitmap(String path) {
        // A missing or unreadable asset gives null, so the view stays empty.
        try (InputStream inputStream = mContext.getAssets().open(path)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            return null;
        }
    }
}
