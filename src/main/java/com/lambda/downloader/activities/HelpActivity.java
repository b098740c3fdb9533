/*
 * Shows a tutorial as a series of drawable images, one per step, advanced by the next button.
 * stepCounter holds the index of the next image to load. LoadImageTask increments it while
 * decoding on a background thread, and NextStepListener and ShowImageRunnable read it to decide
 * whether another step remains. The first image is loaded once the window gains focus, so the
 * image view already has a size to decode against.
 */
package com.lambda.downloader.activities;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lambda.fb.downloader.R;

import java.util.concurrent.atomic.AtomicInteger;

public class HelpActivity extends Activity {

    Button nextButton;
    ImageView stepImageView;
    volatile AtomicInteger stepCounter;
    ProgressBar progressBar;
    boolean canCancel;

    final int[] tutorialImages = new int[]{R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // MainActivity passes false on first launch, so back does nothing until the tutorial has
        // been finished.
        canCancel = getIntent().getBooleanExtra("canCancel", true);
        nextButton = findViewById(R.id.nextButton);
        stepImageView = findViewById(R.id.stepImageView);
        progressBar = findViewById(R.id.progressBar3);
        stepCounter = new AtomicInteger(0);
        nextButton.setOnClickListener(new NextStepListener(this));
    }

    // Frees the bitmap currently shown before the view is cleared.
    final void clearImage(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (null != d && d instanceof BitmapDrawable) {
            try {
                ((BitmapDrawable) d).getBitmap().recycle();
            } catch (Exception e) {
            }
        }
        imageView.setImageBitmap(null);
    }

    @Override
    protected void onDestroy() {
        clearImage(stepImageView);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A counter of 0 means no image has been loaded yet, so later focus changes do not trigger
        // a reload.
        if (hasFocus && stepCounter.get() == 0 && stepImageView != null)
            loadNextImage();
    }

    final void loadNextImage() {
        new Thread(new LoadImageTask(this)).start();
    }

    @Override
    public void onBackPressed() {
        if (canCancel)
            finish();
    }
}
