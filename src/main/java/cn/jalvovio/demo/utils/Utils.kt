/*
 * Groups stateless helpers: a text-input dialog that hands the entered text to a callback, and
 * date conversions between epoch milliseconds, Date and strings. Each conversion builds a fresh
 * SimpleDateFormat per call, so no formatter instance is shared between callers. The overloads
 * that pass Locale.CHINA fix the locale, while the others use the device default.
 */
package cn.jalvovio.demo.utils

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {

    /**
     * Pattern that EntryValueAdapter uses to render Long values as full date-times.
     */
    val LONG_DATE_FORMAT = "yyyy年MM月dd日 HH:mm:ss"

    fun showInputDialog(ctx: Context, idc: InputDialogCaller, title: String): View{
        val inputView: AppCompatEditText = AppCompatEditText(ctx)
        val dialogBuilder = AlertDialog.Builder(ctx)
            .setTitle(title)
            .setView(inputView)
            .setPositiveButton("保存"){ dialogInterface: DialogInterface, i: Int ->
                val v = inputView.text.toString()
                // Only the positive button reports input; cancelling closes the dialog without
                // calling receiveInput.
                idc.receiveInput(v)
                dialogInterface.dismiss()
            }
            .setNegativeButton("取消"){ dialogInterface: DialogInterface, i: Int ->
                dialogInterface.dismiss()
            }
        dialogBuilder.show()
        // The EditText is returned so the caller can prefill or configure it while the dialog is
        // already showing.
        return inputView
    }

    interface InputDialogCaller{
        fun receiveInput(input: String)
    }


    fun getTimeFormReceivetime(millisecond: Long): String {

        val date = Date(millisecond)
        val format = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
        return format.format(date)
    }

    fun getDateFormReceivetime(millisecond: Long): String {

        val date = Date(millisecond)
        val format = SimpleDateFormat("yyyy年MM月dd日")
        return format.format(date)
    }

    // Parses "yyyy-MM-dd HH:mm:ss" into milliseconds, 0 on failure
    fun convertDateToString(dateTime: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var date: Date?
        try {
            date = sdf.parse(dateTime)
            return date.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Reached only when parsing threw, so a caller cannot tell an unparsable string from a
        // time at the epoch itself.
        return 0L
    }

    /**
     * Shares its name with the parser above but works the other way: it turns milliseconds into a
     * date-only string.
     */
    fun convertDateToString(dateTime: Long): String {
        val date = Date(dateTime)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        return sdf.format(date)
    }

    fun convertDateToString(dateTime: Date, format: String): String {

        val sdf = SimpleDateFormat(format, Locale.CHINA)
        return sdf.format(dateTime)
    }

    fun convertDateToString(dateTime: Long, format: String): String {
        val date = Date(dateTime)
        val sdf = SimpleDateFormat(format, Locale.CHINA)
        return sdf.format(date)
    }

    fun strToDate(strDate: String): Date {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // The ParsePosition overload does not throw ParseException. It signals failure by
        // returning null, and it stops at the first unmatched character, so trailing text is
        // ignored.
        return sdf.parse(strDate, ParsePosition(0))
    }

    fun strToDate(strDate: String, format: String): Date {
        val sdf = SimpleDateFormat(format, Locale.CHINA)
        return sdf.parse(strDate, ParsePosition(0))
    }


    interface DirtyTextWatcher {
        fun inputIsDirty(dirty: Boolean)
    }
}
