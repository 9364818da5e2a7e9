// Stand-in for ShareSDK's OnekeyShare dialog (not served): shows Android's own share sheet
// (an Intent.ACTION_SEND chooser) with the title, the text and the link.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String title;
    private String text;
    private String url;

    /** The system share sheet has one look. */
    public void setTheme(OnekeyShareTheme theme) {
    }

    /** The system share sheet signs in to nothing. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** A plain-text share carries no image. */
    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The title is not a link in a plain-text share; the link goes with the text (setUrl). */
    public void setTitleUrl(String titleUrl) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
        context.startActivity(Intent.createChooser(send, title));
    }
}
