/*
 * print accepts a tag and a message but discards both, so it produces no output.
 */
package com.belretra.smartdevice.util;

public class LogHelper {
    public static void print(String tag, String msg) {
    }
}
