package com.soldalin.beauty.mobile.bean

/**
 * Body of feedback/add.json.
 */
data class Feedback(val appSource: String, val content: String, val contact: String)
