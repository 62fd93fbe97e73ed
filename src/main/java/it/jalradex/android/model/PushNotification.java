/*
 * Mutable holder for a received push, with a title, a message and a string map of extra data. The
 * map starts empty, so addExtraData works without any setup.
 */
package it.jalradex.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A received push: its title, its message and the custom data that came with it.
 */
public class PushNotification {
    private String title;
    private String message;
    private Map<String, String> extraData = new HashMap<String, String>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }

    /**
     * Replaces the whole map; a null value here would make later addExtraData calls throw.
     */
    public void setExtraData(Map<String, String> extraData) {
        this.extraData = extraData;
    }

    public void addExtraData(String key, String value) {
        extraData.put(key, value);
    }
}
