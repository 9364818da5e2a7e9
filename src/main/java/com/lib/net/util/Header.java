/*
 * One name-value pair; a header with several values becomes several Headers.
 */
package com.lib.net.util;

/**
 * One http header.
 */
public class Header {
    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
