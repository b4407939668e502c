/*
 * Describes the MVP contract for system messages: a paged fetch, delete, and setting the top flag.
 * Ids are Int for delMsg but String for topMsg and for the delMsgS callback, so callers must
 * convert between the two forms. toTrItem has no Model counterpart and passes an Int id.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.MsgB
import io.reactivex.Observable

interface SysMsgContract {
    interface Presenter : IPresenter<View> {
        fun getMsg(pages: Int, limit: Int)  //获取系统消息
        /**
         * 删除系统消息
         * @param id id
         */
        fun delMsg(id: Int)
        /**
         * isTop is an Int flag, not a Boolean, and is passed to the Model as given.
         */
        fun topMsg(id: String, isTop:Int)

    }

    interface Model : IModel {
        fun getMsg(pages: Int, limit: Int):  Observable<HttpResult<MsgB>>
        fun delMsg(id: Int): Observable<HttpResult<Any>>
        fun topMsg(id: String, isTop: Int): Observable<HttpResult<Any>>


    }

    interface View : IView {
        fun getMsgS(data: MsgB)
        fun delMsgS(id: String)
        fun toTrItem(id:Int)
        fun topMsgS(msg: String)
    }
}
