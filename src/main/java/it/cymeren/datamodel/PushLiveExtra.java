package it.cymeren.datamodel;

/**
 * The "extra" JSON of a live push: the id of the live match and the sound to play ("goal" for the
 * bundled one).
 */
public class PushLiveExtra {

    private String newsId;
    private String sound;

    public String getNewsId ()
    {
        return newsId;
    }

    public String getSound ()
    {
        return sound;
    }
}
