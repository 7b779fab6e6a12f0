package com.tormevia.nmg.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import org.junit.Test;

public class DetailDataTest {
    @Test
    public void onePostBodyReadsAsArticleOrVideoByItemType() {
        DetailData article = new Gson().fromJson("{\"item_type\":\"post\",\"id\":12,\"title\":\"An article\","
                + "\"content\":[{\"type\":\"text\",\"width\":0,\"height\":0}],\"category\":[{\"id\":3,\"name\":\"News\"}]}",
                DetailData.class);
        assertEquals("post", article.getItem_type());
        assertNull(article.getError());
        assertEquals("An article", article.getNewsDetailData().getTitle());
        assertEquals("text", article.getNewsDetailData().getContent().get(0).getType());

        DetailData video = new Gson().fromJson("{\"item_type\":\"video\",\"id\":40,\"title\":\"A video\","
                + "\"video_code\":\"abc\",\"width\":1920,\"height\":1080}", DetailData.class);
        assertEquals("video", video.getItem_type());
        assertEquals(40, video.getVideoData().getId());
        assertEquals("abc", video.getVideoData().getVideo_code());
        assertEquals(0.5625, VideoDataKt.aspectRatio(video.getVideoData()), 1e-9);
    }
}
