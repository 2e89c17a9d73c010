/*
 * Persists the switch config as Gson JSON in MMKV under one key and reads it back.
 */
package com.talrevo.base.data

import com.google.gson.Gson
import com.talrevo.base.mode.YLuckRelevantEntry
import com.talrevo.base.yuts.YMmkvUtils

/**
 * The last switch config the server gave.
 */
object YRequest {
    private const val KEY = "switch_data"

    fun saveSwitchData(entry: YLuckRelevantEntry) {
        YMmkvUtils.set(KEY, Gson().toJson(entry))
    }

    /**
     * An empty stored string, which YMmkvUtils.getString also gives for a missing key, means
     * nothing is saved and answers null.
     */
    fun getSwitchData(): YLuckRelevantEntry? =
        YMmkvUtils.getString(KEY).takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, YLuckRelevantEntry::class.java) }
}
