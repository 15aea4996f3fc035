package com.zalvarex.memedroid.ui;

import static com.zalvarex.memedroid.ui.MainGalleryUITest.current;
import static com.zalvarex.memedroid.ui.MainGalleryUITest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.TestServer;
import com.zalvarex.memedroid.UserSession;
import com.zalvarex.memedroid.api.ServerApi;

/** The top gallery: week, then month from the options menu, with the rank as subtitle. */
@RunWith(RobolectricTestRunner.class)
public class TopGalleryUITest {

    private static long serverTop(final String period, final int rank) {
        final List<?> top = ServerApi.getTopImages(UserSession.ZERO_ID, period, rank, rank + 1);
        return ((GalleryImage) top.get(0)).getImageId();
    }

    private static String text(final TopGalleryUI ui, final int id) {
        return ((TextView) ui.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWeekThenTheMonthWithTheRank() {
        TestServer.get();
        final TopGalleryUI ui = open(TopGalleryUI.class);
        TestServer.waitWithClock(() -> ui.getString(R.string.top_week).equals(text(ui, R.id.gallery_tittle)));
        assertEquals("#1", text(ui, R.id.gallery_subtitle));
        assertEquals(serverTop("Week", 1), current().getImageId());
        ui.findViewById(R.id.next_button).performClick();
        assertEquals("#2", text(ui, R.id.gallery_subtitle));
        assertEquals(serverTop("Week", 2), current().getImageId());

        shadowOf(ui).clickMenuItem(13);
        TestServer.waitWithClock(() -> ui.getString(R.string.top_month).equals(text(ui, R.id.gallery_tittle)));
        assertEquals("#1", text(ui, R.id.gallery_subtitle));
        assertEquals(serverTop("Month", 1), current().getImageId());
    }
}
