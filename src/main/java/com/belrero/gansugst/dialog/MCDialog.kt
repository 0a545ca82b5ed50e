/*
 * Shows a top-aligned dialog whose title, tips and content area are inflated from dialog_material
 * only inside show(), so setTitle and setTips work only after showing. A tap on the content area
 * is passed to the registered OnViewClickListener. The dialog does not close itself on that tap,
 * so the listener decides what happens.
 */
package com.belrero.gansugst.dialog

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.belrero.gansugst.R
import com.belrero.gansugst.util.DisplayUtils

class MCDialog(private val context: Activity) : Dialog(context, R.style.materialDialog) {
    private var onViewClickListener: OnViewClickListener? = null
    /**
     * These views are bound in initView, so reading them before show() throws. They also stay
     * unbound if the dialog has no window.
     */
    private lateinit var tv_title:TextView
    private lateinit var tv_tips: TextView
    private lateinit var ln_content:LinearLayout

    companion object {
        private const val MSG_CODE = 1
    }

    interface OnViewClickListener {
        fun diss()
    }

    fun setOnViewClickListener(onViewClickListener: OnViewClickListener) {
        this.onViewClickListener = onViewClickListener
    }

    override fun show() {
        super.show()
        // Inflating after super.show() means each show() replaces the content and drops any title
        // or tips set earlier.
        initView()
    }

    fun setTitle(title:String){
        // An empty title hides the view rather than leaving a blank gap.
        if (TextUtils.isEmpty(title)){
            tv_title.visibility = View.GONE
        }else{
            tv_title.text = title
            tv_title.visibility = View.VISIBLE
        }
    }

    fun setTips(title:String){
        if (TextUtils.isEmpty(title)){
            tv_tips.visibility = View.GONE
        }else{
            tv_tips.text = title
            tv_tips.visibility = View.VISIBLE
        }
    }

    private fun initView() {
        val window = this.window
        if (window != null) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_material, LinearLayout(context), false)
            window.setContentView(view)
            tv_title = view.findViewById(R.id.tv_title)
            tv_tips = view.findViewById(R.id.tv_tips)
            ln_content = view.findViewById(R.id.ln_content)
            ln_content.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    if (onViewClickListener!=null){
                        onViewClickListener!!.diss()
                    }
                }

            })
            // The width comes from DisplayUtils for this activity and the height wraps the
            // content, while Gravity.TOP pins the dialog to the top edge.
            window.setLayout(DisplayUtils.getWindowWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.TOP)
        }
    }

}
