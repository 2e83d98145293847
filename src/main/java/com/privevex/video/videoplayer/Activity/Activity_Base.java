package com.privevex.video.videoplayer.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's fragment-hosting screens.
 */
public class Activity_Base extends AppCompatActivity {
}
