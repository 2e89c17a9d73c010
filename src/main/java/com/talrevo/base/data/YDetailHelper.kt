/*
 * Finds an ad position's placement in the switch config that YRequest last saved.
 */
package com.talrevo.base.data

import com.talrevo.base.mode.XBean

/**
 * The ad positions of the switch config.
 */
object YDetailHelper {

    /**
     * Null when nothing is saved, when positions is null or when no id matches; with duplicate ids
     * the first wins.
     */
    @JvmStatic
    fun findXBeanByPositionId(positionId: String): XBean? =
        YRequest.getSwitchData()?.positions?.firstOrNull { it.positionId == positionId }
}
