/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface from which Retrofit builds a
 * client that turns each call into one request. @Path values fill the URL template and @Query
 * values are appended to the URL. Under @FormUrlEncoded, the @Field values make up the request
 * body. Most calls carry the device_token, and calls that need a signed-in user add an
 * Authorization header. Retrofit leaves out a @Query, @Field or @Header whose value is null, but a
 * null @Path value makes the call fail before anything is sent.
 */
package app.api

import com.tormevia.nmg.model.AdData
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.CommentInfo
import com.tormevia.nmg.model.DetailData
import com.tormevia.nmg.model.FavorBgInfo
import com.tormevia.nmg.model.HotArticle
import com.tormevia.nmg.model.HotKeyword
import com.tormevia.nmg.model.InitInfo
import com.tormevia.nmg.model.LoginResult
import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.model.PlayListWrapper
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.StatusResult
import com.tormevia.nmg.model.UserIdInfo
import com.tormevia.nmg.model.UserInfo
import com.tormevia.nmg.model.VideoData

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Every method is a suspend function returning the parsed body, and new methods must keep that
 * shape. The same path sometimes appears twice, with and without the Authorization
 * header. Callers pass arguments by position, so reordering parameters breaks them.
 */
interface ApiService {

    @FormUrlEncoded
    @POST("auth/signup")
    suspend fun signUp(@Field("device_token") deviceToken: String?, @Field("email") email: String?, @Field("password") password: String?): LoginResult

    /**
     * The Boolean is sent as show_logos=true or show_logos=false, while a null email leaves the
     * email parameter out of the URL entirely.
     */
    @GET("auth/forget_password")
    suspend fun forgetPassword(@Query("email") email: String?, @Query("show_logos") showLogos: Boolean): StatusResult

    /**
     * This PUT sends no body: both passwords are added to the URL as query parameters, and userId
     * must be non-null or the call fails.
     */
    @PUT("users/{user_id}/password")
    suspend fun changePassword(@Header("Authorization") authorization: String?, @Path("user_id") userId: String?, @Query("old_password") oldPassword: String?, @Query("new_password") newPassword: String?): StatusResult

    @FormUrlEncoded
    @PATCH("users/{user_id}/profile")
    suspend fun updateProfile(@Header("Authorization") authorization: String?, @Path("user_id") userId: String?, @Field("device_token") deviceToken: String?, @Field("nickname") nickname: String?): StatusResult

    @GET("users/device")
    suspend fun getUserId(@Query("device_token") deviceToken: String?): UserIdInfo

    @GET("users/{user_id}/profile")
    suspend fun getUserProfile(@Header("Authorization") authorization: String?, @Path("user_id") userId: String?, @Query("device_token") deviceToken: String?): UserInfo

    @FormUrlEncoded
    @POST("auth/login")
    suspend fun login(@Field("device_token") deviceToken: String?, @Field("email") email: String?, @Field("password") password: String?): LoginResult

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "auth/logout")
    suspend fun logout(@Header("Authorization") authorization: String?, @Field("device_token") deviceToken: String?, @Field("refresh_token") refreshToken: String?): StatusResult

    @FormUrlEncoded
    @POST("auth/refresh")
    suspend fun refreshToken(@Header("Authorization") authorization: String?, @Field("device_token") deviceToken: String?, @Field("refresh_token") refreshToken: String?): LoginResult

    @FormUrlEncoded
    @POST("auth/social_login")
    suspend fun socialLogin(@Field("device_token") deviceToken: String?, @Field("type") type: String?, @Field("social_token") socialToken: String?): LoginResult

    /**
     * Field names are URL-encoded like values, so the brackets in this name go into the body as
     * setup%5Bpush_token%5D.
     */
    @FormUrlEncoded
    @POST("init")
    suspend fun sendInit(@Field("device_token") deviceToken: String?, @Field("setup[push_token]") pushToken: String?): StatusResult

    /**
     * Int parameters can never be null, so filter_id and offset are always sent, for example
     * filter_id=0&offset=20.
     */
    @GET("posts")
    suspend fun getPosts(@Query("filter_id") filterId: Int, @Query("offset") offset: Int): ResponseData<List<NewsData>>

    @GET("categories")
    suspend fun getCategories(): ResponseData<List<CategoryData>>

    /**
     * Only device_token goes into the form body; message and item_type travel in the query string
     * even though the method is form-encoded.
     */
    @FormUrlEncoded
    @POST("posts/{detail_id}/comments")
    suspend fun postComment(@Path("detail_id") detailId: String?, @Header("Authorization") authorization: String?, @Field("device_token") deviceToken: String?, @Query("message") message: String?, @Query("item_type") itemType: String?): StatusResult

    @GET("posts/{detail_id}/comments")
    suspend fun getComments(@Path("detail_id") detailId: String?, @Query("offset") offset: Int, @Query("limit") limit: Int, @Query("item_type") itemType: String?): ResponseData<List<CommentInfo>>

    @GET("ads/bottom_sticky")
    suspend fun getBottomStickyAd(@Query("section") section: String?): AdData

    /**
     * This is the same request as getCategories plus the Authorization header; with a null
     * authorization the header is dropped and the two requests are identical.
     */
    @GET("categories")
    suspend fun getCategoriesWithAuth(@Header("Authorization") authorization: String?): ResponseData<List<CategoryData>>

    /**
     * The body is parsed as a bare JSON array of ids, not wrapped in ResponseData.
     */
    @GET("posts/{detail_id}/near_posts")
    suspend fun getNearPostIds(@Path("detail_id") detailId: String?): List<Int>

    @GET("favors/background")
    suspend fun getFavorBackground(): FavorBgInfo

    /**
     * With encoded = true, detailId is inserted without escaping, so "12/amp" yields posts/12/amp,
     * whereas getNewsDetail on the same path would escape the slash as %2F.
     */
    @GET("posts/{detail_id}")
    suspend fun getPostDetail(@Path(encoded = true, value = "detail_id") detailId: String?): DetailData

    /**
     * This uses the same path as getNearPostIds, narrowed by filter_id.
     */
    @GET("posts/{detail_id}/near_posts")
    suspend fun getNearPostIdsFiltered(@Path("detail_id") detailId: String?, @Query("filter_id") filterId: Int): List<Int>

    @GET("playlist")
    suspend fun getPlaylistAuth(@Header("Authorization") authorization: String?, @Query("device_token") deviceToken: String?): PlayListWrapper

    @GET("posts/popularity")
    suspend fun getPopularPosts(): List<HotArticle>

    @GET("init")
    suspend fun getInitInfo(): InitInfo

    @GET("posts")
    suspend fun getPostsWithAuth(@Header("Authorization") authorization: String?, @Query("filter_id") filterId: Int, @Query("offset") offset: Int): ResponseData<List<NewsData>>

    /**
     * Unlike updateProfile, this method carries the extra Streaming annotation.
     */
    @FormUrlEncoded
    @PATCH("users/{user_id}/avatar")
    @Streaming
    suspend fun updateAvatar(@Header("Authorization") authorization: String?, @Path("user_id") userId: String?, @Field("device_token") deviceToken: String?, @Field("avatar") avatar: String?): StatusResult

    @GET("keywords/suggestions")
    suspend fun getKeywordSuggestions(@Query("keyword") keyword: String?): List<HotKeyword>

    @GET("keywords/popularity")
    suspend fun getPopularKeywords(): List<HotKeyword>

    /**
     * favor_ids is sent as one form value, so the caller must already have joined any list into a
     * single string.
     */
    @FormUrlEncoded
    @POST("users/{user_id}/favors")
    suspend fun updateFavors(@Path("user_id") userId: String?, @Field("device_token") deviceToken: String?, @Field("favor_ids") favorIds: String?): StatusResult

    @GET("playlist/videos")
    suspend fun getVideosByFilter(@Query("filter_id") filterId: Int, @Query("offset") offset: Int): ResponseData<List<VideoData>>

    @GET("posts/{detail_id}")
    suspend fun getNewsDetail(@Path("detail_id") detailId: String?, @Query("referer_cat") refererCategory: Int): NewsDetail

    @GET("playlist")
    suspend fun getPlaylist(@Query("device_token") deviceToken: String?): PlayListWrapper

    @GET("posts/search")
    suspend fun search(@Query("keyword") keyword: String?, @Query("offset") offset: Int): ResponseData<List<MixtureData>>

    @GET("favors")
    suspend fun getFavors(): List<CategoryData>

    @GET("users/{user_id}/favors")
    suspend fun getFavorCategories(@Path("user_id") userId: String?): List<CategoryData>

    /**
     * getPlaylistVideosWithAuth takes the same arguments with authorization inserted third, so a
     * call cannot move between the two methods without reordering its arguments.
     */
    @GET("playlist/videos")
    suspend fun getPlaylistVideos(@Query("offset") offset: Int, @Query("playlist_id") playlistId: Int, @Query("device_token") deviceToken: String?, @Query("limit") limit: Int): ResponseData<List<VideoData>>

    @GET("playlist/videos")
    suspend fun getPlaylistVideosWithAuth(@Query("offset") offset: Int, @Query("playlist_id") playlistId: Int, @Header("Authorization") authorization: String?, @Query("device_token") deviceToken: String?, @Query("limit") limit: Int): ResponseData<List<VideoData>>

    @FormUrlEncoded
    @POST("users/{user_id}/favors")
    suspend fun updateFavorsWithAuth(@Header("Authorization") authorization: String?, @Path("user_id") userId: String?, @Field("device_token") deviceToken: String?, @Field("favor_ids") favorIds: String?): StatusResult

    /**
     * videoId is path-encoded, so a slash or other reserved character in it is escaped rather than
     * adding a path segment.
     */
    @GET("playlist/videos/{videoId}")
    suspend fun getPlaylistVideoWithAuth(@Path("videoId") videoId: String?, @Header("Authorization") authorization: String?, @Query("device_token") deviceToken: String?): VideoData

    @GET("playlist/videos/{videoId}")
    suspend fun getPlaylistVideo(@Path("videoId") videoId: String?, @Query("device_token") deviceToken: String?): VideoData

    @GET("playlist/videos")
    suspend fun getVideoList(@Header("Authorization") authorization: String?, @Query("filter_id") filterId: Int, @Query("offset") offset: Int): ResponseData<List<VideoData>>

    /**
     * Paging uses offset and limit, and both are always sent because they are Ints.
     */
    @GET("bookmarks/posts")
    suspend fun getBookmarks(@Header("Authorization") authorization: String?, @Query("offset") offset: Int, @Query("limit") limit: Int): ResponseData<List<MixtureData>>

    /**
     * This shares its path with addBookmark, and only the DELETE verb tells removal from adding;
     * both send item_type in the form body.
     */
    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "bookmarks/posts/{detail_id}")
    suspend fun removeBookmark(@Header("Authorization") authorization: String?, @Path("detail_id") detailId: String?, @Field("device_token") deviceToken: String?, @Field("item_type") itemType: String?): StatusResult

    @FormUrlEncoded
    @POST("bookmarks/posts/{detail_id}")
    suspend fun addBookmark(@Header("Authorization") authorization: String?, @Path("detail_id") detailId: String?, @Field("device_token") deviceToken: String?, @Field("item_type") itemType: String?): StatusResult
}
