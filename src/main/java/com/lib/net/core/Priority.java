/*
 * NORMAL is the only value, and Request.getPriority returns it by default.
 */
package com.lib.net.core;

public enum Priority {
    NORMAL
}
