package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's PoiItem (com.amap.api.services), a location service not
 * rebuilt here: a place's title and its address line.
 */
public class PoiItem {

    private final String title;
    private final String snippet;

    public PoiItem(String title, String snippet) {
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
