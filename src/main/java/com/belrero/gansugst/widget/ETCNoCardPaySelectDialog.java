/*
 * Shows a list of ETCUserInfoMDL entries through ETCNOCardPayAdapter and reports which one the
 * user picked. The constructor builds the view once, and the adapter is bound to a list that
 * setContext later fills in place. Confirm asks the adapter for its checked index and passes it to
 * the listener; cancel calls onReset instead. Both buttons dismiss the dialog before calling back,
 * and touches outside it do not close it.
 */
package com.belrero.gansugst.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.ETCNOCardPayAdapter;
import com.belrero.gansugst.model.ETCUserInfoMDL;
import com.belrero.lib.util.sys.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ETCNoCardPaySelectDialog extends Dialog {

    private Context context;

    private ListView lvUserInfo;

    private List<ETCUserInfoMDL> list;
    private ETCNOCardPayAdapter payAdapter;

    /**
     * Holds the index from the last confirm; it stays 0 until then and is not reset on cancel.
     */
    private int checkIndex = 0;

    public ETCNoCardPaySelectDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ETCNoCardPaySelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    /**
     * Must run after super() so the window exists. It inflates the layout, wires the adapter and
     * buttons, then sets the window width.
     */
    private void initView() {
        View view = View.inflate(context, R.layout.dialog_etc_nocardpay_select, null);
        lvUserInfo = view.findViewById(R.id.lvAccountInfo);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        list = new ArrayList<>();
        // The adapter receives this same list object, so setContext clears and refills it rather
        // than replacing it.
        payAdapter = new ETCNOCardPayAdapter(context, list);
        lvUserInfo.setAdapter(payAdapter);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onReset();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The index comes from the adapter at click time, so it reflects any selection
                // made in the list after setContext.
                checkIndex = payAdapter.getCheckIndex();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(checkIndex);
                }
            }
        });
        setContentView(view);
        this.setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is screen width less 60, e.g. 1080 gives 1020.
        int screenWidth = (int) (SystemUtil.getScreenWidth(context) - (60*1.0f));
        params.width = screenWidth;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);

    }

    /**
     * A null or empty list is ignored, leaving the previous entries shown. Only entry 0 is marked
     * checked; the checked flags of the other entries are left as given.
     */
    public void setContext(List<ETCUserInfoMDL> payList) {
        if (payList != null && payList.size() > 0) {
            // The first entry is selected by default
            ETCUserInfoMDL payInfo = payList.get(0);
            payInfo.setChecked(true);
            // This writes back into the caller's list before it is copied into the adapter's list.
            payList.set(0, payInfo);
            list.clear();
            list.addAll(payList);
            payAdapter.notifyDataSetChanged();
        }
    }


    public interface OnConfirmListener {
        void onConfirm(int index);

        void onReset();
    }

    /**
     * Stays null until setOnConfirmListener is called; both buttons null-check it, so clicks still
     * dismiss without a listener.
     */
    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }


}
