/*
 * Checks that Robolectric creates the app's own Application, which MyApplication.getContext
 * returns. It also checks that the package's launch intent opens the category screen with its
 * title and an ad banner.
 */
package com.ek.nakhish.chaose_magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ek.nakhish.chaose_magic.utils.MyApplication;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void hostCreatesApplicationAndOpensLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertSame(app, MyApplication.getContext());
        // No network is connected, so this test needs no backend.
        Host.network(null);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CategoryActivity.class.getName(), launch.getComponent().getClassName());
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, launch).setup().get();

        assertEquals("Chaos Magic", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(((LinearLayout) activity.findViewById(R.id.adBanner)).getChildAt(0) instanceof AdView);
    }
}
