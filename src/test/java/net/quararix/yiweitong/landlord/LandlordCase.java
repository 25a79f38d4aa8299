package net.quararix.yiweitong.landlord;

import net.quararix.yiweitong.AppTestCase;

import org.robolectric.shadows.ShadowDialog;

/** Taps dialog buttons by the text they show, as a user does. */
abstract class LandlordCase extends AppTestCase {

    /** Taps the button of that text in the dialog on top. */
    static void press(String text) {
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle();
    }
}
