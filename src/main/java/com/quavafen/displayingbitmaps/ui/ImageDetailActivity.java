/*
 * Shows the steps of one picture set as swipeable pages. onCreate reads the set index from the
 * launching intent and looks up that set's step count in the setTotals resource array. It then
 * gives the pager an adapter that builds one ImageDetailFragment per step from that step's asset
 * path. The activity also holds a single ImageFetcher, handed out by getImageFetcher.
 */
package com.quavafen.displayingbitmaps.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavafen.displayingbitmaps.R;
import com.quavafen.displayingbitmaps.provider.Images;
import com.quavafen.displayingbitmaps.util.ImageFetcher;

/**
 * Pages through the steps of one set, one ImageDetailFragment per step.
 */
public class ImageDetailActivity extends FragmentActivity {
    public static final String EXTRA_SET = "extra_set";

    private ImageFetcher mImageFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        mImageFetcher = new ImageFetcher(this);

        // A missing extra falls back to set 0, and an index beyond setTotals throws on the next
        // line.
        final int set = getIntent().getIntExtra(EXTRA_SET, 0);
        final int setSize = getResources().getIntArray(R.array.setTotals)[set];
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // With this behaviour only the page on screen is resumed while its neighbours stay
        // started, which is how the tests find the current step.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return setSize;
            }

            @Override
            public Fragment getItem(int step) {
                return ImageDetailFragment.newInstance(Images.imageStep(set, step), set, setSize, step);
            }
        });
    }

    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }
}
