package com.cms.tnegaOne;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Assume;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stub.ApiStub;

/**
 * Starts the stand-in web API once per test JVM and points ApiUrls at it through the api.baseUrl
 * property, unless that property already names a server. Call init() before the app's first request.
 */
public final class Stub {
    static HttpServer server;

    static {
        if (System.getProperty("api.baseUrl") == null) {
            server = ApiStub.start(0);
            System.setProperty("api.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        }
    }

    private Stub() {
    }

    /** Also names the device's networks, as a real device names them. */
    public static void init() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** Runs the main looper until the condition holds; Volley answers on its own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Has the server refuse one endpoint (the path after /api/) with HTTP 403 until close(). Only the
     * stub started here can do that, so against a server given by api.baseUrl the test is skipped.
     */
    public static AutoCloseable refuse(String endpoint) {
        Assume.assumeNotNull(server);
        HttpContext context = server.createContext("/api/" + endpoint, exchange -> {
            byte[] body = "Forbidden".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return () -> server.removeContext(context);
    }

    /**
     * Runs the action while the endpoint is refused, waits for the screen's error alert with the
     * given message, and checks that no progress dialog is left up.
     */
    public static void expectRefusalAlert(String endpoint, String message, Runnable action) throws Exception {
        try (AutoCloseable refused = refuse(endpoint)) {
            action.run();
            waitFor(() -> alert().equals(message));
        }
        Assert.assertFalse(progressShowing());
    }

    /** The message of the latest alert, other than a progress dialog, that is showing; "" if none. */
    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        boolean shown = dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        return shown ? String.valueOf(shadowOf(dialog).getMessage()) : "";
    }

    /** Whether a progress dialog of any screen is still up. */
    public static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** Posts a body to the stub directly, to read what it holds. */
    public static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("api.baseUrl") + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }
}
