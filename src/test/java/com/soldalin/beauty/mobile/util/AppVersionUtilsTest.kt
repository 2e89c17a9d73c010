/*
 * Pins down AppVersionUtils.isUpdate(old, new). Parts are compared as numbers, so 1.10 is newer
 * than 1.9. Equal versions are not updates, and a null old version never is.
 */
package com.soldalin.beauty.mobile.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppVersionUtilsTest {
    @Test
    fun comparesDottedVersionsPartByPartAsNumbers() {
        assertTrue(AppVersionUtils.isUpdate("1.9", "1.10"))
        assertFalse(AppVersionUtils.isUpdate("1.10", "1.9"))
        assertFalse(AppVersionUtils.isUpdate("1.2.0", "1.2.0"))
        assertTrue(AppVersionUtils.isUpdate("1", "1.0.1")) // a part the old version lacks counts as 0
        assertFalse(AppVersionUtils.isUpdate("1.0.1", "1.0")) // extra old parts are not looked at
        assertFalse(AppVersionUtils.isUpdate(null, "2.0"))
    }
}
