/*
 * Produces the list of date and time strings offered for selection, all formatted from one
 * captured instant; the position in the list is what callers store to remember a choice.
 */
package com.calvora.libs.canvaseditor.dao

import android.content.Context
import com.calvora.libs.canvaseditor.CanvasUtility
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

object DateTimeDataProvider {

    fun getDateTimeSelectData(context: Context): List<String> {

        // The size must equal the number of assignments below, indexes 0 to 25.
        val array = Array(26){""}

        // Captured once so every entry shows the same moment, even if formatting runs across a
        // second boundary.
        val now = Date()
        // Entries 0 to 14 use java.text.DateFormat factory styles with the JVM default locale, so
        // their wording and field order vary with the device language.
        array[0] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(now)
        array[1] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(now)
        array[2] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(now)
        array[3] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(now)

        array[4] = DateFormat.getTimeInstance(DateFormat.FULL).format(now)
        array[5] = DateFormat.getTimeInstance(DateFormat.LONG).format(now)
        array[6] = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(now)
        array[7] = DateFormat.getTimeInstance(DateFormat.SHORT).format(now)

        array[8] = DateFormat.getDateInstance(DateFormat.FULL).format(now)
        array[9] = DateFormat.getDateInstance(DateFormat.LONG).format(now)
        array[10] = DateFormat.getDateInstance(DateFormat.MEDIUM).format(now)
        array[11] = DateFormat.getDateInstance(DateFormat.SHORT).format(now)

        array[12] = DateFormat.getDateTimeInstance().format(now)
        array[13] = DateFormat.getTimeInstance().format(now)

        array[14] = DateFormat.getInstance().format(now)

        // Entries 15 to 25 use fixed patterns with the locale from CanvasUtility.getSysLocale; HH
        // is the 24-hour clock, MM is the month and mm the minutes.
        array[15] = SimpleDateFormat("yyyy-MM-dd", CanvasUtility.getSysLocale(context)).format(now)
        array[16] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", CanvasUtility.getSysLocale(context)).format(now)
        array[17] = SimpleDateFormat("yyyy-MM-dd HH:mm", CanvasUtility.getSysLocale(context)).format(now)
        array[18] = SimpleDateFormat("yyyy/MM/dd", CanvasUtility.getSysLocale(context)).format(now)
        array[19] = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", CanvasUtility.getSysLocale(context)).format(now)
        array[20] = SimpleDateFormat("yyyy/MM/dd HH:mm", CanvasUtility.getSysLocale(context)).format(now)
        array[21] = SimpleDateFormat("HH:mm:ss", CanvasUtility.getSysLocale(context)).format(now)
        array[22] = SimpleDateFormat("HH:mm:ss yyyy-MM-dd", CanvasUtility.getSysLocale(context)).format(now)
        array[23] = SimpleDateFormat("HH:mm:ss yyyy/MM/dd", CanvasUtility.getSysLocale(context)).format(now)
        array[24] = SimpleDateFormat("HH:mm yyyy-MM-dd", CanvasUtility.getSysLocale(context)).format(now)
        array[25] = SimpleDateFormat("HH:mm yyyy/MM/dd", CanvasUtility.getSysLocale(context)).format(now)
        // SpAddressUtil.putDateTimePosition stores a position into this list and getDateTime reads
        // it back, so reordering entries changes what every saved position displays.
        return array.toList()
    }

}
