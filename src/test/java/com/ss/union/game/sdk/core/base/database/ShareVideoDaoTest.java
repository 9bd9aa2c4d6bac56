/*
 * Checks the share-video DAO from SdkDatabase. Replacing the video list keeps the show count of
 * videos that stay, takes their new url and cover, and drops the rest. getFirstConfig returns the
 * video with the lowest show count, as each asserted id implies.
 */
package com.ss.union.game.sdk.core.base.database;

import static org.junit.Assert.assertEquals;

import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoDaoTest {

    private static GameSDKOption.VideoShareConfig video(int id, String url) {
        GameSDKOption.VideoShareConfig config = new GameSDKOption.VideoShareConfig();
        config.videoId = id;
        config.videoUrl = url;
        config.coverImage = url + ".png";
        return config;
    }

    @Test
    public void storesVideosKeepsShowCountsAndDropsRemovedOnes() {
        ShareVideoDao dao = SdkDatabase.getShareVideoDao(RuntimeEnvironment.getApplication());
        dao.replaceConfigs(List.of(video(3, "a"), video(7, "b")));
        dao.updateShowCount(3, 5);
        assertEquals(7, dao.getFirstConfig().videoId);

        dao.replaceConfigs(List.of(video(3, "c"), video(9, "d")));
        dao.updateShowCount(9, 6);
        GameSDKOption.VideoShareConfig first = dao.getFirstConfig();
        // Video 7 was dropped, or its count of zero would put it first; 3 kept its count of 5,
        // which is below 9's 6.
        assertEquals(3, first.videoId);
        assertEquals(5, first.showCount);
        assertEquals("c", first.videoUrl);
        assertEquals("c.png", first.coverImage);

        dao.updateShowCount(3, 8);
        assertEquals(9, dao.getFirstConfig().videoId);
    }
}
