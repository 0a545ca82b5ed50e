package com.belrero.gansugst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.activity.CancellationActivity;
import com.belrero.gansugst.activity.ChangeUserInfoActivity;
import com.belrero.gansugst.activity.LoginActivity;
import com.belrero.gansugst.activity.MainActivity2;
import com.belrero.gansugst.activity.RegisterActivity;
import com.belrero.gansugst.activity.UserCenterActivity;
import com.belrero.gansugst.activity.UserChangePhoneActivity;
import com.belrero.gansugst.activity.UserChangePwdActivity;
import com.belrero.gansugst.activity.UserForgetPwdActivity;
import com.belrero.gansugst.activity.UserInfoActivity;
import com.belrero.gansugst.common.CurrApplication;

import org.junit.Test;

import java.util.List;

/** Jobs H28-H36: the account, from 我的 on the home screen. */
public class AccountTest extends PhoneCase {
    private static final String PHONE = "13893100001", PASSWORD = "123456";

    @Test
    public void logInFromTheProfileEntry() {
        home();
        phone.tap("iv_close").tap("rbtab3").tap("tvDetail").tap("lib_btn_right");
        assertScreen(LoginActivity.class);
        phone.type("etCardStatus", PHONE).check("cb_provacy").tap("btnOK");
        assertTrue(phone.news().contains("toast 请输入密码"));
        phone.type("etPwd", "654321").tap("btnOK");
        assertTrue(phone.news().contains("toast 账号或密码错误"));
        assertScreen(LoginActivity.class);
        phone.type("etPwd", PASSWORD).tap("btnOK");
        assertScreen(UserCenterActivity.class);
        assertEquals("陇上行", phone.text("tvName"));
        assertEquals(user(PHONE).getString("useruuid"), CurrApplication.getInstance().getUseruuid());
    }

    @Test
    public void registerWithAnSmsCode() {
        home();
        phone.start("LoginActivity");
        phone.tap("btnRegister");
        assertScreen(RegisterActivity.class);
        phone.type("etCardStatus", PHONE).tap("btnCode");
        assertTrue(phone.news().contains("toast 该手机已注册"));
        String mine = "13700001111";
        phone.type("etCardStatus", mine).tap("btnCode");
        phone.type("etPwd", "abc123").type("etPwdConfirm", "abc124").type("etCode", code(mine)).check("cb_provacy").tap("btnOK");
        assertTrue(phone.news().contains("toast 请确保您两次输入的密码一致"));
        phone.type("etPwdConfirm", "abc123").tap("btnOK");
        assertScreen(LoginActivity.class);
        assertTrue(phone.news().contains("toast 注册成功"));
        logIn(mine, "abc123");
        assertEquals("用户1111", CurrApplication.userMDL.nickname);
    }

    @Test
    public void resetAForgottenPasswordAndLogInWithIt() {
        home();
        phone.start("LoginActivity");
        phone.tap("tvForget");
        assertScreen(UserForgetPwdActivity.class);
        phone.type("etCardStatus", PHONE).tap("btnCode");
        phone.type("etPwd", "newpass1").type("etCode", "000000").tap("btnOK");
        assertTrue(phone.news().contains("toast 验证码错误"));
        phone.tap("btnCode").type("etCode", code(PHONE)).tap("btnOK");
        assertScreen(LoginActivity.class);
        logIn(PHONE, "newpass1");
        assertEquals(user(PHONE).getString("useruuid"), CurrApplication.getInstance().getUseruuid());
    }

    @Test
    public void theProfileShowsTheUserAndLogsOut() {
        loggedInProfile();
        assertEquals("陇上行", phone.text("tvName"));
        assertEquals(PHONE, phone.text("tvPhone"));
        phone.tap("llExit").tap("lib_btn_right");
        assertScreen(UserCenterActivity.class);
        assertNull(CurrApplication.userMDL);
        assertEquals("", CurrApplication.getInstance().getUseruuid());
        assertEquals("未登录", phone.text("tvName"));
    }

    @Test
    public void changeTheNickname() {
        loggedInProfile();
        phone.tap("llName");
        assertScreen(ChangeUserInfoActivity.class);
        phone.type("etName", "").tap("btnOK");
        assertTrue(phone.news().contains("toast 请输入昵称"));
        phone.type("etName", "敦煌飞天").tap("btnOK");
        assertScreen(UserInfoActivity.class);
        assertEquals("敦煌飞天", phone.text("tvName"));
        assertEquals("敦煌飞天", user(PHONE).getString("nickname"));
    }

    @Test
    public void changeTheAvatarWithAPhotoFromTheGallery() {
        loggedInProfile();
        phone.tap("llIcon");
        assertScreen(UserInfoActivity.class);
        String headpic = user(PHONE).getString("headpic");
        assertTrue(headpic, headpic.startsWith(phone.server.base() + "/files/"));
        assertEquals(headpic, CurrApplication.userMDL.headpic);
    }

    @Test
    public void changeThePasswordWithTheOldOne() {
        loggedInProfile();
        phone.tap("llPwd");
        assertScreen(UserChangePwdActivity.class);
        phone.type("etOld", "111111").type("etNew", "gansu88").type("etAgain", "gansu88").tap("btnOK");
        assertTrue(phone.news().contains("toast 原密码错误"));
        phone.type("etOld", PASSWORD).tap("btnOK");
        assertScreen(UserInfoActivity.class);
        phone.tap("llExit").tap("lib_btn_right").start("LoginActivity");
        logIn(PHONE, "gansu88");
        assertEquals(user(PHONE).getString("useruuid"), CurrApplication.getInstance().getUseruuid());
    }

    @Test
    public void changeThePhoneNumberWithACode() {
        loggedInProfile();
        phone.tap("llPhone");
        assertScreen(UserChangePhoneActivity.class);
        phone.type("etCardStatus", "13993100002").tap("btnCode");
        assertTrue(phone.news().contains("toast 该手机已注册"));
        String mine = "13600002222";
        phone.type("etCardStatus", mine).tap("btnCode").type("etCode", code(mine)).tap("btnOK");
        assertScreen(UserInfoActivity.class);
        assertEquals(mine, user(mine).getString("ucode"));
    }

    @Test
    public void cancelTheAccountWithACode() {
        loggedInProfile();
        phone.tap("llCancellation");
        assertScreen(CancellationActivity.class);
        phone.tap("btnSendCode").type("et_vcode", code(PHONE)).tap("btnOK");
        assertScreen(RegisterActivity.class);
        assertNull(user(PHONE));
        phone.back();
        assertScreen(MainActivity2.class);
        phone.start("LoginActivity");
        phone.type("etCardStatus", PHONE).type("etPwd", PASSWORD).check("cb_provacy").tap("btnOK");
        assertTrue(phone.news().contains("toast 账号或密码错误"));
    }

    private void loggedInProfile() {
        home();
        phone.start("LoginActivity");
        logIn(PHONE, PASSWORD);
        phone.tap("iv_close").tap("rbtab3").tap("tvDetail");
        assertScreen(UserInfoActivity.class);
    }

    private void logIn(String user, String password) {
        phone.type("etCardStatus", user).type("etPwd", password).check("cb_provacy").tap("btnOK");
    }

    /** The last SMS code the server sent to this phone. */
    private String code(String number) {
        List<Object> sms = phone.server.list("sms");
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (number.equals(((JSONObject) sms.get(i)).getString("phone"))) {
                return ((JSONObject) sms.get(i)).getString("code");
            }
        }
        throw new AssertionError("no code for " + number);
    }

    private JSONObject user(String number) {
        for (Object o : phone.server.list("users")) {
            if (number.equals(((JSONObject) o).getString("phone"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
