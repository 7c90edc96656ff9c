package com.quavafen.displayingbitmaps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageWorkerTest {

    /** Waits for the load off the main thread to set the view's bitmap. */
    public static void awaitBitmap(ImageView view) {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(240, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cancelWorkDropsTheViewsPendingLoad() {
        ImageFetcher fetcher = new ImageFetcher(RuntimeEnvironment.getApplication());
        ImageView cancelled = new ImageView(RuntimeEnvironment.getApplication());
        ImageView loaded = new ImageView(RuntimeEnvironment.getApplication());
        fetcher.loadImage("steps/set0_0.png", cancelled);
        fetcher.loadImage("steps/set0_1.png", loaded);
        ImageWorker.cancelWork(cancelled);
        // Loads run and report in order, so once the second is in, the first would have been too.
        awaitBitmap(loaded);
        assertNull(cancelled.getDrawable());
    }
}
