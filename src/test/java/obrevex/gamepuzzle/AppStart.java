package obrevex.gamepuzzle;

import android.app.Activity;

import com.syrenor.lib.userportrait.UpSDK;
import com.syrenor.lib.userportrait.data.DataReport;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): Robolectric launches the manifest's launcher activity with the
 * server stand-in listening where the manifest's setting points, and this prints what came of it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Harness.reset();
        Harness.startServer();
        try {
            // Uses launchOnTop, so code that asks for running tasks finds this app.
            Activity activity = Harness.launchOnTop();
            UpSDK sdk = UpSDK.getInstance();
            System.out.println("AppActivity.me:         " + AppActivity.me);
            System.out.println("upload server setting:  " + Harness.serverSetting());
            System.out.println("UpSDK file URL:         " + sdk.fileUrl);
            System.out.println("UpSDK status URL:       " + sdk.statusUrl);
            System.out.println("DataReport DataManager: " + DataReport.getInstance().dataManager
                    + " uploading with " + DataReport.getInstance().dataManager.uploader);
            System.out.println("data files folder:      " + activity.getFilesDir());
            System.out.println("analytics events:       " + Harness.analytics());
        } finally {
            // Runs even when the launch or a print throws, so the port is free for the next run.
            Harness.stopServer();
        }
    }
}
