/*
 * Runs a splash screen. It fades in the background, slides in the logo and, 2.5 seconds after each
 * resume, opens the main menu and finishes itself. The pending navigation is removed in onStop and
 * on back, so leaving early launches nothing, and returning starts the animation and the full
 * delay again.
 */
package com.renvovia.tohome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvovia.tohome.R;

public class StartActivity extends AppCompatActivity {

    private Handler handler;
    private Runnable navigateRunnable;

    private void startLogoAnimation() {
        FrameLayout backgroundView = (FrameLayout) findViewById(R.id.imageBackground);
        ImageView logoView = (ImageView) findViewById(R.id.imageLogo);

        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.alpha);
        backgroundView.clearAnimation();
        backgroundView.startAnimation(fadeIn);

        Animation translateAnim = AnimationUtils.loadAnimation(this, R.anim.translate);
        translateAnim.reset();
        logoView.clearAnimation();
        logoView.startAnimation(translateAnim);
    }

    private void scheduleNavigation() {
        // Removes any earlier runnable first, so a resume that follows a pause without a stop does
        // not queue a second navigation.
        if (handler != null) {
            handler.removeCallbacks(navigateRunnable);
        }

        startLogoAnimation();

        handler = new Handler();
        navigateRunnable = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(StartActivity.this, ACMainMenu.class));
                // Finishing keeps the splash out of the back stack, so back from the main menu
                // does not return here.
                finish();
            }
        };
        handler.postDelayed(navigateRunnable, 2500);
    }

    @Override
    public void onBackPressed() {
        if (handler != null) {
            handler.removeCallbacks(navigateRunnable);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleNavigation();
    }

    @Override
    protected void onStop() {
        if (handler != null) {
            handler.removeCallbacks(navigateRunnable);
        }
        super.onStop();
    }
}
