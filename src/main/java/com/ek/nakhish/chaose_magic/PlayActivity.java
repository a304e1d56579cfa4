/*
 * Shows the description text handed in by the launching intent and reads it aloud with the
 * platform text-to-speech engine. onCreate sets up the toolbar and text view, stores the TITLE and
 * DESC extras, and creates the engine with this activity as its init listener. onInit then selects
 * US English and calls speakOut, which speaks whatever txtText holds at that moment. onDestroy
 * stops and releases the engine, and pressing back shows the app-wide interstitial ad once it has
 * loaded.
 */
package com.ek.nakhish.chaose_magic;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ek.nakhish.chaose_magic.utils.MyApplication;

import java.util.Locale;

public class PlayActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    RelativeLayout rlPlay;

    private TextView toolbarText,txtText;
    String title_txt="", desc_txt="";
    // TextToSpeech to speak
    private TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        Typeface font = Typeface.createFromAsset(getAssets(), "montserrat_semiBold.otf");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarText = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbarText.setTypeface(font);
        toolbarText.setText(toolbar.getTitle());
        // The toolbar title was already copied into the custom text view, so the built-in title is
        // turned off to keep it from showing twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        title_txt = getIntent().getStringExtra("TITLE");
        desc_txt = getIntent().getStringExtra("DESC");

        rlPlay = findViewById(R.id.rlplay);
        rlPlay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Alpha runs from 0 to 255, so 60 leaves the primary colour about 24% opaque (60 / 255 ≈
        // 0.235) as a faint tint behind the text.
        rlPlay.getBackground().setAlpha(60);


        // Passing this activity as the listener means onInit is called later, once the engine has
        // finished starting.
        tts = new TextToSpeech(this, this);
        txtText = findViewById(R.id.txtText);
        txtText.setText(desc_txt);
        txtText.setTypeface(font);
        speakOut();
    }
    /**
     * Handling destroy
     */
    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial is the single static instance loaded by MyApplication, and it is shown
        // only if its load has completed.
        if (MyApplication.interstitialAd.isLoaded()) {
            MyApplication.interstitialAd.show();
        }
    }
    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            // setLanguage reports missing data or an unsupported language through its return code
            // rather than by throwing, so that code is checked before any speech is attempted.
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            } else {
                speakOut();
            }
        } else {
            Log.e("TTS", "Initilization Failed");
        }


    }
    /**
     * Method to speak text
     */
    private void speakOut() {
        String text = txtText.getText().toString();
        // QUEUE_FLUSH drops anything still queued, so a second call starts the text over rather
        // than queueing it twice.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.play_menu, menu);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


}
