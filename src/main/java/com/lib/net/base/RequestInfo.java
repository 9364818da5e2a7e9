/*
 * The queue adds the listed headers to the connection of any request that also implements this.
 */
package com.lib.net.base;

import com.lib.net.util.Header;

import java.util.ArrayList;

/**
 * What the network needs to send a request: its url and extra headers.
 */
public interface RequestInfo {
    String getUrl();

    ArrayList<Header> getHeadersList();
}
