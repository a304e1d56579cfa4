/*
 * Stand-in for the support library's AppCompatActivity, which no reachable registry serves: only
 * the members this app calls, on the platform Activity and its own action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * This returns the platform ActionBar, where AppCompat returns its own support ActionBar.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
