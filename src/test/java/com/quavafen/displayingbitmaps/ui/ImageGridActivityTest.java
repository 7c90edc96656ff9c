package com.quavafen.displayingbitmaps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavafen.displayingbitmaps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenListsSetsThenPromoRows() {
        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        ListAdapter adapter = grid.getAdapter();
        String[] expected = {"Paper plane|Fold a plane that flies far|3 steps", "Paper boat|Fold a boat that floats|2 steps",
                "Paper hat|Fold a hat in one move|1 step", "More apps|Other apps to try|"};
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, grid);
            assertEquals(expected[i], text(row, R.id.title) + "|" + text(row, R.id.description) + "|" + text(row, R.id.note));
            assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap());
        }
    }

    @Test
    public void aPromoRowOpensItsLinkAndNoSet() {
        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        ((GridView) activity.findViewById(R.id.grid)).performItemClick(null, 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getResources().getStringArray(R.array.promoLinks)[0], intent.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
