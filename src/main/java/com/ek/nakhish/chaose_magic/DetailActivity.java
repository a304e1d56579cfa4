/*
 * Shows one entry's title and description in two TextSwitchers, with left and right arrows
 * stepping through the list passed as CAT_LIST, starting at the entry whose title matches TITLE.
 * Favourites are kept as a Gson JSON array under FAV_DATA in the "MyPref" preferences, matched by
 * case-insensitive title; the heart button adds or removes the current entry, and
 * FavouriteActivity reads the same key. updateData refreshes the text and heart icon whenever the
 * shown entry changes. The menu shares the current entry as text or opens PlayActivity with it.
 */
package com.ek.nakhish.chaose_magic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ek.nakhish.chaose_magic.utils.CategoryModle;
import com.ek.nakhish.chaose_magic.utils.MyApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends AppCompatActivity {
    TextSwitcher title, description;
    TextView toolbarText;
    String title_txt = "", desc_txt = "";
    private CategoryModle category;
    /**
     * Position of the shown entry in myList; the arrow handlers keep it between 0 and size minus
     * 1.
     */
    int index = 0;
    ArrayList<CategoryModle> myList;
    ImageView favBtn;
    FloatingActionButton floatingBtn;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Preferences key for the favourites JSON, also read by FavouriteActivity.
     */
    public final static String FAV_DATA = "FAV_DATA";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        final Typeface myFont = Typeface.createFromAsset(getAssets(), "montserrat_semiBold.otf");

        final Typeface desFont = Typeface.createFromAsset(getAssets(), "montserrat_regular.otf");

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbarText = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbarText.setTypeface(myFont);
        toolbarText.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // CAT_LIST is required; a missing extra makes findIndex throw on the null list.
        myList = (ArrayList<CategoryModle>) getIntent().getSerializableExtra("CAT_LIST");
        Log.e("LOG_LIST", ">" + myList);
        title_txt = getIntent().getStringExtra("TITLE");
        desc_txt = getIntent().getStringExtra("DESC");
        // findIndex returns 0 when no title matches, so an unknown TITLE opens the first entry;
        // DESC is read but the text shown comes from the list entry.
        index = findIndex(title_txt, myList);

        // An empty list makes this get(0) throw.
        category = myList.get(index);

        title = findViewById(R.id.title);
        favBtn = findViewById(R.id.favBtn);
        description = findViewById(R.id.description);
        // The factory must be in place before setText, because the switcher builds its two
        // alternating TextViews from it.
        description.setFactory(new ViewSwitcher.ViewFactory() {


            @Override
            public View makeView() {
                TextView myText = new TextView(DetailActivity.this);
                myText.setTextSize(20);
                myText.setGravity(Gravity.CENTER);
                myText.setTextColor(getResources().getColor(R.color.textcolor));
                myText.setTypeface(desFont);
                // Adds 1.3 pixels of extra spacing and multiplies line height by 1.5.
                myText.setLineSpacing(1.3f, 1.5f);
                return myText;
            }

        });

        title.setFactory(new ViewSwitcher.ViewFactory() {


            @Override
            public View makeView() {
                TextView myText = new TextView(DetailActivity.this);
                myText.setTextSize(20);
                myText.setGravity(Gravity.CENTER);
                myText.setTextColor(getResources().getColor(R.color.textcolor));
                myText.setTypeface(myFont);
                return myText;
            }

        });
        // Runs after both factories are set, so the switchers have views to fill.
        updateData(category);

        floatingBtn = findViewById(R.id.floatingBtn);
        floatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only changes the button's icon; nothing is stored.
                floatingBtn.setImageResource(R.drawable.fav_fill);
            }
        });

        final Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        final Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        favBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored copy holds only title and description, so saved favourites carry just
                // these two fields.
                CategoryModle fav = new CategoryModle();
                fav.setTitle(category.getTitle());
                fav.setDesc(category.getDesc());

                // getArrayList and checkIsFav each parse the stored JSON separately.
                ArrayList<CategoryModle> favorites = getArrayList();
                int favIndex = checkIsFav(category.getTitle());
                if (favIndex == -1) {
                    favorites.add(fav);
                    // The filled icon is set at once while fading in; removal sets the empty icon
                    // only when the fade-out ends, in outAnim's listener.
                    favBtn.startAnimation(inAnim);
                    favBtn.setImageResource(R.drawable.fav_fill);
                } else {
                    // favIndex indexes the list freshly loaded from preferences, which is the same
                    // list checkIsFav searched, so the index lines up.
                    favorites.remove(favIndex);
                    favBtn.startAnimation(outAnim);
                }
                // The whole array is written back on every toggle.
                saveArrayList(favorites);

            }
        });

        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {


            }

            @Override
            public void onAnimationEnd(final Animation animation) {

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {

                // Swapping the icon after the fade-out keeps the filled heart visible while it
                // fades.
                favBtn.setImageResource(R.drawable.fav_empty);

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });

        final Animation slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        final Animation slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

        final Animation slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        final Animation slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

        // Only the description has animations at first, so the title changes without animation
        // until an arrow is tapped.
        description.setInAnimation(slideInLeft);
        description.setOutAnimation(slideOutRight);

        ImageView leftBtn = findViewById(R.id.left);
        ImageView rightBtn = findViewById(R.id.right);

        // The same Animation object is started on both arrows, so they bounce together.
        final Animation animScale = AnimationUtils.loadAnimation(this, R.anim.bounce);

        leftBtn.startAnimation(animScale);
        rightBtn.startAnimation(animScale);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 the tap does nothing; moving back slides the new text in from the
                // left.
                if (index > 0) {
                    description.setInAnimation(slideInLeft);
                    description.setOutAnimation(slideOutRight);
                    title.setInAnimation(slideInLeft);
                    title.setOutAnimation(slideOutRight);
                    index--;
                    category = myList.get(index);
                    updateData(category);

                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 entries, right works while index is 0 to 3, so index never goes past 4.
                if (index < (myList.size() - 1)) {
                    description.setInAnimation(slideInRight);
                    description.setOutAnimation(slideOutLeft);
                    title.setInAnimation(slideInRight);
                    title.setOutAnimation(slideOutLeft);
                    index++;
                    category = myList.get(index);
                    updateData(category);

                }

            }
        });

        loadBanner();
    }

    public void loadBanner() {
        AdView av = new AdView(this);
        av.setAdUnitId(getResources().getString(R.string.banner_ads));
        av.setAdSize(AdSize.SMART_BANNER);
        LinearLayout layout = findViewById(R.id.adBanner);
        layout.addView(av);
        av.loadAd(new AdRequest.Builder().build());
    }


    /**
     * setText runs the switchers' current in and out animations; the heart icon is chosen by
     * looking the title up in the stored favourites.
     */
    private void updateData(CategoryModle category) {
        description.setText(category.getDesc());
        title.setText(category.getTitle());

        if (checkIsFav(category.getTitle()) == -1) {
            favBtn.setImageResource(R.drawable.fav_empty);
        } else {
            favBtn.setImageResource(R.drawable.fav_fill);
        }

    }

    /**
     * Returns the first case-insensitive title match, or 0 when none matches or title_txt is null.
     */
    private int findIndex(String title_txt, ArrayList<CategoryModle> categories) {
        int x = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getTitle().equalsIgnoreCase(title_txt)) {
                x = i;
                break;
            }
        }
        return x;
    }

    /**
     * Parses the stored favourites on every call and returns the index of the first
     * case-insensitive title match, or -1 when the key is missing, holds an empty string, or has
     * no match.
     */
    private int checkIsFav(String title) {

        Gson gson = new Gson();
        ArrayList<CategoryModle> favorites = new ArrayList<>();
        String jsonFavorites = pref.getString(FAV_DATA, "");
        if (!jsonFavorites.isEmpty()) {
            Type type = new TypeToken<List<CategoryModle>>() {
            }.getType();
            favorites = gson.fromJson(jsonFavorites, type);
        } else {
            return -1;
        }

        for (int i = 0; i < favorites.size(); i++) {
            Log.e("titletitle", i + title + "|" + favorites.get(i).getTitle());
            if (favorites.get(i).getTitle().equalsIgnoreCase(title)) {
                return i;
            }

        }
        return -1;
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so the
     * next checkIsFav sees the change.
     */
    public void saveArrayList(ArrayList<CategoryModle> list) {
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(FAV_DATA, json);
        editor.apply();
    }

    /**
     * A missing key gives a new empty list; otherwise the stored JSON is parsed into a fresh list.
     */
    public ArrayList<CategoryModle> getArrayList() {
        Gson gson = new Gson();
        String json = pref.getString(FAV_DATA, null);
        if (json == null) {
            return new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<CategoryModle>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_category, menu);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // Shares the current entry, which follows the arrows, not the one the activity opened
            // with.
            String shareBody = category.getTitle() + ", \n" + category.getDesc() + "\n\n" + " https://play.google.com/store/apps/details?id=" + getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using)));

            return true;
        } else if (id == R.id.action_speech) {
            Intent intent = new Intent(DetailActivity.this, PlayActivity.class);
            // Passes the category shown now, as share does.
            intent.putExtra("TITLE", category.getTitle());
            intent.putExtra("DESC", category.getDesc());
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing the activity, and shows the
        // interstitial only if it has already loaded.
        if (MyApplication.interstitialAd.isLoaded()) {
            MyApplication.interstitialAd.show();
        }
    }
}
