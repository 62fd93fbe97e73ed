package it.cymeren.util;

/**
 * Image locations on the site and the kinds of the app's dialogs.
 */
public class AppConstants {

    /**
     * Photo of an article: BASE_IMAGES_DETAIL_URL + DETAIL_IMAGE_FOLDER + "/" + foto.
     */
    public static final String BASE_IMAGES_DETAIL_URL = "http://www.sportnews.example/immagini/";
    public static final String DETAIL_IMAGE_FOLDER = "640";

    /**
     * Thumbnail of a news row: thumb_path + ITEM_ROW_IMAGE_FOLDER + "/" + thumb_name.
     */
    public static final String ITEM_ROW_IMAGE_FOLDER = "160";

    /**
     * Gallery photos by thumb_name: the small one in the article, the full one in the viewer.
     */
    public static final String BASE_IMAGES_URL = "http://www.sportnews.example/immagini/gallery/160/";
    public static final String BASE_IMAGES_FULL_URL = "http://www.sportnews.example/immagini/gallery/";

    /**
     * Icon shown by a dialog.
     */
    public enum IconType {
        LOGO_APP
    }

    /**
     * What a dialog's positive button does: open the pushed news or live match, or start the
     * launch again after an unreadable answer.
     */
    public enum OperationType {
        PUSH, HANDLE_PARSE_ERROR
    }
}
