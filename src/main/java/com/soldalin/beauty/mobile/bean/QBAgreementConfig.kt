package com.soldalin.beauty.mobile.bean

/**
 * An agreement page: protocolType 1 privacy, 2 user, 7 SDK list, 8 detailed list.
 */
data class QBAgreementConfig(val protocolType: Int?, val protocolUrl: String?)
