/*
 * Does the host's setup for the plug-in tests. start launches a ForumServer once per JVM and
 * points TbConfig at it. Every call then switches captcha off, signs OWNER in and initializes each
 * class the plug-in lists as static. The other helpers act as a client or as the host would:
 * signIn swaps the current account, upload and addGraffiti post straight to the server with an
 * account cookie, saveToCollection writes into the local collection, and waitFor spins the main
 * looper until a condition holds. The static server field is shared state that every test class
 * reads after start.
 */
package com.baidu.tieba.graffiti;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.FileHelper;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;
import com.baidu.tieba.pluginGraffiti.PluginStaticClassesArray;

import forumserver.ForumServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the host's part for the tests: one server replacement on 127.0.0.1 for the whole run, the
 * signed-in account, and the plug-in loaded the way the host loads it.
 */
final class TestHost {
    /**
     * The account start signs in, and the owner of every thread the tests create.
     */
    static final String OWNER = "1001";
    /**
     * Null until the first start, then reused by every test class in the run.
     */
    static ForumServer server;

    private TestHost() {
    }

    /** Starts the server (once), signs OWNER in and loads the plug-in's static classes. */
    static ForumServer start() throws Exception {
        if (server == null) {
            server = ForumServer.start();
            // Set only once, so every request the host makes goes to this server's address from
            // then on.
            TbConfig.setServerAddress(server.getAddress());
        }
        // Reset on every start because the server outlives each test and a test may have switched
        // captcha on.
        server.setCaptcha(false);
        signIn(OWNER);
        for (String name : PluginStaticClassesArray.getStaticClasses()) {
            // Class.forName initializes each listed class and runs its static initializer. A class
            // already initialized in this class loader is skipped, so repeated starts do not run
            // it twice.
            Class.forName(name);
        }
        return server;
    }

    static void signIn(String account) {
        // Null signs out. Otherwise the second argument is "tbs-" plus the account, so "1001"
        // gives "tbs-1001".
        TbadkCoreApplication.setCurrentAccount(account, account == null ? null : "tbs-" + account);
    }

    /** The hex md5 of the bytes, as the collection records it. */
    static String md5(byte[] bytes) throws Exception {
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads with zeros to 32
        // hex digits, so a digest starting with a zero byte still keeps its full length.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /** Runs the main looper until the condition holds (background work goes on meanwhile). */
    static void waitFor(BooleanSupplier condition) {
        // The 10 second limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idled before each check so callbacks already posted run. The 20 ms sleep then lets
            // background threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Saves a graffiti into the signed-in account's collection as the paint screen leaves it (picture, "S_" thumbnail, row). */
    static String saveToCollection(int color) {
        GraffitiDataManager manager = GraffitiDataManager.getInstance();
        String name = manager.generateFileName();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Both files come from the same bitmap at quality 100; the "S_" copy is the thumbnail kept
        // beside the picture.
        FileHelper.saveBitmap(manager.getGraffitiDir(), name, bitmap, 100);
        FileHelper.saveBitmap(manager.getGraffitiDir(), "S_" + name, bitmap, 100);
        // The row is recorded only after both files are written, and a false return fails the test
        // at once.
        if (!manager.saveGraffiti(name)) {
            throw new AssertionError("not saved: " + name);
        }
        return name;
    }

    /** Sends a graffiti of the account to the thread the way a client does (upload, then commit); returns its gid. */
    static long addGraffiti(String account, long tid, long fid) throws Exception {
        // The form sends a fixed tbs of "t", the ids, and a 60x60 size that matches the bitmap
        // upload builds.
        String form = "tbs=t&tid=" + tid + "&fid=" + fid + "&pic_id=" + upload(account) + "&width=60&height=60";
        String answer = post(TbConfig.COMMIT_GRAFFITI, account, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
        // field pulls the gid from the JSON answer, quoted or not.
        return Long.parseLong(field(answer, "gid"));
    }

    /** Uploads a 60x60 picture in the account's colour; returns its pic id. */
    static String upload(String account) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888);
        // The hue is the account's hashCode times 67, made absolute and taken mod 360. For "1001",
        // hashCode 1507424 times 67 is 100997408, giving hue 128, so each account gets a steady
        // colour.
        bitmap.eraseColor(android.graphics.Color.HSVToColor(new float[]{Math.abs(account.hashCode() * 67) % 360, 0.7f, 0.9f}));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // The raw PNG bytes form the body; the pic_id in the answer is what a commit refers to.
        return field(post("c/s/uploadGraffiti", account, "application/octet-stream", png.toByteArray()), "pic_id");
    }

    private static String post(String path, String account, String type, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getAddress() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        // The cookie names the account for the server, apart from the host's signed-in account, so
        // helpers can act as any account without signing in.
        connection.setRequestProperty("Cookie", "account=" + account);
        // The body is written before reading. getInputStream throws on an error status, so a
        // refused request fails the test.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String field(String json, String name) {
        // Matches the quoted name, a colon, an optional quote and then word characters, so both
        // "gid":42 and "pic_id":"abc" yield their value. The first match wins.
        Matcher matcher = Pattern.compile("\"" + name + "\":\"?(\\w+)").matcher(json);
        if (!matcher.find()) {
            throw new AssertionError(json);
        }
        return matcher.group(1);
    }
}
