package ej.easyjoy.easyclock;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the screens of both packages.
 */
public class BaseActivity extends AppCompatActivity {
}
