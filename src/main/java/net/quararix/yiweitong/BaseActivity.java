package net.quararix.yiweitong;

import android.support.v4.app.FragmentActivity;

/**
 * The base of every screen.
 */
public class BaseActivity extends FragmentActivity {
}
