/*
 * Checks the account rules through the login dialog and direct calls on the shared GlobalDeclare:
 * the dialog's length checks on number and password, the server's error texts after a failed
 * login, the refusal of a wrong or expired verify code, and that writeGlobalParams' values are
 * read back by a fresh GlobalDeclare after initAll. Each test adds its accounts to the in-process
 * server before driving the module.
 */
package com.synovik.wrist;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the module's account tasks rest on, and what it keeps across a restart. */
public class WristRulesTest extends WristTestBase {
    /**
     * Fills both fields of a freshly opened login dialog and presses OK, so each attempt starts
     * from an empty dialog rather than the previous one's text.
     */
    private AlertDialog tryLogin(WristActivity w, String mobile, String password) {
        AlertDialog d = loginDialog(w);
        type(d, R.id.et_dlglogin_mobile, mobile);
        type(d, R.id.et_dlglogin_pwd, password);
        press(d, DialogInterface.BUTTON_POSITIVE);
        return d;
    }

    @Test
    public void loginDialogWantsElevenDigitsAndSixCharacters() throws Exception {
        server.addUser("13800000001", "secret1", "小明");
        WristActivity w = openLoggedOut();
        tryLogin(w, "1380000000", "secret1");
        assertEquals("手机号码长度不对哦", lastTip());
        tryLogin(w, "13800000001", "12345");
        assertEquals("密码长度不对", lastTip());
        // Neither rejected attempt opened a session, so both length checks ran before any request.
        assertTrue(server.sessions.isEmpty());
        // spaces, dashes and brackets are taken out of the number
        tryLogin(w, "(138) 0000-0001", "secret1");
        // After stripping, the typed number becomes 13800000001, eleven digits; the login runs off
        // the test thread, hence the wait.
        await(() -> declare.userInfo.loginok);
    }

    @Test
    public void wrongPasswordAndUnknownUserFailWithTheServersText() throws Exception {
        server.addUser("13800000001", "secret1", "小明");
        WristActivity w = openLoggedOut();
        tryLogin(w, "13800000001", "secret9");
        await(() -> "登录失败，返回的错误信息为：密码错误".equals(lastTip()));
        assertFalse(declare.userInfo.loginok);

        // Calls login directly, without the dialog, so lastError holds the server's text for an
        // unknown account.
        declare.userInfo.mobile = "13900000009";
        declare.userInfo.password = "secret1";
        declare.userInfo.login();
        assertFalse(declare.userInfo.loginok);
        assertEquals("用户不存在", declare.lastError);
    }

    @Test
    public void aWrongOrExpiredVerifyCodeIsRefused() throws Exception {
        declare.initAll();
        assertTrue(declare.sendVerifyCode("13900000002"));
        long code = Long.parseLong(server.lastCode("13900000002"));
        // Any other six-digit number is wrong; 999999 wraps to 100000 so the guess stays six
        // digits, e.g. 123456 gives 123457.
        assertFalse(declare.doRegist("13900000002", "secret2", code == 999999 ? 100000 : code + 1, "小红"));
        assertEquals("验证码错误", declare.lastError);
        server.expireCode("13900000002");
        assertFalse(declare.doRegist("13900000002", "secret2", code, "小红"));
        assertEquals("验证码已过期", declare.lastError);
        assertFalse(server.users.containsKey("13900000002"));
    }

    @Test
    public void paramsSurviveARestart() throws Exception {
        declare.initAll();
        declare.userInfo.mobile = "13800000001";
        declare.userInfo.nickname = "小明";
        declare.userInfo.targetstep = 8000;
        declare.alarmclocks.get(1).alarmHour = 7;
        declare.alarmclocks.get(1).alarmMinute = 30;
        declare.longTimeSeatMinute = 45;
        declare.userSleep.nightStartHour = 22;
        declare.lastConnDevAddr = "00:11:22:33:44:55";
        declare.writeGlobalParams();

        GlobalDeclare restarted = new GlobalDeclare(RuntimeEnvironment.getApplication());
        restarted.initAll();
        assertEquals("13800000001", restarted.userInfo.mobile);
        assertEquals("小明", restarted.userInfo.nickname);
        assertEquals(8000, restarted.userInfo.targetstep);
        assertEquals(7, restarted.alarmclocks.get(1).alarmHour);
        assertEquals(30, restarted.alarmclocks.get(1).alarmMinute);
        // The alarm left untouched reads 25, so alarm 1's values did not spill onto it.
        assertEquals(25, restarted.alarmclocks.get(0).alarmHour);
        assertEquals(45, restarted.longTimeSeatMinute);
        assertEquals(22, restarted.userSleep.nightStartHour);
        assertEquals("00:11:22:33:44:55", restarted.lastConnDevAddr);
        // The second GlobalDeclare opened its own database in initAll, so the test closes it.
        restarted.db.close();
    }
}
