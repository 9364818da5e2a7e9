/*
 * Gives each thread its own lazily created yyyy-MM-dd SimpleDateFormat, since one instance must
 * not be shared across threads.
 */
package com.belretra.smartdevice.util;

import java.text.SimpleDateFormat;

final class DateFormatHolder extends ThreadLocal {

    @Override
    protected Object initialValue(){
        return createDateFormat();
    }

    protected SimpleDateFormat createDateFormat(){
        return new SimpleDateFormat("yyyy-MM-dd");
    }
}
