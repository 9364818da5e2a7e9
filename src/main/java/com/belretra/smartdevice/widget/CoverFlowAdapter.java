package com.belretra.smartdevice.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belretra.smartdevice.R;

/**
 * The Home cover flow's four products, in the order HomeCoverFlowListener expects: hood, air
 * cleaner, water heater, air conditioner.
 */
public class CoverFlowAdapter {

    private static final int[] IMAGES = {R.drawable.cover_hoods, R.drawable.cover_air_cleaner,
            R.drawable.cover_water_heater, R.drawable.cover_air_conditioner};

    private final Bitmap[] bitmaps = new Bitmap[IMAGES.length];
    private final Context context;

    public CoverFlowAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return IMAGES.length;
    }

    public Bitmap getImage(int position) {
        if (bitmaps[position] == null) {
            bitmaps[position] = BitmapFactory.decodeResource(context.getResources(), IMAGES[position]);
        }
        return bitmaps[position];
    }
}
