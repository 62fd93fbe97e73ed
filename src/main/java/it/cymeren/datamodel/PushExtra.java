package it.cymeren.datamodel;

/**
 * The "extra" JSON of a news push: the (percent-encoded) link of the news page.
 */
public class PushExtra {

    private String url;

    public String getUrl ()
    {
        return url;
    }
}
