/*
 * Checks each role button on WelcomeActivity: each must start LoginActivity with the matching
 * CHARACTER in its Message bundle and on a fresh task. It then opens each link's WebActivity from
 * the started intent to check its title and loaded page.
 */
package net.quararix.yiweitong.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.LoginActivity;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.WebActivity;
import net.quararix.yiweitong.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Role choice on WelcomeActivity, and its agreement and privacy pages. */
public class WelcomeJobTest extends AppTestCase {

    @Test
    public void eachRoleOpensLoginWithItsCharacter() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // buttons and characters are paired by index.
        int[] buttons = {R.id.tenant, R.id.landlord, R.id.police};
        String[] characters = {"TENANT", "LANDLORD", "POLICE"};
        for (int i = 0; i < buttons.length; i++) {
            click(welcome, buttons[i]);
            Intent login = nextStarted();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(characters[i], login.getBundleExtra("Message").getString("CHARACTER"));
            // The flags are compared exactly, so any extra flag fails; the login must replace the
            // whole task.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        }
    }

    @Test
    public void linksShowTheirPages() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        int[] links = {R.id.txt_license, R.id.txt_guide};
        String[] urls = {"http://www.vendor.example/web/disc.html", "http://www.vendor.example/web/guide.html"};
        for (int i = 0; i < links.length; i++) {
            click(welcome, links[i]);
            Intent page = nextStarted();
            // The started intent is passed straight to WebActivity, so the title and page it shows
            // come from the welcome screen's extras.
            Activity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
            assertEquals(page.getBundleExtra("SOURCE").getString("TITLE"), title(web));
            // The shadow WebView records the last requested URL without loading anything.
            assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }
}
