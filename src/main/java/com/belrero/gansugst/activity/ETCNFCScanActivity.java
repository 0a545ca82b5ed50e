/*
 * Waits for an NFC card tap, reads the card with a batch of APDU commands, checks the results, and
 * forwards the card data to a charge or load screen. step gates the flow: onNewIntent reads a
 * tapped tag only in STEP_2_NFC, storing it and sending nfcCmds under REQ_NFC_CMD. onReadEvent
 * then reads the responses by index: the first three build a PCard, the fourth is the PIN result
 * and the fifth the init result. A short init response triggers nfcCmds2 under
 * REQ_NFC_RESTART_CMD, retried while sendCount lasts. getOnlinenestSn rejects one card type,
 * stores part of the init response as onlinenetsn and opens ETCNFCChargeActivity when the type
 * extra is "charge", else QuancunCardByNFCActivity.
 */
package com.belrero.gansugst.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseNfcActivity;
import com.belrero.gansugst.util.CardUtil;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.nfc.NfcManager;
import com.belrero.nfc.SPEC;
import com.belrero.nfc.bean.PCard;
import com.belrero.nfc.reader.ReaderListener;
import com.belrero.nfc.tools.EtcUtils;

import java.util.ArrayList;
import java.util.List;

public class ETCNFCScanActivity extends BaseNfcActivity implements ReaderListener {

    /**
     * On SUCCESS under this code the first argument is a PCard, which is passed straight to
     * QuancunCardByNFCActivity along with the tag.
     */
    public static final int REQ_READ_CARD = 0x1;//读卡端口开启
    public final static String EXTRA_NFC_TAG = "NFC_TAG";

    private Context mContext;

    private PCard pCard;
    private TextView tvScan,tvToBle,tvOperateTips;
    private ImageView ivScan;
    private LinearLayout llStep2Nfc;
    /**
     * Starts at STEP_1; it moves to STEP_2_NFC from initView when showNfcProblemDialog returns
     * true, or from onActivityResult once NFC is enabled.
     */
    private int step = STEP_1;
    private Tag tag;

    private final int REQ_NFC_RESTART_CMD = 7;
    private final int REQ_NFC_CMD = 2;//开始建立连接的命令

    private static final int STEP_1 = 0x1;//卡片充值也
    private static final int STEP_2_NFC = 2;//NFC 也
    private static final int STEP_2_BLE = 3;//蓝牙连接页

    /**
     * Order matters: onReadEvent reads the responses at indexes 0 to 4 of this array, so
     * reordering or removing a command shifts what each index means.
     */
    private String[] nfcCmds = {
            "00A40000021001",//选择文件
            "00B095002B",//读取卡基本信息（二进制）
            "805C000204",//获取余额
            "0020000006313233343536",//PIN验证
            "805000020B01000000000000000006E410",//初始化上送初始化数据

    };

    //初始化指令
    private String nfcCmds2[] = {
            "00A40000021001",
            "805000020B01000000000000000006E410"
    };

    private AnimationDrawable animationDrawable;
    private String type = "";//intent type参数

    /**
     * Set on a tap, so errors under REQ_NFC_CMD produce a toast only after a card was actually
     * presented.
     */
    private boolean isReadCard = false;

    private String onlinenetsn = "";
    /**
     * Reset to 3 on each tap, so one short read allows four nfcCmds2 sends in all: one from the
     * first batch and three counted down here.
     */
    private int sendCount = 3;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc_readcard_nfc);
        setTitle("NFC连接");
        initView();
        initListener();
        startScan();
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        tvScan.setText("扫描中");
        ivScan.setImageResource(R.drawable.ble_start_scan);
        animationDrawable = (AnimationDrawable) ivScan.getDrawable();
        animationDrawable.start();
    }


    private void initView() {
        mContext = this;
        ivScan = findViewById(R.id.ivScan);
        tvScan = findViewById(R.id.tvScan);
        tvToBle = findViewById(R.id.tvToBle);
        llStep2Nfc = findViewById(R.id.ll_step_2_nfc);
        tvOperateTips = findViewById(R.id.tv_operate_tips);
        if (showNfcProblemDialog())
            goToStep(STEP_2_NFC);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Forwarded to the BLE screen and used by getOnlinenestSn to choose the next activity.
            type = bundle.getString("type");
        }
        if (tag != null) {
            getNfc().setTag(tag);
            getNfc().sendCmds(REQ_NFC_CMD, nfcCmds, this);
        }
    }

    private void initListener() {
        tvToBle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                openActivity(ETCBleScanActivity.class, bundle);
                // Finishes so that back from the BLE screen does not return to this one.
                finish();
            }
        });
    }

    private void goToStep(int step) {

        switch (step) {
            case STEP_1:
                setTitle("卡片充值");

                break;
            case STEP_2_NFC:
                setTitle("NFC连接");
                break;
        }

        this.step = step;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        switch (step) {
            case STEP_2_NFC:
                //退出NFC连接
                goToStep(STEP_1);
                break;
            case STEP_2_BLE:
                //退出NFC连接
                goToStep(STEP_1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the user returns from the NFC settings request, switches to the NFC step only if
        // NFC is now enabled.
        if (requestCode == REQ_NFC_OPEN) {
            if (getNfc().getStatus() == NfcManager.NFC_ABLED) {
                goToStep(STEP_2_NFC);
            }
        }
    }

    /**
     * NFC的回调
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        switch (step) {
            case STEP_2_NFC:
                isReadCard = true;
                sendCount = 3;
                // The tag is kept in the field and the manager, so getNfc().getTag() can later
                // pass it to the next screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                        getNfc().setTag(tag);
                        getNfc().sendCmds(REQ_NFC_CMD, nfcCmds, ETCNFCScanActivity.this);
                    }
                });

                break;
        }
    }


    @Override
    public void onReadEvent(int requestCode, SPEC.EVENT event, Object... arg2) {


        if (requestCode == REQ_READ_CARD) {

            if (event == SPEC.EVENT.SUCCESS) {
                PCard card = (PCard) arg2[0];
                Bundle bundle = new Bundle();
                bundle.putSerializable("PCARD", card);
                bundle.putParcelable(EXTRA_NFC_TAG, getNfc().getTag());
                openActivity(QuancunCardByNFCActivity.class, bundle);
                finish();
            } else if (event == SPEC.EVENT.ERROR) {
                Integer errCode = (Integer) arg2[0];
                showShortToast(getString(R.string.info_nfc_read_card_error));
            }

        } else if (requestCode == REQ_NFC_CMD) {
            if (event == SPEC.EVENT.SUCCESS) {

                // A payload that is not a List gets the "读卡出错2" toast and then falls through to
                // destory().
                if (arg2[0] instanceof List) {
                    List<String> resp = (List<String>) arg2[0];
                    for (String s : resp) {
                        Log.i("conection", "resp:" + s);
                    }

                    List<String> list = new ArrayList<>();
                    list.add(resp.get(0));
                    list.add(resp.get(1));
                    list.add(resp.get(2));

                    pCard = CardUtil.getPCard(list);

                    String res = resp.get(3);
                    // A failed PIN check shows a warning dialog against retrying and returns
                    // before the card checks and before the destory() call below.
                    if (!EtcUtils.isDataOk(res)){
                        DialogHelper.showComfirmDialog(this, "警告", "pin验证错误，请勿重试，防止锁卡\n"+
                                "instruction:" + nfcCmds[3] + " \nresult:" + res, "", "", new ComfirmDialog.DialogOnclick() {
                            @Override
                            public void PerDialogclick(Dialog perDialog) {

                            }
                        },null);
                        return;
                    }

                    if (null == pCard) {
                        showShortToast("获取卡信息失败，请检查是否是陇通卡");
                    } else {
                        if (EtcUtils.isGanSuEtcCard(pCard.getSn())) {
                            String res1 = resp.get(4);
                            // Init responses of 36 characters or more are used; shorter ones are
                            // treated as incomplete and the init batch is resent.
                            if (res1.length() >= 36) {
                                if (EtcUtils.isDataOk(res1)) {
                                    getOnlinenestSn(res1);
                                } else {
                                    showShortToast("获取联机交易序号失败");
                                }
                            } else {
                                getNfc().sendCmds(REQ_NFC_RESTART_CMD, nfcCmds2, this);
                            }
                        } else {
                            showShortToast("请检查是否是陇通卡");
                        }
                    }
                } else {
                    showShortToast("读卡出错2");
                }
                // Reached after getOnlinenestSn, which has already called setIsoDepCanClose(false)
                // and opened the next screen.
                getNfc().destory();
            } else if (event == SPEC.EVENT.ERROR) {
                if (isReadCard){
                    showShortToast("读卡出错");
                    getNfc().destory();
                }
            }
        }
        else if (requestCode == REQ_NFC_RESTART_CMD) {
            if (event == SPEC.EVENT.SUCCESS) {
                List<String> resp = (List<String>) arg2[0];
                for (String s : resp) {
                    Log.e("conection", "resp:" + s);
                }
                String res = resp.get(1);
                // Same 36-character rule as for the first batch. A long response that fails
                // isDataOk ends with no toast and no retry.
                if (res.length() >= 36) {
                    if (EtcUtils.isDataOk(res)) {
                        getOnlinenestSn(res);
                    }
                } else {

                    if (sendCount > 0){
                        getNfc().sendCmds(REQ_NFC_RESTART_CMD, nfcCmds2, this);
                        sendCount--;
                    } else {
                        // Once the retries are used up, a response of at least 12 characters shows
                        // the characters at indexes 8 to 11 in the error toast.
                        if (res.length() >= 12){
                            onlinenetsn = res.substring(8, 12);
                            showShortToast("读卡出错" + onlinenetsn);
                        } else {
                            showShortToast("读卡长度出错");
                        }

                    }
                }
            } else if (event == SPEC.EVENT.ERROR) {
                showShortToast("重试读卡出错");
                getNfc().destory();
            }
        }
    }

    private void getOnlinenestSn(String onlinenestSn) {

        getNfc().setIsoDepCanClose(false);
        // Takes card-number characters 4 and 5, so the card number must be at least 6 characters
        // long. For "23" a dialog says recharge is not supported, and both buttons close this
        // screen.
        String cardType = pCard.getCardNumber().substring(4,6);
        if ("23".equals(cardType)){
            DialogHelper.showComfirmDialog(this, "", "该卡为记账卡，暂不支持充值圈存", "取消", "确定", new ComfirmDialog.DialogOnclick() {
                @Override
                public void PerDialogclick(Dialog perDialog) {
                    perDialog.dismiss();
                    finish();
                }
            }, new ComfirmDialog.DialogOnclick() {
                @Override
                public void PerDialogclick(Dialog perDialog) {
                    perDialog.dismiss();
                    finish();
                }
            });

            return;
        }

        // Keeps the four characters at indexes 8 to 11, e.g. "0123456789ABCDEF…" gives "89AB", and
        // passes them to the next screen as onlinenetsn.
        onlinenetsn = onlinenestSn.substring(8, 12);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PCARD", pCard);
        bundle.putParcelable(EXTRA_NFC_TAG, getNfc().getTag());
        bundle.putString("onlinenetsn", onlinenetsn);
        if ("charge".equals(type)) {
            openActivity(ETCNFCChargeActivity.class, bundle);
        } else {
            openActivity(QuancunCardByNFCActivity.class, bundle);
        }
        finish();
    }

    @Override
    public boolean isOpenNfc() {
        return true;
    }

    String content = "";
    @Override
    public void onResultListener(String text) {
        content = text;
    }
}
