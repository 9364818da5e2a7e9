/*
 * Holds display data for one item: a caption, a subhead, an int image value and a top-divider
 * flag, all settable after construction.
 */
package com.belretra.smartdevice.bean;

public class MoreItem {

    private String caption;
    private String subhead;
    /**
     * An int, not an image; this class never resolves it.
     */
    private int leftImg;
    private boolean isShowTopDivider;

    /**
     * Arguments come in the reverse of field order: divider flag, image, subhead, then caption;
     * swapping the two strings still compiles.
     */
    public MoreItem(boolean isShowTopDivider, int leftImg, String subhead, String caption) {
        this.isShowTopDivider = isShowTopDivider;
        this.leftImg = leftImg;
        this.subhead = subhead;
        this.caption = caption;

    }

    public String getCaption() {
        return caption;
    }

    public int getLeftImg() {
        return leftImg;
    }

    public String getSubhead() {
        return subhead;
    }

    public boolean isShowTopDivider() {
        return isShowTopDivider;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setLeftImg(int leftImg) {
        this.leftImg = leftImg;
    }

    public void setShowTopDivider(boolean isShowTopDivider) {
        this.isShowTopDivider = isShowTopDivider;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

}
