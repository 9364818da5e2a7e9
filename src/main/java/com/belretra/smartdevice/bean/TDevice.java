/*
 * Serializable record describing one device: numeric device, model and protype ids, a feedid
 * string, name strings, a picture string, a control_page string and two int status fields. Every
 * accessor reads or writes one field with no conversion.
 */
package com.belretra.smartdevice.bean;

import java.io.Serializable;

public class TDevice implements Serializable {

    private String control_page;
    /**
     * An int here, while DeviceBean stores its device_id as a String; converting between them is
     * left to callers.
     */
    private int device_id;
    private String feedid;
    /**
     * is_admin and is_online are ints, not booleans; this class assigns no meaning to their
     * values, and both read 0 until set.
     */
    private int is_admin;
    private int is_online;
    private int model_id;
    private String name;
    /**
     * A string, unlike the Bitmap images in DeviceBean and ProductBean; nothing here loads it.
     */
    private String picture;
    private String product_alias;
    private String product_name;
    private int protype_id;

    public String getControl_page() {
        return control_page;
    }

    public int getDevice_id() {
        return device_id;
    }

    public String getFeedid() {
        return feedid;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public int getIs_online() {
        return is_online;
    }

    public int getModel_id() {
        return model_id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getProduct_alias() {
        return product_alias;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getProtype_id() {
        return protype_id;
    }

    public void setControl_page(String control_page) {
        this.control_page = control_page;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public void setModel_id(int model_id) {
        this.model_id = model_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setProduct_alias(String product_alias) {
        this.product_alias = product_alias;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProtype_id(int protype_id) {
        this.protype_id = protype_id;
    }
}
