/*
 * Looks up child views by id and caches them in a SparseArray kept in the view's tag, so repeated
 * getView calls on a recycled row skip findViewById. Any other tag value is replaced.
 */
@file:JvmName("ViewKt")

package cn.jalvovio.demo.utils

import android.util.SparseArray
import android.view.View

@Suppress("UNCHECKED_CAST")
fun <T : View> View.findViewOften(viewId: Int): T {

    // 根据tag cache
    val viewHolder: SparseArray<View> = tag as? SparseArray<View> ?: SparseArray<View>().also { tag = it }

    var childView: View? = viewHolder[viewId]
    if (childView == null) {
        childView = findViewById(viewId)
        viewHolder.put(viewId, childView)
    }
    return childView as T
}
