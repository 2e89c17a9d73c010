/*
 * One saved picture; picUrl stays null until it is set.
 */
package com.soldalin.beauty.mobile.bean

class QBMinePicBean {
    var picUrl: String? = null
}
