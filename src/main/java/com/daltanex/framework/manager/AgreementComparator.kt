/*
 * Orders agreements by their integer type in ascending order, so loadAgreements can sort them.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.bean.AgreementInfo

class AgreementComparator : Comparator<AgreementInfo> {
    override fun compare(o1: AgreementInfo, o2: AgreementInfo): Int {
        return compareValues(o1.type, o2.type)
    }
}
