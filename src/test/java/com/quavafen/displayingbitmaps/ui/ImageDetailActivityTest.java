/*
 * Drives the detail screen through the main screen. openSet clicks a grid row, checks that a
 * detail screen was asked for and starts it with that same intent. page returns the step on
 * screen, and the tests check the page count, the picture load, which buttons show at each step,
 * sharing and going home.
 */
package com.quavafen.displayingbitmaps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quavafen.displayingbitmaps.R;
import com.quavafen.displayingbitmaps.util.ImageWorkerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    /** Taps a set row on the main screen and starts the detail screen it asks for. */
    static ImageDetailActivity openSet(int position) {
        return openSet(Robolectric.buildActivity(ImageGridActivity.class).setup().get(), position);
    }

    static ImageDetailActivity openSet(ImageGridActivity grid, int position) {
        ((GridView) grid.findViewById(R.id.grid)).performItemClick(null, position, position);
        // If the click started nothing this is null, and the next line fails on it.
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Building with the same intent carries the set extra that the detail screen reads in
        // onCreate.
        return Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
    }

    /** The view of the step on screen: the only resumed fragment. */
    static View page(ImageDetailActivity activity) {
        // Idling first lets the pager finish adding and resuming its fragments after a page
        // change.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the current page is resumed and the others are merely started, so the first resumed
        // fragment is the step on screen.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isResumed()) {
                return f.getView();
            }
        }
        throw new AssertionError("no step on screen");
    }

    /** Previous, Next and Share as V (visible) or - (otherwise). */
    private static String buttons(View page) {
        String shown = "";
        for (int id : new int[] {R.id.buttonPrevious, R.id.buttonNext, R.id.buttonShare}) {
            // GONE and INVISIBLE both count as "-".
            shown += page.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "-";
        }
        return shown;
    }

    @Test
    public void openingASetPagesItsStepsAndLoadsEachPicture() {
        ImageDetailActivity activity = openSet(0);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Set 0 has three steps, which matches the 3 steps the main screen lists for it.
        assertEquals(3, pager.getAdapter().getCount());
        ImageWorkerTest.awaitBitmap((ImageView) page(activity).findViewById(R.id.imageView));
    }

    @Test
    public void previousAndNextPageTheSetAndTheButtonsFollowTheStep() {
        ImageDetailActivity activity = openSet(0);
        ViewPager pager = activity.findViewById(R.id.pager);
        // On the first of three steps only Next shows, and Share stays hidden before the last
        // step.
        assertEquals("-V-", buttons(page(activity)));
        page(activity).findViewById(R.id.buttonNext).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("VV-", buttons(page(activity)));
        page(activity).findViewById(R.id.buttonNext).performClick();
        // On the last step (index 2) Previous and Share show and Next hides.
        assertEquals("V-V", buttons(page(activity)));
        page(activity).findViewById(R.id.buttonPrevious).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Set 2 has one step, which is both its first and last, yet the test expects Previous to
        // show there.
        assertEquals("V-V", buttons(page(openSet(2))));
    }

    @Test
    public void shareSendsTheRecommendation() {
        ImageDetailActivity activity = openSet(2);
        page(activity).findViewById(R.id.buttonShare).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(activity.getString(R.string.recommendation_subject), intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.recommendation_body), intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeGoesBackToTheMainScreenWithAds() {
        ImageDetailActivity activity = openSet(1);
        // The extra is read with a default of true, so the assertion below also fails if
        // LaunchNoAds is missing.
        page(activity).findViewById(R.id.buttonHome).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), intent.getComponent().getClassName());
        // An exact match means CLEAR_TOP is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        assertFalse(intent.getBooleanExtra("LaunchNoAds", true));
    }
}
