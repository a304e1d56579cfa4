package com.ek.nakhish.chaose_magic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the start and the tests ask of the host, Robolectric, beyond opening screens. */
final class Host {
    private Host() {
    }

    /**
     * Names the host's wifi and mobile networks as a device names them ("WIFI", "MOBILE"), with
     * only the one given connected, or none when it is null; the host's own carry no type name.
     */
    static void network(String connected) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            String name = type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
            NetworkInfo.State state = name.equals(connected) ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            // Available, with no detailed state and subtype 0.
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
            // getTypeName() returns this field.
            ReflectionHelpers.setField(info, "mTypeName", name);
            // This replaces any earlier info for the type, so each call sets both networks afresh.
            manager.setNetworkInfo(type, info);
        }
    }

    /** The intent the host's launcher opens each launcher activity of the manifest with. */
    static List<Intent> launchIntents() {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage keeps other apps' launcher activities out.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<Intent> intents = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // The copy keeps the action, category and package; only the class is added.
            intents.add(new Intent(launcher).setClassName(app, info.activityInfo.name));
        }
        return intents;
    }

    /** The text of each row that the list shows, its footer left out. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet gives no rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView row = adapter.getView(i, null, list).findViewById(R.id.tvCategoryText);
            // The footer has no tvCategoryText, so it is skipped.
            if (row != null) {
                rows.add(row.getText().toString());
            }
        }
        return rows;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Idling once before the first check lets work already posted count.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives the request thread time; the idle then runs what it posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
