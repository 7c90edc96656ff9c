/*
 * Hosts the main grid of sets and promo entries, and controls ads and the in-app purchase that
 * removes them. onCreate builds the grid with MyItemAdapter and reads feature flags from boolean
 * resources into static fields, which ImageDetailFragment also reads. When ads are on and the user
 * is not ad-free, it loads a banner and an interstitial, and it starts the billing check when
 * in-app purchases are enabled. Billing runs asynchronously: setup finishes, then the inventory
 * query reports whether the ad-free item is owned. That result is saved under adFreeKey and
 * applied to the banner, and a purchase flow starts if the grid was opened with LaunchNoAds.
 * onDestroy clears mHelper so late callbacks return early.
 */
package com.quavafen.displayingbitmaps.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.quavafen.displayingbitmaps.R;
import com.quavafen.displayingbitmaps.tools.MyItemAdapter;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The main Activity for the app.
 */
public class ImageGridActivity extends FragmentActivity {
    private static final String TAG = "ImageGridActivity";
    private AdView mAdView;
    /**
     * Counts displayInterstitial calls. It starts at 1, so the first call only increments it.
     */
    private Integer first = 1;
    /**
     * These static flags are written in onCreate and read by ImageDetailFragment, so they reflect
     * the most recent grid onCreate.
     */
    public static boolean  activateNetwork = false;
    public static boolean  activeInApp = false;
    public static boolean  activeInAppProduction = false;
    public static boolean  isNetworkAvailable = false;
    public static boolean  activeAds = false;
    public static boolean  activeFamily = false;
    public String myPREFERENCES;
    SharedPreferences sharedpreferences;
    private InterstitialAd interstitial;
    boolean mIsAdFree = false;
    /**
     * Developer payload sent with the purchase flow and expected back by verifyDeveloperPayload.
     */
    private String payload = "TestPayLoad";
    /**
     * Set from the LaunchNoAds extra that ImageDetailFragment passes when returning to the grid.
     */
    boolean launchNoAds = false;

    public final  String adFreeKey = "adFreeKey";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Resources res = getResources();

        // The sets come first and the promo entries after them, each opening on a tap.
        final int[] setTotals = res.getIntArray(R.array.setTotals);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new MyItemAdapter(this, res.getStringArray(R.array.titles),
                res.getStringArray(R.array.descriptions), setTotals, setTotals.length));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below setTotals.length are sets and open the detail screen with the
                // set index. Later positions are promos: with 4 sets, position 5 opens
                // promoLinks[1] through ACTION_VIEW.
                if (position < setTotals.length) {
                    // Counts the tap and may show a loaded interstitial before the detail activity
                    // is started.
                    displayInterstitial();
                    startActivity(new Intent(ImageGridActivity.this, ImageDetailActivity.class)
                            .putExtra(ImageDetailActivity.EXTRA_SET, position));
                } else {
                    String link = getResources().getStringArray(R.array.promoLinks)[position - setTotals.length];
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        });

        activeInAppProduction = getResources().getBoolean(R.bool.activeInAppProduction);
        activeAds = getResources().getBoolean(R.bool.activeAds);
        activeInApp = getResources().getBoolean(R.bool.activeInApp);
        activateNetwork = getResources().getBoolean(R.bool.activateNetwork);
        activeFamily = getResources().getBoolean(R.bool.activeFamily);

        // Without activateNetwork the network is treated as absent, which in turn disables ads and
        // in-app purchases below.
        if (activateNetwork)
            isNetworkAvailable = isNetworkAvailable();
        else
            isNetworkAvailable = false;

        // Ads and billing are forced off without a network, even when their resources enable them.
        if (!isNetworkAvailable) {
            activeAds = false;
            activeInApp = false;
        }

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // getBoolean yields false when the extra is absent.
            launchNoAds = extras.getBoolean("LaunchNoAds");
        }

        myPREFERENCES = this.getApplicationContext().getPackageName();
        sharedpreferences = getSharedPreferences(myPREFERENCES, Context.MODE_PRIVATE);

        if (sharedpreferences.contains(adFreeKey)) {
            // The flag is stored as a string, and only "true" counts as ad-free.
            if (sharedpreferences.getString(adFreeKey, "false").equals("true")) {
                mIsAdFree = true;
            }
        }

        if (activeAds) {
            if (!mIsAdFree) {

                // Child-directed treatment and a G rating go into the global request configuration
                // before initialize and before any ad request built below.
                if (activeFamily) {
                    RequestConfiguration requestConfiguration =
                            MobileAds.getRequestConfiguration()
                                    .toBuilder()
                                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                                    .build();
                    MobileAds.setRequestConfiguration(requestConfiguration);
                }
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

                // The banner is loaded regardless of what the billing check reports later.
                // updateUi hides it if the user turns out to be ad-free.
                mAdView = (AdView) findViewById(R.id.ad);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

                // Arriving through the no-ads button skips the interstitial entirely.
                if (launchNoAds == false) {

                    AdRequest adRequestInterstitial = new AdRequest.Builder().build();
                    // Loading is asynchronous. interstitial stays null until onAdLoaded, and a
                    // failed load leaves it null, so displayInterstitial shows nothing.
                    InterstitialAd.load(this, res.getString(R.string.adUnitIdInterstitial), adRequestInterstitial,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    interstitial = interstitialAd;
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    interstitial = null;
                                }
                            });

                    // first is still 1 here, so this call only advances the counter, and an
                    // interstitial can first appear on a later grid tap.
                    displayInterstitial();
                }
            }
        } else {
                // With ads off, the banner is removed from the layout.
                findViewById(R.id.ad).setVisibility(View.GONE);
             }

        if (activeInApp) {
            if (activeInAppProduction) {
                // Billing runs only in production mode, and only if activeInApp survived the
                // network check.
                checkGoogleService(res);
            }
        }
    }

    private void checkGoogleService(Resources res) {
        String base64EncodedPublicKey = res.getString(R.string.base64EncodedPublicKey);
        // Setup is asynchronous, so the listener may run after onDestroy has cleared mHelper,
        // hence the null check inside it.
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // The ad-free SKU is passed as an additional item for the inventory query.
                List<String> additionalSkuList = new ArrayList<>();
                additionalSkuList.add(SKU_ADFREE);

                mHelper.queryInventoryAsync(true, additionalSkuList,
                        mGotInventoryListener);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
           mAdView.destroy();
        }

        // With mHelper null, pending setup, inventory and purchase callbacks return without
        // touching this activity.
        mHelper = null;
    }

    public void displayInterstitial() {
        // Trace: the onCreate call sees 1 and moves it to 2. The next call, from a grid tap, sees
        // 2, shows the interstitial if one is loaded, and moves it to 3. If onCreate made no call,
        // the first tap only advances the counter to 2.
        if (first > 1) {
            if (interstitial != null) {
                // Both dismissal and a failed show clear the field, so a loaded ad is shown at
                // most once.
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        interstitial = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        interstitial = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
                interstitial.show(this);
            }
            first++;
        } else {
            first++;
        }
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // A null listener means OK only dismisses the dialog.
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Created in checkGoogleService and nulled in onDestroy. Every callback checks it for null
     * before acting.
     */
    IabHelper mHelper;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                return;
            } else {
                // does the user have the ad-free upgrade?
                Purchase adfreePurchase = inventory.getPurchase(SKU_ADFREE);
                // Ad-free only when the inventory holds the item and its payload matches payload.
                // Otherwise mIsAdFree is reset to false, even if the preference said true.
                mIsAdFree = (adfreePurchase != null && verifyDeveloperPayload(adfreePurchase));

                // The user is not ad-free and came from the no-ads button, so the purchase flow
                // starts now.
                if ((mIsAdFree == false) && (launchNoAds)) {
                    launchPurchase();
                }

                if (mIsAdFree) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(adFreeKey, "true");
                    // commit writes synchronously, so ImageDetailFragment sees the new value the
                    // next time it reads the preference.
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(adFreeKey, "false");
                    editor.commit();
                }

                updateUi();
            }
        }
    };

    boolean verifyDeveloperPayload(Purchase p) {
        String developerPayload = p.getDeveloperPayload();

        // Exact string match against the payload passed to launchPurchaseFlow.
        if (developerPayload.equals(payload)) {
            return true;
        }

        return false;
    }
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) return;

            if (result.isFailure()) {
                return;
            }

           // A purchase whose payload does not match is ignored, leaving mIsAdFree unchanged.
           if (!(verifyDeveloperPayload(purchase))) {
                return;
            }

            // Only the ad-free SKU removes ads here; any other SKU is ignored.
            if (purchase.getSku().equals(SKU_ADFREE)) {
                alert("The Ads will be removed. Have fun!");
                mIsAdFree = true;
                updateUi();
            }
        }
    };

    public void updateUi() {
        if (activeAds) {
            // With ads on, the banner follows mIsAdFree; with ads off, it stays hidden regardless.
            findViewById(R.id.ad).setVisibility(mIsAdFree? View.GONE : View.VISIBLE);
        } else {
            findViewById(R.id.ad).setVisibility(View.GONE);
        }
    }

    public void launchPurchase(){
        // Relies on mHelper from checkGoogleService. RC_REQUEST tags this flow, and payload comes
        // back on the purchase for verifyDeveloperPayload.
        mHelper.launchPurchaseFlow(this, SKU_ADFREE, RC_REQUEST,
                mPurchaseFinishedListener, payload);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline, and so does a network that exists
        // but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    static final int RC_REQUEST = 10001; // request code for the purchase flow
    /**
     * Product id checked both in the inventory result and in finished purchases.
     */
    static final String SKU_ADFREE = "ad_free";

}
