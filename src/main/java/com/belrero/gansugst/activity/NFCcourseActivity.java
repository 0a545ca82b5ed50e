/*
 * Guides the user through two button taps and then, once a card tag arrives while in the NFC step,
 * sends a batch of card commands through the NFC manager and handles the replies in onReadEvent.
 * The first three replies build a PCard, the fourth is a verify status and the fifth holds issuer
 * data. If that data is shorter than 36 characters, a two-command batch is resent and counted down
 * by sendCount. When it is long enough, getOnlinenestSn takes characters 8 to 11 as the online
 * serial and passes it, the card and the tag to a charge or quancun screen, chosen by the "type"
 * extra.
 */
package com.belrero.gansugst.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseNfcActivity;
import com.belrero.gansugst.util.CardUtil;
import com.belrero.lib.util.log.LogUtil;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.nfc.NfcManager;
import com.belrero.nfc.SPEC;
import com.belrero.nfc.bean.PCard;
import com.belrero.nfc.reader.ReaderListener;
import com.belrero.nfc.tools.EtcUtils;

import java.util.ArrayList;
import java.util.List;

public class NFCcourseActivity extends BaseNfcActivity implements ReaderListener {
    /**
     * Decides whether onNewIntent sends commands and whether back leaves the screen; it changes
     * only through goToStep.
     */
    private int step = STEP_1;

    // nfc cmds
    private final int REQ_NFC_RESTART_CMD = 7;
    private final int REQ_NFC_CMD = 2;

    /**
     * STEP_2_BLE has no title case in goToStep, but onBackPressed still treats it like STEP_2_NFC.
     */
    private final static int STEP_1 = 1;
    private final static int STEP_2_NFC = 2;
    private final static int STEP_2_BLE = 3;
    public final static int REQ_READ_CARD = 1;

    //充值
    private String type = "";

    /**
     * Bundle key under which the current tag is handed to the next screen.
     */
    public final static String EXTRA_NFC_TAG = "NFC_TAG";
    private Tag tag;
    private boolean isReadCard = false;
    private PCard pCard;
    private String onlinenetsn = "";
    /**
     * Retry budget for the shorter batch; onNewIntent resets it to 3 for each tag.
     */
    private int sendCount = 3;
    private Context mContext;
    private LottieAnimationView lottieView;


    private ImageView iv_ok1, ivOne,ivScan;
    private Button btnNext;
    private TextView tvToBle, tvScan,tvContent,tvOperateTips;
    private LinearLayout llStep2Nfc;
    private AnimationDrawable animationDrawable;
    private ImageView ivContent;
    /**
     * Is 1 until the first btnNext tap and 2 afterwards, which selects what the next tap does.
     */
    private int checknum = 1;

    /**
     * onReadEvent reads the replies by position: 0 to 2 build the card, 3 is the verify status and
     * 4 is the issuer data, so reordering these breaks the parsing.
     */
    private String[] nfcCmds = {
            "00A40000021001"
            , "00B095002B"
            , "805C000204"
            , "0020000006313233343536"
            , "805000020B01000000000000000006E410"
    };

    /**
     * onReadEvent reads the issuer data from index 1 of this batch's replies.
     */
    private String[] nfcCmds2 = {
            "00A40000021001"
            , "805000020B01000000000000000006E410"
    };

    /**
     * Steps without a case here keep the current title but are still stored.
     */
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

    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls look up views in
        // it.
        setBaseContentLayout(R.layout.activity_nfccourse);
        setTitle("NFC连接");

        initView();
        initListener();

    }

    private void initView() {
        iv_ok1 = (ImageView) this.findViewById(R.id.iv_ok1);
        ivContent = (ImageView) this.findViewById(R.id.iv_content);
        tvContent = (TextView) this.findViewById(R.id.tv_content);

        ivOne = (ImageView) this.findViewById(R.id.ivOne);
        btnNext = (Button) this.findViewById(R.id.btn_next);
        lottieView = (LottieAnimationView) this.findViewById(R.id.lottieView);
        mContext = NFCcourseActivity.this;
        ivScan = (ImageView) this.findViewById(R.id.ivScan);
        tvScan = (TextView) this.findViewById(R.id.tvScan);

        tvToBle = (TextView) this.findViewById(R.id.tvToBle);

        llStep2Nfc = (LinearLayout) this.findViewById(R.id.ll_step_2_nfc);

        tvOperateTips = (TextView) this.findViewById(R.id.tv_operate_tips);
    }


    private void initListener() {

        // Passes the current type, which stays "" until the second btnNext tap reads it from the
        // intent.
        tvToBle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                openActivity(ETCBleScanActivity.class, bundle);
                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap shows the animation and instructions; the second arms reading and
                // locks the button.
                if (checknum == 1) {
                    ivContent.setVisibility(View.GONE);
                    lottieView.setVisibility(View.VISIBLE);
                    tvContent.setText("将陇通卡放置手机后NFC感应区读取\n充值全程请勿移动卡片");
                    lottieView.playAnimation();
                    iv_ok1.setVisibility(View.VISIBLE);
                    checknum = 2;
                    btnNext.setText("读卡");
                    ivOne.setBackground(getResources().getDrawable(R.mipmap.ic_2));
                } else if (checknum == 2) {
                    lottieView.pauseAnimation();
                    // Only when the base-class check returns true does step become STEP_2_NFC,
                    // which is what makes onNewIntent send commands for a tapped tag.
                    if (showNfcProblemDialog()) {
                        goToStep(STEP_2_NFC);
                    }
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null)
                        type = bundle.getString("type");
                    btnNext.setText("正在扫描，请勿移动卡…");
                    btnNext.setEnabled(false);
                }

            }
        });


    }

    @Override
    public boolean isOpenNfc() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // In either second step, back returns to STEP_1 instead of closing the screen.
        switch (step) {
            case STEP_2_NFC:
            case STEP_2_BLE:
                goToStep(STEP_1);
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Moves to the NFC step only when NFC reports enabled after returning from the settings
        // request.
        if (requestCode == REQ_NFC_OPEN && getNfc().getStatus() == NfcManager.NFC_ABLED) {
            goToStep(STEP_2_NFC);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("ETCNFCScanActivity", "onNewIntent Thread ID:" + Thread.currentThread().getId());
        switch (step) {
            case STEP_1:
                break;
            case STEP_2_NFC:
                // Each new tag gets a fresh retry budget of 3 for the shorter batch.
                isReadCard = true;
                sendCount = 3;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                        // The tag is set before sendCmds, so the commands go to the card just
                        // tapped.
                        getNfc().setTag(tag);
                        getNfc().sendCmds(REQ_NFC_CMD, nfcCmds, NFCcourseActivity.this);
                    }
                });
                break;
            case STEP_2_BLE:
                break;
        }


    }

    @Override
    public void onResultListener(String content) {
        // Keeps the latest content string from the reader.
        this.content = content;
    }

    @Override
    public void onReadEvent(int reqCode, SPEC.EVENT status, Object... result) {
        // The next screen opens 2000 ms after the toast, and this one finishes then.
        if (reqCode == REQ_READ_CARD) {
            if (status == SPEC.EVENT.SUCCESS) {
                PCard card = (PCard) result[0];
                LogUtil.e("ETCNFCScanActivity", card.toString());
                final Bundle pBundle = new Bundle();
                pBundle.putSerializable("PCARD", card);
                pBundle.putParcelable(EXTRA_NFC_TAG, getNfc().getTag());
                LogUtil.i("ETCNFCScanActivity", "连接界面跳转充值界面参数");
                LogUtil.i("ETCNFCScanActivity", "cardNo:" + card.getCardNumber());
                LogUtil.i("ETCNFCScanActivity", "cardMoney:" + EtcUtils.divideHundred(card.getBalance()));

                showShortToast("连接成功");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openActivity(QuancunCardByNFCActivity.class, pBundle);
                        finish();
                    }
                }, 2000);

            } else if (status == SPEC.EVENT.ERROR) {
                LogUtil.e("ETCNFCScanActivity", "onReadEvent - error - code :" + (int) result[0]);
                showShortToast(getString(R.string.info_nfc_read_card_error));
            }
        }
        // Handles the replies to the first five-command batch sent from onNewIntent.
        if (reqCode == REQ_NFC_CMD) {
            if (status == SPEC.EVENT.SUCCESS) {
                if (result[0] instanceof List) {
                    List<String> resp = (List<String>) result[0];
                    for (String s : resp) {
                    }
                    // Only the first three replies are passed to CardUtil.getPCard.
                    List<String> s = new ArrayList<>();
                    s.add(resp.get(0));
                    s.add(resp.get(1));
                    s.add(resp.get(2));
                    pCard = CardUtil.getPCard(s);
                    String verifyStatus = resp.get(3);
                    if (!EtcUtils.isDataOk(verifyStatus)) { // verify fail
                        // Status 6983 gets the dialog reporting a locked card; any other failed
                        // status gets the PIN-failure dialog. Confirming either one closes the
                        // screen.
                        if ("6983".equalsIgnoreCase(verifyStatus)) {
                            DialogHelper.showComfirmDialog(NFCcourseActivity.this, "", "该卡已死锁，请前往原申办网点进行换卡处理或拨打我省ETC客服电话0000-0000000进行咨询", "", "确定", null, new ComfirmDialog.DialogOnclick() {
                                @Override
                                public void PerDialogclick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        } else {
                            DialogHelper.showComfirmDialog(NFCcourseActivity.this, "", "验pin失败，请勿重复操作避免锁卡，请前往甘肃高速ETC自营网点进行解卡处理或拨打我省ETC客服电话0000-0000000进行咨询", "", "确定", null, new ComfirmDialog.DialogOnclick() {
                                @Override
                                public void PerDialogclick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                        // Returns early so a failed verify never reaches the card-type checks
                        // below.
                        return;
                    }
                    if (pCard == null) {
                        showShortToast("获取卡信息失败，请检查是否是陇通卡");
                    } else if (EtcUtils.isGanSuEtcCard(pCard.getSn())) {
                        String issuerInfo = resp.get(4);
                        // Replies of 36 or more characters go straight to serial extraction;
                        // shorter ones resend the two-command batch.
                        if (issuerInfo.length() >= 36) {
                            if (EtcUtils.isDataOk(issuerInfo)) {
                                getOnlinenestSn(issuerInfo);
                            } else {
                                showShortToast("获取联机交易序号失败");
                            }
                        } else {
                            // This first resend does not lower sendCount, so with a budget of 3
                            // the shorter batch can be sent up to four times per tag.
                            getNfc().sendCmds(REQ_NFC_RESTART_CMD, nfcCmds2, NFCcourseActivity.this);
                        }
                    } else {
                        showShortToast("请检查是否是陇通卡");
                    }
                } else {
                    showShortToast("读卡出错2");
                }
            } else if (status == SPEC.EVENT.ERROR) {
                showShortToast("读卡出错");
                getNfc().destory();
            }
        }
        // 重试
        if (reqCode == REQ_NFC_RESTART_CMD) {
            if (status == SPEC.EVENT.SUCCESS) {
                // Handles replies to the shorter batch; result[0] is cast to a list here without a
                // type check.
                List<String> resp2 = (List<String>) result[0];
                for (String s : resp2) {
                    Log.e("conection", "resp:" + s);
                }
                String issuerInfo = resp2.get(1);
                if (issuerInfo.length() >= 36) {
                    // A long enough reply that fails isDataOk ends here with no message.
                    if (EtcUtils.isDataOk(issuerInfo)) {
                        getOnlinenestSn(issuerInfo);
                    }
                } else {
                    // Trace: sendCount 3 means resend and drop to 2, then 1, then 0. The next
                    // short reply reaches the else branch.
                    if (sendCount > 0) {
                        getNfc().sendCmds(REQ_NFC_RESTART_CMD, nfcCmds2, NFCcourseActivity.this);
                        sendCount--;
                    } else {
                        // substring(8, 12) needs at least 12 characters, so shorter replies get
                        // the length message instead.
                        if (issuerInfo.length() >= 12) {
                            onlinenetsn = issuerInfo.substring(8, 12);
                            showShortToast("读卡出错" + onlinenetsn);
                        } else {
                            showShortToast("读卡长度出错");
                        }
                    }
                }
            } else if (status == SPEC.EVENT.ERROR) {
                showShortToast("重试读卡出错");
                getNfc().destory();
            }
        }
    }

    private void startScan() {
    }

    private void getOnlinenestSn(String issuerInfo) {
        // Called before the account-card check, so it runs even on the early-return path.
        getNfc().setIsoDepCanClose(false);
        boolean isNormal = true;
        // Characters 4 and 5 of the card number decide the card kind; for example, a number
        // starting "620123" gives "23" and is refused. A card number shorter than 6 characters
        // would throw here.
        if ("23".equals(pCard.getCardNumber().substring(4, 6))) {
            isNormal = false;
            // Both dialog buttons dismiss and close the screen.
            DialogHelper.showComfirmDialog(this, "", "该卡为记账卡，暂不支持充值圈存", "取消", "确定", new ComfirmDialog.DialogOnclick() {
                @Override
                public void PerDialogclick(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            }, new ComfirmDialog.DialogOnclick() {
                @Override
                public void PerDialogclick(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            return;
        }
        // Is always true when reached, because the false path returns above.
        if (isNormal) {
            // Takes the four characters at indexes 8 to 11 of the issuer reply; for example,
            // "00000000ABCD..." gives "ABCD".
            onlinenetsn = issuerInfo.substring(8, 12);
            final Bundle pBundle = new Bundle();
            pBundle.putSerializable("PCARD", pCard);
            pBundle.putParcelable(EXTRA_NFC_TAG, getNfc().getTag());
            pBundle.putString("onlinenetsn", onlinenetsn);
            LogUtil.i("ETCNFCScanActivity", "连接界面跳转充值界面参数");
            LogUtil.i("ETCNFCScanActivity", "cardNo:" + pCard.getCardNumber());
            LogUtil.i("ETCNFCScanActivity", "cardMoney:" + EtcUtils.divideHundred(pCard.getBalance()));
            LogUtil.i("ETCNFCScanActivity", "onlinenetsn:" + onlinenetsn);
            // The type read from the intent on the second btnNext tap chooses the destination
            // screen.
            if ("charge".equals(type)) {
                openActivity(ETCNFCChargeActivity.class, pBundle);
            } else {
                openActivity(QuancunCardByNFCActivity.class, pBundle);
            }
            // The manager's destory runs after the next screen opens and before this one finishes.
            getNfc().destory();
            finish();
        }
    }

}
