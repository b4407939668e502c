/*
 * Binds a list of settings row titles into RecyclerView rows, where each row shows its title,
 * hides its divider only on the last row, and reports clicks with its position. The row titled
 * "指纹登录" also shows a fingerprint status label; on Android M and above that status comes from
 * BiometricPromptManager checks plus a stored flag, and the row is hidden when no hardware is
 * detected.
 */
package com.weldavio.driver.ada

import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.weldavio.driver.R
import com.weldavio.driver.contract.GeneralV
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.utils.fingerprint.BiometricPromptManager

/**
 * 设置中的行列表，最后一行不显示分割线
 * @param mContext 传入上下文的目的，判断设备是否支持指纹模块
 */
class SetLineAda(
    private var mContext: Context,
    private var mDatas: List<String>?,
private val mItemClickListener: GeneralV<View, Int>?
): RecyclerView.Adapter<SetLineAda.VH>(){
    override fun onBindViewHolder(holder: VH, position: Int) {
        if (mDatas?.get(position) == "指纹登录"){
            holder.fingerprint_state_tv.visibility = View.VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The cast requires mContext to be an Activity; any other Context throws
                // ClassCastException here.
                val biometricPromptManager = BiometricPromptManager.from(mContext as Activity)
                when {
                    //硬件检测可以用
                    biometricPromptManager.isHardwareDetected -> {
                        holder.set_line_ll.visibility = View.VISIBLE
                        // fingerprintState comes from a PStoreUtils delegate built with the key
                        // "fingerprint_state" and false.
                        val fingerprintState by PStoreUtils("fingerprint_state",false)
                        //系統是否存在可用的指纹
                        val hasFingerprints = biometricPromptManager.hasEnrolledFingerprints()
                        //是否开启了锁屏密码
                        val keyguardSecure = biometricPromptManager.isKeyguardSecure
                        // The label reads "已开启" in green only when all three checks hold; for
                        // example, with fingerprints enrolled and a secure lock screen but the
                        // stored flag false, it reads "未开启" in gray.
                        if(hasFingerprints && keyguardSecure && fingerprintState){
                            holder.fingerprint_state_tv.text = "已开启"
                            holder.fingerprint_state_tv.setTextColor(mContext.resources.getColor(R.color.green_finger))
                        }else{
                            holder.fingerprint_state_tv.text = "未开启"
                            holder.fingerprint_state_tv.setTextColor(mContext.resources.getColor(R.color.gray_finger))
                        }
                    }
                    else -> holder.set_line_ll.visibility = View.GONE
                }
            }
        }else{
            // Other rows hide the label, which a recycled view may still show from the fingerprint
            // row.
            holder.fingerprint_state_tv.visibility = View.GONE
        }
        holder.title.text = mDatas?.get(position)
        // Example: with 4 titles, position 3 gives 3 + 1 == 4, so only that row hides its divider;
        // the else branch restores it on recycled views.
        if(position + 1 == mDatas!!.size){
            holder.lineV.visibility = View.GONE
        } else {
            holder.lineV.visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mItemClickListener?.backDataId(v!!,position)
            }
        })
    }

    override fun getItemCount(): Int {
        // mDatas must be non-null here and in onBindViewHolder, since both read it with !!.
        return mDatas!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ada_set_line,parent,false)
        return VH(view)
    }

    class VH(v:View) : RecyclerView.ViewHolder(v){
        val title = v.findViewById<TextView>(R.id.title_tv)
        val lineV = v.findViewById<View>(R.id.line_v)
        val fingerprint_state_tv  = v.findViewById<TextView>(R.id.fingerprint_state_tv)
        val set_line_ll = v.findViewById<LinearLayout>(R.id.set_line_ll)
    }

}
