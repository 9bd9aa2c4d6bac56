package com.game.toponad;

import android.app.Activity;
import android.os.Bundle;

/**
 * The host game's start screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
