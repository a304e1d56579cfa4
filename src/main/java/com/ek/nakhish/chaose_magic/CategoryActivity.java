/*
 * Shows a list of categories fetched from the server, plus a footer button that shares the app
 * logo and a store link. onCreate wires the views, adds the footer, then starts the server load
 * and the banner. The load asks ServerManager for JSON and passes the response, with the stored
 * "FREE_IDEA" count (default 50), to ServerManager.responseCategory, which builds the rows. A
 * share that returns RESULT_OK adds 5 to that count in the "MyPref" preferences and reloads the
 * list, so the new count reaches responseCategory.
 */
package com.ek.nakhish.chaose_magic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ek.nakhish.chaose_magic.utils.CategoryAdapter;
import com.ek.nakhish.chaose_magic.utils.CategoryModle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {
    TextView toolbarText;
    ArrayList<CategoryModle> categories;
    TextView empty_text;
    ListView list;
    ProgressBar progress;
    CategoryAdapter adapter;
    /**
     * Opened on "MyPref", the same preferences file DetailActivity and FavouriteActivity read.
     */
    SharedPreferences pref;
    /**
     * Created once in onCreate and reused by onActivityResult to store the raised count.
     */
    SharedPreferences.Editor editor;
    ImageView error_img;
    RelativeLayout rlMain;
    Button btnFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // Installs a VM policy with no violation checks enabled, replacing any policy set before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();

        Typeface myFont = Typeface.createFromAsset(getAssets(), "montserrat_semiBold.otf");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarText = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbarText.setTypeface(myFont);
        toolbarText.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        categories = new ArrayList<>();

        error_img = findViewById(R.id.error_img);
        empty_text = findViewById(R.id.empty_text);
        progress = findViewById(R.id.progress);
        list = findViewById(R.id.list);

        rlMain = findViewById(R.id.rl_main);

        rlMain.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Alpha runs 0 to 255, so 60 leaves the primary colour at about a quarter of full opacity.
        rlMain.getBackground().setAlpha(60);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.footer_layout, null, false);
        // The footer is added once, before any adapter is set, and stays in place across each
        // later setAdapter call.
        list.addFooterView(footer);
        btnFooter = footer.findViewById(R.id.btn_footer);
        btnFooter.setTypeface(myFont);
        btnFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockIdea();
            }
        });

        // The load is asynchronous: the list fills only when onSuccess runs, so the list has no
        // rows until then.
        getAppData();

        loadBanner();
    }

    /**
     * Builds the banner in code and appends it to the adBanner layout; each call would add one
     * more AdView, and onCreate calls it once.
     */
    public void loadBanner() {
        AdView av = new AdView(this);
        av.setAdUnitId(getResources().getString(R.string.banner_ads));
        av.setAdSize(AdSize.SMART_BANNER);
        LinearLayout layout = findViewById(R.id.adBanner);
        layout.addView(av);
        av.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Writes the logo to a PNG through getLocalBitmapUri and sends it with the app name and store
     * link through a chooser; request code 11 is what onActivityResult checks for.
     */
    private void unlockIdea() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // getLocalBitmapUri returns null if writing the file fails, and then the share carries no
        // image stream.
        Uri uriToImage = getLocalBitmapUri(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        share.putExtra(Intent.EXTRA_STREAM, uriToImage);
        // Lets the receiving app read the content URI without holding any storage permission.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ",\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName());
        startActivityForResult(Intent.createChooser(share, getString(R.string.share_using_upload)), 11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 must match the request code passed in unlockIdea.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                // The default 50 matches the one used when loading, so the first successful share
                // stores 55, the next 60.
                int point = pref.getInt("FREE_IDEA", 50);
                editor.putInt("FREE_IDEA", point + 5);
                editor.apply();
                // Reloads so responseCategory gets the raised count.
                getAppData();
            } else {
                Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each call writes a new file in the app's external Pictures folder, named with the current
     * time in milliseconds; any IOException is printed and null is returned.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // A content URI from the app's FileProvider, which the receiving app can read.
            bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * The handler callbacks update the views on the result. The three onFailure overloads cover
     * JSON object, JSON array and plain string error bodies, and each hides the spinner, shows the
     * error image and a toast.
     */
    private void getAppData() {
        ServerManager.getData(this, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                error_img.setVisibility(View.VISIBLE);
                Toast.makeText(CategoryActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                error_img.setVisibility(View.VISIBLE);
                Toast.makeText(CategoryActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progress.setVisibility(View.GONE);
                error_img.setVisibility(View.VISIBLE);
                Toast.makeText(CategoryActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                // Hiding the error image here clears it after a failed load followed by a
                // successful one.
                error_img.setVisibility(View.GONE);
                Log.e("response", "" + response);
                // Replaces the list with a freshly built one each load, using the current
                // FREE_IDEA count.
                categories = ServerManager.responseCategory(response, pref.getInt("FREE_IDEA", 50));
                if (categories.size() > 0) {
                    empty_text.setVisibility(View.GONE);
                } else {
                    empty_text.setVisibility(View.VISIBLE);

                }
                setAdapter(categories);
            }
        });
    }

    /**
     * A new adapter is made for every load, replacing the previous one rather than updating it.
     */
    private void setAdapter(final ArrayList<CategoryModle> catArray) {
        adapter = new CategoryAdapter(this, catArray);
        list.setAdapter(adapter);
    }
}
