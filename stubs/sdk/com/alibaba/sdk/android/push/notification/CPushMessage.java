// Stand-in for the Aliyun push SDK's CPushMessage (not served by any registry): one pass-through
// message as MessageReceiver hands it to onMessage.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {

    private final String messageId;
    private final String title;
    private final String content;

    public CPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "CPushMessage{" + messageId + ", " + title + ", " + content + "}";
    }
}
