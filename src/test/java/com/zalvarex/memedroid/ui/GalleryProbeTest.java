package com.zalvarex.memedroid.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.GalleryManager;
import com.zalvarex.memedroid.MainGallery;
import com.zalvarex.memedroid.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryProbeTest {
    @Test
    public void probe() {
        TestServer.get();
        MainGalleryUI ui = Robolectric.buildActivity(MainGalleryUI.class).setup().get();
        try {
            TestServer.waitFor(() -> GalleryManager.getInstance().getCurrentImage() != null && GalleryManager.getInstance().getCurrentImage().hasBitmap());
        } catch (Throwable t) { System.out.println("PROBE no bitmap: " + t); }
        System.out.println("PROBE size=" + MainGallery.getInstance().size() + " cur=" + GalleryManager.getInstance().getCurrentImage());
        MultiTouchImageView iv = ui.findViewById(R.id.main_image);
        TestServer.waitFor(() -> iv.getDrawable() != null);
        System.out.println("PROBE drawable=" + iv.getDrawable() + " prev=" + ui.findViewById(R.id.prev_button).getVisibility() + " next=" + ui.findViewById(R.id.next_button).getVisibility());
        System.out.println("PROBE pct=" + ((TextView) ui.findViewById(R.id.votes_label_percent)).getText() + " tot=" + ((TextView) ui.findViewById(R.id.votes_label_total)).getText());
        ui.findViewById(R.id.next_button).performClick();
        System.out.println("PROBE after next cur=" + GalleryManager.getInstance().getCurrentImage());
        for (int i = 0; i < 12; i++) { ui.findViewById(R.id.next_button).performClick(); }
        TestServer.waitFor(() -> MainGallery.getInstance().size() > 10);
        System.out.println("PROBE size2=" + MainGallery.getInstance().size() + " pos=" + MainGallery.getInstance().getPosition());
    }
}
