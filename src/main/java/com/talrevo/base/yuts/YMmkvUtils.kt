/*
 * Reads and writes the default MMKV instance, fetched again on each call, so MMKV must be
 * initialised before any call.
 */
package com.talrevo.base.yuts

import com.tencent.mmkv.MMKV

/**
 * The SDK's key-value store (MMKV, initialised by YSky.init).
 */
object YMmkvUtils {

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = MMKV.defaultMMKV().decodeBool(key, defaultValue)

    /**
     * Reads a Long, matching how set stores an Int; toInt keeps only the low 32 bits, so a stored
     * Long above Int range wraps.
     */
    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int = MMKV.defaultMMKV().decodeLong(key, defaultValue.toLong()).toInt()

    /**
     * A missing key and a stored null both answer an empty string.
     */
    @JvmStatic
    fun getString(key: String): String = MMKV.defaultMMKV().decodeString(key, "") ?: ""

    /** Booleans and numbers keep their type (Int as Long); anything else is stored as its text. */
    @JvmStatic
    fun set(key: String, value: Any?) {
        val mmkv = MMKV.defaultMMKV()
        // A null value is stored as an empty string, which getString cannot tell apart from a
        // missing key. Float, Double and other types take the text branch.
        when (value) {
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value.toLong())
            is Long -> mmkv.encode(key, value)
            else -> mmkv.encode(key, value?.toString() ?: "")
        }
    }
}
