/*
 * Holds six domain strings, each filled by Gson from the JSON key of the same name and exposed
 * read-only. A key the server omits leaves its getter returning null.
 */
package com.elnoren.study.account.model;

/**
 * The unit's own copies of the app's servers.
 */
public class Mirror {

    /**
     * There are no setters, so these values change only when a new instance is parsed.
     */
    private String statisticalWebDomain;
    private String passport2Domain;
    private String courseDomain;
    private String fanyaAppDomain;
    private String studyStatisticalDomain;
    private String moocDomain;

    public String getStatisticalWebDomain() {
        return statisticalWebDomain;
    }

    public String getPassport2Domain() {
        return passport2Domain;
    }

    public String getCourseDomain() {
        return courseDomain;
    }

    public String getFanyaAppDomain() {
        return fanyaAppDomain;
    }

    public String getStudyStatisticalDomain() {
        return studyStatisticalDomain;
    }

    public String getMoocDomain() {
        return moocDomain;
    }
}
