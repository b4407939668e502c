/*
 * Shows the wallet balance and sends taps to the bill list or to a notice. In initUi, after the
 * base setup, the presenter is asked for the balance, and showMoney writes the result into
 * balance_tv. The title bar's right icon opens a walletDia. Its listener starts a dial intent with
 * the chosen number, but only after the CALL_PHONE permission check passes. The withdraw row shows
 * a fixed message and never navigates.
 */
package com.weldavio.driver.ui.me

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.weldavio.driver.R
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.contract.WalletContract
import com.weldavio.driver.presenter.WalletPresenter
import com.weldavio.driver.utils.PermissionUtils
import com.weldavio.driver.widget.TitleBar
import com.weldavio.driver.widget.walletDia

/**我的钱包
 */
class WalletAct :BaseMvpAct<WalletContract.View,WalletContract.Presenter>(),WalletContract.View, View.OnClickListener {

    /**
     * Holds the activity itself so the anonymous dialog listener can pass a Context to the
     * permission check.
     */
    var contexts:Context= this

    override fun setLayout(): Int {
        return R.layout.act_my_wallet
    }

    override fun createPresenter(): WalletContract.Presenter {
        return WalletPresenter()
    }

    override fun initData() {
        // Only these two rows get click handling; onClick dispatches on their ids.
        findViewById<RelativeLayout>(R.id.order_item_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.withdraw_deposit_rl).setOnClickListener(this)
    }

    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        // If mPresenter is null, the safe call skips the balance request and balance_tv keeps its
        // layout text.
        mPresenter?.getWalletBalance()
    }

    override fun initTitle() {
        TitleBar(this, getString(R.string.my_wallet))
                .setLeftIco(R.mipmap.back)
                .setTitleTextLeft(getString(R.string.cancel))
                .setLeftIcoListening(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        finish()
                    }
                })
                .setRightIco(R.mipmap.kefu)
                .setRightIcoListening(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // The dialog reports the chosen number through call, which opens the
                        // dialer with it.
                        walletDia(this@WalletAct).let {
                            it.show()
                            it.setmListener(object :walletDia.Listen{
                                override fun call(num: String) {
                                    // When the check returns false, nothing is started here and
                                    // the number is dropped.
                                    if(PermissionUtils.checkReadPermission(contexts, Manifest.permission.CALL_PHONE,2)){
                                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$num"))
                                        // The intent is started with a new-task flag.
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                    }
                                }
                            })
                        }
                    }
                })


    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.withdraw_deposit_rl ->{
                // Withdrawal only shows this fixed notice.
                showMsg("该服务已暂停，给您带来不便请谅解！")
            }
            R.id.order_item_rl ->{
                mStartActivity(WalletOrderAct::class.java)
            }
        }
    }

    /**
     * The presenter calls this with the balance already as text, and it is shown unchanged.
     */
    override fun showMoney(money: String) {
        findViewById<TextView>(R.id.balance_tv).text=money
    }

}
