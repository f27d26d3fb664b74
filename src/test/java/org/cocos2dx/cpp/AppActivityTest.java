/*
 * Checks that launching the launcher activity alone wires the SDK from the manifest setting. It
 * covers AppActivity.me, the file and status URLs, the uploader type and its URL, and the
 * persisted file-name-to-uuid map.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.datareport.upload.OkHttpDataUploader;
import app.storage.util.PrefsHelper;

import com.syrenor.lib.userportrait.AppConfig;
import com.syrenor.lib.userportrait.UpSDK;
import com.syrenor.lib.userportrait.data.DataReport;

import java.util.Map;

import obrevex.gamepuzzle.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Before
    public void setUp() {
        Harness.reset();
    }

    @Test
    public void launchSetsUpTheDataReportSdkFromTheManifestSetting() throws Exception {
        Activity activity = Harness.launch();

        assertSame(activity, AppActivity.me);
        String server = Harness.serverSetting().toString();
        // The setting is read back through URL.toString, so this also needs the stored value to
        // survive URL parsing unchanged.
        assertEquals(server + "/upload", UpSDK.getInstance().fileUrl);
        assertEquals(server + "/status", UpSDK.getInstance().statusUrl);
        assertTrue(DataReport.getInstance().dataManager.uploader instanceof OkHttpDataUploader);
        assertEquals(server + "/upload", OkHttpDataUploader.uploadUrl.toString());
        Map<?, ?> saved = (Map<?, ?>) PrefsHelper.load(activity, AppConfig.KEY_FILENAME_UUID_MAP);
        // The map is non-null after launch alone, so it is stored before any file is uploaded.
        assertNotNull(saved);
    }
}
