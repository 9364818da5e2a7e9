package com.belretra.smartdevice.views.discreteSeekBar;

/**
 * Told when a DiscreteSeekBar's value changes and when the user starts and stops dragging it.
 */
public interface DiscreteSeekBarListener {

    void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

    void onStartTrackingTouch(DiscreteSeekBar seekBar);

    void onStopTrackingTouch(DiscreteSeekBar seekBar);
}
