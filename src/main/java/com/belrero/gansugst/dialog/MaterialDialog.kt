/*
 * Builds an AlertDialog around the same dialog_material layout, but inflates it in the constructor
 * so setTitle and setTips work even before the dialog is shown. onCreate then installs that
 * prebuilt view and stretches the window to fill the screen in both directions.
 */
package com.belrero.gansugst.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.belrero.gansugst.R

class MaterialDialog(mContext: Context) : AlertDialog(mContext, R.style.materialDialog) {
    private val tvTitle: TextView
    private val tvTips: TextView
    private val view: View

    interface ButtonClickListener {
        fun onClick(v: View?, dialog: AlertDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // This must follow super.onCreate, and it places the view inflated in init as the dialog's
        // content.
        setContentView(view)

        var lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT // 高度
        window?.attributes = lp

    }

    override fun setTitle(title: CharSequence?) {
        // A null or empty title hides the TextView, since TextUtils.isEmpty treats both alike.
        if (TextUtils.isEmpty(title)) tvTitle.visibility = View.GONE else {
            tvTitle.text = title
            tvTitle.visibility = View.VISIBLE
        }
    }

    fun setTips(title: CharSequence?) {
        if (TextUtils.isEmpty(title)) tvTips.visibility = View.GONE else {
            tvTips.text = title
            tvTips.visibility = View.VISIBLE
        }
    }

    init {
        view = LayoutInflater.from(mContext)
            .inflate(R.layout.dialog_material, LinearLayout(mContext), false)
        tvTips = view.findViewById(R.id.tv_tips)
        tvTitle = view.findViewById(R.id.tv_title)


    }
}
