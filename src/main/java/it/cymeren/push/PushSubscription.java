package it.cymeren.push;

/**
 * Subscriptions of a device on the push server.
 */
public class PushSubscription {

    /**
     * STANDARD: the news pushes, always subscribed. LIVE: the live-match pushes, on request.
     */
    public enum Type {
        STANDARD, LIVE
    }
}
