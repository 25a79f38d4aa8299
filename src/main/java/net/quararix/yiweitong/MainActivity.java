package net.quararix.yiweitong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guo.android_extend.widget.CameraGLSurfaceView;
import com.guo.android_extend.widget.CameraSurfaceView;

/**
 * Role shortcut screen: opens the admin, landlord or tenant home.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.surfaceView)
    CameraSurfaceView mSurfaceView;

    @BindView(R.id.glsurfaceView)
    CameraGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.admin)
    public void goAdmin(View view) {
        startActivity(new Intent(this, AdminActivity.class));
    }

    @OnClick(R.id.landlord)
    public void goLandlord(View view) {
        startActivity(new Intent(this, LandlordActivity.class));
    }

    @OnClick(R.id.tenant)
    public void goTenant(View view) {
        startActivity(new Intent(this, TenantActivity.class));
    }
}
