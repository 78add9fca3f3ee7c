package com.teldanix.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.teldanix.onair.app.OnAirApp;
import com.teldanix.onair.utilsonair.CommonUrls;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/server), started once per JVM
 * unless the system property onair.api.prefix already points at one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String PREFIX_PROPERTY = "onair.api.prefix";

    @Before
    public void pointAtServer() throws Exception {
        // Frames come only as the clock moves: the launcher's animations restart themselves for ever.
        ShadowChoreographer.setPaused(true);
        synchronized (System.class) {
            if (System.getProperty(PREFIX_PROPERTY) == null) {
                System.setProperty(PREFIX_PROPERTY, startServer(null));
            }
        }
        // a test before this one may have pointed the app at a server of its own
        usePrefix(System.getProperty(PREFIX_PROPERTY));
    }

    /** Starts a stand-in server on a free port with the given data file (null: the shipped one). */
    protected static String startServer(File data) throws Exception {
        ProcessBuilder pb = data == null
                ? new ProcessBuilder("python3", "stubs/server/server.py", "0")
                : new ProcessBuilder("python3", "stubs/server/server.py", "0", data.getPath());
        final Process p = pb.redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        assertNotNull("stand-in server did not start", line);
        return "http://" + line.substring(line.lastIndexOf(' ') + 1) + "/api.php/api/";
    }

    /** A server on a copy of the shipped data, changed by the test: test data of its own. */
    protected static String startServerWith(UnaryOperator<String> change) throws Exception {
        String data = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        File changed = File.createTempFile("data", ".json");
        changed.deleteOnExit();
        Files.write(changed.toPath(), change.apply(data).getBytes(StandardCharsets.UTF_8));
        return startServer(changed);
    }

    /** A server whose data marks every shipped user paid (test data of its own), started once per JVM. */
    protected static String paidPrefix() throws Exception {
        synchronized (System.class) {
            if (System.getProperty(PREFIX_PROPERTY + ".paid") == null) {
                System.setProperty(PREFIX_PROPERTY + ".paid", startServerWith(
                        data -> data.replace("\"payment_status\": \"0\"", "\"payment_status\": \"1\"")));
            }
            return System.getProperty(PREFIX_PROPERTY + ".paid");
        }
    }

    /** The server's JSON answer to this path, asked outside the app: a GET, or a POST of the form. */
    protected static JSONObject ask(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(prefix() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The stream token the server gives the logged-in bat for this content. */
    protected static String streamToken(String contentType, String id) throws Exception {
        return ask("checkStatus.json", "type=wowza&token=" + serverToken("bat", "onair123")
                + "&content_type=" + contentType + "&content_id=" + id)
                .getJSONObject("data").getJSONObject("status").getString("token");
    }

    protected static String prefix() throws Exception {
        return (String) prefixField().get(null);
    }

    /** Points the app's later requests at another server. */
    protected static void usePrefix(String prefix) throws Exception {
        prefixField().set(null, prefix);
    }

    private static Field prefixField() throws Exception {
        Field f = CommonUrls.class.getDeclaredField("STATIC_PREFIX");
        f.setAccessible(true);
        return f;
    }

    private static NetworkInfo connected;

    /** Takes the device off the network, or puts it back. */
    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            connected = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? connected : null);
    }

    /** Saves the session of the shipped user bat, as a log-in by password does. */
    protected static void logIn() throws Exception {
        OnAirApp.getSessionApp().createLoginSession("1", "bat", "bat@onair.example", "internal_login",
                serverToken("bat", "onair123"));
    }

    /** The token the server issues for this pair, asked for outside the app. */
    protected static String serverToken(String user, String password) throws Exception {
        return ask("mobileLogin", "username=" + user + "&password=" + password)
                .getJSONObject("data").getJSONObject("user").getString("token");
    }

    /** Runs the main looper until the condition holds, so that Volley's answers arrive. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one, checks its class and starts it. */
    protected static <T extends Activity> T follow(final Activity from, Class<T> to) {
        final Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(to.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(to, next[0]).setup().get();
    }
}
