package net.quararix.yiweitong.landlord;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quararix.yiweitong.AppTestCase;

import org.robolectric.shadows.ShadowDialog;

/** Finds views by the text they show, as a user does. */
abstract class LandlordCase extends AppTestCase {

    /** The first view under root showing text, or null. */
    static View view(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = view(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the button of that text in the dialog on top. */
    static void press(String text) {
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle();
    }
}
