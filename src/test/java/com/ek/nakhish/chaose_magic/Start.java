/*
 * Walks the launcher entries in the order the package manager returns them. For each, it builds
 * the activity and waits until the progress view is gone and either a list or a toast is out. It
 * then prints the toolbar title, each row, the empty text if shown, and the latest toast.
 */
package com.ek.nakhish.chaose_magic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

/**
 * The app's start, not part of the test run: runs it in its host, Robolectric, against the
 * backend stand-in, opens each launcher activity as the host's launcher does and prints what
 * each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend(Paths.get("stubs/backend/data.json"), 0);
        ServerManager.api = backend.url("chaos_magic");
        Host.network("WIFI");
        for (Intent launch : Host.launchIntents()) {
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            View progress = activity.findViewById(R.id.progress);
            ListView list = activity.findViewById(R.id.list);
            // Host.waitFor fails after ten seconds if a screen never hides its progress view, or
            // shows neither a list nor a toast.
            Host.waitFor(() -> progress.getVisibility() == View.GONE && (list.getAdapter() != null || ShadowToast.getLatestToast() != null));
            System.out.println("== " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText());
            for (String row : Host.rows(list)) {
                System.out.println("- " + row);
            }
            TextView empty = activity.findViewById(R.id.empty_text);
            if (empty.getVisibility() == View.VISIBLE) {
                System.out.println(empty.getText());
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
            }
            // Toasts are shared across screens in the host. Resetting here keeps one screen's
            // toast from ending the next screen's wait or being printed for it.
            ShadowToast.reset();
        }
        // Stopped only after every screen has been read.
        backend.stop();
    }
}
