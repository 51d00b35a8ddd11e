/*
 * Wraps the unit's Mirror; getMirror returns null when the JSON has none.
 */
package com.elnoren.study.account.model;

public class UnitConfigInfo {

    private Mirror mirror;

    public Mirror getMirror() {
        return mirror;
    }
}
