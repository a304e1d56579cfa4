/*
 * Checks the detail screen, which pages through the list of entries it was opened with. The helper
 * passes TITLE, DESC and CAT_LIST extras the way a row tap does, and one test makes a real tap on
 * the category list to get that intent. The tests read the shown text through the TextSwitchers
 * and the favourite icon through its drawable's resource id. They read share and speech through
 * the activities those actions start.
 */
package com.ek.nakhish.chaose_magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.Toolbar;
import android.widget.TextView;
import android.widget.TextSwitcher;

import backend.Backend;

import com.ek.nakhish.chaose_magic.utils.CategoryModle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /** Opens the detail screen as a tap on a row does, on the entry titled title of entries. */
    private static DetailActivity open(String title, String... entries) {
        // Each entry gets the description "About " plus its title, the same text that DESC carries
        // for the opened title.
        ArrayList<CategoryModle> list = new ArrayList<>();
        for (String entry : entries) {
            CategoryModle category = new CategoryModle();
            category.setTitle(entry);
            category.setDesc("About " + entry);
            list.add(category);
        }
        Intent intent = new Intent().putExtra("TITLE", title).putExtra("DESC", "About " + title).putExtra("CAT_LIST", list);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /**
     * The text a TextSwitcher shows. Robolectric's ViewAnimator shadow keeps its own displayed
     * index, so the switcher writes every text into the view that getNextView() returns.
     */
    private static String shown(TextSwitcher switcher) {
        return ((TextView) switcher.getNextView()).getText().toString();
    }

    private static int favIcon(DetailActivity activity) {
        // Robolectric records the resource each drawable was created from, which tells fav_fill
        // from fav_empty.
        return shadowOf(activity.favBtn.getDrawable()).getCreatedFromResId();
    }

    /** Picks an item of the toolbar's menu, once the posted menu creation has run. */
    private static void pick(DetailActivity activity, int item) {
        // Running the looper first lets the posted menu creation run. The assert fails if no item
        // with that id handles the action.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0));
    }

    @Test
    public void tappingARowOpensItAndArrowsPageWithinTheList() throws Exception {
        // This class has no @After, so the test stops the backend itself once the list has loaded.
        Backend backend = new Backend(Paths.get("stubs/backend/data.json"), 0);
        ServerManager.api = backend.url("chaos_magic");
        Host.network("WIFI");
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        Host.waitFor(() -> category.list.getAdapter() != null);
        backend.stop();
        ListView list = category.list;
        // Builds row 1's view and clicks its card, as a user tap would; the intent it starts opens
        // the detail screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.card_view_category).performClick();
        Intent intent = shadowOf(category).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("Belief as a tool", shown(detail.title));
        assertTrue(shown(detail.description).startsWith("Hold a belief"));

        // From index 1, two left presses end on index 0, "Sigils", because the second press does
        // not wrap. Three right presses from 0 then stop at the last index, 2, "Banishing".
        detail.findViewById(R.id.left).performClick();
        detail.findViewById(R.id.left).performClick();
        assertEquals("Sigils", shown(detail.title));
        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.right).performClick();
        }
        assertEquals("Banishing", shown(detail.title));
    }

    @Test
    public void favButtonAddsAndRemovesTheShownEntry() {
        DetailActivity activity = open("A", "A", "B");
        // Favouring A stores it in FAV_DATA as Gson JSON with only title and desc; Gson leaves out
        // the unset id.
        activity.favBtn.performClick();
        assertEquals("[{\"title\":\"A\",\"desc\":\"About A\"}]", activity.pref.getString(DetailActivity.FAV_DATA, null));
        assertEquals(R.drawable.fav_fill, favIcon(activity));

        // The icon follows the shown entry. B is not stored, so paging to it shows fav_empty, and
        // paging back to A shows fav_fill.
        activity.findViewById(R.id.right).performClick();
        assertEquals(R.drawable.fav_empty, favIcon(activity));
        activity.findViewById(R.id.left).performClick();
        assertEquals(R.drawable.fav_fill, favIcon(activity));

        activity.favBtn.performClick();
        // The removal is checked after a second of looper time, so any work the click posts with a
        // delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[]", activity.pref.getString(DetailActivity.FAV_DATA, null));
        assertEquals(R.drawable.fav_empty, favIcon(activity));
    }

    @Test
    public void shareSendsTheShownEntry() {
        DetailActivity activity = open("A", "A", "B");
        // Paging to B first shows that share and speech act on the shown entry, not the one the
        // screen opened on.
        activity.findViewById(R.id.right).performClick();
        pick(activity, R.id.action_share);

        // The started activity is a chooser. The share intent sits in its EXTRA_INTENT, with
        // title, description and store address as its text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("B, \nAbout B\n\n https://play.google.com/store/apps/details?id=com.ek.nakhish.chaose_magic",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void speechSpeaksTheShownEntryInUsEnglish() {
        DetailActivity detail = open("A", "A", "B");
        detail.findViewById(R.id.right).performClick();
        pick(detail, R.id.action_speech);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());

        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("About B", ((TextView) play.findViewById(R.id.txtText)).getText().toString());
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Speaking waits for the engine's init, which the test triggers here with SUCCESS before
        // checking locale and text.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, tts.getCurrentLanguage());
        assertEquals("About B", tts.getLastSpokenText());
    }
}
