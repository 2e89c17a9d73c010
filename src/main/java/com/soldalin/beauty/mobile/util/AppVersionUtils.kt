/*
 * Tells whether newVersion is newer than oldVersion by comparing dot-separated numeric parts from
 * the left; the first part that differs decides.
 */
package com.soldalin.beauty.mobile.util

class AppVersionUtils private constructor() {
    companion object {
        //版本更新方法 true更新 false不更新
        fun isUpdate(oldVersion: String?, newVersion: String?): Boolean {
            // A missing version never counts as an update.
            if (oldVersion == null || newVersion == null) {
                return false
            }
            // Example: old "1.2" and new "1.2.1" give old parts 1,2 and new parts 1,2,1; the first
            // two are equal, and the third, 1 against a missing 0, returns true.
            val old = oldVersion.split("\\.".toRegex()).toTypedArray()
            val n = newVersion.split("\\.".toRegex()).toTypedArray()
            // Loops over new parts only, so extra old parts are ignored; parts compare as
            // integers, so "1.9" to "1.10" is true.
            for (i in n.indices) {
                // a part missing from the old version counts as 0
                val oldPart = if (i < old.size) old[i].toInt() else 0
                // A non-numeric part throws NumberFormatException.
                if (n[i].toInt() > oldPart) {
                    return true
                } else if (n[i].toInt() < oldPart) {
                    return false
                }
            }
            return false
        }
    }
}
