/*
 * Bundles the user's cx_opac and cx_fanya accounts, and either one is null when the JSON lacks it.
 */
package com.elnoren.study.account.model;

public class AccountInfo {

    private CxOpac cx_opac;
    private CxFanya cx_fanya;

    public CxOpac getCx_opac() {
        return cx_opac;
    }

    public void setCx_opac(CxOpac cx_opac) {
        this.cx_opac = cx_opac;
    }

    public CxFanya getCx_fanya() {
        return cx_fanya;
    }

    public void setCx_fanya(CxFanya cx_fanya) {
        this.cx_fanya = cx_fanya;
    }
}
