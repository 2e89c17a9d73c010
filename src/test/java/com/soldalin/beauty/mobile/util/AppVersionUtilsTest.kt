package com.soldalin.beauty.mobile.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppSizeUtilsTest {
    @Test
    fun comparesDottedVersionsPartByPartAsNumbers() {
        assertTrue(AppSizeUtils.isUpdata("1.9", "1.10"))
        assertFalse(AppSizeUtils.isUpdata("1.10", "1.9"))
        assertFalse(AppSizeUtils.isUpdata("1.2.0", "1.2.0"))
        assertTrue(AppSizeUtils.isUpdata("1", "1.0.1")) // a part the old version lacks counts as 0
        assertFalse(AppSizeUtils.isUpdata("1.0.1", "1.0")) // extra old parts are not looked at
        assertFalse(AppSizeUtils.isUpdata(null, "2.0"))
    }
}
