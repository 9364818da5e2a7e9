package com.belretra.smartdevice.views.discreteSeekBar;

import android.content.Context;
import android.support.v7.widget.TooltipCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over the whole steps 0..max (android:max), reporting to a DiscreteSeekBarListener.
 * The value indicator, when enabled, is the view's tooltip.
 */
public class DiscreteSeekBar extends SeekBar {

    private boolean indicatorPopupEnabled = true;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorPopupEnabled(boolean enabled) {
        indicatorPopupEnabled = enabled;
        if (!enabled) {
            TooltipCompat.setTooltipText(this, null);
        }
    }

    public void setOnProgressChangeListener(final DiscreteSeekBarListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (indicatorPopupEnabled) {
                    TooltipCompat.setTooltipText(DiscreteSeekBar.this, String.valueOf(progress));
                }
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
