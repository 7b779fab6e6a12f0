package com.tormevia.nmg.viewmodel;

import com.tormevia.nmg.model.VideoData;
import com.tormevia.nmg.net.RepositoryImp;
import com.tormevia.nmg.net.RepositoryImp$getVideos$2;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Home tab backed by the video endpoint. Ads are marked by item_type here, not by type as in the
 * news tab.
 */
public final class VideoViewModel extends HomeTabViewModel {

    public final RepositoryImp repository = new RepositoryImp();

    @Nullable
    @Override
    public Object fetchPage(int offset, int limit, Continuation<? super List<VideoData>> $completion) {
        // Offset and limit are passed through unchanged, and the result arrives via the
        // continuation.
        return repository.executeRequest(new RepositoryImp$getVideos$2(offset, limit, null), $completion);
    }

    // Counts the items that are not ads.
    @Nullable
    @Override
    public Object saveItems(@NotNull List<VideoData> newsList, Continuation<? super Integer> $completion) {
        // A null item_type counts as non-ad and an empty list gives 0. The list itself is not
        // modified.
        return newsList.stream()
                .filter(newsData -> !Objects.equals(newsData.getItem_type(), "ad"))
                .collect(Collectors.toList()).size();
    }

}
