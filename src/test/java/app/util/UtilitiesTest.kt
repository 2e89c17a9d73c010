/*
 * Groups quick checks of several utilities: list, parcel and LZ4 round trips, JSON defaults, span
 * ranges, video thumbnail sizes, count and alpha formatting, and report maps. Each test feeds
 * known input and compares the exact output.
 */
package app.util

import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import app.stats.report.ReportBuilder
import app.text.spans.SpannableBuilder
import app.ui.util.JsonUtils
import app.ui.util.ViewUtils
import com.tapsdk.tapad.AdRequest
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {

    @Test
    fun listsParcelsAndLz4BlocksComeBackAsTheyWent() {
        assertEquals(listOf("a", "b"), ListSerializer.deserialize<String>(ListSerializer.serialize(listOf("a", "b"))))
        // A null list counts as empty.
        assertTrue(ListSerializer.isEmpty<String>(null))
        val request = AdRequest().apply { spaceId = 7; requestId = "r" }
        // Writing a parcel to bytes and reading it back with the CREATOR restores spaceId and
        // requestId.
        val back = ParcelUtils.fromBytes(ParcelUtils.toBytes(request), AdRequest.CREATOR)
        assertEquals(7L to "r", back.spaceId to back.requestId)
        // 3000 bytes repeating 0 to 6, so the block compresses well; decompress again needs the
        // length.
        val data = ByteArray(3000) { (it % 7).toByte() }
        assertArrayEquals(data, Lz4Utils.decompress(Lz4Utils.compress(data), data.size))
    }

    @Test
    fun jsonHelpersFallBackToTheDefaultForMissingOrUnconvertibleValues() {
        val json = JSONObject("""{"n": 3, "s": "x", "bad": "not a number"}""")
        assertEquals(3, JsonUtils.getInt(json, "n", -1))
        assertEquals(-1, JsonUtils.getInt(json, "missing", -1))
        assertEquals(-1, JsonUtils.getInt(json, "bad", -1))
        assertEquals("d", JsonUtils.getString(null, "s", "d"))
        // An empty key is skipped, so the object keeps its three entries.
        JsonUtils.putJson(json, "", 1)
        assertEquals(3, json.length())
    }

    @Test
    fun spansCoverTheTextTheyWereAppendedWith() {
        val text = SpannableBuilder.buildSpanned { b ->
            b.append("plain ")
            // Both spans cover "bold", from 6, after "plain ", to 10.
            SpannableBuilder.appendSpans(b, "bold", SpannableBuilder.bold(b), SpannableBuilder.underline(b))
            SpannableBuilder.appendSpanChecked(b, "!", SpannableBuilder.italic(b))
        }
        assertEquals("plain bold!\n", text.toString())
        // Style 1 is Typeface.BOLD, which picks the bold span out from the italic one.
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).first { it.style == 1 }
        assertEquals(6 to 10, text.getSpanStart(bold) to text.getSpanEnd(bold))
        assertEquals(1, text.getSpans(0, text.length, UnderlineSpan::class.java).size)
    }

    @Test
    fun videoThumbnailsTakeTheSizeOfTheirKind() {
        val frame = android.graphics.Bitmap.createBitmap(1920, 1080, android.graphics.Bitmap.Config.ARGB_8888)
        // A 1920 by 1080 frame is registered for the clip.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame("/sdcard/clip.mp4", -1, frame)
        val mini = app.compat.platform.VideoThumbnailCompat.createVideoThumbnail("/sdcard/clip.mp4", android.provider.MediaStore.Video.Thumbnails.MINI_KIND, 512)
        // MINI_KIND scales the long side to 512, so the height becomes 1080 × 512 / 1920 = 288.
        assertEquals(512 to 288, mini.width to mini.height)
        val micro = app.compat.platform.VideoThumbnailCompat.createVideoThumbnail("/sdcard/clip.mp4", android.provider.MediaStore.Video.Thumbnails.MICRO_KIND, 96)
        // MICRO_KIND returns a 96 square whatever the frame's shape.
        assertEquals(96 to 96, micro.width to micro.height)
    }

    @Test
    fun countsAbove10000AreShownInWanAndAlphaIsClamped() {
        // Up to 10000 the number is shown as is; above that it is divided by 10000 to one decimal,
        // so 12345 gives 1.2 and 19999 rounds to 2 with the trailing zero dropped.
        assertEquals(listOf("10000", "1.2万", "2万"), listOf(10000, 12345, 19999).map { ViewUtils.formatCount(it) })
        // An alpha of 300 is clamped to 255, and any old alpha is replaced.
        assertEquals(0xFF112233.toInt(), ViewUtils.withAlpha(0x00112233, 300))
        assertEquals(0x80112233.toInt(), ViewUtils.withAlpha(0xFF112233.toInt(), 0x80))
    }

    @Test
    fun reportsCarryOnlyWhatWasSetWithLongExceptionsCut() {
        val map = ReportBuilder().setUrl("u").setStatusCode(0).setException("e".repeat(4000)).toMap()
        assertEquals("0", map[ReportBuilder.KEY_STATUS_CODE])
        assertEquals(1000, map[ReportBuilder.KEY_EXCEPTION]!!.length)
        assertTrue(ReportBuilder.KEY_DURATION !in map && ReportBuilder.KEY_METHOD !in map)
        // A flag never set still appears, as 0.
        assertEquals("0", map[ReportBuilder.KEY_FETCHED_INSTALLED_LIST])
    }
}
