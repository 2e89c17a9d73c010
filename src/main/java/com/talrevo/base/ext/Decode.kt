/*
 * Turns a protocol string back into text, with the AES key taken from YConfig.switchKey on every
 * call.
 */
package com.talrevo.base.ext

import android.util.Base64
import com.talrevo.base.data.YConfig
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Decodes a protocol string of the SDK server: Base64 of the AES (ECB, PKCS5) encrypted UTF-8 text, under the
 * key YConfig.switchKey. Text that was not made so throws.
 */
fun decode(text: String): String {
    val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
    // The key text's UTF-8 bytes are the raw AES key, so they must be 16, 24 or 32 bytes long or
    // init throws.
    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(YConfig.switchKey().toByteArray(Charsets.UTF_8), "AES"))
    // A new Cipher is made on each call, so calls on different threads share no cipher state.
    return String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), Charsets.UTF_8)
}
