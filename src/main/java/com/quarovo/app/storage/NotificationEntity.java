/*
 * Holds one stored notification: an integer id, a priority, and text fields for titles, messages,
 * expiry date, click action and image, matching the columns of the notification table created in
 * AppDatabase_Impl. It is Serializable, so instances can be written with Java serialization, and
 * each field has a public getter and setter.
 */
package com.quarovo.app.storage;

import java.io.Serializable;

public class NotificationEntity implements Serializable {

    public int uid;

    public String appTitle;

    /**
     * Priority is a primitive int, so it defaults to 0 and can never be null, in line with its NOT
     * NULL column.
     */
    public int priority;

    /**
     * The expiry date is stored as text; nothing here parses or compares it.
     */
    public String expiryDate;

    public String clickAction;

    public String appMessage;

    public String trayTitle;

    public String trayMessage;

    public String image;

    public String getAppMessage() {
        return appMessage;
    }


    public void setPriority(int priority){
        this.priority = priority;
    }


    public void setAppMessage(String appMessage) {
        this.appMessage = appMessage;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }


    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPriority() {
        return priority;
    }

   public void setTrayMessage(String trayMessage) {
        this.trayMessage = trayMessage;
    }

    public String getTrayMessage() {
        return trayMessage;
    }

    public void setTrayTitle(String trayTitle) {
        this.trayTitle = trayTitle;
    }

    public String getTrayTitle() {
        return trayTitle;
    }

    public int getUid() {
        return uid;
    }
}
