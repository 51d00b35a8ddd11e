/*
 * A step kept to run later through execute, such as CertificationFinishAction closing its screen.
 */
package com.elnoren.study.account;

public interface AccountAction {

    void execute();
}
