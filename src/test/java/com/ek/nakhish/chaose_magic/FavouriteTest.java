/*
 * Checks the favourites screen against favourites stored as JSON in the "MyPref" preferences,
 * opening it through its launcher entry. Tapping a row opens the detail screen over the whole
 * favourites list. Removing the last favourite there leaves this list empty once it resumes.
 */
package com.ek.nakhish.chaose_magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {

    /** Stores favourites as the detail screen does, then opens the favourites launcher entry. */
    private static ActivityController<FavouriteActivity> open(String favourites) {
        // commit writes synchronously, so the activity built below reads these favourites.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString(DetailActivity.FAV_DATA, favourites).commit();
        // The favourites screen is found among the manifest's launcher entries; if none matches,
        // the test fails.
        for (Intent launch : Host.launchIntents()) {
            if (launch.getComponent().getClassName().equals(FavouriteActivity.class.getName())) {
                return Robolectric.buildActivity(FavouriteActivity.class, launch).setup();
            }
        }
        throw new AssertionError("no launcher entry");
    }

    /** Taps the card of row i and opens the detail screen it asks for. */
    private static DetailActivity tap(FavouriteActivity activity, int i) {
        ListView list = activity.list;
        list.getAdapter().getView(i, null, list).findViewById(R.id.card_view_category).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheFavouritesAndOpensThemInTheDetailPager() {
        FavouriteActivity activity = open("[{\"title\":\"A\",\"desc\":\"About A\"},{\"title\":\"B\",\"desc\":\"About B\"}]").get();
        assertEquals("Favourites", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Arrays.asList("A", "B"), Host.rows(activity.list));
        assertEquals(View.GONE, activity.empty_text.getVisibility());

        // Row 1 opens a detail screen over both favourites with its index on B, so the arrows page
        // through the whole list.
        DetailActivity detail = tap(activity, 1);
        assertEquals(2, detail.myList.size());
        assertEquals("B", detail.myList.get(detail.index).getTitle());

        // Back finishes each screen in turn.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removingTheLastFavouriteShowsTheEmptyState() {
        ActivityController<FavouriteActivity> controller = open("[{\"title\":\"A\",\"desc\":\"About A\"}]");
        FavouriteActivity activity = controller.get();
        DetailActivity detail = tap(activity, 0);
        // Unfavours the only entry. The list screen is then paused and resumed, after which it
        // shows no rows, the empty text and a toast.
        detail.favBtn.performClick();
        controller.pause().resume();

        assertTrue(Host.rows(activity.list).isEmpty());
        assertEquals(View.VISIBLE, activity.empty_text.getVisibility());
        assertEquals("Favourite List Empty!", ShadowToast.getTextOfLatestToast());
    }
}
