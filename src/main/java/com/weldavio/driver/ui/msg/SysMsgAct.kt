/*
 * Shows a paged list of system notifications, fetched through a presenter that answers through the
 * callbacks below. getMsgS replaces the list when pages is 1 and appends to it otherwise, then
 * advances pages. Pull-to-refresh, scrolling to the end and topMsgS all share that counter. dataT
 * is the list that both the adapter and delMsgS work on. A delete starts from an item's popup,
 * goes to the presenter and returns as delMsgS, which removes the entry locally.
 */
package com.weldavio.driver.ui.msg

import android.animation.Animator
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.weldavio.driver.R
import com.weldavio.driver.ada.SysMsgAda
import com.weldavio.driver.base.BaseMvpRecycleAct
import com.weldavio.driver.bean.MsgB
import com.weldavio.driver.bean.Notification
import com.weldavio.driver.contract.GeneralV
import com.weldavio.driver.contract.SysMsgContract
import com.weldavio.driver.presenter.SysMsgPresenter
import com.weldavio.driver.ui.me.TrHistoryItemAct
import com.weldavio.driver.widget.RecycleViewDivider
import com.weldavio.driver.widget.TitleBar
import com.weldavio.driver.widget.pop.MsgMorePop
import com.weldavio.driver.widget.refresh.OnLoadMoreListener

import kotlinx.android.synthetic.main.act_sys_msg.*

class SysMsgAct : BaseMvpRecycleAct<SysMsgContract.View, SysMsgContract.Presenter>(), SysMsgContract.View, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    // Null until the first non-empty page arrives; after that it is the list page 1 returned, and
    // later pages are appended to it.
    private var dataT: MutableList<Notification>? = null
    var msgAda: SysMsgAda? = null
    var msgPop: MsgMorePop? = null
    var titles: String? = null

    override fun createPresenter(): SysMsgContract.Presenter {
        return SysMsgPresenter()
    }

    override fun onClick(view: View) {
        when (view.id) {

        }
    }

    override fun initData() {
        setNetGetList()
    }

    override fun setLayout(): Int = R.layout.act_sys_msg

    // Opens the detail screen for one order, passing its id under the key "ids".
    override fun toTrItem(orderId: Int) {
        val bundle = Bundle()
        bundle.putInt("ids", orderId)
        mStartActivity(TrHistoryItemAct::class.java, bundle)
    }


    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        initDataRec()
    }

    override fun initTitle() {
        TitleBar(this, getString(R.string.msg))

            .setLeftIco(R.mipmap.back)
            .setTitleTextLeft(getString(R.string.cancel)).setLeftIcoListening(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
    }

    override fun hideLoading() {
        super.hideLoading()
        // Stops the spinner that onRefresh started once loading ends.
        if (msg_refresh.isRefreshing) {
            msg_refresh.isRefreshing = false
        }
    }

    fun setNetGetList() {
        mPresenter?.getMsg(pages, limit)
    }

    // The next page to request: it starts at 1, is reset to 1 by onRefresh and topMsgS, and rises
    // only after a non-empty response, so after an empty later page the next scroll asks for that
    // page again.
    var pages = 1
    var limit = 10

    private fun initDataRec() {

        msgAda =
            SysMsgAda(dataT,
                object : GeneralV<View, Notification> {
                    // The popup's delete action sends this notification's id to the presenter; the
                    // result arrives in delMsgS.
                    override fun backDataId(t: View, dataN: Notification) {
                        msgPop = MsgMorePop("", t, t.context,
                            object :
                                MsgMorePop.RepostOnClick {
                                override fun popMoreDelClick(v: View) {
                                    mPresenter?.delMsg(dataN.id)
                                }

                                override fun popMoreTopUploadClick(v: View) {

                                }
                            })

                        if (!msgPop!!.isShowing) {
                        }

                    }

                    override fun backData(t: View) {
                    }
                },
                object : GeneralV<View, Notification> {
                    override fun backDataId(t: View, dataN: Notification) {
                        toTrItem(dataN.order_id.toInt())
                    }

                    override fun backData(t: View) {
                    }
                })

        // Every layout pass replaces dataAnimator with what initSpruce builds for the recycler.
        msg_recycler.layoutManager =
            object : LinearLayoutManager(this) {
                override fun onLayoutChildren(
                    recycler: RecyclerView.Recycler?,
                    state: RecyclerView.State
                ) {
                    super.onLayoutChildren(recycler, state)
                    dataAnimator = initSpruce(msg_recycler)
                }
            }
        msg_recycler.addItemDecoration(
            RecycleViewDivider(
                this, 2, R.dimen.dp_17
                , R.color.gray_bg
            )
        )
        msg_recycler.adapter = msgAda
        msg_recycler.isNestedScrollingEnabled = false

        // Reaching the end requests the page held in pages, which getMsgS has already moved past
        // the last loaded one.
        msg_recycler.addOnScrollListener(object : OnLoadMoreListener() {
            override fun onLoading(countItem: Int, lastItem: Int) {
                Log.e("pages::::", pages.toString())
                setNetGetList()
            }

            override fun onTop(isTop: Boolean) {
                // pull-to-refresh follows the top position once a page is loaded
                if (pages >= 2)
                    msg_refresh.isEnabled = isTop
            }
        })
        msg_refresh.setColorSchemeColors(getResources().getColor(R.color.red_bg))
        msg_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        // Resetting first makes getMsgS treat the answer as page 1 and replace the list.
        pages = 1
        setNetGetList()


    }

    private var dataAnimator: Animator? = null


    override fun getMsgS(data: MsgB) {
        setOpenLoginOnExpiry(true)
        // The empty view shows only for an empty page 1; an empty later page keeps the loaded
        // items visible.
        if (pages == 1) {
            if (data.notifications.isEmpty()) {
                http_error_is_gone_ll.visibility = View.VISIBLE
            } else {
                http_error_is_gone_ll.visibility = View.GONE
            }
        } else {
            http_error_is_gone_ll.visibility = View.GONE
        }
        if (data.notifications.isEmpty()) {
            // An empty first page clears what an earlier load showed.
            if (pages == 1) { dataT?.clear(); msgAda?.notifyDataSetChanged() }
            return
        }
        if (pages == 1) {
            // Taking the response list itself means later appends change that list.
            dataT = data.notifications
        } else {
            dataT?.addAll(data.notifications)
        }
        if (!dataT.isNullOrEmpty()) {
            msgAda?.mDatas = dataT!!
            msgAda?.notifyDataSetChanged()

        }
        // Example: after pages 1 and 2 each return items, pages is 3 and the next scroll asks for
        // page 3.
        pages++
    }

    override fun delMsgS(id: String) {
        if (!dataT.isNullOrEmpty()) {
            var removeIndex: Int? = null
            // The loop does not stop at a match, so with duplicate ids the last match is removed;
            // with no match nothing is removed but the adapter is still refreshed.
            dataT!!.forEachIndexed { index, notification ->
                if (notification.id == id.toInt()) {
                    removeIndex = index
                }
            }
            if (null != removeIndex) {
                dataT!!.removeAt(removeIndex!!)

            }
            msgAda?.mDatas = dataT!!
            msgAda?.notifyDataSetChanged()

        }
        showMsg("删除成功")
    }

    override fun topMsgS(msg: String) {
        // Reloads from page 1 so the server's list replaces the local one.
        pages = 1
        setNetGetList()
        showMsg("操作成功")
    }

}
