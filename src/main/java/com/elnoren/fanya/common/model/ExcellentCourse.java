package com.elnoren.fanya.common.model;

/**
 * An excellent course's page.
 */
public class ExcellentCourse {
    /**
     * There is no setter, so the field stays null unless it is filled by reflection.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
