package it.cymeren.datamodel;

/**
 * The user registered to the contest: his contest id and his Facebook id, which signs the
 * requests (see ScoreUtil.buildToken).
 */
public class RegisterUserContest {

    private String id;
    private String fbid;

    public String getId ()
    {
        return id;
    }

    public String getFbid ()
    {
        return fbid;
    }
}
