/*
 * Test helper that signs in a new user through MyAccountUI's static validation and login code. It
 * reads that user's data back from the test server by posting directly to the server's PHP
 * endpoints. Both reads send a packet holding only the signed-in account's user id and password,
 * so the server changes nothing and answers with its current state.
 */
package com.zalvarex.memedroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import com.zalvarex.memedroid.ui.MyAccountUI;

/** Registers and signs in a new user through the app's account code; reads that user's state back from the stand-in. */
public final class NewUser {

    private NewUser() {
    }

    public static void signIn(final String login) {
        // Makes sure the server is running and its URL properties are set before any account code
        // contacts it.
        TestServer.get();
        final String mail = login + "@example.com";
        // Both steps must succeed: a non-zero result or a non-null error fails the calling test at
        // once.
        assertEquals(0, MyAccountUI.validateRegistration(login, "secret1", "secret1", mail, mail));
        assertNull(MyAccountUI.getLoginError(login, "secret1"));
    }

    /** The stand-in's stats for the signed-in user: updatestats.php with a packet carrying no stat. */
    public static JSONObject serverStats() {
        return ask("updatestats.php", "statsPacket");
    }

    /** The stand-in's favourites for the signed-in user: registerfavourites.php with nothing to change. */
    public static JSONObject serverFavourites() {
        return ask("registerfavourites.php", "favouritesPacket");
    }

    /**
     * The request body is form-encoded as field followed by the URL-encoded JSON. Any I/O or JSON
     * failure becomes an unchecked IllegalStateException, so callers need no throws clause.
     */
    private static JSONObject ask(final String call, final String field) {
        try {
            final JSONObject packet = new JSONObject().put("user_id", AppHelper.getAccount().getUserId())
                    .put("user_pass", AppHelper.getAccount().getPassword());
            final HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().baseUrl() + call).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write((field + "=" + URLEncoder.encode(packet.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
