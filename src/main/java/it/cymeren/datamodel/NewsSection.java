package it.cymeren.datamodel;

import java.io.Serializable;

/**
 * One entry of newsSections.php. The list is only handed on from the splash screen in an intent,
 * so it must be Serializable; none of its values is read yet.
 */
@SuppressWarnings("serial")
public class NewsSection implements Serializable {
}
