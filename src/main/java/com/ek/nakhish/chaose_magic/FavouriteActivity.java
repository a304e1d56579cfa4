/*
 * Lists the favourites that DetailActivity stores as JSON under FAV_DATA in the "MyPref"
 * preferences. The list is reloaded in onResume, so changes made in DetailActivity show on return.
 * Tapping a row opens DetailActivity with the whole favourites array as CAT_LIST, so its arrows
 * step through favourites only.
 */
package com.ek.nakhish.chaose_magic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ek.nakhish.chaose_magic.utils.CategoryAdapter;
import com.ek.nakhish.chaose_magic.utils.CategoryModle;
import com.ek.nakhish.chaose_magic.utils.MyApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavouriteActivity extends AppCompatActivity {
    TextView toolbarText;
    ArrayList<CategoryModle> categories;
    TextView empty_text;
    ListView list;
    ProgressBar progress;
    CategoryAdapter adapter;
    SharedPreferences pref;
    RelativeLayout main_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity);

        Typeface myFont = Typeface.createFromAsset(getAssets(), "montserrat_semiBold.otf");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarText = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbarText.setTypeface(myFont);
        toolbarText.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        categories = new ArrayList<>();

        empty_text = findViewById(R.id.empty_text);
        progress = findViewById(R.id.progress);
        list = findViewById(R.id.list);

        main_content = findViewById(R.id.main_content);

        main_content.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        main_content.getBackground().setAlpha(60);
        // Rows are loaded in onResume rather than here, and onResume runs after onCreate on first
        // start.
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
     * Gson returns null for a missing key's null string, so no stored favourites falls into the
     * empty branch.
     */
    private void getAppData() {
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString(DetailActivity.FAV_DATA, null);
        empty_text.setVisibility(View.GONE);
        Type type = new TypeToken<ArrayList<CategoryModle>>() {
        }.getType();
        ArrayList<CategoryModle> catArray = gson.fromJson(json, type);
        // The empty array left after the last removal shows the empty state too, and clears the
        // rows shown before.
        if (catArray != null && !catArray.isEmpty()) {
            setAdapter(catArray);
        } else {
            list.setAdapter(null);
            empty_text.setVisibility(View.VISIBLE);
            Toast.makeText(FavouriteActivity.this, "Favourite List Empty!", Toast.LENGTH_SHORT).show();
        }

        // Parsing is synchronous, so the spinner is hidden as soon as the rows or the empty state
        // are set.
        progress.setVisibility(View.GONE);
    }


    /**
     * The click listener captures catArray, so a row position indexes straight into the list
     * shown.
     */
    private void setAdapter(final ArrayList<CategoryModle> catArray) {
        adapter = new CategoryAdapter(this, catArray);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(FavouriteActivity.this, DetailActivity.class);
                intent.putExtra("TITLE", catArray.get(position).getTitle());
                intent.putExtra("DESC", catArray.get(position).getDesc());
                intent.putExtra("CAT_LIST", catArray);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up favourites added or removed since the list was last
        // shown.
        getAppData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Shows the interstitial on leaving only if it has already loaded.
        if (MyApplication.interstitialAd.isLoaded()) {
            MyApplication.interstitialAd.show();
        }
    }
}
