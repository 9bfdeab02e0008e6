/*
 * Declares the Retrofit endpoints the app uses to talk to its backend service, and to fetch
 * SoundCloud data by absolute URL. Retrofit builds the implementation from these annotations. Each
 * method only returns a Call, and no request is sent until the caller runs execute() or enqueue()
 * on it. Most form-encoded endpoints begin with the same UserNameService and UserNamePassword
 * fields. The JSON endpoints instead carry their inputs inside a request model that the configured
 * converter serializes. Relative paths resolve against the base URL the Retrofit instance was
 * built with.
 */
package com.obritra.naatsharif.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.obritra.naatsharif.model.AppSuspendResponse;
import com.obritra.naatsharif.model.AudioItem;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.CategoryDataInfo;
import com.obritra.naatsharif.model.CategoryDataItem;
import com.obritra.naatsharif.model.DataModelForAppsCountryCodeRequest;
import com.obritra.naatsharif.model.DataModelRequest;
import com.obritra.naatsharif.model.LatestNewsResponse;
import com.obritra.naatsharif.model.LikesAndFavoritesResponse;
import com.obritra.naatsharif.model.PanelCategoriesResponse;
import com.obritra.naatsharif.model.SoundCloudTrack;
import com.obritra.naatsharif.model.SoundCloudPlaylist;
import com.obritra.naatsharif.model.UserResponse;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public interface ApiService {

    @GET
    Call<ArrayList<SoundCloudTrack>> fetchSoundCloudTracks(@Url String url);

    /**
     * Uses the same absolute-URL mechanism as fetchSoundCloudTracks, but the body is expected to
     * be a single playlist object rather than an array.
     */
    @GET
    Call<SoundCloudPlaylist> fetchSoundCloudPlaylist(@Url String url);

    @FormUrlEncoded
    @POST("GetCategoryByCategoryID")
    Call<ArrayList<Category>> getCategoryById(@Field("UserNameService") String userName_service,
                                                     @Field("UserNamePassword") String userName_password,
                                                     @Field("CategoryID") int categoryId);

    /**
     * Needs both a panel id and a package id, and the response wraps the categories in one object
     * instead of a bare list.
     */
    @FormUrlEncoded
    @POST("GetPanelAllCategoriesByPanelID_1_2")
    Call<PanelCategoriesResponse> getPanelAllCategories(@Field("UserNameService") String userName_service,
                                                        @Field("UserNamePassword") String userName_password,
                                                        @Field("PanelID") String panelId,
                                                        @Field("PackageID") String packacgeId);

    /**
     * Sends the caller's last known news id as ExistingNewsID together with the package name.
     */
    @FormUrlEncoded
    @POST("GetLatestNewsAndRedirections")
    Call<LatestNewsResponse> getLatestNews(@Field("UserNameService") String userName_service,
                                        @Field("UserNamePassword") String userName_password,
                                        @Field("ExistingNewsID") int lastNewsId,
                                        @Field("PackageName") String packageName);

    /**
     * Unlike the other form endpoints, this one sends UserName and Password instead of the
     * UserNameService pair. It also sends the package, registration id and country code, and reads
     * the reply as a String.
     */
    @FormUrlEncoded
    @POST("AddRegistrationWithCountryCode")
    Call<String> registerWithCountryCode(@Field("UserName") String username,
                                        @Field("Password") String password,
                                        @Field("PackageID") String packageId,
                                        @Field("RegistrationID") String registrationId,
                                        @Field("CountryCode") String countryCode);

    /**
     * The whole DataModelRequest is serialized into the request body, so the fields the server
     * receives depend on what the caller set on the model.
     */
    @POST("UserGetByEmail")
    Call<UserResponse> getUserByEmail(@Body DataModelRequest request);

    @POST("UserGetByEmailAndPassword")
    Call<UserResponse> getUserByEmailAndPassword(@Body DataModelRequest request);

    @POST("UserRegister")
    Call<UserResponse> registerUser(@Body DataModelRequest request);

    /**
     * The GetCategoryDataByCategoryID path is declared three times with different element types.
     * The converter maps the same response onto whichever model the chosen method names, so the
     * JSON must fit that model's fields.
     */
    @POST("GetCategoryDataByCategoryID")
    Call<ArrayList<CategoryDataItem>> getCategoryData(@Body DataModelRequest request);

    @POST("GetCategoryDataByCategoryID")
    Call<ArrayList<CategoryDataInfo>> getCategoryDataList(@Body DataModelRequest request);

    @POST("GetCategoryDataByCategoryID")
    Call<ArrayList<AudioItem>> getCategoryDataItems(@Body DataModelRequest request);

    /**
     * Sends seven form fields. UserID goes as an int here, while the wallpaper like and delete
     * calls take it as a String; for the same number both produce the same form text.
     */
    @FormUrlEncoded
    @POST("AddLikesVideoByUserID")
    Call<String> addVideoLike(@Field("UserNameService") String userName_service,
                                                        @Field("UserNamePassword") String userName_password,
                                                        @Field("UserID") int userId,
                             @Field("VideoID") String videoID,
                             @Field("Title") String videoTitle,
                             @Field("ShortDesc") String videoDescription,
                             @Field("Image") String videoThumb);

    @FormUrlEncoded
    @POST("AddWallpapersLikesByUserID")
    Call<String> addWallpaperLike(@Field("UserNameService") String userName_service,
                                 @Field("UserNamePassword") String userName_password,
                                 @Field("UserID") String userId,
                                 @Field("CategoryDataID") String categoryDataId,
                                 @Field("ImageName") String imageName);

    /**
     * Uses the same field layout as addVideoLike, except that the id goes under AudioID.
     */
    @FormUrlEncoded
    @POST("AddLikesSoudCloudByUserID")
    Call<String> addSoundCloudLike(@Field("UserNameService") String userName_service,
                                 @Field("UserNamePassword") String userName_password,
                                 @Field("UserID") int userId,
                                 @Field("AudioID") String audioID,
                                 @Field("Title") String audioTitle,
                                 @Field("ShortDesc") String audioDiscripton,
                                 @Field("Image") String imageURL);

    /**
     * Sends the same seven fields as addVideoLike, posted to a separate path.
     */
    @FormUrlEncoded
    @POST("AddLikesDailyMotionVideoByUserID")
    Call<String> addDailyMotionLike(@Field("UserNameService") String userName_service,
                                  @Field("UserNamePassword") String userName_password,
                                  @Field("UserID") int userId,
                                  @Field("VideoID") String videoID,
                                  @Field("Title") String videoTitle,
                                  @Field("ShortDesc") String videoDesription,
                                  @Field("Image") String videoThumb);

    /**
     * The generic add and delete calls for likes and favorites all take the JSON request model
     * rather than form fields.
     */
    @POST("AddLikesByUserID")
    Call<String> addLike(@Body DataModelRequest request);

    @POST("AddFavoritesByUserID")
    Call<String> addFavorite(@Body DataModelRequest request);

    @POST("DeleteLikesByUserID")
    Call<String> deleteLike(@Body DataModelRequest request);

    @POST("DeleteFavoritesByUserID")
    Call<String> deleteFavorite(@Body DataModelRequest request);

    /**
     * Returns both the likes and the favorites for one user and package in a single response
     * object.
     */
    @FormUrlEncoded
    @POST("GetLikesAndFavoritesByUserID")
    Call<LikesAndFavoritesResponse> getLikesAndFavorites(@Field("UserNameService") String userName_service,
                                                         @Field("UserNamePassword") String userName_password,
                                                         @Field("UserID")int userId,
                                                         @Field("PackageID")String packageId);

    @FormUrlEncoded
    @POST("DeleteVideoLikesByUserID")
    Call<String> deleteVideoLike(@Field("UserNameService") String userName_service,
                               @Field("UserNamePassword") String userName_password,
                               @Field("UserID") String userId,
                               @Field("VideoID") String videoId);

    /**
     * Identifies the wallpaper by the same CategoryDataID and ImageName pair that addWallpaperLike
     * sends.
     */
    @FormUrlEncoded
    @POST("DeleteWallpaperLikesByUserID")
    Call<String> deleteWallpaperLike(@Field("UserNameService") String userName_service,
                                @Field("UserNamePassword") String userName_password,
                                @Field("UserID") String userId,
                                @Field("CategoryDataID") String categoryDataId,
                                    @Field("ImageName") String imageName);

    /**
     * Needs the package name as well as the email address.
     */
    @FormUrlEncoded
    @POST("ForgetByEmail")
    Call<String> forgetPassword(@Field("UserNameService") String userName_service,
                               @Field("UserNamePassword") String userName_password,
                               @Field("PackageName") String packageName,
                               @Field("Email") String email);

    /**
     * The response parses into JsonObject, not a typed model, so callers read the fields themselves.
     */
    @POST("GetAppDataByPackageID1_6")
    Call<JsonObject> getAppDataByPackageId(@Body DataModelForAppsCountryCodeRequest request);

    /**
     * Reports a YouTube API key together with a free-text reason.
     */
    @FormUrlEncoded
    @POST("YoutubeApiLimitExceed")
    Call<String> reportYoutubeLimitExceeded(@Field("UserNameService") String userName_service,
                                           @Field("UserNamePassword") String userName_password,
                                           @Field("YoutubeApiKey") String youtubeKey,
                                           @Field("Reason") String reason);

    /**
     * CategoryID is a String here, unlike the int taken by getCategoryById.
     */
    @FormUrlEncoded
    @POST("ApplicationCategoryException")
    Call<String> reportCategoryException(@Field("UserNameService") String userName_service,
                                        @Field("UserNamePassword") String userName_password,
                                        @Field("CategoryID") String categoryId,
                                        @Field("PackageName") String packageName,
                                        @Field("Reason") String reason);

    /**
     * Asks about the given package name, and the answer is parsed into AppSuspendResponse.
     */
    @FormUrlEncoded
    @POST("AppSuspendCheck")
    Call<AppSuspendResponse> checkAppSuspended(@Field("UserNameService") String userName_service,
                                              @Field("UserNamePassword") String userName_password,
                                              @Field("PackageName") String packageName);

    @FormUrlEncoded
    @POST("AddFeedBack")
    Call<String> addFeedback(@Field("UserNameService") String userName_service ,@Field("UserNamePassword") String userName_password ,
                            @Field("PackageName") String packageName , @Field("Name") String name ,
                            @Field("Email") String email , @Field("Phone") String phone , @Field("Comment") String comment);


}
