package com.soldalin.beauty.mobile.bean

/**
 * A gallery item: type 1 is a picture cell, type 2 a full-width row.
 */
data class QBChoosePicture(val url: String, val type: Int)
