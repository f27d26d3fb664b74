/*
 * Checks that InitDataUtil.upToServer sends its arguments as one ad request form to the local
 * backend started by Harness, and that the reply is logged under the versperchen tag together with
 * the list argument. A wait loop lets the reply line appear after upToServer has returned.
 */
package org.cocos2dx.cpp.akinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import obrevex.gamepuzzle.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.UpServer;

@RunWith(RobolectricTestRunner.class)
public class InitDataUtilTest {

    @Before
    public void setUp() {
        Harness.reset();
    }

    @After
    public void tearDown() {
        Harness.stopServer();
    }

    @Test
    public void upToServerPostsTheAdRequestAndLogsTheReply() throws Exception {
        Harness.launchOnTop();
        UpServer server = Harness.startAdsBackend();

        InitDataUtil.upToServer("palace-1", "1080x1920", "US", "en", "g-1", "u-1", "42", "7", List.of("item"));

        // Polls every 50 ms for up to 10 000 ms for the reply line; on timeout the loop just ends
        // and the assertions below fail.
        long deadline = System.currentTimeMillis() + 10_000;
        while (Harness.messages("versperchen").stream().noneMatch(m -> m.contains("arrayList: [item]"))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // The list argument is not in the form, while pkg_name and genre are expected though no
        // argument passes them; Map equality ignores order, so only names and values count.
        Map<String, String> expected = Map.of("ad_palace_id", "palace-1", "screen_size", "1080x1920", "country", "US",
                "lang", "en", "google_id", "g-1", "user_id", "u-1", "life_time", "42", "level", "7",
                "pkg_name", "obrevex.gamepuzzle", "genre", "2");
        assertEquals(List.of(expected), server.adRequests);
        // The reply, the form as the stand-in recorded it, is logged with arrayList.
        assertTrue(Harness.messages("versperchen").contains("内推测试-uptoserver 返回 = " + server.adRequests.get(0) + " arrayList: [item]"));
    }
}
