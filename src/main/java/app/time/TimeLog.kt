/*
 * Writes debug lines under the tag TimeLog, each prefixed with hours, minutes, seconds and
 * milliseconds; a fresh formatter per call shares no state across threads.
 */
package app.time

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A debug log line stamped with the time. */
object TimeLog {
    fun log(message: String) {
        Log.d("TimeLog", SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date()) + " " + message)
    }
}
