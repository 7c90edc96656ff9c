package com.quavafen.displayingbitmaps.provider;

/**
 * Asset paths of the pictures: one thumbnail per set, one per promo entry, and one picture per step.
 */
public class Images {
    private static final String[] THUMBS = {"thumbs/set0.png", "thumbs/set1.png", "thumbs/set2.png"};
    private static final String[] PROMO_THUMBS = {"thumbs/promo0.png"};

    public static String[] imageThumbs() {
        return THUMBS;
    }

    public static String[] imagePromoThumbs() {
        return PROMO_THUMBS;
    }

    /**
     * The picture of one step of a set; sets and steps count from zero.
     */
    public static String imageStep(int set, int step) {
        return "steps/set" + set + "_" + step + ".png";
    }
}
