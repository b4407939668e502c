/*
 * Shows a cancelable dialog with a three-column grid of ItemEntry choices and hands the picked
 * choice back to the caller. Constructing the object is enough to show it, because init calls
 * notifyIndex with the constructor list. setRecycler wires DataSelectAda so that each of its two
 * callbacks goes to the supplied listener, and then disDialog closes the dialog.
 */
package com.weldavio.driver.widget.pop

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.LinearLayout

import com.weldavio.driver.R
import com.weldavio.driver.ada.DataSelectAda
import com.weldavio.driver.bean.ItemEntry
import com.weldavio.driver.contract.GeneralV

/**
 * 选择器
 */
class DataSelectDialog(
        private val activity: Activity,
        private val itemEntryList: MutableList<ItemEntry>,
        private val listener: GeneralV<View, ItemEntry>
) {

    /**
     * notifyIndex sets this, and init always runs notifyIndex, so disDialog can assert it is
     * non-null.
     */
    private var notifyDialog: Dialog? = null
    private var recycler: RecyclerView? = null
    private var selectAda: DataSelectAda? = null
    private var list_ll: LinearLayout? = null

    init {
        notifyIndex(itemEntryList)
    }

    fun disDialog() {
        notifyDialog!!.dismiss()
    }

    /**
     * Each call builds a new Dialog and replaces notifyDialog, recycler and selectAda with fresh
     * instances for the given list.
     */
    fun notifyIndex(goods: MutableList<ItemEntry>) {
        notifyDialog = Dialog(activity, R.style.MyDialogStyle)
        notifyDialog!!.setContentView(R.layout.dialog_data_select)// 加载布局
        recycler = notifyDialog!!.findViewById(R.id.recycler)
        setRecycler(goods)
        notifyDialog!!.setCancelable(true)
        notifyDialog!!.setCanceledOnTouchOutside(true)
        notifyDialog!!.show()
    }

    private fun setRecycler(goods: MutableList<ItemEntry>) {
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to fill
        // gaps.
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recycler!!.layoutManager = staggeredGridLayoutManager
        selectAda = DataSelectAda(activity, goods)
        recycler!!.adapter = selectAda
        selectAda!!.setListener(object : GeneralV<View, ItemEntry> {
            override fun backDataId(t: View, v: ItemEntry) {
                listener.backDataId(t, v)
                // The caller's listener runs first, so it sees the selection while the dialog is
                // still showing.
                disDialog()
            }

            override fun backData(t: View) {
                listener.backData(t)
                disDialog()
            }

        })
    }

}
