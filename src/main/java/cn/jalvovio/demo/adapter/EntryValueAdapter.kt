/*
 * Binds a list of label/value pairs to rows inflated from listitem_pairentry and picks each row's
 * style from the runtime type of its value. Long values are shown as formatted timestamps. An
 * empty string turns the label into a colored heading with no value line, a Calendar makes a
 * banner row, and anything else is shown as text. Rows are recycled, so getView resets visibility
 * and label color before styling them, and child lookups go through findViewOften's tag cache.
 */
package cn.jalvovio.demo.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.jalvovio.demo.R
import cn.jalvovio.demo.utils.Utils
import cn.jalvovio.demo.utils.findViewOften
import java.util.Calendar

class EntryValueAdapter(
    ctx: Context,
    items: List<Pair<String, Any?>>): BaseAdapter(){

    var mContext: Context
    var mItems: List<Pair<String, Any?>>
    private var mHeadColors: ColorStateList? = null

    init {
        mContext = ctx
        mItems = items
    }

    override fun getItem(position: Int): Any = mItems[position]

    override fun getItemId(position: Int): Long = 0

    override fun getCount(): Int = mItems.size

    override fun getView(pos: Int, v: View?, parent: ViewGroup?): View {
        /* create a new view of my layout and inflate it in the row */
        val rowView = if (v == null) LayoutInflater.from(mContext)
            .inflate(R.layout.listitem_pairentry, null)
        else {
            if (v is TextView) {
                LayoutInflater.from(mContext)
                    .inflate(R.layout.listitem_pairentry, null)
            }
            v
        }

        val item = mItems[pos]

        val headView: TextView = rowView.findViewOften(R.id.tventry)
        // The default label colors are captured once, from the first freshly inflated row.
        // Recycled rows that a heading or banner recolored can then be restored before they are
        // restyled.
        if (v == null && mHeadColors == null) mHeadColors = headView.textColors
        mHeadColors?.let { headView.setTextColor(it) }
        headView.text = item.first

        val contentView: TextView = rowView.findViewOften(R.id.tvvalue)
        // A recycled row may have had its value view hidden by an earlier heading or banner, so
        // both views are made visible again first.
        headView.visibility = View.VISIBLE
        contentView.visibility = View.VISIBLE


        when(val value = item.second){
            is Long -> { contentView.text = Utils.convertDateToString(value, Utils.LONG_DATE_FORMAT) }
            is String -> {
                if (value == "") {
                    contentView.visibility = View.GONE
                    headView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                }
                else contentView.text = value
            }
            is Calendar -> {
                rowView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                headView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                contentView.visibility = View.GONE
                // Returning here skips the striping below, so the banner keeps its colorPrimary
                // background.
                return rowView
            }
            null -> {contentView.text = ""}
            else -> {contentView.text = value.toString()}
        }

        // Alternating stripes: position 4 gets aqua and position 5 gets white. This also
        // overwrites any banner background left on a recycled row.
        val cid = if (pos % 2 == 0) R.color.aqua
                  else R.color.white
        rowView.setBackgroundColor(ContextCompat.getColor(mContext, cid))

        return rowView
    }

}
