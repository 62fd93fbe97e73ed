/*
 * Holds one news row as seven strings with getters only. Every field is a String, itself
 * serializable, so the whole row can be written into an intent; a field of a non-serializable type
 * would break that.
 */
package it.cymeren.datamodel;

import java.io.Serializable;

/**
 * One row of a news list (getNews.php). Serializable because lists of it travel in intents.
 */
@SuppressWarnings("serial")
public class News implements Serializable {

    private String title;
    private String date;
    private String time;
    private String section;
    /**
     * The row thumbnail is thumb_path + ITEM_ROW_IMAGE_FOLDER + "/" + thumb_name.
     */
    private String thumb_path;
    private String thumb_name;
    private String src;

    public String getTitle ()
    {
        return title;
    }

    public String getDate ()
    {
        return date;
    }

    public String getTime ()
    {
        return time;
    }

    public String getSection ()
    {
        return section;
    }

    public String getThumb_path ()
    {
        return thumb_path;
    }

    public String getThumb_name ()
    {
        return thumb_name;
    }

    public String getSrc ()
    {
        return src;
    }
}
