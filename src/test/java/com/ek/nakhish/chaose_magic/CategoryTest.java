/*
 * Drives the category list end to end: each test starts a Backend on a JSON data file, points
 * ServerManager.api at one id in it, sets the connected network, builds CategoryActivity and runs
 * the main looper until an answer shows. The backend field is shared: open replaces it, so a test
 * that opens twice stops the earlier one itself, and stopBackend stops the last.
 */
package com.ek.nakhish.chaose_magic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import backend.Backend;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Backend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens the list on the entries that data holds for id, with the given network connected. */
    private CategoryActivity open(Path data, String id, String network) throws Exception {
        // Port 0 lets the server take any free port, and url reports the one it chose.
        backend = new Backend(data, 0);
        // The address and network are set before setup, so the screen is built with both in place.
        ServerManager.api = backend.url(id);
        Host.network(network);
        return Robolectric.buildActivity(CategoryActivity.class).setup().get();
    }

    private static void waitForAnswer(CategoryActivity activity) throws InterruptedException {
        // Either an adapter is set, even for an empty list, or the error image shows. The offline
        // case does neither, so it does not use this wait.
        Host.waitFor(() -> activity.list.getAdapter() != null || activity.error_img.getVisibility() == View.VISIBLE);
    }

    /** A data file with count numbered entries for chaos_magic and none for empty. */
    private Path entries(int count) throws Exception {
        // Keys match what the backend serves ("ID", "tile", "description"). "empty" maps to an
        // empty array, which is answered with no rows, unlike an id the file lacks. For count 2
        // the array holds {"ID":"1","tile":"Idea 1","description":"About 1"} and the same object
        // for 2.
        StringBuilder json = new StringBuilder("{\"empty\": [], \"chaos_magic\": [");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"ID\":\"").append(i).append("\",\"tile\":\"Idea ").append(i)
                    .append("\",\"description\":\"About ").append(i).append("\"}");
        }
        Path data = folder.newFile().toPath();
        Files.writeString(data, json.append("]}"));
        return data;
    }

    @Test
    public void listShowsTheBackendsEntries() throws Exception {
        CategoryActivity activity = open(Paths.get("stubs/backend/data.json"), "chaos_magic", "WIFI");
        waitForAnswer(activity);

        assertEquals(Arrays.asList("Sigils", "Belief as a tool", "Banishing"), Host.rows(activity.list));
        assertEquals(View.GONE, activity.progress.getVisibility());
        assertEquals(View.GONE, activity.empty_text.getVisibility());
        assertEquals(View.GONE, activity.error_img.getVisibility());
    }

    @Test
    public void sharingTheAppUnlocksFiveMoreRows() throws Exception {
        // 60 entries on a mobile network show 50 rows, and Host.rows leaves the footer out.
        CategoryActivity activity = open(entries(60), "chaos_magic", "MOBILE");
        waitForAnswer(activity);
        assertEquals(50, Host.rows(activity.list).size());

        activity.findViewById(R.id.btn_footer).performClick();
        // The footer starts a chooser for a result, which is answered below through receiveResult.
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, chooser.requestCode);
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ek.nakhish.chaose_magic"));
        // The receiving app reads the image through the app's FileProvider, with a read grant.
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.ek.nakhish.chaose_magic.fileprovider", image.getScheme() + "://" + image.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reads the shared image back through the content resolver; its first four bytes must be
        // the start of the PNG signature.
        byte[] png = new byte[4];
        try (InputStream in = activity.getContentResolver().openInputStream(image)) {
            assertEquals(4, in.read(png));
        }
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, png);

        // A cancelled share shows the failure toast and stores no FREE_IDEA.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.pref.contains("FREE_IDEA"));

        // Kept so the wait below ends only when a new adapter replaces it. After the OK result,
        // FREE_IDEA holds 55 and the rebuilt list shows 55 rows.
        Object before = activity.list.getAdapter();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertEquals(55, activity.pref.getInt("FREE_IDEA", 0));
        Host.waitFor(() -> activity.list.getAdapter() != before);
        assertEquals(55, Host.rows(activity.list).size());
    }

    @Test
    public void failedEmptyAndOfflineAnswersShowTheirState() throws Exception {
        Path data = entries(1);
        // An id the file lacks gets a 404, which shows as the error image and a retry toast.
        CategoryActivity failed = open(data, "unknown", "WIFI");
        waitForAnswer(failed);
        assertEquals(View.VISIBLE, failed.error_img.getVisibility());
        assertEquals(View.GONE, failed.progress.getVisibility());
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        backend.stop();

        CategoryActivity empty = open(data, "empty", "WIFI");
        waitForAnswer(empty);
        assertEquals(View.VISIBLE, empty.empty_text.getVisibility());
        assertTrue(Host.rows(empty.list).isEmpty());
        backend.stop();

        // With no network connected, nothing sets the adapter or the error image. The test
        // therefore sleeps briefly and runs one idle pass instead of waiting on a condition.
        CategoryActivity offline = open(data, "chaos_magic", null);
        Thread.sleep(200);
        Host.waitFor(() -> true);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Internet Connection"));
        assertNull(offline.list.getAdapter());
    }
}
