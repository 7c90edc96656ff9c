/*
 * Checks the main screen's rows, promo links, ads and ad-free purchase by building
 * ImageGridActivity under Robolectric against the stub ad and billing classes. Private state is
 * read by reflection and package-level fields are read directly. The billing stub's answers are
 * set through its test hooks and reset after every test.
 */
package com.quavafen.displayingbitmaps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.quavafen.displayingbitmaps.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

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
        // Three set rows come first, each with its step count in singular or plural form, then one
        // promo row with an empty note.
        String[] expected = {"Paper plane|Fold a plane that flies far|3 steps", "Paper boat|Fold a boat that floats|2 steps",
                "Paper hat|Fold a hat in one move|1 step", "More apps|Other apps to try|"};
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, grid);
            assertEquals(expected[i], text(row, R.id.title) + "|" + text(row, R.id.description) + "|" + text(row, R.id.note));
            // No looper idle runs here, so the icon bitmap must be set during getView itself and
            // not by a load posted later.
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
        // A second null shows the click started only the view intent and no set screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Object interstitial(ImageGridActivity activity) throws Exception {
        // The field name must match the activity's private field, or getDeclaredField throws
        // NoSuchFieldException.
        Field field = ImageGridActivity.class.getDeclaredField("interstitial");
        field.setAccessible(true);
        return field.get(activity);
    }

    private static ImageGridActivity mainScreen(Intent intent) {
        return Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
    }

    private static String adFree(ImageGridActivity activity) {
        // Gives null if the key was never written; otherwise the stored string, such as "true" or
        // "false".
        return activity.sharedpreferences.getString(activity.adFreeKey, null);
    }

    @After
    public void storeAnswersUnpaid() {
        IabHelper.ownForTest(null);
        IabHelper.payForTest(false);
    }

    @Test
    public void onlineTheBannersLoadAndTheInterstitialShowsWhenASetOpens() throws Exception {
        // Resets the static ad configuration, so the checks below show only what the activity
        // sets.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        ImageGridActivity activity = mainScreen(null);
        // The stub banner reads "Ad" only after loadAd, so this shows a banner load was requested.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.ad)).getText().toString());
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_G, MobileAds.getRequestConfiguration().getMaxAdContentRating());
        assertNotNull(interstitial(activity));
        // Opening a set is where the interstitial shows, and the stub shows and dismisses it
        // synchronously.
        View page = ImageDetailActivityTest.page(ImageDetailActivityTest.openSet(activity, 0));
        // Shown and dismissed through the callback, which drops the used ad.
        assertNull(interstitial(activity));
        assertEquals("Ad", ((TextView) page.findViewById(R.id.stepAd)).getText().toString());
    }

    @Test
    public void offlineTheAdsAndInAppAreOff() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the activity starts in its offline state.
        shadowOf(cm).setActiveNetworkInfo(null);
        ImageGridActivity activity = mainScreen(null);
        assertFalse(ImageGridActivity.isNetworkAvailable);
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
        assertNull(interstitial(activity));
        assertNull(activity.mHelper);
        View page = ImageDetailActivityTest.page(ImageDetailActivityTest.openSet(activity, 0));
        assertEquals(View.GONE, page.findViewById(R.id.stepAd).getVisibility());
        // INVISIBLE rather than GONE keeps the button's layout space while hiding it.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.buttonNoads).getVisibility());
    }

    @Test
    public void noAdsLaunchesThePurchaseFlowWhichAnswersUnpaidUnlessATestPays() throws Exception {
        // Opened online, since Robolectric reports a connected network by default, with the stub's
        // unpaid default.
        View page = ImageDetailActivityTest.page(ImageDetailActivityTest.openSet(0));
        page.findViewById(R.id.buttonNoads).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This intent, with LaunchNoAds set, makes a new main screen run the purchase flow.
        assertTrue(intent.getBooleanExtra("LaunchNoAds", false));
        ImageGridActivity activity = mainScreen(intent);
        // A LaunchNoAds start loads no interstitial but does create the billing helper.
        assertNull(interstitial(activity));
        assertNotNull(activity.mHelper);
        // An unpaid flow stores "false", keeps the banner and shows no dialog.
        assertEquals("false", adFree(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // From now on the stub's purchase flow succeeds and returns a purchase carrying the
        // extraData it was given, so the activity confirms and hides the banner.
        IabHelper.payForTest(true);
        activity = mainScreen(intent);
        assertEquals("The Ads will be removed. Have fun!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void anOwnedAdFreePurchaseCountsOnlyWithTheAppsPayload() {
        // The SKU matches but the payload is one the app does not accept, so it still counts as
        // not bought.
        IabHelper.ownForTest(new Purchase(ImageGridActivity.SKU_ADFREE, "another payload"));
        ImageGridActivity activity = mainScreen(null);
        assertEquals("false", adFree(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());

        // This payload is accepted, so the app stores "true" and hides both the main banner and
        // the step banner.
        IabHelper.ownForTest(new Purchase(ImageGridActivity.SKU_ADFREE, "TestPayLoad"));
        activity = mainScreen(null);
        assertEquals("true", adFree(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
        View page = ImageDetailActivityTest.page(ImageDetailActivityTest.openSet(activity, 0));
        assertEquals(View.GONE, page.findViewById(R.id.stepAd).getVisibility());
    }
}
