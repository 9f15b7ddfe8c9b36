/*
 * Names nine fixed categories; declaration order sets each constant's ordinal.
 */
package com.selberio.minusone.model;

public enum ViewMoreType {
    OFFERS,
    GAMES,
    APPS,
    SHOPPING,
    VIDEOS,
    ENTERTAINMENT,
    SERVICES,
    WEB_SUGGESTIONS,
    ADVERTISE_CARD



}
