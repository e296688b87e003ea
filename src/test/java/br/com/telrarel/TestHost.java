// Test host: the local server (stubs/server) as the app's server, RoboSpice's service bound under Robolectric, and a main-looper wait.
package br.com.telrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import br.com.telrarel.action.BankListActionCreator;
import br.com.telrarel.cache.Cache;
import br.com.telrarel.controller.TelraRelLockManager;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.service.RetrofitGsonSpiceServiceTelraRelImpl;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.stubserver.StubServer;
import br.com.telrarel.store.BankListStore;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.BadgeManager;
import br.com.telrarel.util.EnKey;

import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import br.com.telrarel.gen.GBUser;
import br.com.telrarel.service.api.UsersAPIClient;
import br.com.telrarel.service.api.beans.LoginResponse;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.GBRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import java.util.HashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public abstract class TestHost {
    /** The app's singletons and the default event bus, emptied after each test: Robolectric builds a new Application and database per test. */
    private static final Class<?>[] SINGLETONS = {DatabaseHandler.class, UserController.class, Cache.class, TelraRelAPIClient.class,
            RawDataAPIClient.class, UpdateAccountManager.class, BadgeManager.class, TelraRelLockManager.class, EnKey.class, Analytics.class, EventBus.class, BankListActionCreator.class, BankListStore.class};
    private static StubServer server;

    protected Application app;
    protected SpiceManager spiceManager;
    private ServiceController<RetrofitGsonSpiceServiceTelraRelImpl> service;

    /** Starts the server before the app reads telrarel.baseUrl (RetrofitGsonSpiceServiceTelraRelImpl.BASE_URL) and telrarel.pagesUrl
     *  (WebViewActivity.PAGES_URL); the device is in São Paulo, as the server's months. */
    @BeforeClass
    public static void startServer() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        if (server == null) {
            keepCallsOnThisMachine();
            server = StubServer.start(0, Paths.get("stubs/server/seed.json"));
            System.setProperty("telrarel.baseUrl", "http://127.0.0.1:" + server.port() + "/API/");
            System.setProperty("telrarel.pagesUrl", "http://127.0.0.1:" + server.port() + "/API/");
        }
        assertEquals("the app read its server address too early", System.getProperty("telrarel.baseUrl"),
                RetrofitGsonSpiceServiceTelraRelImpl.BASE_URL);
    }

    /** Helpshift syncs in the background once a user is known (and other SDKs call home): from here on, every call to a host other
     *  than this machine goes to a closed local port. It stays for the JVM, as those threads outlive the tests. */
    private static void keepCallsOnThisMachine() {
        final ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())) {
                    return direct.select(uri);
                }
                Proxy.Type type = uri.getScheme().startsWith("http") ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
                return Collections.singletonList(new Proxy(type, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    public static StubServer server() {
        return server;
    }

    /** Robolectric runs no service on bindService: the spice service is made here and its binder handed out. */
    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(RetrofitGsonSpiceServiceTelraRelImpl.class).create();
        Intent intent = new Intent(app, RetrofitGsonSpiceServiceTelraRelImpl.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RetrofitGsonSpiceServiceTelraRelImpl.class),
                service.get().onBind(intent));
        spiceManager = SpiceRequestHelper.newSpiceManager();
        spiceManager.start(app);
    }

    @After
    public void tearDownHost() throws Exception {
        spiceManager.shouldStop();
        service.destroy();
        resetSingletons();
    }

    /** Drops the app's singletons, so the next test's application starts on a new database, as a new process would. */
    public static void resetSingletons() throws Exception {
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper (where RoboSpice posts results) until the condition holds; fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Where the view is drawn in its window, after any slide of it. */
    public static Rect inWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** PUT users/authentication with LoginActivity's fields; on success the user is stored as LoginActivity stores it. */
    public static LoginResponse logIn(Context app, SpiceManager spiceManager, String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", email);
        params.put("password", password);
        params.put("os", "Android");
        Reply<LoginResponse> reply = new Reply<>();
        new UsersAPIClient(app).userAuthentication(spiceManager, params, reply);
        LoginResponse response = reply.get();
        if (response.getReturnCode() > 0) {
            UserController users = UserController.getInstance(app);
            GBUser user = users.getDao().queryBuilder().unique();
            user = user != null ? user : new GBUser();
            user.setEmailEncrypted(email);
            user.setName(response.getName());
            user.setKeepConnection(true);
            user.setHasStatements(response.getHasStatements());
            user.setSessionToken(response.getSessionToken());
            user.setFirstTransaction(Commons.getDateFromString(response.getFirstTransaction()));
            users.getDao().insertOrReplace(user);
            users.setSessionToken(response.getSessionToken());
            users.createSecurityCopy(user);
        }
        return response;
    }

    /** Signs a new user up on the server with one manual checking account holding, this month, each value in the category beside it; the e-mail. */
    protected static String newUserWithManualAccount(long[] categories, float[] values) throws IOException {
        String email = "u" + System.nanoTime() + "@example.com";
        String session = json("POST", "v4/users", "username=" + email + "&password=senha1234&name=Teste").get("sessionToken").getAsString();
        JsonObject account = json("POST", "v4/statements/manual", "sessionToken=" + session + "&type=0&name=Carteira&value=0").getAsJsonObject("account");
        long statement = account.getAsJsonArray("statements").get(0).getAsJsonObject().get("id").getAsLong();
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        for (int i = 0; i < values.length; i++) {
            http("POST", "v4/transactions/manual", "sessionToken=" + session + "&statementId=" + statement + "&categoryId=" + categories[i]
                    + "&label=Gasto&value=" + values[i] + "&date=" + today);
        }
        return email;
    }

    protected static JsonObject json(String method, String path, String form) throws IOException {
        return JsonParser.parseString(http(method, path, form)).getAsJsonObject();
    }

    /** A request straight to the server (a path under its API, or a URL), with a form or none, as a web page or another device sends it; the reply's text. */
    public static String http(String method, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : RetrofitGsonSpiceServiceTelraRelImpl.BASE_URL + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("&amp;", "&");
        }
    }

    /** Whether a laid-out FloatingActionButton shows an image: the library draws it as its background's top layer, a clear ColorDrawable when none. */
    public static boolean showsImage(View fab) {
        LayerDrawable layers = (LayerDrawable) fab.getBackground();
        return !(layers.getDrawable(layers.getNumberOfLayers() - 1) instanceof ColorDrawable);
    }

    /** A listener that keeps the reply; get() waits for it. */
    public static final class Reply<T> implements RequestListener<T>, GBRequestListener<T> {
        private volatile boolean done;
        private volatile T result;
        private volatile SpiceException failure;

        @Override
        public void onRequestSuccess(T t) {
            result = t;
            done = true;
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            failure = e;
            done = true;
        }

        @Override
        public void onRequestSuccess(T t, long requestId) {
            onRequestSuccess(t);
        }

        @Override
        public void onRequestFailure(SpiceException e, long requestId) {
            onRequestFailure(e);
        }

        public T get() {
            await("the server's reply", () -> done);
            if (failure != null) {
                throw new AssertionError("request failed", failure);
            }
            assertNotNull(result);
            return result;
        }
    }
}
