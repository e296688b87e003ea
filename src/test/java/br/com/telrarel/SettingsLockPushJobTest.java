// Job tests: settings, the PIN lock, change password, help, tutorials and onboarding, push notifications.
package br.com.telrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import br.com.telrarel.activity.AboutTelraRelActivity;
import br.com.telrarel.activity.ChangePasswordActivity;
import br.com.telrarel.activity.HomeActivity;
import br.com.telrarel.activity.OnboardDashboardActivity;
import br.com.telrarel.activity.PincodeManagerActivity;
import br.com.telrarel.activity.SecurityCodeActivity;
import br.com.telrarel.activity.SettingsActivity;
import br.com.telrarel.activity.SupportActivity;
import br.com.telrarel.activity.TabsActivity;
import br.com.telrarel.activity.TutorialYoutubeActivity;
import br.com.telrarel.activity.UnlockPincodeActivity;
import br.com.telrarel.activity.WebViewActivity;
import br.com.telrarel.controller.SettingsController;
import br.com.telrarel.controller.TelraRelLockManager;
import br.com.telrarel.controller.TutorialController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.receiver.CloseNotificationBroadcastReceiver;
import br.com.telrarel.receiver.GcmBroadcastReceiver;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.service.api.UsersAPIClient;
import br.com.telrarel.service.api.beans.LoginResponse;
import br.com.telrarel.service.api.beans.SignupResponse;
import br.com.telrarel.util.BadgeManager;

import com.iangclifton.android.floatlabel.FloatLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SettingsLockPushJobTest extends TestHost {

    /**
     * Indexed by digit, so KEYS[7] is pincode_button_7; type() relies on this order.
     */
    private static final int[] KEYS = {R.id.pincode_button_0, R.id.pincode_button_1, R.id.pincode_button_2, R.id.pincode_button_3,
            R.id.pincode_button_4, R.id.pincode_button_5, R.id.pincode_button_6, R.id.pincode_button_7, R.id.pincode_button_8, R.id.pincode_button_9};

    @Test
    public void settingsKeepTheSwitchesAndBlockScreenshots() {
        UserController.getInstance(app).createUser("ana", "ana@example.com", "s-1");
        SettingsActivity settings = start(SettingsActivity.class);
        assertFalse(secure(settings));
        // One click on each item turns its setting off; the three values read back afterwards are
        // all false.
        settings.findViewById(R.id.settings_allow_print_screen_item).performClick();
        settings.findViewById(R.id.settings_duplicated_transactions_visibility_item).performClick();
        settings.findViewById(R.id.settings_planning_persist_item).performClick();
        // With screenshots no longer allowed, the window now has FLAG_SECURE, which it did not
        // have before the clicks.
        assertTrue(secure(settings));
        SettingsController stored = new SettingsController(app);
        assertFalse(stored.isAllowPrintScreen() || stored.isDuplicatedTransactionsVisible() || stored.shouldPersistPlanningEdition());

        // A fresh SettingsActivity must read the stored values back, both in its window flag and
        // in its switches.
        SettingsActivity again = start(SettingsActivity.class);
        assertTrue(secure(again));
        assertFalse(((Switch) again.findViewById(R.id.settings_allow_print_screen_switch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.settings_duplicated_transactions_visibility_switch)).isChecked());
        again.findViewById(R.id.settings_change_password_item).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // About screen's intent.
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.settings_about_telrarel_item).performClick();
        assertEquals(AboutTelraRelActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePinIsSetChangedAndTurnedOff() {
        UserController.getInstance(app).createUser("ana", "ana@example.com", "s-1");
        SecurityCodeActivity security = start(SecurityCodeActivity.class);
        security.findViewById(R.id.secure_code_turn_on_pincode).performClick();
        Intent createIntent = shadowOf(security).getNextStartedActivity();
        PincodeManagerActivity create = start(createIntent);
        assertFalse(create.findViewById(R.id.security_logoff).isShown());
        type(create, "1234");
        // The first entry of a new PIN only moves on to the confirmation step; the screen finishes
        // after the second, matching entry.
        assertFalse(create.isFinishing());
        type(create, "1234");
        assertTrue(create.isFinishing());
        // Robolectric does not deliver results by itself, so the create screen's result code is
        // handed back to SecurityCodeActivity, which then swaps its two buttons.
        shadowOf(security).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
        assertEquals(View.VISIBLE, security.findViewById(R.id.secure_code_turn_off_pincode).getVisibility());
        assertEquals(View.GONE, security.findViewById(R.id.secure_code_turn_on_pincode).getVisibility());
        // The PIN is stored as letters, one for each digit d, the letter at position d from 'a':
        // 1234 becomes bcde, 5678 becomes fghi.
        assertEquals("bcde", UserController.getInstance(app).getUser().getPin());
        assertTrue(TelraRelLockManager.getInstance().getCurrentAppLock().isPasswordLocked());

        // OPTION 2 runs a change: the current PIN first, then the new PIN twice; OPTION 1 below
        // turns the PIN off after one correct entry.
        PincodeManagerActivity change = start(new Intent(app, PincodeManagerActivity.class).putExtra(PincodeManagerActivity.OPTION, 2));
        type(change, "1111");
        // A wrong current PIN shows the warning text and leaves the screen open.
        assertEquals(app.getString(R.string.secure_code_wrong_pincode), warning(change));
        type(change, "1234");
        type(change, "5678");
        type(change, "5678");
        assertTrue(change.isFinishing());
        assertEquals("fghi", UserController.getInstance(app).getUser().getPin());

        PincodeManagerActivity off = start(new Intent(app, PincodeManagerActivity.class).putExtra(PincodeManagerActivity.OPTION, 1));
        type(off, "5678");
        assertTrue(off.isFinishing());
        // Turning the PIN off clears the stored PIN and releases the app lock.
        assertNull(UserController.getInstance(app).getUser().getPin());
        assertFalse(TelraRelLockManager.getInstance().getCurrentAppLock().isPasswordLocked());
    }

    /** The lock comes on only after its time (2 s) in the background; a wrong PIN is refused; HomeActivity is left out. */
    @Test
    public void theLockAsksForThePinAfterItsTimeInTheBackground() throws Exception {
        lockWithPin("bcde");
        start(HomeActivity.class);
        // HomeActivity starting with a PIN set queues no unlock screen.
        assertNoUnlock();
        // Built through a controller so that the same screen can be paused and resumed later in
        // the test.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
        UnlockPincodeActivity unlock = start(nextUnlock());
        type(unlock, "9999");
        assertFalse(unlock.isFinishing());
        assertEquals(app.getString(R.string.secure_code_wrong_pincode), warning(unlock));
        type(unlock, "1234");
        assertTrue(unlock.isFinishing());

        // A pause followed at once by a resume, well under the 2 s, must not ask for the PIN.
        settings.pause().resume();
        assertNoUnlock();
        settings.pause();
        // Sleeping 2100 ms, 100 ms past the 2 s, puts the screen over the lock's time in the
        // background before it resumes.
        Thread.sleep(2100);
        settings.resume();
        assertNotNull(nextUnlock());
    }

    /** ApplicationLocker turns an old PIN of digits into the keypad's letters; a digit 0 forces a change of PIN. */
    @Test
    public void theLockerRewritesThePinDigits() {
        // The PIN is stored as digits; opening a screen that checks the lock rewrites it to bcde.
        lockWithPin("1234");
        start(SettingsActivity.class);
        assertNotNull(nextUnlock());
        assertEquals("bcde", UserController.getInstance(app).getUser().getPin());

        // 1230 holds a 0, and forcing the lock makes the next screen start run the locker's check
        // at once.
        UserController.getInstance(app).setPincode("1230");
        TelraRelLockManager.getInstance().getCurrentAppLock().forcePasswordLock();
        start(SettingsActivity.class);
        // Instead of the unlock screen, the locker starts PincodeManagerActivity so that the user
        // must pick a new PIN.
        Intent forced = shadowOf(app).getNextStartedActivity();
        assertEquals(PincodeManagerActivity.class.getName(), forced.getComponent().getClassName());
        PincodeManagerActivity change = start(forced);
        // The change takes the current 1230 and then the new 4567 twice, which is stored as efgh.
        type(change, "1230");
        type(change, "4567");
        type(change, "4567");
        assertTrue(change.isFinishing());
        assertEquals("efgh", UserController.getInstance(app).getUser().getPin());
    }

    /** A forced change of PIN takes the current PIN when it holds an 8 or a 9. */
    @Test
    public void aForcedChangeTakesACurrentPinWithEightAndNine() {
        // 1890 also ends in 0, which forces the change as in the previous test; typing the 8 and
        // the 9 as the current PIN is what this test checks.
        lockWithPin("1890");
        start(SettingsActivity.class);
        PincodeManagerActivity change = start(shadowOf(app).getNextStartedActivity());
        type(change, "1890");
        type(change, "4567");
        type(change, "4567");
        assertTrue(change.isFinishing());
        assertEquals("efgh", UserController.getInstance(app).getUser().getPin());
    }

    @Test
    public void changePasswordPutsTheNewPassword() {
        // A new account for each run, so the password change cannot clash with an earlier run.
        String email = "dora" + System.nanoTime() + "@example.com";
        List<NameValuePair> params = new ArrayList<>();
        for (String[] p : new String[][]{{"username", email}, {"password", "Senha#1234"}, {"name", "dora"}, {"os", "Android"},
                {"deviceToken", "d-1"}, {"appToken", "3.4.1.0"}, {"deviceName", "robo"}}) {
            params.add(new BasicNameValuePair(p[0], p[1]));
        }
        Reply<SignupResponse> signup = new Reply<>();
        TelraRelAPIClient.getInstance().doSignup(spiceManager, params, signup);
        UserController.getInstance(app).createUser("dora", email, signup.get().getSessionToken());
        UserController.getInstance(app).setSessionToken(signup.get().getSessionToken());
        ChangePasswordActivity screen = start(ChangePasswordActivity.class);
        // Saving with empty fields shows the Portuguese toast and does not leave the screen.
        shadowOf(screen).clickMenuItem(R.id.change_password_save);
        assertEquals("Preencha todos os campos", ShadowToast.getTextOfLatestToast());
        field(screen, R.id.change_password_current_edit_text).setText("Senha#1234");
        field(screen, R.id.change_password_new_edit_text).setText("novaSenha9");
        field(screen, R.id.change_password_confirm_edit_text).setText("novaSenha9");
        shadowOf(screen).clickMenuItem(R.id.change_password_save);
        // The save goes to the server, so the test waits for the screen to finish instead of
        // checking right away.
        await("the new password", screen::isFinishing);
        HashMap<String, String> login = new HashMap<>();
        login.put("username", email);
        login.put("password", "novaSenha9");
        login.put("os", "Android");
        Reply<LoginResponse> reply = new Reply<>();
        new UsersAPIClient(app).userAuthentication(spiceManager, login, reply);
        // A login with the new password must succeed, which shows the server received it.
        assertTrue(reply.get().getReturnCode() > 0);
    }

    @Test
    public void helpOpensHelpshiftAndAboutOpensTheTerms() {
        UserController.getInstance(app).createUser("ana", "ana@example.com", "s-1");
        SupportActivity support = start(SupportActivity.class);
        Intent helpshift = null;
        // Both rows must open a Helpshift screen; after the loop helpshift holds the intent of the
        // contact row.
        for (int row : new int[]{R.id.support_faq, R.id.support_contact}) {
            support.findViewById(row).performClick();
            // Helpshift starts its screen asynchronously, hence the wait before reading the
            // started intent.
            await("Helpshift's screen", () -> shadowOf(support).peekNextStartedActivity() != null);
            helpshift = shadowOf(support).getNextStartedActivity();
            assertTrue(helpshift.getComponent().getClassName().startsWith("com.helpshift."));
        }
        // "Fale conosco" opens the new-conversation screen (it reads Helpshift's asset hs__data)
        Activity contact = start(helpshift);
        await("the new-conversation screen", () -> contact.findViewById(com.helpshift.R.id.hs__conversationDetail) != null);

        AboutTelraRelActivity about = start(AboutTelraRelActivity.class);
        about.findViewById(R.id.about_terms).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(WebViewActivity.TERMS, terms.getStringExtra(WebViewActivity.EXTRA_TYPE));
        // The default here is true, so getting false shows the extra was put as false and not left
        // out.
        assertFalse(terms.getBooleanExtra(WebViewActivity.ENABLE_ACCEPT_BUTTON, true));
    }

    @Test
    public void theTutorialPlaysOnceAndTheOnboardingCloses() {
        UserController.getInstance(app).createUser("ana", "ana@example.com", "s-1");
        ActivityController<TutorialYoutubeActivity> tutorial = Robolectric.buildActivity(TutorialYoutubeActivity.class,
                new Intent(app, TutorialYoutubeActivity.class)).setup();
        // The first setup starts the video at once and stores the tutorial flag as shown.
        Intent video = shadowOf(tutorial.get()).getNextStartedActivity();
        assertNotNull(video);
        assertTrue(new TutorialController(app).isEnable(TutorialController.YOUTUBE_TUTORIAL_ACTIVATED, false));
        tutorial.pause().resume();
        // Resuming again starts no second video, since the flag is already set.
        assertNull(shadowOf(tutorial.get()).getNextStartedActivity());
        // A cancelled video result makes the tutorial screen finish.
        shadowOf(tutorial.get()).receiveResult(video, Activity.RESULT_CANCELED, null);
        assertTrue(tutorial.get().isFinishing());

        OnboardDashboardActivity onboard = start(OnboardDashboardActivity.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) onboard.findViewById(R.id.entenda_viewpager);
        // Moves the pager through pages 1 to 3, ending on index 3, whose title is the fourth entry
        // of the title array.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
        }
        assertEquals(app.getResources().getStringArray(R.array.tutorial_onboard_dash_app_title)[3],
                ((TextView) onboard.findViewById(R.id.tutorial_title)).getText().toString());
        onboard.findViewById(R.id.tutorial_close).performClick();
        assertTrue(onboard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(onboard).getResultCode());
        // The default passed is true, so false here means closing stored the onboarding as done.
        assertFalse(new TutorialController(app).isEnable(TutorialController.ONBOARD_DASH, true));
    }

    /** A push id maps to its tab; an unknown id opens HomeActivity; Helpshift's pushes go to Helpshift; the close action cancels. */
    @Test
    public void pushesOfALoggedInUserOpenTheirTab() {
        UserController.getInstance(app).createUser("ana", "ana@example.com", "s-1");
        // Push id A25 maps to the transactions tab under notification id 0 and raises the push
        // badge to 1.
        push("A25", null);
        Intent tab = lastIntent(notification(0));
        assertEquals(TabsActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("TRANSACTIONS_TYPE", tab.getStringExtra("push_to_tab"));
        assertEquals(1, BadgeManager.getInstance(app).getBadgeValue(BadgeManager.BadgeType.PUSH_NOTIFICATION));

        // An unknown id falls back to HomeActivity, under notification id 112, which is also put
        // as the notificationId extra.
        push("ZZ9", null);
        Intent home = lastIntent(notification(112));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(112, home.getIntExtra("notificationId", 0));

        // A push with origin helpshift raises the customer-support badge instead, and after three
        // pushes only two notifications are shown.
        push("A25", "helpshift");
        assertEquals(1, BadgeManager.getInstance(app).getBadgeValue(BadgeManager.BadgeType.CUSTOMER_SUPPORT));
        assertEquals(2, shadowOf(notifications()).size());

        // The receiver is called directly with the notification id, and that notification is
        // cancelled.
        new CloseNotificationBroadcastReceiver().onReceive(app, new Intent().putExtra("notificationId", 112));
        assertNull(shadowOf(notifications()).getNotification(112));
    }

    @Test
    public void aPushForALoggedOutUserOpensHomeActivity() {
        // With no user stored, the same A25 push goes to HomeActivity under id 118 and carries no
        // tab extra.
        push("A25", null);
        Intent home = lastIntent(notification(118));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNull(home.getStringExtra("push_to_tab"));
    }

    private void lockWithPin(String pin) {
        UserController.getInstance(app).createUser("ana", "ana@example.com", "s-1");
        UserController.getInstance(app).setPincode(pin);
        // onCreate is run again after the PIN is stored, so the app sets up its lock for this PIN.
        app.onCreate();
    }

    private void assertNoUnlock() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Passes when nothing was started or when the started screen is any other than the unlock
        // screen.
        assertTrue(next == null || !UnlockPincodeActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    private Intent nextUnlock() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockPincodeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private void push(String id, String origin) {
        // Builds a push intent with the receive action, the message text and the ID; origin is
        // added only when one is given.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("mp_message", "Novidades").putExtra("ID", id);
        if (origin != null) {
            intent.putExtra("origin", origin);
        }
        // The receiver is invoked directly instead of through a broadcast, so the notification is
        // posted before this call returns.
        new GcmBroadcastReceiver().onReceive(app, intent);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification(int id) {
        Notification n = shadowOf(notifications()).getNotification(id);
        assertNotNull("notification " + id, n);
        return n;
    }

    private static Intent lastIntent(Notification n) {
        // The shadow of the notification's PendingIntent gives back the intent it wraps, which is
        // the screen that a tap would open.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static void type(Activity pin, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns a digit character into its index, '4' into 4; any other character
            // falls outside KEYS and throws.
            pin.findViewById(KEYS[c - '0']).performClick();
        }
    }

    private static String warning(Activity pin) {
        return ((TextView) pin.findViewById(R.id.pincode_warning_message)).getText().toString();
    }

    private static EditText field(Activity a, int id) {
        // Each field is a FloatLabel, and the text is set on the EditText it wraps.
        return ((FloatLabel) a.findViewById(id)).getEditText();
    }

    private static boolean secure(Activity a) {
        // Masks the window flags with FLAG_SECURE; a non-zero result means screenshots are
        // blocked.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    private <T extends Activity> T start(Class<T> type) {
        // setup() takes the new screen through to resumed before it is returned.
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component name, so the intent must be explicit; a
            // missing class becomes an AssertionError, which the test methods need not declare.
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
