package app.api;

import com.tormevia.nmg.model.AdData;
import com.tormevia.nmg.model.CategoryData;
import com.tormevia.nmg.model.CommentInfo;
import com.tormevia.nmg.model.DetailData;
import com.tormevia.nmg.model.FavorBgInfo;
import com.tormevia.nmg.model.HotArticle;
import com.tormevia.nmg.model.HotKeyword;
import com.tormevia.nmg.model.InitInfo;
import com.tormevia.nmg.model.LoginResult;
import com.tormevia.nmg.model.MixtureData;
import com.tormevia.nmg.model.NewsData;
import com.tormevia.nmg.model.NewsDetail;
import com.tormevia.nmg.model.PlayListWrapper;
import com.tormevia.nmg.model.ResponseData;
import com.tormevia.nmg.model.StatusResult;
import com.tormevia.nmg.model.UserIdInfo;
import com.tormevia.nmg.model.UserInfo;
import com.tormevia.nmg.model.VideoData;

import java.util.List;

import l.o.c;

import q.g0.b;
import q.g0.d;
import q.g0.e_2;
import q.g0.g_2;
import q.g0.h_2;
import q.g0.k_2;
import q.g0.l_2;
import q.g0.m_2;
import q.g0.p_2;
import q.g0.q_2;
import q.g0.t;

/**
 * Every method takes a continuation as its last parameter and returns Object, and new methods must
 * keep that shape. The same path sometimes appears twice, with and without the Authorization
 * header. Callers pass arguments by position, so reordering parameters breaks them.
 */
public interface ApiService {

	/**
	 * signUp and login send the same three fields and differ only in path.
	 */
	@d
	@l_2("auth/signup")
	Object signUp(@b("device_token") String deviceToken, @b("email") String email, @b("password") String password,
			c<? super LoginResult> continuation);

	@e_2("auth/forget_password")
	Object forgetPassword(@q_2("email") String email, @q_2("show_logos") boolean showLogos,
			c<? super StatusResult> continuation);

	@m_2("users/{user_id}/password")
	Object changePassword(@h_2("Authorization") String authorization, @p_2("user_id") String userId,
			@q_2("old_password") String oldPassword, @q_2("new_password") String newPassword,
			c<? super StatusResult> continuation);

	@d
	@k_2("users/{user_id}/profile")
	Object updateProfile(@h_2("Authorization") String authorization, @p_2("user_id") String userId,
			@b("device_token") String deviceToken, @b("nickname") String nickname, c<? super StatusResult> continuation);

	@e_2("users/device")
	Object getUserId(@q_2("device_token") String deviceToken, c<? super UserIdInfo> continuation);

	@e_2("users/{user_id}/profile")
	Object getUserProfile(@h_2("Authorization") String authorization, @p_2("user_id") String userId,
			@q_2("device_token") String deviceToken, c<? super UserInfo> continuation);

	@d
	@l_2("auth/login")
	Object login(@b("device_token") String deviceToken, @b("email") String email, @b("password") String password,
			c<? super LoginResult> continuation);

	/**
	 * This DELETE carries a body, so device_token and refresh_token travel as fields rather than
	 * in the path.
	 */
	@d
	@g_2(hasBody = true, method = "DELETE", path = "auth/logout")
	Object logout(@h_2("Authorization") String authorization, @b("device_token") String deviceToken,
			@b("refresh_token") String refreshToken, c<? super StatusResult> continuation);

	/**
	 * Needs both the Authorization header and the refresh_token field.
	 */
	@d
	@l_2("auth/refresh")
	Object refreshToken(@h_2("Authorization") String authorization, @b("device_token") String deviceToken,
			@b("refresh_token") String refreshToken, c<? super LoginResult> continuation);

	@d
	@l_2("auth/social_login")
	Object socialLogin(@b("device_token") String deviceToken, @b("type") String type,
			@b("social_token") String socialToken, c<? super LoginResult> continuation);

	/**
	 * The bracketed field name is sent exactly as written and must keep its brackets.
	 */
	@d
	@l_2("init")
	Object sendInit(@b("device_token") String deviceToken, @b("setup[push_token]") String pushToken,
			c<? super StatusResult> continuation);

	/**
	 * Same path as getPostsWithAuth; this one sends no Authorization header.
	 */
	@e_2("posts")
	Object getPosts(@q_2("filter_id") int filterId, @q_2("offset") int offset,
			c<? super ResponseData<? extends List<NewsData>>> continuation);

	@e_2("categories")
	Object getCategories(c<? super ResponseData<? extends List<CategoryData>>> continuation);

	/**
	 * message and item_type use the annotation the GET methods use for their parameters, not the
	 * one device_token uses.
	 */
	@d
	@l_2("posts/{detail_id}/comments")
	Object postComment(@p_2("detail_id") String detailId, @h_2("Authorization") String authorization,
			@b("device_token") String deviceToken, @q_2("message") String message, @q_2("item_type") String itemType,
			c<? super StatusResult> continuation);

	@e_2("posts/{detail_id}/comments")
	Object getComments(@p_2("detail_id") String detailId, @q_2("offset") int offset, @q_2("limit") int limit,
			@q_2("item_type") String itemType, c<? super ResponseData<? extends List<CommentInfo>>> continuation);

	@e_2("ads/bottom_sticky")
	Object getBottomStickyAd(@q_2("section") String section, c<? super AdData> continuation);

	/**
	 * Same path as getCategories, with the Authorization header added.
	 */
	@e_2("categories")
	Object getCategoriesWithAuth(@h_2("Authorization") String authorization,
			c<? super ResponseData<? extends List<CategoryData>>> continuation);

	/**
	 * Returns bare integer ids, not post objects.
	 */
	@e_2("posts/{detail_id}/near_posts")
	Object getNearPostIds(@p_2("detail_id") String detailId, c<? super List<Integer>> continuation);

	@e_2("favors/background")
	Object getFavorBackground(c<? super FavorBgInfo> continuation);

	/**
	 * Same path as getNewsDetail, but detail_id is marked encoded and no referer_cat is sent.
	 */
	@e_2("posts/{detail_id}")
	Object getPostDetail(@p_2(encoded = true, value = "detail_id") String detailId, c<? super DetailData> continuation);

	/**
	 * Same path as getNearPostIds, with filter_id added.
	 */
	@e_2("posts/{detail_id}/near_posts")
	Object getNearPostIdsFiltered(@p_2("detail_id") String detailId, @q_2("filter_id") int filterId,
			c<? super List<Integer>> continuation);

	@e_2("playlist")
	Object getPlaylistAuth(@h_2("Authorization") String authorization, @q_2("device_token") String deviceToken,
			c<? super PlayListWrapper> continuation);

	@e_2("posts/popularity")
	Object getPopularPosts(c<? super List<HotArticle>> continuation);

	@e_2("init")
	Object getInitInfo(c<? super InitInfo> continuation);

	@e_2("posts")
	Object getPostsWithAuth(@h_2("Authorization") String authorization, @q_2("filter_id") int filterId,
			@q_2("offset") int offset, c<? super ResponseData<? extends List<NewsData>>> continuation);

	/**
	 * Unlike updateProfile, this method carries the extra t annotation.
	 */
	@d
	@k_2("users/{user_id}/avatar")
	@t
	Object updateAvatar(@h_2("Authorization") String authorization, @p_2("user_id") String userId,
			@b("device_token") String deviceToken, @b("avatar") String avatar, c<? super StatusResult> continuation);

	@e_2("keywords/suggestions")
	Object getKeywordSuggestions(@q_2("keyword") String keyword, c<? super List<HotKeyword>> continuation);

	@e_2("keywords/popularity")
	Object getPopularKeywords(c<? super List<HotKeyword>> continuation);

	/**
	 * favor_ids is one string, so callers pack all ids into it. updateFavorsWithAuth is the same
	 * call with the header added.
	 */
	@d
	@l_2("users/{user_id}/favors")
	Object updateFavors(@p_2("user_id") String userId, @b("device_token") String deviceToken,
			@b("favor_ids") String favorIds, c<? super StatusResult> continuation);

	/**
	 * Three methods use this path with different parameters; filter_id and playlist_id are
	 * alternative ways to select videos.
	 */
	@e_2("playlist/videos")
	Object getVideosByFilter(@q_2("filter_id") int filterId, @q_2("offset") int offset,
			c<? super ResponseData<? extends List<VideoData>>> continuation);

	@e_2("posts/{detail_id}")
	Object getNewsDetail(@p_2("detail_id") String detailId, @q_2("referer_cat") int refererCategory,
			c<? super NewsDetail> continuation);

	@e_2("playlist")
	Object getPlaylist(@q_2("device_token") String deviceToken, c<? super PlayListWrapper> continuation);

	@e_2("posts/search")
	Object search(@q_2("keyword") String keyword, @q_2("offset") int offset,
			c<? super ResponseData<? extends List<MixtureData>>> continuation);

	@e_2("favors")
	Object getFavors(c<? super List<CategoryData>> continuation);

	@e_2("users/{user_id}/favors")
	Object getFavorCategories(@p_2("user_id") String userId, c<? super List<CategoryData>> continuation);

	/**
	 * The parameter order is offset, playlist_id, device_token, limit, and it differs from the
	 * other methods that share this path.
	 */
	@e_2("playlist/videos")
	Object getPlaylistVideos(@q_2("offset") int offset, @q_2("playlist_id") int playlistId,
			@q_2("device_token") String deviceToken, @q_2("limit") int limit,
			c<? super ResponseData<? extends List<VideoData>>> continuation);

	@e_2("playlist/videos")
	Object getPlaylistVideosWithAuth(@q_2("offset") int offset, @q_2("playlist_id") int playlistId,
			@h_2("Authorization") String authorization, @q_2("device_token") String deviceToken, @q_2("limit") int limit,
			c<? super ResponseData<? extends List<VideoData>>> continuation);

	@d
	@l_2("users/{user_id}/favors")
	Object updateFavorsWithAuth(@h_2("Authorization") String authorization, @p_2("user_id") String userId,
			@b("device_token") String deviceToken, @b("favor_ids") String favorIds, c<? super StatusResult> continuation);

	@e_2("playlist/videos/{videoId}")
	Object getPlaylistVideoWithAuth(@p_2("videoId") String videoId, @h_2("Authorization") String authorization,
			@q_2("device_token") String deviceToken, c<? super VideoData> continuation);

	@e_2("playlist/videos/{videoId}")
	Object getPlaylistVideo(@p_2("videoId") String videoId, @q_2("device_token") String deviceToken,
			c<? super VideoData> continuation);

	@e_2("playlist/videos")
	Object getVideoList(@h_2("Authorization") String authorization, @q_2("filter_id") int filterId,
			@q_2("offset") int offset, c<? super ResponseData<? extends List<VideoData>>> continuation);

	@e_2("bookmarks/posts")
	Object getBookmarks(@h_2("Authorization") String authorization, @q_2("offset") int offset, @q_2("limit") int limit,
			c<? super ResponseData<? extends List<MixtureData>>> continuation);

	/**
	 * Same path as addBookmark; only the method differs.
	 */
	@d
	@g_2(hasBody = true, method = "DELETE", path = "bookmarks/posts/{detail_id}")
	Object removeBookmark(@h_2("Authorization") String authorization, @p_2("detail_id") String detailId,
			@b("device_token") String deviceToken, @b("item_type") String itemType, c<? super StatusResult> continuation);

	@d
	@l_2("bookmarks/posts/{detail_id}")
	Object addBookmark(@h_2("Authorization") String authorization, @p_2("detail_id") String detailId,
			@b("device_token") String deviceToken, @b("item_type") String itemType, c<? super StatusResult> continuation);

}
