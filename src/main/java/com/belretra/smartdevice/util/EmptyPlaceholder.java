/*
 * Declares an empty package-private class with no members.
 */
package com.belretra.smartdevice.util;

class EmptyPlaceholder {
}
