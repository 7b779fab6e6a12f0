package com.tormevia.nmg.viewmodel;

import com.tormevia.nmg.model.NewsData;
import com.tormevia.nmg.net.RepositoryImp;
import com.tormevia.nmg.net.RepositoryImp$getNews$2;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Home tab backed by the news endpoint. Paging goes through the repository, and ad entries are
 * excluded when items are counted.
 */
public final class NewsViewModel extends HomeTabViewModel {

    public final RepositoryImp repository = new RepositoryImp();

    @Nullable
    @Override
    public Object fetchPage(int offset, int limit, @NotNull Continuation<? super List<NewsData>> $completion) {
        // Offset and limit go to the repository unchanged. The result comes back through the
        // continuation that executeRequest receives.
        return repository.executeRequest(new RepositoryImp$getNews$2(offset, limit, null), $completion);
    }

    // Counts the items that are not ads.
    @Nullable
    @Override
    public Object saveItems(@NotNull List<NewsData> newsList, @NotNull Continuation<? super Integer> $completion) {
        // A null type counts as non-ad. The input list is left unchanged. Example: three items
        // with one typed "ad" returns 2.
        return newsList.stream()
                .filter(newsData -> !Objects.equals(newsData.getType(), "ad"))
                .collect(Collectors.toList()).size();
    }
}
