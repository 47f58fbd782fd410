/*
 * Holds one notification: its type, message text, the MessageTag links into that text, date,
 * image, a native URL and an unread flag. Unread is a boxed Boolean, so it can be null and must be
 * checked before unboxing.
 */
package com.ixletix.core.model;

import java.io.Serializable;
import java.util.List;

public class Notification implements Serializable {

    private String type;
    private String message;
    private List<MessageTag> messageTags;
    private Date date;
    private String nativeURL;
    private Image image;
    private Boolean unread;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public List<MessageTag> getMessageTags() {
        return messageTags;
    }

    public Date getDate() {
        return date;
    }

    public String getNativeURL() {
        return nativeURL;
    }

    public Image getImage() {
        return image;
    }

    public Boolean getUnread() {
        return unread;
    }
}
