package com.norlavex.support.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SupportRulesTest {

    @Test
    public void storedDataEncodingRoundTripsAndIsPathSafe() {
        for (String s : new String[]{"user@mail.com", "密碼/?+=&~ 12", "a", ""}) {
            String coded = AppUtil.enCode(s);
            assertEquals(s, AppUtil.deCode(coded));
            assertTrue(coded, coded.matches("[A-Za-z0-9_-]*"));
        }
        assertNotEquals("13812345678", AppUtil.enCode("13812345678"));
        assertEquals("", AppUtil.deCode(null));
    }

    @Test
    public void emailAndPhoneChecksAndMasking() {
        assertTrue(FormatUtil.isEmail("abcdef@mail.example.com"));
        assertFalse(FormatUtil.isEmail("abcdef@mail"));
        assertFalse(FormatUtil.isEmail("13812345678"));
        assertTrue(FormatUtil.isPhoneNumber("13812345678"));
        assertTrue(FormatUtil.isPhoneNumber("+886912345678"));
        assertFalse(FormatUtil.isPhoneNumber("12345"));
        assertFalse(FormatUtil.isPhoneNumber("user@mail.com"));

        assertEquals("abc***@mail.com", FormatUtil.hideEmail("abcdef@mail.com"));
        assertEquals("a**@mail.com", FormatUtil.hideEmail("abc@mail.com"));
        assertEquals("138****5678", FormatUtil.hidePhoneNumber("13812345678"));
        assertEquals("0*****9", FormatUtil.hidePhoneNumber("0123459"));

        assertArrayEquals(new String[]{"ab", "cd"}, FormatUtil.spliteWithSpace(" ab  cd "));
        assertTrue(FormatUtil.isEGLSOrderId("EG20240101000123"));
        assertFalse(FormatUtil.isEGLSOrderId("E1|session"));
    }

    @Test
    public void trackDataJsonBecomesNestedMapAndBadJsonAnEmptyOne() {
        Map<String, Object> map = FormatUtil.jsonToMap("{\"level\":3,\"items\":[\"a\",{\"b\":true}],\"role\":{\"id\":\"r1\"}}");
        assertEquals(3, map.get("level"));
        assertEquals("a", ((List<?>) map.get("items")).get(0));
        assertEquals("r1", ((Map<?, ?>) map.get("role")).get("id"));
        assertTrue(FormatUtil.jsonToMap("not json").isEmpty());
    }

    @Test
    public void metaDataIsNeverNullAndFirstRunIsToldOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = null;
        assertEquals(0, AppUtil.getAppMeta(app).size());

        Bundle meta = new Bundle();
        meta.putString("EGLS_PUBLISHMENT_AREA", "KR");
        meta.putInt("EGLS_SERVER_TYPE", 2);
        info.metaData = meta;
        assertEquals("KR", AppUtil.getAppMeta(app).getString("EGLS_PUBLISHMENT_AREA"));

        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get();
        assertEquals(3, AppUtil.getPublishmentArea(activity));
        assertEquals(2, AppUtil.getPlatformServer(activity));

        AppUtil.setFirstRun(activity);
        assertTrue(AppUtil.isFirstRun());
        AppUtil.setFirstRun(activity);
        assertFalse(AppUtil.isFirstRun());
    }
}
