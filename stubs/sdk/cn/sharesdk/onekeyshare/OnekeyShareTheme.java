// Stand-in for ShareSDK's OnekeyShare themes (not served). The system share sheet has one look.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
