package com.quavafen.displayingbitmaps.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads a bitmap into an ImageView off the main thread. Subclasses say how a path becomes a bitmap.
 */
public abstract class ImageWorker {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Makes the bitmap for a path; runs on a worker thread.
     */
    protected abstract Bitmap processBitmap(String path);

    /**
     * Loads the picture at path into imageView, replacing the view's pending load.
     */
    public void loadImage(String path, ImageView imageView) {
        cancelWork(imageView);
        final LoadTask task = new LoadTask(path, imageView);
        imageView.setTag(task);
        task.future = EXECUTOR.submit(task);
    }

    /**
     * Cancels the pending load of imageView, if any; its bitmap is then never set.
     */
    public static void cancelWork(ImageView imageView) {
        final Object tag = imageView.getTag();
        if (tag instanceof LoadTask) {
            ((LoadTask) tag).future.cancel(true);
            imageView.setTag(null);
        }
    }

    private class LoadTask implements Runnable {
        private final String path;
        private final ImageView imageView;
        private Future<?> future;

        LoadTask(String path, ImageView imageView) {
            this.path = path;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            final Bitmap bitmap = processBitmap(path);
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // Only the view's current load may set its bitmap.
                    if (imageView.getTag() == LoadTask.this) {
                        imageView.setTag(null);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
