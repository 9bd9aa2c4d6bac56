package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void antiShakeDropsClicksWithin600msOfTheLastAcceptedOne() throws Exception {
        final int[] clicks = new int[1];
        AntiShakeClickListener listener = new AntiShakeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        View view = new View(RuntimeEnvironment.getApplication());
        listener.onClick(view);
        Thread.sleep(300);
        listener.onClick(view);
        assertEquals(1, clicks[0]);
        Thread.sleep(350);
        listener.onClick(view);
        assertEquals(2, clicks[0]);
    }

    @Test
    public void xorFormatIsBase64OfTheTextXoredWithTheRepeatedKey() {
        String text = "{\"appID\":\"测试 100001\"}";
        byte[] key = "LGSdkXor".getBytes(StandardCharsets.UTF_8);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key[i % key.length];
        }
        assertEquals(text, XORUtils.decrypt(Base64.encodeToString(bytes, Base64.DEFAULT)));
    }

    @Test
    public void dateFormatsAndSameDay() {
        Calendar time = new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 8, 9);
        time.set(Calendar.MILLISECOND, 42);
        long millis = time.getTimeInMillis();
        assertEquals("20240305", DateUtils.format2(millis));
        assertEquals("03-05 07:08:09", DateUtils.format6(millis));
        assertEquals("2024-03-05 07:08:09.042", DateUtils.format7(millis));
        assertEquals("2024-03-05 07:08", DateUtils.dateToString(time.getTime(), "yyyy-MM-dd HH:mm"));

        long midnight = new GregorianCalendar(2024, Calendar.MARCH, 6).getTimeInMillis();
        assertTrue(DateUtils.isSameDay(midnight - 1, millis));
        assertFalse(DateUtils.isSameDay(midnight - 1, midnight));
    }
}
