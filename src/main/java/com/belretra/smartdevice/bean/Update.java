/*
 * Object model for an update description read with XStream: Update wraps an UpdateBean, which
 * wraps an AndroidBean holding a download address, log text, an int version code and a version
 * name.
 */
package com.belretra.smartdevice.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * XStream applies these aliases only once the class's annotations are processed. The XML root must
 * be the belretra element, holding update and then android.
 */
@XStreamAlias("belretra")
public class Update implements Serializable {

    @XStreamAlias("update")
    private UpdateBean update;

    public UpdateBean getUpdate() {
        return update;
    }

    public void setUpdate(UpdateBean update) {
        this.update = update;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing Update instance; the
     * same holds for AndroidBean.
     */
    @XStreamAlias("update")
    public class UpdateBean implements Serializable {

        /**
         * Null until set, so check it before reading the version fields.
         */
        @XStreamAlias("android")
        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }

        public void setAndroid(AndroidBean android) {
            this.android = android;
        }

    }
    @XStreamAlias("android")
    public class AndroidBean implements Serializable {

        /**
         * Each field alias matches the field's own name, so the XML element names equal the Java
         * names.
         */
        @XStreamAlias("downloadUrl")
        private String downloadUrl;
        @XStreamAlias("updateLog")
        private String updateLog;
        /**
         * Read as an int; an unset value is 0, which compares lower than any positive version
         * code.
         */
        @XStreamAlias("versionCode")
        private int versionCode;
        @XStreamAlias("versionName")
        private String versionName;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setUpdateLog(String updateLog) {
            this.updateLog = updateLog;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

    }
}
