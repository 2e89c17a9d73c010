package com.soldalin.beauty.mobile.bean

/**
 * An image-process answer: the processed image in Base64, or the error_code of a failure.
 */
data class QBComic(
    val log_id: Long = 0,
    val image: String? = null,
    val error_code: Int? = null
)
