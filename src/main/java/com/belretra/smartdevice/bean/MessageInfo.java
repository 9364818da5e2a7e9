/*
 * Mutable holder for one message entry: title, content and time kept as plain strings, plus a read
 * flag that stays false until setRead(true).
 */
package com.belretra.smartdevice.bean;

/**
 * One entry of the message centre.
 */
public class MessageInfo {

    private String title;
    private String content;
    private String time;
    private boolean read;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
