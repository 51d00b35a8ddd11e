package com.elnoren.mobile;

import com.elnoren.fanya.common.CourseApiConfig;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Mirror;

/**
 * Points the course APIs at the mirror hosts of the user's unit.
 */
public class MirrorApiConfig {

    public static void init() {
        // Needs a current account whose unit config has a mirror.
        Mirror mirror = AccountManager.peekInstance().getCurrentAccount().getUnitConfigInfo().getMirror();
        // The argument order must match CourseApiConfig.init. Null domains select the default
        // hosts.
        CourseApiConfig.init(mirror.getStatisticalWebDomain(), mirror.getPassport2Domain(), mirror.getCourseDomain(),
                mirror.getFanyaAppDomain(), mirror.getStudyStatisticalDomain(), mirror.getMoocDomain());
    }
}
