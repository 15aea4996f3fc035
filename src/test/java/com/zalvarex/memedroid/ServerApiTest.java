/*
 * Tests ServerApi and UserSession directly against the test image-board server, which is started
 * once before any test runs. The tests cover registration, login with a wrong password, paging
 * through images by timestamp under a language filter, a vote that counts only once, and the
 * minimum-version check that opens BlockerActivity.
 */
package com.zalvarex.memedroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.zalvarex.common.util.EmailValidator;
import com.zalvarex.memedroid.api.ServerApi;
import com.zalvarex.memedroid.api.Settings;
import com.zalvarex.memedroid.ui.BlockerActivity;

import imageboard.ImageBoardServer;

/** The server client and the session against the image-board stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Registers name with password pw the way the account screen sends it, then signs in. */
    private static UserSession signIn(final String name, final String pw) {
        // The password is registered as its salted hash, while the session gets the plain
        // password. authenticate must return 0, which confirms the session reaches the same
        // registered form.
        assertEquals(0, ServerApi.register(name, EmailValidator.hash(pw, "PASSWORD_SALT_PLACEHOLDER"), name + "@example.com", 1));
        final UserSession session = new UserSession();
        session.setLogin(name);
        session.setPassword(pw);
        assertEquals(0, session.authenticate());
        return session;
    }

    @Test
    public void registeredUserLogsInAndWrongPasswordGives5() {
        final UserSession session = signIn("rita", "apples1");
        assertTrue(session.isAuthenticated());
        assertTrue(session.getUserId() > 0);

        final UserSession wrong = new UserSession();
        wrong.setLogin("rita");
        wrong.setPassword("pears11");
        // 5 is the result for a wrong password, and the session stays signed out afterwards.
        assertEquals(5, wrong.authenticate());
        assertFalse(wrong.isAuthenticated());
    }

    @Test
    public void imagePagesFollowEachOtherWithoutRepeatsInTheChosenLanguages() {
        // The desired languages form a bit mask: 32 | 2 is 34, which asks for the two flags 32 and
        // 2.
        Settings.setDesiredLanguages(32 | 2); // Polish and Spanish
        final Set<Long> ids = new HashSet<>();
        final Set<Integer> flags = new HashSet<>();
        // Each page asks for images older than before, which then moves to each image's timestamp
        // in turn. Pages must therefore descend strictly and share no id; three pages of 4 give 12
        // distinct ids, whose flags must be exactly 2 and 32.
        long before = ImageBoardServer.FIRST_PAGE_TIMESTAMP;
        for (int page = 0; page < 3; page++) {
            final Vector<GalleryImage> images = ServerApi.getImages(before, 4, false, false);
            assertEquals(4, images.size());
            for (final GalleryImage image : images) {
                assertTrue(image.getTimestamp() < before);
                before = image.getTimestamp();
                assertTrue(ids.add(image.getImageId()));
                flags.add(image.getIndex()); // the image's language flag
            }
        }
        assertEquals(Set.of(2, 32), flags);
    }

    @Test
    public void aVoteCountsOnce() {
        final UserSession session = signIn("vick", "bananas");
        final GalleryImage image = (GalleryImage) ServerApi.getImages(0L, 1, false, false).get(0);
        final long votes = image.getTotalVotes();

        // Debug logging is on only for the first vote, so the log check below covers that request.
        // finally turns it off even if the assert fails.
        AppHelper.debugEnabled = true;
        try {
            assertEquals(0, ServerApi.voteImage(session.getUserId(), session.getPassword(), image.getImageId(), 1));
        } finally {
            AppHelper.debugEnabled = false;
        }
        // Debug logging masks the password.
        for (final ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.contains(session.getPassword()));
        // A second vote on the same image gives 18. After the page is fetched again, the held
        // image must show its total raised by exactly one.
        assertEquals(18, ServerApi.voteImage(session.getUserId(), session.getPassword(), image.getImageId(), 0));
        ServerApi.getImages(0L, 1, false, false);
        assertEquals(votes + 1, image.getTotalVotes());
    }

    @Test
    public void aBlockedVersionOpensTheBlocker() {
        // A minimum version one above the app's makes the server refuse the request, which then
        // yields an empty list. The minimum is reset in finally so later tests are not blocked.
        TestServer.get().setMinVersion(AppHelper.getVersionCode() + 1);
        try {
            assertTrue(ServerApi.getImages(0L, 1, false, false).isEmpty());
        } finally {
            TestServer.get().setMinVersion(0);
        }
        final Intent blocker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BlockerActivity.class.getName(), blocker.getComponent().getClassName());
        // The blocker must be started with blockaction 0; the default of -1 would show that the
        // extra is missing.
        assertEquals(0, blocker.getIntExtra("blockaction", -1));
    }
}
