/*
 * Tests RefreshService: a started service reloads the user, the app notice and the door list and
 * saves them through StorageUtils. A home screen that is already open then updates its door icons.
 * iconMatrix reads an icon's colour filter, and grey builds the zero-saturation matrix expected
 * when no doors are stored. An identity matrix means the icon is in colour. refresh creates the
 * service and calls startCommand, as the system would on start.
 */
package net.quararix.yiweitong.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import java.util.HashMap;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.RefreshService;
import net.quararix.yiweitong.TenantActivity;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** RefreshService refreshes the stored user, app notice and doors and tells the home screen. */
public class RefreshJobTest extends AppTestCase {

    /**
     * The three door icons whose colour follows whether any doors are stored.
     */
    private static final int[] ICONS = {R.id.passwd, R.id.fingerprint, R.id.face};

    /** The colour matrix on the home screen's door icon, one per icon. */
    private static float[] iconMatrix(Activity home, int id) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) ((ImageView) home.findViewById(id)).getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    private static float[] grey() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 is the matrix a greyed icon carries, while a new ColorMatrix is the
        // identity, the full-colour case.
        matrix.setSaturation(0);
        return matrix.getArray();
    }

    private static String data(retrofit2.Call<String> call) throws Exception {
        // Unwraps the data field of a server reply, so stored strings can be compared with what
        // the server returns now.
        return new JSONObject(call.execute().body()).getString("data");
    }

    private static void refresh() {
        Robolectric.buildService(RefreshService.class).create().startCommand(0, 0);
    }

    @Test
    public void refreshedDoorsReachTheOpenHome() throws Exception {
        // the tenant's registration of room 1 (龙凤花园, doors 东门 258 and 北门 259)
        upload("孙丽", "13700050021", "440105199507050550", "0", "2024-06-01", "1==龙凤花园1栋201房");
        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        // Before any refresh no doors are stored, so every icon starts grey.
        for (int id : ICONS) assertArrayEquals(grey(), iconMatrix(home, id), 0);

        refresh();
        waitFor(() -> StorageUtils.getSwitchInfo("String") != null && StorageUtils.getAppInfo("String") != null);
        // The user is awaited separately, by its uploaded flag rather than by being stored, since
        // a user is already stored before the refresh.
        waitFor(() -> ((JSONObject) StorageUtils.getUserInfo("JSONObject")).optInt("uploaded") == 1);
        // Fetching the same data again must give exactly the stored string.
        assertEquals(data(Gateway.getInstance().refreshCharacter(new HashMap<>())), StorageUtils.getUserInfo("String"));
        assertEquals(data(Gateway.getInstance().refreshAppInfo(new HashMap<>())), StorageUtils.getAppInfo("String"));
        JSONArray doors = (JSONArray) StorageUtils.getSwitchInfo("JSONArray");
        assertEquals(2, doors.length());
        // Summing the two addresses checks both doors without depending on their order.
        assertEquals(258 + 259, doors.getJSONObject(0).getInt("InterAddress") + doors.getJSONObject(1).getInt("InterAddress"));
        // idle delivers the change to the open screen, whose icons then lose their grey filter.
        idle();
        for (int id : ICONS) assertArrayEquals(new ColorMatrix().getArray(), iconMatrix(home, id), 0);
    }

    @Test
    public void noDoorsTurnTheIconsGrey() throws Exception {
        bind("TENANT", "钱伟", "13700050022", "440104199507060568");
        // A stale door list makes the icons start in colour, so the test can watch them turn grey.
        StorageUtils.saveSwitchInfo("[{\"InterAddress\":258}]"); // doors of an earlier registration
        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        assertArrayEquals(new ColorMatrix().getArray(), iconMatrix(home, R.id.passwd), 0);
        refresh();
        // The refresh removes the stored doors when the user has none.
        waitFor(() -> StorageUtils.getSwitchInfo("String") == null);
        idle();
        for (int id : ICONS) assertArrayEquals(grey(), iconMatrix(home, id), 0);
    }

    @Test
    public void sameNoticeIsNotBroadcastAgain() throws Exception {
        bind("TENANT", "孙亮", "13700050023", "44010419950707058X");
        // Two refreshes with the same notice, each run until answered, so only the first may
        // broadcast the change.
        for (int i = 0; i < 2; i++) {
            refresh();
            idle();
            answered();
        }
        // Counts only this action, because other broadcasts may be sent as well.
        long sent = shadowOf(app()).getBroadcastIntents().stream()
                .filter(intent -> "net.gadad.yiweitong.APP_DATA_CHANGE".equals(intent.getAction())).count();
        assertEquals(1, sent);
    }
}
