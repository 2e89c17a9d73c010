/*
 * A Glide transformation that draws the source through a bitmap shader onto a same-size bitmap
 * from the pool. It first draws a round rectangle with the given radius, then a square over each
 * excepted corner, which paints that corner back in full. setExceptCorner must be called before
 * the transformation is used. updateDiskCacheKey folds the radius and all four flags into the key,
 * so results cut differently are cached apart.
 */
package com.soldalin.beauty.mobile.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rounds a picture's corners by radius px; corners marked in setExceptCorner stay square.
 */
class CornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {

    private var exceptLeftTop = false
    private var exceptRightTop = false
    private var exceptLeftBottom = false
    private var exceptRightBottom = false

    fun setExceptCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        exceptLeftTop = leftTop
        exceptRightTop = rightTop
        exceptLeftBottom = leftBottom
        exceptRightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The output has the source's own size; pixels outside the round rectangle stay
        // transparent because pool.get gives a cleared bitmap.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val w = toTransform.width.toFloat()
        val h = toTransform.height.toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        if (exceptLeftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        // Each square is radius by radius at its corner: with w 200 and radius 20, the top right
        // square spans x 180 to 200 and y 0 to 20, exactly covering the rounded-off area.
        if (exceptRightTop) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (exceptLeftBottom) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (exceptRightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("CornerTransform$radius$exceptLeftTop$exceptRightTop$exceptLeftBottom$exceptRightBottom".toByteArray())
    }
}
