package com.elnoren.mobile.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.webkit.CookieManager;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.standin.CloudRoutes;
import com.elnoren.standin.StandInServer;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudDiskRequestTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void followsTheRedirectAndKeepsTheFinalUrl() throws Exception {
        CookieManager.getInstance().setCookie("https://cloud.example/", CloudRoutes.USER_COOKIE + "=u1");
        String token = new JSONObject(HttpUtils.getString(ApiUrls.getVerifyUserUrl())).getString("_token");
        String resid = CloudRoutes.addFile("u1", CloudRoutes.ROOT, "a.txt", "hello".getBytes());
        CloudDiskFile1 file = new CloudDiskFile1();

        String url = new CloudDiskRequest().resolveDownUrl(file,
                "https://cloud.example/api/download?puid=u1&resid=" + resid + "&_token=" + token);

        assertEquals(file.getDownUrl(), url);
        assertEquals("hello", HttpUtils.getString(url));
        assertTrue(url.startsWith(server.url() + "/files/"));
    }

    @Test
    public void fileAndItsShareSurviveAParcel() {
        CloudDiskFile1 parent = new CloudDiskFile1();
        parent.setName("docs");
        CloudDiskFile1 file = new CloudDiskFile1();
        file.setName("a.txt");
        file.setIsfile(true);
        file.setResid("7");
        file.setParentFolder(parent);
        file.getShareInfo();
        Parcel parcel = Parcel.obtain();
        file.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        CloudDiskFile1 copy = CloudDiskFile1.CREATOR.createFromParcel(parcel);

        assertEquals("a.txt", copy.getName());
        assertEquals(true, copy.isIsfile());
        assertEquals("7", copy.getResid());
        assertEquals("docs", copy.getParentFolder().getName());
        assertNotNull(copy.getShareInfo());
    }
}
