/*
 * Drives the Account tab of the running app through the static MainActivity.bottomNavigation
 * against the local API server from AppTest. Tests read and change server.data directly to set up
 * answers, and check the SharedPreferences the app writes under "auth" and "mac_address". The
 * cases cover phone login with its activation code, input checks, the logged-in account view,
 * order history, subscription line and notification badge, notifications, server errors, and
 * logout. Every helper that clicks or switches tabs ends in settle, so assertions see the screen
 * after its API callbacks have run.
 */
package com.example.carmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.example.carmap.fragment.AboutUsFragment;
import com.example.carmap.fragment.AccountFragment;
import com.example.carmap.fragment.LoginFragment;
import com.example.carmap.fragment.MapFragment;
import com.example.carmap.fragment.NotifFragment;
import com.example.carmap.fragment.SettingFragment;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * launch must come first, because the static bar is only set in MainActivity.onCreate.
     */
    private void openAccount() {
        launch();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.nav_account);
        settle();
    }

    // Home, then Account again: the Account screen asks the server anew
    private void reopenAccount() {
        MainActivity.bottomNavigation.setSelectedItemId(R.id.nav_home);
        settle();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.nav_account);
        settle();
    }

    /**
     * Changes text without settling, since typing alone starts no API call.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Reads the same stores the app writes, through the activity's context.
     */
    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // the activation code that the SMS to this phone carries
    private String sms(String phone) {
        // Finds the user entry in server.data that holds this phone and returns its code. It fails
        // with an AssertionError if no entry exists, which means the login request never reached
        // the server.
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return user.getAsJsonObject().get("code").getAsString();
            }
        }
        throw new AssertionError("no SMS to " + phone);
    }

    @Test
    public void aNewPhoneLogsInWithItsCodeAndTheAccountShowsIt() {
        openAccount();
        // Without stored login data, the account screen shows its logged-out panel first.
        assertEquals(View.VISIBLE, view(R.id.rl_auth_failed).getVisibility());
        type(R.id.edt_login_phone, "09130000000");
        click(R.id.btn_login);
        assertTrue(screen() instanceof LoginFragment);
        assertEquals("کد تایید به شماره 09130000000 ارسال گردید", text(R.id.tv_phone));
        assertEquals("09130000000", prefs("auth").getString("phone", null));
        // After the login request, the app stores the phone and the user id 103 that the server
        // gave it; the account line later shows that same 103.
        assertEquals(103, prefs("mac_address").getInt("mac", 0));

        type(R.id.edt_activation_code, sms("09130000000"));
        type(R.id.edt_name, "مریم");
        type(R.id.edt_agent, "12");
        click(R.id.btn_confirm);
        assertTrue(screen() instanceof AccountFragment);
        assertEquals(View.VISIBLE, view(R.id.rl_auth_ok).getVisibility());
        assertEquals("09130000000", text(R.id.tv_phone));
        assertEquals("مریم", text(R.id.tv_account_name));
        assertEquals("آیدی کاربری : 103", text(R.id.tv_mac));
        assertEquals("کد نماینده : 12 (نمایندگی تهران) ", text(R.id.tv_agent));
    }

    @Test
    public void aWrongPhoneCodeOrAnEmptyNameIsWarned() {
        openAccount();
        // Three bad inputs: empty, one digit short, and eleven digits without the leading zero.
        // Each uses performClick without settle, so the field's animation and the toast are
        // checked right after the click.
        for (String phone : new String[]{"", "0913000000", "91300000000"}) {
            ShadowToast.reset();
            type(R.id.edt_login_phone, phone);
            view(R.id.btn_login).performClick();
            assertNotNull(view(R.id.edt_login_phone).getAnimation());
            assertEquals("شماره موبایل را به طور کامل و صحیح وارد نمایید !", ShadowToast.getTextOfLatestToast());
            settle();
            // After settling, no screen change happened, so the validation stopped the request.
            assertTrue(screen() instanceof AccountFragment);
        }
        type(R.id.edt_login_phone, "09130000000");
        click(R.id.btn_login);
        String code = sms("09130000000");
        // A code with an extra digit and a valid name, then the right code with an empty name;
        // both fail the same way.
        String[][] tries = {{code + "1", "مریم"}, {code, ""}};
        for (String[] attempt : tries) {
            ShadowToast.reset();
            type(R.id.edt_activation_code, attempt[0]);
            type(R.id.edt_name, attempt[1]);
            click(R.id.btn_confirm);
            assertTrue(screen() instanceof LoginFragment);
            assertEquals("موارد بالا را کامل و صحیح وارد نمایید!", ShadowToast.getTextOfLatestToast());
            // After each failure the confirm button shows its label again and its progress bar is
            // hidden.
            assertEquals("تایید", text(R.id.tv_confirm));
            assertEquals(View.GONE, view(R.id.progressBarConfirm).getVisibility());
        }
        // No login_status is written on any failed attempt.
        assertFalse(prefs("auth").contains("login_status"));
    }

    @Test
    public void theAccountShowsSubscriptionBadgeAndUserIdAndOpensItsPagesAndLinks() {
        loggedIn("09121111111", 101);
        openAccount();
        assertEquals("اشتراک : 30 روز", text(R.id.tv_sub));
        // The server's message differs from anything stored under "sms", so the badge is shown.
        assertEquals(View.VISIBLE, view(R.id.tv_number_notif).getVisibility());
        click(R.id.tv_account_name);
        assertEquals("آیدی کاربری شما : 101", ShadowToast.getTextOfLatestToast());

        click(R.id.tv_install);
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent in order.
        assertEquals("https://vendor.example/train-page", shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.iv_instagram);
        Intent instagram = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertEquals("https://instagram.com/example.account", instagram.getDataString());

        click(R.id.tv_more_about);
        assertTrue(screen() instanceof AboutUsFragment);
        // Each close icon brings back the account screen, so the next icon can be found on it.
        click(R.id.iv_aboutUs_close);
        click(R.id.iv_acc_setting);
        assertTrue(screen() instanceof SettingFragment);
        click(R.id.iv_setting_close);
        click(R.id.iv_acc_notif);
        assertTrue(screen() instanceof NotifFragment);
    }

    @Test
    public void theOrderHistoryListsOrdersThatOpenTheirMaps() {
        loggedIn("09121111111", 101);
        // Adding order "1002" before the account opens makes the history list hold exactly this
        // one row.
        server.addOrder("09121111111", "1002");
        openAccount();
        assertEquals(1, count(R.id.rec_order_history));
        View order = item(R.id.rec_order_history, 0);
        assertEquals("نام محصول : نقشه سیم کشی 206 تیپ 5", text(order, R.id.tv_recOrder_code));
        assertEquals("مبلغ کل : 250,000 تومان", text(order, R.id.tv_recOrder_price));
        // The row comes from item(), which binds position 0 by hand, so its card is clicked
        // directly and then settled.
        order.findViewById(R.id.card_rec_orderHistory).performClick();
        settle();
        assertTrue(screen() instanceof MapFragment);
        assertEquals(1, count(R.id.rec_map));
    }

    @Test
    public void theSubscriptionLineAndTheBadgeFollowTheServer() {
        loggedIn("09122222222", 102);
        openAccount();
        assertEquals("وضعیت اشتراک : پایان یافته", text(R.id.tv_sub));
        // The second user in server.data is changed here, and the test takes it to be this phone's
        // record; a "free" subscription hides the line.
        server.data.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("sub", "free");
        // A stored message that differs from the server's keeps the badge visible.
        prefs("auth").edit().putString("sms", "پیام قبلی").commit();
        reopenAccount();
        assertEquals(View.GONE, view(R.id.tv_sub).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_number_notif).getVisibility());

        // An empty server message hides the badge, whatever is stored.
        server.data.addProperty("message", "");
        reopenAccount();
        assertEquals(View.GONE, view(R.id.tv_number_notif).getVisibility());
    }

    @Test
    public void notificationsShowAndStoreTheMessageThenTheBadgeHidesOrShowTheEmptyView() {
        // No login is needed: the notification screen loads the message anyway and stores it under
        // "sms".
        openAccount();
        click(R.id.iv_acc_notif);
        assertEquals(View.VISIBLE, view(R.id.ll_sms_ok).getVisibility());
        assertEquals("نقشه های جدید 206 اضافه شد", text(R.id.tv_notif));
        assertEquals("نقشه های جدید 206 اضافه شد", prefs("auth").getString("sms", null));
        click(R.id.iv_notif_close);
        // With the stored message now equal to the server's, the badge is gone on the account
        // screen.
        assertEquals(View.GONE, view(R.id.tv_number_notif).getVisibility());

        server.data.addProperty("message", "");
        click(R.id.iv_acc_notif);
        assertEquals(View.VISIBLE, view(R.id.ll_sms_empty).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_sms_ok).getVisibility());
    }

    @Test
    public void loginAccountAndNotificationsTellOfAServerError() {
        openAccount();
        // The dialog that opens with the account screen is closed through tv_update_confirm so it
        // can't be taken for a loading dialog left open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_confirm).performClick();
        serverError();
        type(R.id.edt_login_phone, "09130000000");
        click(R.id.btn_login);
        // A failed login request keeps the account screen and leaves no dialog showing.
        assertTrue(screen() instanceof AccountFragment);
        toldOfFailure("عدم اتصال به سرور لطفا بعدا تلاش نمایید");
        loggedIn("09121111111", 101);
        reopenAccount();
        toldOfFailure("عدم اتصال به سرور لطفا بعدا تلاش نمایید");
        click(R.id.iv_acc_notif);
        // Even with every call failing, the notification screen still opens.
        assertTrue(screen() instanceof NotifFragment);
    }

    @Test
    public void logOutShowsTheLoginFormAgain() {
        loggedIn("09121111111", 101);
        openAccount();
        click(R.id.iv_acc_setting);
        click(R.id.tv_logout);
        // Logout from settings returns to the account screen with the login form and removes
        // login_status.
        assertTrue(screen() instanceof AccountFragment);
        assertEquals(View.VISIBLE, view(R.id.rl_auth_failed).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_auth_ok).getVisibility());
        assertFalse(prefs("auth").contains("login_status"));
    }
}
