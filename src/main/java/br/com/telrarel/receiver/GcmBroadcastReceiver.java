/*
 * Turns cloud-messaging broadcasts into system notifications whose tap target depends on the push
 * ID the message carries. onReceive handles only the RECEIVE action. Messages whose "origin" extra
 * is "helpshift" raise the customer-support badge and go to Core.handlePush. All other messages
 * pass through processPushNotification, which needs non-empty extras, a data message type and a
 * non-empty "mp_message" text, then through sendNotification. When the user is logged in,
 * createNotification builds a back stack per PushIdEnum entry; otherwise a single HomeActivity
 * intent is used. mContext is set at the start of every onReceive, and every helper reads it, so
 * none of them may run before it.
 */
package br.com.telrarel.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import br.com.telrarel.R;
import br.com.telrarel.activity.AccountSettings;
import br.com.telrarel.activity.BankListActivity;
import br.com.telrarel.activity.CategoriesActivity;
import br.com.telrarel.activity.HomeActivity;
import br.com.telrarel.activity.SecurityCodeActivity;
import br.com.telrarel.activity.SettingsActivity;
import br.com.telrarel.activity.TabsActivity;
import br.com.telrarel.controller.DashboardMarketplaceController;
import br.com.telrarel.controller.TelraRelLockManager;
import br.com.telrarel.controller.MarketplaceOfferController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBDashboardMarketplace;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.BadgeManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.helpshift.Core;
import com.mixpanel.android.mpmetrics.GCMReceiver;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.HashMap;

import timber.log.Timber;

public class GcmBroadcastReceiver extends GCMReceiver {

    /**
     * Used only by the FeedbackPeriodic case, where it becomes the address of the mailto intent
     * behind the support action.
     */
    private static final String EMAIL_SUPPORT = "suporte@empresa.example";
    /**
     * The PUSH_* codes are put into the "push_action_code" extra for TabsActivity.
     * PUSH_RADARCPF_REQUEST_CODE is instead used as a PendingIntent request code.
     */
    public static final int PUSH_WELLNESS_HISTORY_REQUEST_CODE = 1003;
    public static final int PUSH_WELLNESS_REQUEST_CODE = 1001;
    public static final int PUSH_RADARCPF_REQUEST_CODE = 1002;
    public static final int PUSH_FILTER_INCOME_TRANSACTIONS = 1005;
    public static final int PUSH_FILTER_OUTCOME_TRANSACTIONS = 1006;
    public static final int PUSH_NEW_TRANSACTION_REQUEST_CODE = 1003;
	public static final int PUSH_SHOW_CHART_LAST_MONTH_REQUEST_CODE = 1004;
    public static final int PUSH_WELLNESS_DETAIL_REQUEST_CODE = 1007;
	public static final int PUSH_SHOW_CHART_DETAIL_REQUEST_CODE = 1008;
    /**
     * Compared with the "origin" extra to send support-desk pushes to their own handler instead of
     * building a notification here.
     */
    private static String HELPSHIFT_ORIGIN = "helpshift";
    /**
     * Zero serves three roles: the PendingIntent request code for most cases, the default
     * notification id in createNotification, and the flags argument in the RadarCPF and IdNotFound
     * cases, where it means no flags.
     */
    private static final int REQUEST_CODE = 0;

    /**
     * Overwritten with the "link" extra on every data message, so it holds null when that extra is
     * absent.
     */
    private String mNewsLink;

    /**
     * Replaced on each sendNotification call with the manager for the current mContext.
     */
    private NotificationManagerCompat mNotificationManager;
    /**
     * Set at the top of onReceive and read by every other method, so it always reflects the most
     * recent broadcast.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("GcmBroadcastReceiver");
        // Must be assigned before the helpers below run, since all of them build intents and
        // controllers from this context.
        mContext = context;
        final String action = intent.getAction();
        // Other actions fall through and nothing is shown.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            String origem = intent.getExtras().getString("origin");
            if (HELPSHIFT_ORIGIN.equals(origem)) {
                // The badge is set to 1 and refreshed before the push is handed over, so the
                // support indicator updates even though no notification is built here.
                BadgeManager.getInstance(mContext).setBadgeValue(BadgeManager.BadgeType.CUSTOMER_SUPPORT, 1);
                BadgeManager.getInstance(mContext).refresh();
                Core.handlePush(context, intent);
            } else {
                processPushNotification(intent);
            }
        }
    }

    private void processPushNotification(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);
            // getMessageType tells data messages apart from the deleted or error notices; only
            // MESSAGE_TYPE_MESSAGE passes the check below.
            String messageType = gcm.getMessageType(intent);
            if (extras != null && !extras.isEmpty()) {
                if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    Timber.d(extras.toString());
                    final String message = extras.getString("mp_message");
                    final String pushId = extras.getString("ID");
                    mNewsLink = extras.getString("link");
                    // An empty or missing "mp_message" skips both the notification and the lock
                    // change.
                    if (!TextUtils.isEmpty(message)) {
                        sendNotification(message, "Finapp", pushId);
                        // Runs only after the notification is posted, and only while the current
                        // app lock is password-locked. It then sets HomeActivity as the one entry
                        // in that lock's disabled-activities list.
                        if (TelraRelLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
                            TelraRelLockManager.getInstance().getCurrentAppLock().setDisabledActivities(new String[]{ HomeActivity.class.getName() });
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception while reading extras or posting is printed and swallowed, so the
            // receiver never crashes on a malformed push.
            ex.printStackTrace();
        }
    }

    private void sendNotification(String message, String ticker, String pushId) {
        mNotificationManager = NotificationManagerCompat.from(mContext);

        final Intent backToHome = new Intent(mContext, TabsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
        // A missing "ID" extra becomes "NoId", the code of IdNotFound, so every later fromString
        // call resolves to that entry.
        if(pushId == null) pushId = PushIdEnum.IdNotFound.toString();

        int notificationId;
        // The logged-in path sets a per-ID content intent, while the logged-out path always opens
        // HomeActivity. Both return the notification id to post under.
        if (UserController.getInstance(mContext).isLogged()) {
            notificationId = createNotification(notificationBuilder, message, ticker, pushId);
        } else {
            notificationId = createNotificationUserLoggedOut(notificationBuilder, message, ticker, pushId);
        }

        // The builder has already been filled even for entries that will not be shown. For
        // example, "A33" (BalanceOffer) still runs its side effects in createNotification before
        // this check hides it.
        PushIdEnum pushIdEnum = PushIdEnum.fromString(pushId);

        if (pushIdEnum.shouldShowNotification()) {
            // Before Jelly Bean the support builder is read through the older getNotification()
            // call; newer releases use build().
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mNotificationManager.notify(notificationId, notificationBuilder.getNotification());
            } else {
                mNotificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    }

    /**
     * Fills the shared builder, picks a content intent for the push ID and returns the id to
     * notify with. Most cases keep id 0, so a newer notice of those kinds replaces the visible
     * one. AddPIN, ConnectBank, FeedbackPeriodic and IdNotFound use their enum ids (109, 107, 100,
     * 112) instead.
     */
    private int createNotification(NotificationCompat.Builder notificationBuilder, String message, String ticker, String pushId) {
        // Intents added here form a back stack: the last one opens on tap, and Back walks toward
        // the first.
        TaskStackBuilder channelStack = TaskStackBuilder.create(mContext);

        notificationBuilder
                .setContentTitle(mContext.getString(R.string.app_name))
                .setTicker(ticker)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_notification)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(mContext.getResources(),
                        R.drawable.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MAX);

        int notificationId = REQUEST_CODE;

        PendingIntent pIntent = null;

        boolean shouldCreateBadge = false;
        // HomeActivity sits below the target in most stacks, so Back from the opened screen lands
        // on it.
        Intent intentPrevious = new Intent(mContext, HomeActivity.class);
        Intent intentToTabs = new Intent(mContext, TabsActivity.class);
        // CLEAR_TASK with NEW_TASK makes TabsActivity start in a fresh task, dropping any screens
        // the app had open.
        intentToTabs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentToTabs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final String appPackageName = mContext.getPackageName();

        // An unknown ID maps to IdNotFound, so the switch always matches some case. Each case
        // passes REQUEST_CODE with FLAG_CANCEL_CURRENT, which cancels the previous pending intent
        // made with the same request code.
        switch (PushIdEnum.fromString(pushId)) {
            case NewTransaction:
                // The "push_to_tab" extra picks the tab TabsActivity opens on; the optional
                // "push_action_code" picks an action inside it.
                intentToTabs.putExtra("push_to_tab", "TRANSACTIONS_TYPE");
                intentToTabs.putExtra("push_action_code", PUSH_NEW_TRANSACTION_REQUEST_CODE);
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                // Only NewTransaction, TransactionsList, AddPIN, ConnectBank and BalanceOffer set
                // this flag, so only they raise the push badge.
                shouldCreateBadge = true;
                break;
            case TransactionsList:
                intentToTabs.putExtra("push_to_tab", "TRANSACTIONS_TYPE");
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                shouldCreateBadge = true;
                break;
            case TransactionListIncome:
                intentToTabs.putExtra("push_to_tab", "TRANSACTIONS_TYPE");
                intentToTabs.putExtra("push_action_code", PUSH_FILTER_INCOME_TRANSACTIONS);
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case TransactionListSpent:
                intentToTabs.putExtra("push_to_tab", "TRANSACTIONS_TYPE");
                intentToTabs.putExtra("push_action_code", PUSH_FILTER_OUTCOME_TRANSACTIONS);
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case WellnessScore:
                intentToTabs.putExtra("push_to_tab", "WELLNESS_SCORE");
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case WellnessScoreDetail:
                intentToTabs.putExtra("push_to_tab", "WELLNESS_SCORE");
                intentToTabs.putExtra("push_action_code", PUSH_WELLNESS_DETAIL_REQUEST_CODE);
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case Category:
                // A new TabsActivity-free intent replaces intentToTabs here, so the flags added
                // above do not apply to the categories screen.
                intentToTabs = new Intent(mContext, CategoriesActivity.class);
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case Balance:
                intentToTabs.putExtra("push_to_tab", "BALANCE_TYPE");
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case ChartsDetail:
                intentToTabs.putExtra("push_to_tab", "CHARTS_TYPE");
                intentToTabs.putExtra("push_action_code", PUSH_SHOW_CHART_DETAIL_REQUEST_CODE);
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case ChartsLastMonth:
                intentToTabs.putExtra("push_to_tab", "CHARTS_TYPE");
	            intentToTabs.putExtra("push_action_code", PUSH_SHOW_CHART_LAST_MONTH_REQUEST_CODE);
	            channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case Goal:
                intentToTabs.putExtra("push_to_tab", "GOAL_TYPE");
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case MarketPlace:
                DashboardMarketplaceController dashboardMarketplaceController = new DashboardMarketplaceController(mContext);
                GBDashboardMarketplace gbDashboardMarketplace = dashboardMarketplaceController.getDashboardMarketplace();
                // The marketplace tab extra is added only when a stored dashboard with a non-null
                // URL exists; otherwise TabsActivity opens with no tab extra.
                if (null != gbDashboardMarketplace && gbDashboardMarketplace.getUrl() != null) {
                    intentToTabs.putExtra("push_to_tab", "MARKETPLACE_TYPE");
                }
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case UserBudget:
                intentToTabs.putExtra("push_to_tab", "PLANNING_TYPE");
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case AddPIN:
                // The notification id is also passed to SecurityCodeActivity as "notificationId",
                // giving that screen the id this notice is posted under (109).
                notificationId = PushIdEnum.AddPIN.getNotificationId();

                Intent settingsIntent = new Intent(mContext, SettingsActivity.class);
                Intent securityIntent = new Intent(mContext, SecurityCodeActivity.class);
                securityIntent.putExtra("notificationId", notificationId);

                // The stack is Home, then Settings, then SecurityCode, so Back from the PIN screen
                // returns to settings first.
                channelStack.addNextIntent(intentPrevious);
                channelStack.addNextIntent(settingsIntent);
                channelStack.addNextIntent(securityIntent);
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                shouldCreateBadge = true;
                break;
            case ConnectBank:
                StatementController statementController = new StatementController(mContext);
                // addParentStack adds HomeActivity's declared parent chain before the intents
                // added later in this case.
                channelStack.addParentStack(HomeActivity.class);
                notificationId = PushIdEnum.ConnectBank.getNotificationId();
                // The stack base becomes TabsActivity for this case instead of HomeActivity.
                intentPrevious = new Intent(mContext, TabsActivity.class);
                settingsIntent = new Intent(mContext, AccountSettings.class);
                settingsIntent.putExtra("ORIGIN", "NO_ACCOUNT");
                Intent bankIntent = new Intent(mContext, BankListActivity.class);
                bankIntent.putExtra("notificationId", notificationId);

                // With a statement, the bank list sits above TabsActivity and AccountSettings.
                // Without one, it is the only explicit intent, and its "ORIGIN" extra differs.
                if (statementController.hasStatement()) {
                    bankIntent.putExtra("ORIGIN", "ORIGIN_DASHBOARD");
                    channelStack.addNextIntent(intentPrevious).addNextIntent(settingsIntent).addNextIntent(bankIntent);
                } else {
                    bankIntent.putExtra("ORIGIN", "ORIGIN_NO_ACCOUNT");
                    channelStack.addNextIntent(bankIntent);
                }
                pIntent = channelStack.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
                shouldCreateBadge = true;
                break;
            case FeedbackPeriodic:
                // This case posts under id 100 and adds two action buttons besides the content
                // intent.
                notificationId = PushIdEnum.FeedbackPeriodic.getNotificationId();
                String email = EMAIL_SUPPORT;
                final Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + Uri.encode(email)));
                final PendingIntent pIntentMail = PendingIntent.getActivity(mContext, 0, mailIntent, 0);
                try {
                    final Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName));
                    // When no installed app resolves the market scheme, the thrown exception is
                    // caught just below and the web store URL is used instead.
                    if (marketIntent.resolveActivity(mContext.getPackageManager()) == null) {
                        throw new ActivityNotFoundException();
                    }
                    pIntent = PendingIntent.getActivity(mContext, 0, marketIntent, 0);
                } catch (ActivityNotFoundException anfe) {
                    pIntent = PendingIntent.getActivity(mContext,
                            0,
                            new Intent(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + appPackageName))),
                            0);
                }
                // The rating action and the content intent share one pending intent, so a tap on
                // the body or on this button opens the store.
                notificationBuilder.addAction(R.drawable.ic_done_grey600_24dp,
                        mContext.getResources().getText(R.string.push_action_title_rating),
                        pIntent);
                notificationBuilder.addAction(R.drawable.icone_suporte,
                        mContext.getResources().getText(R.string.push_action_title_support),
                        pIntentMail);
                break;
            case RadarCPF:
                intentToTabs.putExtra("push_to_tab", "RADAR_CPF_TYPE");
                channelStack.addNextIntent(intentPrevious).addNextIntent(intentToTabs);
                // This pending intent is made straight from intentToTabs with request code 1002,
                // so the stack built on the line above plays no part in the tap.
                pIntent = PendingIntent.getActivity(mContext, PUSH_RADARCPF_REQUEST_CODE, intentToTabs, REQUEST_CODE);
                break;
            case IdNotFound:
                notificationId = PushIdEnum.IdNotFound.getNotificationId();
                // A fallback for unknown or missing IDs: the tap opens HomeActivity, which
                // receives the id 112 as "notificationId".
                intentToTabs = new Intent(mContext, HomeActivity.class);
                intentToTabs.putExtra("notificationId", notificationId);
                pIntent = PendingIntent.getActivity(mContext, REQUEST_CODE, intentToTabs, REQUEST_CODE);
                break;
            case BalanceOffer:
                MarketplaceOfferController marketplaceOfferController = new MarketplaceOfferController(mContext);
                // The controller is called with 1 and an analytics event is logged with an empty
                // property map. No content intent is chosen because this entry is never shown.
                marketplaceOfferController.activeBalanceOffer(1);
                Analytics analytics = Analytics.getSharedInstance(mContext);
                HashMap<String, String> map = new HashMap<>();
                analytics.logAction("[MKT] Recebeu push oferta saldo-varejo", "Marketplace", "[MKT] Recebeu push oferta saldo-varejo", map);

                shouldCreateBadge = true;

                break;

        }
        // updateBadges runs before the push badge is set to 1 and refreshed.
        if (shouldCreateBadge) {
            BadgeManager.getInstance(mContext).updateBadges();
            BadgeManager.getInstance(mContext).setBadgeValue(BadgeManager.BadgeType.PUSH_NOTIFICATION, 1);
            BadgeManager.getInstance(mContext).refresh();
        }

        // pIntent stays null for BalanceOffer, so that builder gets no content intent.
        notificationBuilder.setContentIntent(pIntent);
        return notificationId;
    }

    /**
     * Logged-out users get the same look, but a tap always opens HomeActivity, whatever the push
     * ID. Unlike the logged-in path, the id always comes from the enum. For example, "A25" posts
     * under 118 and "A7" under 105, so notices of different kinds stay apart.
     */
    private int createNotificationUserLoggedOut(NotificationCompat.Builder notificationBuilder, String message, String ticker, String pushId) {
        notificationBuilder
                .setContentTitle(mContext.getString(R.string.app_name))
                .setTicker(ticker)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_notification)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(mContext.getResources(),
                        R.drawable.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MAX);

        int notificationId = REQUEST_CODE;
        PendingIntent pIntent = null;

        // FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and refreshes its extras
        // instead of cancelling it.
        pIntent = PendingIntent.getActivity(mContext, REQUEST_CODE,
                new Intent(mContext, HomeActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pIntent);

        notificationId = PushIdEnum.fromString(pushId).getNotificationId();

        return notificationId;
    }

    /**
     * Adds a "not now" button that broadcasts to CloseNotificationBroadcastReceiver with the
     * notification id as an extra. It also raises the priority to max.
     */
    private void addCancelAction(int notificationId, NotificationCompat.Builder notificationBuilder) {
        Intent buttonIntent = new Intent(mContext, CloseNotificationBroadcastReceiver.class);
        buttonIntent.putExtra("notificationId", notificationId);
        PendingIntent btPendingIntent = PendingIntent.getBroadcast(mContext, 0, buttonIntent, 0);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.addAction(R.drawable.ic_close_grey600_24dp,
                mContext.getResources().getText(R.string.push_action_title_not_now),
                btPendingIntent);
    }

    /**
     * Maps each push ID code to the id it is posted under and to whether it is shown. Matching is
     * case-insensitive on the code.
     */
    private enum PushIdEnum {
        ChartsDetail("A6", 106),
        WellnessScoreDetail("A31", 114),
        UserBudget("A7", 105),
        ConnectBank("A11", 107),
        AddPIN("A16", 109),
        RadarCPF("A20", 113),
        WellnessScore("A21", 116),
        TransactionsList("A24", 117),
        NewTransaction("A25", 118),
        MarketPlace("A26", 119),
        Goal("A27", 120),
        Category("A28", 121),
        ChartsLastMonth("A29", 122),
        Balance("A30", 123),
        TransactionListIncome("A32", 101),
        TransactionListSpent("A5", 103),
        FeedbackPeriodic("A3b", 100),
        /**
         * The only entry built with false: its side effects run in createNotification, but
         * sendNotification never posts it.
         */
        BalanceOffer("A33", 140, false),
        /**
         * Default result of fromString. Its code "NoId" is also what sendNotification substitutes
         * for a missing ID.
         */
        IdNotFound("NoId", 112);


        /**
         * Holds the push code such as "A25", which toString returns; it is distinct from the
         * constant name that Enum.name() returns.
         */
        private String name;
        private int notificationId;
        private boolean shouldShowNotification;

        PushIdEnum(String text, int notificationId, boolean shouldShowNotification) {
            init(text, notificationId, shouldShowNotification);
        }

        /**
         * Two-argument entries are shown by default.
         */
        PushIdEnum(String text, int notificationId) {
            init(text, notificationId, true);
        }

        private void init(String text, int notificationId, boolean shouldShowNotification) {
            name = text;
            this.notificationId = notificationId;
            this.shouldShowNotification = shouldShowNotification;
        }

        /**
         * Scans the values in declaration order and returns the first whose code equals the input
         * ignoring case. For example, "a25" gives NewTransaction, while null or "Z9" gives
         * IdNotFound.
         */
        public static PushIdEnum fromString(String idString) {
            PushIdEnum retVal = IdNotFound;
            if (idString != null) {
                for (PushIdEnum pi : PushIdEnum.values()) {
                    if (idString.equalsIgnoreCase(pi.name)) {
                        retVal = pi;
                        break;
                    }
                }
            }
            return retVal;
        }

        @Override
        public String toString() {
            return name;
        }

        public int getNotificationId() {
            return this.notificationId;
        }

        public boolean shouldShowNotification() {
            return this.shouldShowNotification;
        }
    }
}
