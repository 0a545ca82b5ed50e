/*
 * Drives the ETC card flows through the simulated phone and fake server from PhoneCase: binding
 * and listing cards, top-ups read over NFC or through the Bluetooth box, paying without the card,
 * applying for a card and sending feedback. etc() logs in and opens the ETC service screen, and
 * most tests start from there. card() and bind() read and edit the server's card records in place,
 * so a record changed before the app starts is what the app then fetches. Each test checks screen
 * text and toasts, and also the server records and the last request recorded for an endpoint.
 * Setting Billing.paid to true is followed by a completed payment, while before it, in e7, paying
 * ends in a cancel toast.
 */
package com.belrero.gansugst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.activity.ETCActivity;
import com.belrero.gansugst.activity.ETCBandingActivity;
import com.belrero.gansugst.activity.ETCBleChargeActivity;
import com.belrero.gansugst.activity.ETCBookingAgreementActivity;
import com.belrero.gansugst.activity.ETCBookingCarInfoActivity;
import com.belrero.gansugst.activity.ETCBookingUserActivity;
import com.belrero.gansugst.activity.ETCCardDetailActivity;
import com.belrero.gansugst.activity.ETCCardListActivity;
import com.belrero.gansugst.activity.ETCFeedBackActivity;
import com.belrero.gansugst.activity.ETCNFCChargeActivity;
import com.belrero.gansugst.activity.ETCNFCScanActivity;
import com.belrero.gansugst.activity.ETCNoCardChargeActivity;
import com.belrero.gansugst.activity.EtcConfirCarNumActivity;
import com.belrero.gansugst.activity.ETCPayTypeActivity;
import com.belrero.gansugst.activity.LoginActivity;
import com.belrero.gansugst.activity.MyOrderListActivity;
import com.belrero.gansugst.activity.NFCcourseActivity;
import com.belrero.gansugst.activity.QuancunCardByNFCActivity;
import com.belrero.gansugst.activity.QuancunCardInfoActivity;
import com.belrero.gansugst.activity.QuancunSuccessActivity;
import com.belrero.gansugst.activity.WebViewActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.host.EtcBox;
import com.belrero.gansugst.host.EtcCard;
import com.belrero.gansugst.widget.BindSuccessDialog;
import com.belrero.paystub.Billing;

import android.app.AlertDialog;

import org.junit.Test;

import java.util.List;

/** Jobs E1-E15: ETC cards, top-up over NFC and the Bluetooth box, no-card charge, booking, feedback. */
public class EtcTest extends PhoneCase {
    /**
     * Card numbers used as fixtures, each of which must match a record in the server's etccards
     * list or card() fails. DEBIT shows as a 记账卡 and is refused for top-up. PAID carries ¥300.00
     * that is already paid and can be written to the card.
     */
    private static final String STORED = "62012201230000000101", DEBIT = "62012301230000000202",
            PAID = "62012201230000000404";
    /**
     * The logged-in user's id, read right after login(). It stays null in tests that never log in,
     * and requests sent to the server are compared against it.
     */
    private String user;

    /** Logs in from the home screen, then 全部 → ETC服务. */
    private void etc() {
        // iv_close dismisses the popup ad shown on the home screen, which must be done before
        // other taps reach the screen.
        home();
        phone.tap("iv_close");
        login();
        // The login has to come first so that the ETC screens open for a known user.
        phone.tap("tv_menu5").tap("tvEtcservice");
        assertScreen(ETCActivity.class);
    }

    private void login() {
        phone.start("LoginActivity");
        assertScreen(LoginActivity.class);
        phone.type("etCardStatus", "13893100001").type("etPwd", "123456").check("cb_provacy").tap("btnOK");
        // Read after the login tap so that it holds the id of the account just signed in.
        user = CurrApplication.getInstance().getUseruuid();
    }

    /**
     * Scans the live server list and returns the record itself, not a copy, so put() on it changes
     * what the app will later fetch. Fails with the card number as the message when no record
     * matches.
     */
    private JSONObject card(String cardno) {
        for (Object o : phone.server.list("etccards")) {
            if (((JSONObject) o).getString("cardno").equals(cardno)) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(cardno);
    }

    private void bind(String cardno, String frequent) {
        // Writes the owner id, bind time and default flag straight into the server record.
        // isfrequent "1" marks the default card, and e2 shows that only one card keeps "1" after
        // the default is changed.
        card(cardno).fluentPut("useruuid", "U-7f3a9c21").fluentPut("bindtime", "2024-05-01 10:00:00").put("isfrequent", frequent);
    }

    private JSONObject last(String func) {
        // Takes the latest recorded request for the endpoint. get(size - 1) throws when none was
        // recorded, which makes the test fail.
        List<JSONObject> calls = phone.server.calls(func);
        return calls.get(calls.size() - 1);
    }

    private boolean toast(String text) {
        // phone.news() logs app events as text; toasts appear there with a "toast " prefix.
        return phone.news().contains("toast " + text);
    }

    /** ETC服务 → 在线充值 → 读卡充值 → the NFC guide, ready for the card. */
    private void nfcGuide() {
        etc();
        phone.tap("tvRecharge").tap("llReadCardPay");
        assertScreen(NFCcourseActivity.class);
        // The two taps on btn_next step through both guide pages, so the app then waits for a
        // card.
        phone.tap("btn_next").tap("btn_next");
    }

    @Test
    public void e1MyBoundCardsShowInTheCarousel() {
        bind(STORED, "1");
        bind(DEBIT, "0");
        etc();
        String screen = phone.show();
        // Both bound cards appear in the carousel, each with its plate or card type.
        assertTrue(screen.contains("tvCardNo: " + STORED) && screen.contains("tvLicense: 甘A12345"));
        assertTrue(screen.contains("tvCardNo: " + DEBIT) && screen.contains("tvCardType: 记账卡"));
        assertEquals(user, last("Card/fetchMyCards").getString("useruuid"));
    }

    @Test
    public void e2SearchCheckTheDebitBalanceUnbindAndSeeTheDetail() {
        bind(STORED, "1");
        bind(DEBIT, "0");
        etc();
        phone.tap("tvMyETCCard");
        assertScreen(ETCCardListActivity.class);
        // The search key narrows the list to the one matching card, DEBIT.
        phone.type("et_search_key", "A678").tap("ib_search");
        assertEquals(DEBIT, phone.text("tv_card_num"));
        phone.tap("tv_balance_inquiry");
        // For a debit card the balance inquiry result is shown in tv_status.
        assertEquals("￥523.00", phone.text("tv_status"));
        phone.tap("cb_default_card");
        assertTrue(toast("设置默认卡片成功"));
        // Setting DEBIT as the default clears the flag on STORED, so at most one bound card is the
        // default.
        assertEquals("1", card(DEBIT).getString("isfrequent"));
        assertEquals("0", card(STORED).getString("isfrequent"));
        JSONObject query = last("Trap/canStoreAmount");
        assertEquals(user, query.getString("useruuid"));
        // isnfc "1" marks this balance query as coming from the phone's NFC path; e9 shows "0" for
        // the Bluetooth box.
        assertEquals("1", query.getString("isnfc"));
        phone.tap("tv_unbind").tap("btn_ok");
        assertTrue(toast("解绑成功"));
        // Unbinding leaves the record in place and sets its owner to an empty string.
        assertEquals("", card(DEBIT).getString("useruuid"));
        // An empty key restores the full list, where position 0 is now STORED, the only card still
        // bound.
        phone.type("et_search_key", "").tap("ib_search").item("lv_etc_card_list", 0);
        assertScreen(ETCCardDetailActivity.class);
        assertEquals(STORED, phone.text("tv_card_num"));
        assertEquals("正常", phone.text("tv_status"));
        phone.back().tap("tv_unbind").tap("btn_ok");
        // Once the last bound card is removed, the list shows its empty-state view.
        assertEquals(View.VISIBLE, phone.find("tvNoData").getVisibility());
    }

    @Test
    public void e3BindACardWithTheSmsCode() {
        etc();
        phone.tap("ivBinding");
        assertScreen(ETCBandingActivity.class);
        phone.type("et_card_no", STORED).type("et_car_no", "甘A99999").check("cb_gree").tap("btn_vercode");
        // A plate that does not match the card is refused before any SMS code is sent.
        assertTrue(toast("车牌号与卡片登记信息不符"));
        phone.type("et_car_no", "甘A12345").tap("btn_bind");
        // Binding without first requesting a code is refused.
        assertTrue(toast("请先获取验证码"));
        phone.tap("btn_vercode");
        assertTrue(toast("验证码发送成功"));
        // The most recent SMS stored by the fake server carries the code sent for this binding.
        JSONObject sms = (JSONObject) phone.server.list("sms").get(phone.server.list("sms").size() - 1);
        assertEquals("13800000001", sms.getString("phone"));
        // Appending a digit gives a wrong code, and the card must stay unbound after it.
        phone.type("et_vercode", sms.getString("code") + "0").tap("btn_bind");
        assertTrue(toast("验证码错误"));
        assertEquals("", card(STORED).getString("useruuid"));
        phone.type("et_vercode", sms.getString("code")).tap("btn_bind");
        // Only the correct code binds the card and opens the success dialog.
        assertTrue(phone.openDialog() instanceof BindSuccessDialog);
        assertEquals(user, card(STORED).getString("useruuid"));
    }

    @Test
    public void e4OrdersOfMyCard() {
        bind(STORED, "1");
        etc();
        phone.tap("llQuery");
        assertScreen(MyOrderListActivity.class);
        String screen = phone.show();
        assertTrue(screen, screen.contains("E20240301093000001") && screen.contains("E20240415181200002"));
        assertTrue(screen.contains("￥100.00") && screen.contains("￥200.00"));
        // Orders are fetched by the card's plate, not by card number.
        assertEquals("甘A12345", last("Order/getOrderByCard").getString("plate"));
    }

    @Test
    public void e5AndE15ChooseHowToTopUpAndReadTheGuides() {
        etc();
        phone.tap("tvLoad");
        assertScreen(WebViewActivity.class);
        phone.back().tap("tvRecharge");
        assertScreen(ETCPayTypeActivity.class);
        phone.tap("tvTrips");
        assertScreen(WebViewActivity.class);
        phone.back().tap("tvNetPoint");
        // The service-point page must show the part of GlobalData.etcPoint from "/GanSu" onward.
        assertTrue(phone.show().contains(GlobalData.etcPoint.substring(GlobalData.etcPoint.indexOf("/GanSu"))));
        phone.back().tap("llReadCardPay");
        assertScreen(NFCcourseActivity.class);
        phone.back().tap("llBlue");
        // The Bluetooth box and OBU entries are told apart by their screen titles.
        assertEquals("蓝牙盒子连接", phone.title());
        phone.back().tap("llObu");
        assertEquals("OBU标签连接", phone.title());
    }

    @Test
    public void e6HoldingMyCardShowsItsBalanceAndWhatMayBeLoaded() {
        home();
        // An NFC read straight from the home screen, without logging in, opens the screen for
        // writing a paid amount.
        phone.tap("iv_close").nfc(phone.card(PAID));
        assertScreen(QuancunCardByNFCActivity.class);
        // The card number is masked down to its first and last four digits.
        assertEquals("6201 **** **** 0404", phone.text("tvCardNo"));
        assertEquals("甘C88888", phone.text("tvCarNo"));
        assertEquals("8.00", phone.text("tv_card_balance"));
        // tv_price shows the full paid amount that may be loaded, ¥300.00 for PAID.
        assertEquals("¥300.00", phone.text("tv_price"));
        assertEquals("0010", last("Trap/canStoreAmount").getString("onlinesn"));
    }

    @Test
    public void aWrongPinIsNotTriedAgain() {
        EtcCard card = phone.card(STORED);
        // Gives the card a PIN other than the one the app presents, so the PIN check on the read
        // fails.
        card.setPin("888888");
        nfcGuide();
        phone.nfc(card);
        assertTrue(phone.show().contains("验pin失败"));
        // After the single failed read, pinTries() must report 2, and the app must stay on the
        // guide.
        assertEquals(2, card.pinTries());
        assertScreen(NFCcourseActivity.class);
    }

    @Test
    public void aDebitCardIsRefusedForTopUp() {
        nfcGuide();
        phone.nfc(phone.card(DEBIT));
        assertTrue(phone.show().contains("该卡为记账卡，暂不支持充值圈存"));
        // The refusal comes from reading the card type, before any amount query reaches the
        // server.
        assertTrue(phone.server.calls("Trap/canStoreAmount").isEmpty());
    }

    @Test
    public void e7PayForATopUpAfterAnNfcReadThenWriteIt() {
        EtcCard card = phone.card(STORED);
        nfcGuide();
        phone.nfc(card);
        assertScreen(ETCNFCChargeActivity.class);
        // Card balances are kept in hundredths, so 5000 on STORED shows as 50.00元.
        assertEquals("50.00元", phone.text("tvCardBalance"));
        phone.type("et_fee", "50").tap("btn_etc_pay");
        // 50 is below the least amount that may be loaded, so payment is refused before any order
        // is placed.
        assertTrue(toast("小于最小可圈存金额！"));
        phone.check("tg_200").tap("btn_etc_pay").tap("btnConfirm");
        // With Billing.paid still false, the payment stub answers with a cancel.
        assertTrue(toast("支付取消"));
        // Order type "1" is a top-up with the card present; e11 shows "2" for paying without the
        // card.
        assertEquals("1", last("Order/placeOrder").getString("ordertype"));
        Billing.paid = true;
        phone.tap("btn_etc_pay").tap("btnConfirm");
        // 5000 + 20000 for ¥200 = 25000, since the paid amount is written to the card right after
        // payment.
        assertEquals(25000, card.balance());
        assertEquals("¥200.00", phone.text("tv_pay_money"));
        assertEquals(0, card(STORED).getIntValue("account"));
        // The server account returns to 0 with no pending entry, so the paid amount was written to
        // the card in full.
        assertNull(card(STORED).get("pending"));
    }

    @Test
    public void alipayAndUnionPayAnswerUnpaidThroughTheAppsOwnPath() {
        nfcGuide();
        phone.nfc(phone.card(STORED));
        // The short wait lets the Alipay result come back before its toast is checked.
        phone.tap("ll_pay_type").tap("ll_pay_alipay").tap("btn_etc_pay").tap("btnConfirm").waitFor(0.5);
        assertTrue(toast("取消支付"));
        phone.tap("ll_pay_type").tap("ll_pay_union").tap("btn_etc_pay").tap("btnConfirm");
        assertTrue(toast("用户取消了支付"));
        assertEquals("10103", last("Order/placeOrder").getString("paytype"));
        // One payment request to each channel: both were asked and both answered unpaid.
        assertEquals(2, phone.server.calls("Pay/aliAppPay").size() + phone.server.calls("Pay/unionPayApp").size());
        // Unpaid orders add nothing to the card's server account.
        assertEquals(0, card(STORED).getIntValue("account"));
    }

    @Test
    public void e8WriteAPaidAmountOverNfcOnce() {
        EtcCard card = phone.card(PAID);
        home();
        // Lowers the amount to write from the paid ¥300 to 100.
        phone.tap("iv_close").nfc(card).tap("tv_modify_amount").type("et_fee", "100").tap("btn_ok");
        // The wait gives the write to the card time to finish before the result screen is checked.
        phone.tap("btn_start").waitFor(1.5);
        assertScreen(QuancunSuccessActivity.class);
        assertTrue(phone.show().contains("-: 卡内余额\ntv_price: ¥ 108.00\n-: 圈存金额\ntv_charge_money: 100.00"));
        // 800 + 10000 = 10800, the earlier balance plus the ¥100 written.
        assertEquals(10800, card.balance());
        phone.nfc(card).tap("btn_start").waitFor(1.5);
        // A second read writes the remaining ¥200: 10800 + 20000 = 30800.
        assertEquals(30800, card.balance());
        // Each write is recorded as its own load on the server.
        assertEquals(2, phone.server.list("etcloads").size());
        phone.nfc(card);
        // With the paid amount used up, a third read is refused and the balance stays the same.
        assertTrue(toast("可圈存余额不足，请先充值！"));
        assertEquals(30800, card.balance());
    }

    @Test
    public void e9TopUpThroughTheBluetoothBox() {
        EtcBox box = phone.box();
        // The card placed in the fake box is the one the app reads through it.
        box.card = phone.card(STORED);
        etc();
        // Three btn_next taps step through the box guide, and ble(box) makes the box visible to
        // the scan.
        phone.tap("tvRecharge").tap("llBlue").tap("btn_next").tap("btn_next").tap("btn_next").ble(box);
        // The wait covers connecting to the box and reading the card before the charge screen is
        // checked.
        phone.item("lv_ble_scan", 0).waitFor(2.5);
        assertScreen(ETCBleChargeActivity.class);
        assertEquals("50.00元", phone.text("tvCardBalance"));
        JSONObject query = last("Trap/canStoreAmount");
        // A top-up through the box sends the box serial as deviceno and isnfc "0".
        assertEquals(box.serialNo, query.getString("deviceno"));
        assertEquals("0", query.getString("isnfc"));
        Billing.paid = true;
        phone.tap("btn_etc_pay").tap("btnConfirm");
        // 5000 + 10000 for the default ¥100 = 15000.
        assertEquals(15000, box.card.balance());
        // The write is confirmed to the server with the box's address.
        assertEquals(box.address, last("Trap/storeConfirm").getString("mac_address"));
        assertEquals("¥100.00", phone.text("tv_pay_money"));
    }

    @Test
    public void e10WriteAPaidAmountWithTheBox() {
        EtcBox box = phone.box();
        box.card = phone.card(PAID);
        home();
        // The scan screen is started with type=load, so picking the box opens the screen for
        // writing a paid amount rather than the top-up.
        phone.tap("iv_close").ble(box).start("ETCBleScanActivity", "type=load");
        phone.item("lv_ble_scan", 0);
        assertScreen(QuancunCardInfoActivity.class);
        assertEquals("¥300.00", phone.text("tv_price"));
        phone.tap("btn_start");
        assertScreen(QuancunSuccessActivity.class);
        // The whole ¥300 is written: 800 + 30000 = 30800, and the server account returns to 0.
        assertEquals(30800, box.card.balance());
        assertEquals(0, card(PAID).getIntValue("account"));
    }

    @Test
    public void e11PayWithoutTheCardAndWriteLater() {
        home();
        phone.tap("iv_close").start("ETCNoCardInfoActivity", "cardno=" + STORED).tap("btnConfirm");
        // Before login, confirming opens no dialog.
        assertNull(phone.openDialog());
        phone.back();
        login();
        phone.start("ETCNoCardInfoActivity", "cardno=62019999").tap("btnConfirm");
        // A card number that is not on the server is refused with a toast.
        assertTrue(toast("未查询到该卡信息"));
        phone.back().start("ETCNoCardInfoActivity", "cardno=" + STORED).tap("btnConfirm");
        assertEquals("甘A12345", phone.text("tvLicense"));
        // The status label is followed directly by a line break in the dump.
        assertTrue(phone.show().contains("-: 卡片状态\n"));
        phone.tap("btnConfirm");
        assertScreen(ETCNoCardChargeActivity.class);
        Billing.paid = true;
        phone.tap("btnConfirm").tap("btn_etc_pay").tap("btnConfirm");
        assertEquals("2", last("Order/placeOrder").getString("ordertype"));
        // Paying without the card credits 10000 to the server account while the card stays at
        // 5000; nothing is written until a later read.
        assertEquals(10000, card(STORED).getIntValue("account"));
        assertEquals(5000, phone.card(STORED).balance());
        phone.tap("btn_to_load");
        assertScreen(ETCNFCScanActivity.class);
        // The NFC read then offers the credited ¥100, and the write moves it onto the card: 5000 +
        // 10000 = 15000.
        phone.nfc(phone.card(STORED));
        assertEquals("¥100.00", phone.text("tv_price"));
        phone.tap("btn_start").waitFor(1.5);
        assertScreen(QuancunSuccessActivity.class);
        assertEquals(15000, phone.card(STORED).balance());
    }

    @Test
    public void e12ApplyForACard() {
        home();
        phone.tap("iv_close").start("ETCBookingAgreementActivity").tap("btnClose").tap("btnNext");
        // Going on without ticking the agreement is refused.
        assertTrue(toast("您还没有同意以上协议"));
        phone.check("cbAgreement").tap("btnNext");
        assertScreen(EtcConfirCarNumActivity.class);
        phone.type("et_verification", "甘A12345").tap("btnOK");
        // The first plate entered leaves the screen unchanged, so it is not accepted; the next
        // plate moves on.
        assertScreen(EtcConfirCarNumActivity.class);
        phone.type("et_verification", "甘D20240").tap("btnOK");
        assertScreen(ETCBookingUserActivity.class);
        phone.type("etName", "刘洋").type("etIdNo", "620102199001011234").type("etCardStatus", "13912345678")
                .tap("btnSendCode").type("etAddress", "兰州市城关区东岗西路 9 号");
        // The code typed is the last one the fake server stored after btnSendCode.
        JSONObject sms = (JSONObject) phone.server.list("sms").get(phone.server.list("sms").size() - 1);
        phone.type("etCode", sms.getString("code"));
        // Picks the first entry in each list: type, city and service point, in that order.
        phone.tap("tvNetType").item("listview", 0).tap("tvCity").item("listview", 0).tap("tvNetName").item("listview", 0);
        assertEquals("兰州东服务大厅", phone.text("tvNetName"));
        phone.tap("btnNext");
        assertScreen(ETCBookingCarInfoActivity.class);
        for (String[] f : new String[][]{{"etownerName", "刘洋"}, {"etowneridNum", "620102199001011234"}, {"etownerTel", "13912345678"}, {"etaddress", "兰州市城关区东岗西路 9 号"},
                {"etcontact", "刘洋"}, {"etfileNum", "620100123456"}, {"ettotalMassStr", "1850"}, {"etmaintenanceMassStr", "1450"},
                {"etoutSideDimensions1", "4680"}, {"etoutSideDimensions2", "1800"}, {"etoutSideDimensions3", "1450"},
                {"etaxleCountStr", "2"}, {"etaxleDistanceStr", "2700"}, {"etaxisType", "前置前驱"}, {"etapprovedCountStr", "5"},
                {"etpermittedTowWeightStr", "0"}, {"etvehicleType", "小型轿车"}, {"etvehicleModel", "大众牌FV7152"},
                {"etvin", "LFV2A21K0E4123456"}, {"etengineNum", "E41234"}}) {
            phone.type(f[0], f[1]);
        }
        // Each date field opens a dialog. Pressing its positive button accepts the date, and
        // settle() lets the result reach the field before the next tap.
        for (String date : new String[]{"etregisterDateStr", "etissueDateStr", "ettestrecord"}) {
            phone.tap(date);
            ((AlertDialog) phone.openDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            phone.settle();
        }
        phone.tap("tvusecharacter").item("listview", 0).tap("btnSubmit");
        JSONObject app = (JSONObject) phone.server.list("etcapplications").get(0);
        assertEquals("submitted", app.getString("status"));
        assertEquals("甘D20240", app.getJSONObject("vehicle").getString("vehicleId"));
        // The application records the plate entered and the id of the service point chosen
        // earlier.
        assertEquals("S0101", app.getJSONObject("user").getString("serviceHallId"));
    }

    @Test
    public void e13SendFeedbackWithAPhoto() {
        etc();
        phone.start("ETCFeedBackActivity").type("et_feedback", "兰州东收费站 ETC 车道扣费两次").type("et_cardno", STORED)
                .item("lib_rv_photos", 0).tap("btn_submit");
        JSONObject fb = (JSONObject) phone.server.list("feedback").get(0);
        assertEquals(STORED, fb.getString("cardno"));
        assertEquals(user, fb.getString("useruuid"));
        // The photo was uploaded and its server path stored with the feedback.
        assertTrue(fb.getString("picurl").contains("/files/u"));
        assertTrue(toast("感谢您的反馈，我们会尽快处理"));
        // After submitting, the feedback screen is closed or no longer on top.
        assertTrue(phone.current() == null || !(phone.current() instanceof ETCFeedBackActivity));
    }
}
