package com.belmerio.passenger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yariksoffice.lingver.Lingver;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import stubserver.StubServer;

/**
 * Shared base of the tests: the stand-in server on a free loopback port (the app reaches it through
 * the "belmerio.server" setting), a passenger account made on it, and small user actions.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static int accounts;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("belmerio.server", server.baseUrl());
        }
    }

    /**
     * As on a device, a screen that the manifest does not declare cannot be started; the device's
     * own screens (permission requests, the app chooser, location settings, the documents picker)
     * and Google sign-in's screen, which Play services' library declares in the app, can.
     */
    @Before
    public void checkDeclarations() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        org.robolectric.shadows.ShadowPackageManager device = shadowOf(app.getPackageManager());
        String[][] systemScreens = { // owner, action, data type
                {app.getPackageManager().getPermissionControllerPackageName(), "android.content.pm.action.REQUEST_PERMISSIONS", null},
                {"android", Intent.ACTION_CHOOSER, null},
                {"com.android.settings", android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, null},
                {"com.android.documentsui", Intent.ACTION_GET_CONTENT, "*/*"}};
        for (String[] screen : systemScreens) {
            android.content.ComponentName name = new android.content.ComponentName(screen[0], screen[1]);
            android.content.IntentFilter filter = screen[2] == null ? new android.content.IntentFilter(screen[1])
                    : android.content.IntentFilter.create(screen[1], screen[2]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            device.addActivityIfNotPresent(name);
            device.addIntentFilterForActivity(name, filter);
        }
        device.addActivityIfNotPresent(new android.content.ComponentName(app, "com.google.android.gms.auth.api.signin.internal.SignInHubActivity"));
    }

    /** The process-wide state of one test's app does not reach the next test. */
    @After
    public void resetProcess() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(Realm::deleteAll);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(Lingver.class, "instance", null);
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (replies come from the server on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the app has no server call under way and their replies are handled. */
    protected static void settle() {
        okhttp3.Dispatcher calls = app.callbacks.RetrofitProvider.okHttpClient.dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the server, as the other side and as an observer

    protected static JsonObject call(String method, String path, Object body) {
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path.substring(1)));
            request = "GET".equals(method) ? request.GET()
                    : request.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)));
            return GSON.fromJson(HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString()).body(), JsonObject.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static JsonObject admin(String path, Object body) {
        return call("POST", "/admin/" + path, body);
    }

    /** The bodies the server received on a path, oldest first. */
    protected static JsonArray received(String path) {
        return call("GET", "/admin/requests?path=" + path, null).getAsJsonArray("requests");
    }

    /** What the user (userId) sent on a path, oldest first: each request's body, or its query when it has none. */
    protected static java.util.List<JsonObject> sentBy(String userId, String path) {
        java.util.List<JsonObject> sent = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement request : received(path)) {
            com.google.gson.JsonElement body = request.getAsJsonObject().get("body");
            JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : request.getAsJsonObject().getAsJsonObject("query");
            if (in.has("userId") && in.get("userId").getAsString().equals(userId)) sent.add(in);
        }
        return sent;
    }

    /** The app's backend client, for a call whose reply a test hands to the app's callback itself. */
    protected static app.callbacks.PassengerApi api() {
        return app.callbacks.RetrofitProvider.INSTANCE.backendService(app.callbacks.PassengerApi.class);
    }

    /** A successful reply with no body (such as 204 No Content). */
    protected static <T> retrofit2.Response<T> emptyReply() {
        return retrofit2.Response.success(null);
    }

    /** The events that the app posts from the time this is made. */
    public static class Posted {
        final java.util.List<Object> events = new java.util.ArrayList<>();

        Posted() {
            EventBus.getDefault().register(this);
        }

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(Object event) {
            events.add(event);
        }

        boolean has(Class<?> type) {
            return events.stream().anyMatch(type::isInstance);
        }
    }

    protected static JsonObject lastBody(String path) {
        JsonArray requests = received(path);
        assertNotNull("nothing received on " + path, requests.size() == 0 ? null : requests);
        return requests.get(requests.size() - 1).getAsJsonObject().getAsJsonObject("body");
    }

    protected static JsonObject json(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    /** A verified passenger account made on the server by its own calls: its email, token and userId. */
    protected static JsonObject newAccount(String password) {
        accounts++;
        String email = "passenger" + accounts + "." + System.nanoTime() + "@example.com";
        String phone = String.valueOf(70000000 + (System.nanoTime() % 9000000));
        JsonObject signUp = call("POST", "/api/passenger/signUp", json("firstName", "Ana", "lastName", "Petrova",
                "email", email, "password", password, "pin", "1234"));
        JsonObject session = json("token", signUp.get("token").getAsString(), "userId", signUp.get("userId").getAsString());
        JsonObject update = session.deepCopy();
        update.addProperty("countryCode", "+389");
        update.addProperty("phoneNumber", phone);
        call("POST", "/api/passenger/updatePhoneNumber", update);
        JsonObject verify = session.deepCopy();
        verify.addProperty("confirmationCode", call("GET", "/admin/sms?phone=389" + phone, null).get("code").getAsString());
        call("POST", "/api/passenger/verifyPhoneNumber", verify);
        session.addProperty("email", email);
        return session;
    }

    /** A Macedonian mobile number that no account has had yet, valid for the app's phone check. */
    protected static String newPhone() {
        return String.format("70%06d", System.nanoTime() / 1000 % 1_000_000);
    }

    /** A passenger account (password "secret1") with the phone number +389 [phone] set but not confirmed yet. */
    protected static JsonObject unconfirmedAccount(String email, String phone) {
        JsonObject signUp = call("POST", "/api/passenger/signUp", json("firstName", "Ivan", "lastName", "Petrov",
                "email", email, "password", "secret1"));
        JsonObject session = json("token", signUp.get("token").getAsString(), "userId", signUp.get("userId").getAsString());
        JsonObject update = session.deepCopy();
        update.addProperty("countryCode", "+389");
        update.addProperty("phoneNumber", phone);
        call("POST", "/api/passenger/updatePhoneNumber", update);
        return session;
    }

    // ---- the screens, as a user acts on them

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Starts the app as a launcher does: the package's launch intent; returns the first screen it opens. */
    protected static Activity launch() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the app has no launch intent", intent);
        return next(open(intent));
    }

    /** Opens the screen that the given one started last. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from, intent);
        return open(intent);
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the account in from the app's start, as a user does; returns the screen the start routes it to (Main). */
    protected static Activity logIn(JsonObject account, String password) {
        Activity login = launch();
        type(login, R.id.etEmail, account.get("email").getAsString());
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity next = next(login);
        return next instanceof com.belmerio.passenger.ui.activities.DispatchActivity ? next(next) : next;
    }

    /** The session the app holds (its token changes at each login): token and userId. */
    protected static JsonObject session(Activity screen) {
        android.content.SharedPreferences prefs = screen.getSharedPreferences("default_app_prefs", android.content.Context.MODE_PRIVATE);
        return json("token", prefs.getString("user_token", ""), "userId", prefs.getString("user_id", ""));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every row of a list, all laid out as if the user scrolled through them. */
    protected static java.util.List<View> rows(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100_000);
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) rows.add(((ViewGroup) list).getChildAt(i));
        return rows;
    }

    /** A browser that can open the url, as the device would have. */
    protected static void browserInstalled(String url) {
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)), browser);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts that a screen shows, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Draws the screen at 480x800 into a PNG file (needs GraphicsMode NATIVE). */
    protected static void screenshot(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
