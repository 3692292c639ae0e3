package com.melvolio.frenchalphabet.environment;

import android.os.Bundle;

/**
 * The animal pager over the "birds" list (entry 1 of environment.json), with pictures from the
 * birds folder and sounds from birdsMp3.
 */
public class BirdsActivity extends AnimalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which reads them to load the words and the first page.
        lessonName = "birds";
        lessonIndex = 1;
        super.onCreate(savedInstanceState);
    }
}
