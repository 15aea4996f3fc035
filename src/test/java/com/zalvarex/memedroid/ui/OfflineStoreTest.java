/*
 * Exercises the offline store manager from start to finish: choosing a store size and policy,
 * refilling from the test server, cancelling a refill while its downloads are held, browsing
 * stored images with no connection, and emptying the store. Gate replaces the JVM's default proxy
 * selector, so image-file requests block until it is released, and it records which files the
 * download pool asked for. Each test restores the previous selector in a finally block. The
 * helpers drive the manager's buttons and wait on dialogs and on the singleton OfflineGallery,
 * LocalStore and the cache directory, so later steps depend on the state earlier steps leave
 * behind.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.ImageRegistry;
import com.zalvarex.memedroid.OfflineGallery;
import com.zalvarex.memedroid.TestServer;
import com.zalvarex.memedroid.api.ImageCache;
import com.zalvarex.memedroid.api.LocalStore;
import com.zalvarex.memedroid.api.Settings;

@RunWith(RobolectricTestRunner.class)
public class OfflineStoreTest {

    /**
     * A slow network for the image files (every connection asks the default proxy selector): held
     * until opened; it notes the files the download pool asked for.
     */
    private static final class Gate extends ProxySelector {
        /**
         * Released once by countDown; until then every held select call blocks, so no image
         * connection proceeds.
         */
        final CountDownLatch open = new CountDownLatch(1);
        /**
         * A concurrent set, because worker threads add paths to it while the test thread reads it.
         */
        final Set<String> downloaded = ConcurrentHashMap.newKeySet();

        @Override
        public List<Proxy> select(final URI uri) {
            // Only paths under /img/ are held. String.valueOf turns a null path into "null", which
            // does not match, so other requests pass straight through.
            if (String.valueOf(uri.getPath()).startsWith("/img/")) {
                // Records only requests made on download-pool threads, so image loads from other
                // threads don't count toward storeImagesAskedFor.
                if (Thread.currentThread().getName().startsWith("Download Worker"))
                    downloaded.add(uri.getPath());
                try {
                    open.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and falls through to a direct connection rather
                    // than waiting again.
                    Thread.currentThread().interrupt();
                }
            }
            // Always answers with a direct connection, so the gate only delays requests and never
            // reroutes them.
            return List.of(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(final URI uri, final SocketAddress sa, final IOException e) {
        }

        /**
         * Counts the store's images whose URL path a download worker requested, matched on path
         * alone. For example, if three store files were requested before the cancel, this returns
         * 3.
         */
        int storeImagesAskedFor() {
            int n = 0;
            for (final Object image : OfflineGallery.getInstance().getImages())
                if (downloaded.contains(URI.create(((GalleryImage) image).getUrl()).getPath()))
                    n++;
            return n;
        }
    }

    private OfflineManagerUI manager;

    @Before
    public void start() {
        TestServer.get();
        // Marks external storage as mounted before the manager is built, so the screen starts with
        // storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        manager = Robolectric.buildActivity(OfflineManagerUI.class).setup().get();
    }

    private String label(final int id) {
        return ((TextView) manager.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the latest dialog differs from before (compared by identity) and is not a
     * progress dialog, which skips the spinner shown while work runs.
     */
    private static AlertDialog nextDialog(final AlertDialog before) {
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void yes(final AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Opens the size chooser and picks the item at that index. The tests show that index 1 gives
     * 25 images and index 0 disables the store.
     */
    private void chooseSize(final int item) {
        manager.findViewById(R.id.offline_size_container).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Remembers the current dialog first, so nextDialog waits for the one the refill button opens
     * and does not return the old one.
     */
    private AlertDialog refill() {
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        manager.findViewById(R.id.offline_button_refill).performClick();
        return nextDialog(before);
    }

    /**
     * Confirms the empty dialog, then waits until the gallery holds no images, because emptying
     * does not finish within the click.
     */
    private void empty() {
        manager.findViewById(R.id.offline_button_empty).performClick();
        yes(ShadowAlertDialog.getLatestAlertDialog());
        TestServer.waitFor(() -> OfflineGallery.getInstance().size() == 0);
    }

    /**
     * Passes only when the subtitle reads the given position, such as "2/7", and the image view
     * has a drawable.
     */
    private static void shows(final TextView subtitle, final String position, final ImageView image) {
        TestServer.waitWithClock(() -> {
            return subtitle.getText().toString().equals(position) && image.getDrawable() != null;
        });
    }

    /**
     * Counts store images whose cached file exists with non-zero length; File.length returns 0 for
     * a missing file, so absent files are not counted.
     */
    private static int storeFilesOnDisk() {
        int n = 0;
        for (final Object image : OfflineGallery.getInstance().getImages())
            if (new File(ImageCache.getDefaultDirectory(), ImageCache.getFileName(((GalleryImage) image).getUrl())).length() > 0)
                n++;
        return n;
    }

    @Test
    public void refillCancelBrowseAndEmpty() throws Exception {
        // These credentials must pass registration validation, because the login dialog below
        // signs in with them.
        assertEquals(0, MyAccountUI.validateRegistration("keeper", "secret5", "secret5", "k@mail.example", "k@mail.example"));
        chooseSize(1);
        assertEquals(manager.getString(R.string.preferences_offline_up_to, 25), label(R.id.offline_label_size));
        // Zero images stored out of the 25 just chosen.
        assertEquals("0/25", label(R.id.offline_pb_label));

        // a guest is asked to log in (the login dialog), then gets the download offer
        final AlertDialog login = refill();
        ((TextView) login.findViewById(R.id.fieldUser)).setText("keeper");
        ((TextView) login.findViewById(R.id.field_password)).setText("secret5");
        yes(login);
        // The offer appears only after the login is confirmed, so the wait keys on the login
        // dialog being replaced.
        final AlertDialog offer = nextDialog(login);
        assertEquals(manager.getString(R.string.offline_download_warning_pre) + " 25 "
                + manager.getString(R.string.offline_download_warning_post), shadowOf(offer).getMessage().toString());

        // downloads held back: cancel while they are pending
        final Gate gate = new Gate();
        final ProxySelector system = ProxySelector.getDefault();
        // Installed before the offer is confirmed, so every image request the refill makes blocks
        // in select.
        ProxySelector.setDefault(gate);
        try {
            yes(offer);
            // The empty button's label switching to cancel is the sign that downloads are pending.
            TestServer.waitFor(() -> label(R.id.empty_button_label).equals(manager.getString(R.string.cancel)));
            assertEquals(manager.getString(R.string.downloading), label(R.id.refill_button_label));
            // While downloading, this button cancels the refill. Once its dialog is confirmed, the
            // label returns to the empty-store text.
            manager.findViewById(R.id.offline_button_empty).performClick();
            yes(ShadowAlertDialog.getLatestAlertDialog());
            TestServer.waitFor(() -> label(R.id.empty_button_label).equals(manager.getString(R.string.offline_empty_store)));
            // Released only after the cancel, so only requests already waiting here continue.
            gate.open.countDown();
            // a download queued now is taken once every earlier one has been taken
            final CountDownLatch next = new CountDownLatch(1);
            // Image 1002 is saved to the favorites directory, so it never adds to the store's disk
            // count; it only marks a point in the pool's queue.
            ImageCache.downloadImage(ImageRegistry.getInstance().addImage(1002, "http://127.0.0.1:" + TestServer.get().port()
                    + "/img/1002.png", false, false, false, false, 0, 0, 2, 0), ImageCache.getFavoritesDirectory(), next, 0);
            assertTrue(next.await(15, TimeUnit.SECONDS));
            // Every store file on disk must be one a worker asked for. Once the counts match, the
            // downloads that were held have finished writing.
            TestServer.waitFor(() -> OfflineGallery.getInstance().countInDisk() == gate.storeImagesAskedFor());
            // only the downloads already running at the cancel went on
            assertTrue(OfflineGallery.getInstance().countInDisk() < OfflineGallery.getInstance().size());
        } finally {
            // Released again in case a failure came before the release above, so no worker stays
            // blocked; counting down an open latch does nothing.
            gate.open.countDown();
            ProxySelector.setDefault(system);
        }
        empty();

        // the full refill: files on disk and rows in the local store, counts on the manager
        yes(refill());
        // Waits until the gallery has images, has not reached its end, and has all of them on
        // disk.
        TestServer.waitFor(() -> OfflineGallery.getInstance().size() > 0 && !OfflineGallery.getInstance().isEndReached()
                && OfflineGallery.getInstance().countInDisk() == OfflineGallery.getInstance().size());
        final int n = OfflineGallery.getInstance().size();
        assertEquals(n, storeFilesOnDisk());
        assertEquals(n, LocalStore.getInstance().getOfflineImages().size());
        // The progress label is the stored count over the chosen size, such as "7/25" for seven
        // images.
        assertEquals(n + "/25", label(R.id.offline_pb_label));
        assertEquals(manager.getString(R.string.new_images, n), label(R.id.offline_new_label));

        // browsing the store without a connection, the server's image files out of reach
        shadowOf((ConnectivityManager) manager.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final Gate noServer = new Gate();
        ProxySelector.setDefault(noServer);
        try {
            final OfflineGalleryUI gallery = Robolectric.buildActivity(OfflineGalleryUI.class).setup().get();
            final TextView subtitle = gallery.findViewById(R.id.gallery_subtitle);
            final ImageView image = gallery.findViewById(R.id.main_image);
            // Steps forward and back; each check needs both the position text and a loaded image.
            shows(subtitle, "1/" + n, image);
            gallery.findViewById(R.id.next_button).performClick();
            shows(subtitle, "2/" + n, image);
            gallery.findViewById(R.id.prev_button).performClick();
            shows(subtitle, "1/" + n, image);
        } finally {
            // Releases any request still held, so no thread stays blocked after the test.
            noServer.open.countDown();
            ProxySelector.setDefault(system);
        }

        empty();
        // Emptying also removes the local store's rows, and the label falls back to 0 of 25.
        assertEquals(0, LocalStore.getInstance().getOfflineImages().size());
        assertEquals("0/25", label(R.id.offline_pb_label));
    }

    @Test
    public void sizeZeroTurnsTheStoreOff() {
        // Index 0 in the size list turns the store off.
        chooseSize(0);
        assertEquals(manager.getString(R.string.disabled), label(R.id.offline_label_size));
        assertEquals(manager.getString(R.string.disabled), label(R.id.offline_pb_label));
        // The disabled store is kept in Settings as size 0.
        assertEquals(0, Settings.getOfflineSize());
    }

    @Test
    public void policyChoicesAreStored() {
        manager.findViewById(R.id.offline_policy_container).performClick();
        // Item 2 is stored as policy 2, and its label comes from the policies array at the same
        // index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, Settings.getOfflinePolicy());
        assertEquals(manager.getResources().getStringArray(R.array.offline_store_policies)[2], label(R.id.offline_label_policy));

        // the chooser the loading screen's offer shows
        final android.view.View view = MyAccountUI.createOfflinePreferencesView(manager, "offer");
        // With policy 2 stored, the chooser opens with this option checked; picking the manual
        // option stores 3.
        assertTrue(((RadioButton) view.findViewById(R.id.offline_never_ask_and_download)).isChecked());
        ((RadioButton) view.findViewById(R.id.offline_never_ask_manual)).performClick();
        assertEquals(3, Settings.getOfflinePolicy());
    }
}
