/*
 * Lets the user choose a role: three buttons open LoginActivity with TENANT, LANDLORD or POLICE as
 * the CHARACTER value, and two text links open WebActivity on fixed pages.
 */
package net.quararix.yiweitong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tenant)
    public void goTenant(View view){
        goLogin("TENANT");
    }

    @OnClick(R.id.landlord)
    public void goLandlord(View view){
        goLogin("LANDLORD");
    }

    @OnClick(R.id.police)
    public void goPolice(View view){
        goLogin("POLICE");
    }

    private void goLogin(String character){
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK and CLEAR_TASK are distinct bits, so + gives the same value as |. Together they
        // empty the current task, so back from login does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("CHARACTER", character);
        intent.putExtra("Message", bundle);
        startActivity(intent);
    }

    @OnClick(R.id.txt_license)
    public void licenseClick(View v) {
        String url = "http://www.vendor.example/web/disc.html";
        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("TITLE", "壹微通协议");
        // WebActivity gets URL and TITLE under the SOURCE extra, not under Message as the login
        // path uses.
        intent.putExtra("SOURCE", bundle);
        startActivity(intent);
    }

    @OnClick(R.id.txt_guide)
    public void guideClick(View v) {
        String url = "http://www.vendor.example/web/guide.html";
        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("TITLE", "隐私保护指引");
        intent.putExtra("SOURCE", bundle);
        startActivity(intent);
    }
}
