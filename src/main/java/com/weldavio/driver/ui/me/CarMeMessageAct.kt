/*
 * Shows a vehicle screen whose two buttons swap between two panels: tapping tv_unbind hides the rl
 * panel and shows http_error_is_gone_ll, and tapping submit_tv does the reverse. initData loads
 * nothing, so after setup these clicks are the only thing that changes what is shown.
 */
package com.weldavio.driver.ui.me

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.weldavio.driver.R
import com.weldavio.driver.base.BaseAct
import com.weldavio.driver.widget.TitleBar

/**我的车辆
 */
class CarMeMessageAct :BaseAct(), View.OnClickListener {
    override fun setLayout(): Int {
        return R.layout.activity_car_me_message
    }

    override fun initUi(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.submit_tv)
                .setOnClickListener(this)
        findViewById<TextView>(R.id.tv_unbind)
                .setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun initTitle() {
        // The left icon of the title bar closes the screen.
        TitleBar(this, getString(R.string.car_message))
                .setTitleTextLeft(getString(R.string.cancel))
                .setLeftIco(R.mipmap.back)
                .setLeftIcoListening(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        finish()
                    }
                })
    }

    override fun hideInputListener() {

    }

    override fun onClick(v: View?) {
        // v!! throws if a click arrives with a null view. Both ids wired in initUi are handled,
        // and any other id does nothing.
        when(v!!.id){
            R.id.tv_unbind ->{
                findViewById<RelativeLayout>(R.id.rl).visibility= View.GONE
                findViewById<LinearLayout>(R.id.http_error_is_gone_ll).visibility= View.VISIBLE
            }
            R.id.submit_tv ->{
                findViewById<LinearLayout>(R.id.http_error_is_gone_ll).visibility= View.GONE
                findViewById<RelativeLayout>(R.id.rl).visibility= View.VISIBLE
            }
        }
    }

}
