/*
 * Gives each thread its own lazily created yyyy-MM-dd HH:mm:ss SimpleDateFormat, which
 * StringHelper uses to parse timestamps.
 */
package com.belretra.smartdevice.util;

import java.text.SimpleDateFormat;

final class DateTimeFormatHolder extends ThreadLocal {

    @Override
    protected Object initialValue(){
        return createFormat();
    }

    protected SimpleDateFormat createFormat(){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
