/*
 * Shows one step image of a set inside the detail ViewPager, with navigation, share and ad-removal
 * buttons whose visibility depends on the step's place in the set. newInstance stores the image
 * path, set, set size and step in the arguments bundle, and onCreate reads them back. onCreateView
 * inflates the layout and decides whether to load the banner, and onActivityCreated starts the
 * image load through the host's ImageFetcher and wires the buttons. The banner decision reads
 * static flags and the adFreeKey preference that ImageGridActivity sets, so the grid's onCreate
 * must have run first. Previous and next move the activity's pager by one page, while home and
 * no-ads return to the grid with a LaunchNoAds extra.
 */
package com.quavafen.displayingbitmaps.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quavafen.displayingbitmaps.R;
import com.quavafen.displayingbitmaps.util.ImageFetcher;
import com.quavafen.displayingbitmaps.util.ImageWorker;
import com.quavafen.displayingbitmaps.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * This fragment will populate the children of the ViewPager from {@link ImageDetailActivity}.
 */
public class ImageDetailFragment extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String IMAGE_DATA_PATH = "extra_image_path";
    private static final String IMAGE_DATA_SET = "extra_image_set";
    private static final String IMAGE_DATA_SET_SIZE = "extra_image_set_size";
    private static final String IMAGE_DATA_STEP = "extra_image_step";

    /**
     * These defaults stay in effect when the fragment has no arguments bundle.
     */
    private String mImageUrl = null;
    private int set = 0;
    private int setSize = 1;
    private int step = 1;
    private ImageView mImageView;
    private ImageFetcher mImageFetcher;
    private AdView mAdView;
    private ImageButton buttonPrevious;
    private ImageButton buttonHome;
    private ImageButton buttonShare;
    private ImageButton buttonNext;
    private ImageButton buttonNoads;
    private ViewPager mViewPager;
    /**
     * Preferences file name, equal to the package name, which is the same file ImageGridActivity
     * writes adFreeKey into.
     */
    public String myPREFERENCES;
    SharedPreferences sharedpreferences;
    public final  String adFreeKey = "adFreeKey";
    /**
     * Becomes true only when the stored adFreeKey value is exactly the string "true".
     */
    boolean mIsAdFree = false;

    /**
     * Factory method to generate a new instance of the fragment for one step of a set.
     *
     * @param imageUrl The image url to load
     * @return A new instance of ImageDetailFragment with the image, set and step extras
     */
    public static ImageDetailFragment newInstance(String imageUrl, int set, int setSize, int step) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        // Fragment arguments survive recreation of the fragment, so the values are kept in the
        // bundle rather than only in fields.
        args.putString(IMAGE_DATA_PATH, imageUrl);
        args.putInt(IMAGE_DATA_SET, set);
        args.putInt(IMAGE_DATA_SET_SIZE, setSize);
        args.putInt(IMAGE_DATA_STEP, step);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor, required as per Fragment docs
     */
    public ImageDetailFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            mImageUrl = args.getString(IMAGE_DATA_PATH);
            set = args.getInt(IMAGE_DATA_SET);
            setSize = args.getInt(IMAGE_DATA_SET_SIZE);
            step = args.getInt(IMAGE_DATA_STEP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and locate the main ImageView
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.imageView);

        myPREFERENCES = this.getActivity().getApplicationContext().getPackageName();
        sharedpreferences = getActivity().getSharedPreferences(myPREFERENCES, Context.MODE_PRIVATE);
        // A missing key, or any value other than "true", leaves ads enabled.
        if (sharedpreferences.contains(adFreeKey)) {
            if (sharedpreferences.getString(adFreeKey, "false").equals("true")) {
                mIsAdFree = true;
            }
        }

        // The banner loads only when ads are on, the user is not ad-free and the grid found a
        // network. Otherwise it is removed from the layout with GONE, and mAdView stays null,
        // which onDestroy checks for.
        if ((ImageGridActivity.activeAds) && (!mIsAdFree) && (ImageGridActivity.isNetworkAvailable) ) {
            mAdView = (AdView) v.findViewById(R.id.stepAd);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            v.findViewById(R.id.stepAd).setVisibility(View.GONE);
        }

        buttonPrevious = (ImageButton) v.findViewById(R.id.buttonPrevious);
        buttonNoads = (ImageButton) v.findViewById(R.id.buttonNoads);
        buttonHome = (ImageButton) v.findViewById(R.id.buttonHome);
        buttonNext = (ImageButton) v.findViewById(R.id.buttonNext);
        buttonShare = (ImageButton) v.findViewById(R.id.buttonShare);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fetcher comes from ImageDetailActivity, so under any other host no image is loaded
        // into mImageView.
        if (ImageDetailActivity.class.isInstance(getActivity())) {
            mImageFetcher = ((ImageDetailActivity) getActivity()).getImageFetcher();
            mImageFetcher.loadImage(mImageUrl, mImageView);
        }

        // Pass clicks on the ImageView to the parent activity to handle
        if (OnClickListener.class.isInstance(getActivity()) && Utils.hasHoneycomb()) {
            mImageView.setOnClickListener((OnClickListener) getActivity());
        }
        buttonNoads.setVisibility(View.VISIBLE);
        // Buttons follow the step's place in the set. With setSize 3, step 0 shows only next, step
        // 1 shows previous and next, and step 2 shows previous and share. A one-step set (setSize
        // 1, step 0) fails the first two tests and lands in the last branch, showing previous and
        // share.
        if ((step <= 0) && (setSize > 1)) {
            buttonPrevious.setVisibility(View.INVISIBLE);
            buttonNext.setVisibility(View.VISIBLE);
            buttonShare.setVisibility(View.INVISIBLE);

        } else if ((step > 0) && (step < (setSize - 1))) {
            buttonPrevious.setVisibility(View.VISIBLE);
            buttonNext.setVisibility(View.VISIBLE);
            buttonShare.setVisibility(View.INVISIBLE);

        } else if (step >= (setSize - 1)) {
            buttonPrevious.setVisibility(View.VISIBLE);
            buttonNext.setVisibility(View.INVISIBLE);
            buttonShare.setVisibility(View.VISIBLE);
        }

        // The no-ads button is hidden when ads are off, including when the grid turned them off
        // for lack of a network.
        if (!(ImageGridActivity.activeAds)) {
            buttonNoads.setVisibility(View.INVISIBLE);
        }

        // The pager belongs to the activity's layout, so it is looked up there rather than in this
        // fragment's view.
        mViewPager = (ViewPager) getActivity().findViewById(R.id.pager);

        buttonPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target page is computed from the pager's current item at click time, not
                // from step.
                mViewPager.setCurrentItem(getItem(-1), true);
            }
        });

        buttonHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        buttonNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(getItem(1), true);
            }
        });

        buttonShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare();
            }
        });
        buttonNoads.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               goHomeNoads();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks ImageWorker to cancel work tied to this view and drops the drawable reference.
        if (mImageView != null) {
            ImageWorker.cancelWork(mImageView);
            mImageView.setImageDrawable(null);
        }
        // mAdView is only assigned when the banner was loaded in onCreateView.
        if (mAdView != null) {
            mAdView.destroy();
        }
}

    private int getItem(int i) {
        // Offset from the pager's current page. For example, page 4 with i = -1 gives 3.
        return mViewPager.getCurrentItem() + i;
    }

    private void goHome(){
        final Intent intent = new Intent(getActivity(), ImageGridActivity.class);
        // CLEAR_TOP finishes the activities above an existing grid instance in the task rather
        // than stacking another grid on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // false lets the grid proceed as usual, loading the interstitial when ads are on.
        intent.putExtra("LaunchNoAds", false);
        startActivity(intent);
    }

    private void goHomeNoads(){
        final Intent intent = new Intent(getActivity(), ImageGridActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // true makes the grid skip the interstitial. It also makes the grid start the purchase
        // flow once its inventory query reports no ad-free purchase.
        intent.putExtra("LaunchNoAds", true);
        startActivity(intent);
    }
    private void goShare(){
        String text,subject;
        // Shares a fixed recommendation subject and body through any app that handles plain-text
        // ACTION_SEND. The step image is not attached.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        subject = getResources().getString(R.string.recommendation_subject);
        text = getResources().getString(R.string.recommendation_body);

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        startActivity(sharingIntent);
    }
}
