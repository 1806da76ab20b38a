/*
 * Builds the update screen from an UpdateBean passed as the bean extra. It checks that the screen
 * shows the version and the cancel view, and that pressing the button disables it, downloads the
 * package from the server, reports completion and relabels the button to install. External storage
 * is marked mounted first, and the downloaded bytes are read back from the file under xlg.
 */
package com.da.lon.wang.xlg.activity.login;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.UpdateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdataActivityTest {

    @Test
    public void theUpdateShowsItsVersionAndDownloadsThePackageReadyToInstall() throws Exception {
        // Set before the activity is built so that the download has mounted external storage to
        // write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer server = StubServer.start().answer("api.market.example", "/app/paloma.apk", "APK");
        UpdateBean bean = new UpdateBean();
        bean.setVersionName("1.6.0");
        bean.setVersionCode("60");
        // With isForced "0" the cancel view is expected to stay visible, as asserted below.
        bean.setIsForced("0");
        bean.setExplain("Faster checkout");
        bean.setUrl("https://api.market.example/app/paloma.apk");
        UpdataActivity a = Robolectric.buildActivity(UpdataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdataActivity.class).putExtra("bean", bean)).setup().get();
        assertEquals(a.getString(R.string.appNewCodeVersion) + " : 1.6.0", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cancle).getVisibility());
        TextView sure = a.findViewById(R.id.sure);
        assertEquals(a.getString(R.string.appNewCodeUp), sure.getText().toString());
        sure.performClick();
        assertFalse(sure.isEnabled());
        TextView size = a.findViewById(R.id.size);
        StubServer.waitFor(() -> {
            // The main looper is idled inside the condition because the download's progress and
            // completion updates are posted to it and would not run otherwise.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return a.getString(R.string.appNewCodeDone).equals(size.getText().toString());
        });
        assertEquals(a.getString(R.string.appNewCodeInstall), sure.getText().toString());
        // The file name is fixed by the activity, not by the URL, which ends in a different name.
        File apk = new File(Environment.getExternalStorageDirectory(), "xlg/Pasti Laku.apk");
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath())));
        // Exactly one recorded request shows the package was fetched once and not repeated.
        assertEquals(1, server.requestsTo("api.market.example", "/app/paloma.apk").size());
    }
}
