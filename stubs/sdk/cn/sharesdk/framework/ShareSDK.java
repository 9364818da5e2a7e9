// Stand-in for the ShareSDK framework (cn.sharesdk:ShareSDK, not served). Sharing goes through
// Android's own share sheet (see OnekeyShare), which needs no app key or platform set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /** The system share sheet has nothing to initialise. */
    public static void initSDK(Context context) {
    }
}
