package com.ea.easmart.objects

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date helpers for schedules. The server keeps schedule times in UTC (the recurring hour/minute
 * and the one-time date-time alike); the screens work in the device's local time.
 */
object CustomDate {
    /** Wire form of OneTimeDateTime, always in UTC, e.g. "2025-03-01 21:30:00". */
    private const val ONE_TIME_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"
    /**
     * Written in the device's time zone and locale.
     */
    private const val DISPLAY_DATE_PATTERN = "dd.MM.yyyy"

    /**
     * A getter, so each use fetches the zone anew.
     */
    private val utc: TimeZone
        get() = TimeZone.getTimeZone("UTC")

    // A new formatter per call, since SimpleDateFormat is not thread-safe.
    private fun oneTimeDateTimeFormat() =
        SimpleDateFormat(ONE_TIME_DATE_TIME_PATTERN, Locale.US).apply { timeZone = utc }

    /**
     * Parses the UTC wire string into the local date with the local hour and minute, or null when
     * it does not match the wire form.
     */
    fun parseOneTimeDateTime(s: String): Triple<Date, Int, Int>? {
        val date = try {
            // The result is an instant. "2025-03-01 23:30:00" read at UTC+2 is 01:30 on 2 March
            // local time.
            oneTimeDateTimeFormat().parse(s)
        } catch (e: ParseException) {
            null
        } ?: return null
        val local = Calendar.getInstance().apply { time = date }
        // The returned Date's local day can differ from the date written in the string.
        return Triple(date, local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE))
    }

    /**
     * Puts the local hour and minute on the local day of date and writes that moment as the UTC
     * wire string; parseOneTimeDateTime gives back the same day, hour and minute.
     */
    fun formatOneTimeDateTime(date: Date, hour: Int, minute: Int): String {
        // Device time zone; seconds and milliseconds are zeroed so a round trip gives the same
        // string.
        val local = Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // 2 March, 01:30 local at UTC+2 is written as "2025-03-01 23:30:00".
        return oneTimeDateTimeFormat().format(local.time)
    }

    /** UTC hour and minute (taken on today's date) to the local hour and minute. */
    fun convertUTCToLocal(hour: Int, minute: Int): Pair<Int, Int> {
        // 21:30 UTC at UTC+2 gives 23:30. The day may roll over and is dropped, and today's offset
        // applies, so the result follows daylight saving.
        val source = Calendar.getInstance(utc).apply { clearToTime(this, hour, minute) }
        val target = Calendar.getInstance().apply { timeInMillis = source.timeInMillis }
        return Pair(target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE))
    }

    /** Local hour and minute (taken on today's date) to the UTC hour and minute. */
    fun convertLocalToUTC(hour: Int, minute: Int): Pair<Int, Int> {
        // 23:30 local at UTC+2 gives 21:30 UTC; today's offset applies here too.
        val source = Calendar.getInstance().apply { clearToTime(this, hour, minute) }
        val target = Calendar.getInstance(utc).apply { timeInMillis = source.timeInMillis }
        return Pair(target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE))
    }

    /** The local day of date, e.g. "01.03.2025". */
    fun formatOneTimeDateForDisplay(date: Date): String {
        return SimpleDateFormat(DISPLAY_DATE_PATTERN, Locale.getDefault()).format(date)
    }

    /**
     * The date fields stay as they are, so today's date and its offset are kept.
     */
    private fun clearToTime(calendar: Calendar, hour: Int, minute: Int) {
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }
}
