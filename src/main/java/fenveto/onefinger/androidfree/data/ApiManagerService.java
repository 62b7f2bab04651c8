/*
 * Retrofit interface that declares each HTTP endpoint the app calls, together with its query
 * parameters or body and its typed response. ApiManager obtains implementations through
 * RetrofitFactory and decides which base host serves each group of endpoints. Every method returns
 * an rx Observable that yields one response bean from the api package.
 */
package fenveto.onefinger.androidfree.data;

import fenveto.onefinger.androidfree.data.api.ADOLResult;
import fenveto.onefinger.androidfree.data.api.ADResult;
import fenveto.onefinger.androidfree.data.api.FeedbackApi;
import fenveto.onefinger.androidfree.data.api.FeedbackResult;
import fenveto.onefinger.androidfree.data.api.HPWeatherResult;
import fenveto.onefinger.androidfree.data.api.LocationGoogleResult;
import fenveto.onefinger.androidfree.data.api.UpdateBean;
import fenveto.onefinger.androidfree.data.api.UpdateResult;
import fenveto.onefinger.androidfree.data.api.WeatherResult;
import fenveto.onefinger.androidfree.data.api.req.ADOLReq;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiManagerService {

    @POST("/Api/feedback")
    Observable<FeedbackResult> feedbackPost(@Body FeedbackApi feedbackApi);

    /**
     * Same path as the POST variant, but the two texts travel as URL query parameters.
     */
    @GET("/Api/feedback")
    Observable<FeedbackResult> feedbackGet(@Query("feedbackType") String feedbackType, @Query("feedbackText") String feedbackText);

    /**
     * The response wraps an UpdateBean inside UpdateResult under the JSON key "message".
     */
    @GET("/Api/vesion_json")
    Observable<UpdateResult<UpdateBean>> updateVersion(@Query("name") String name);

    @GET("/Api/weather")
    Observable<WeatherResult> getWeather(@Query("ip") String ip, @Query("lang") String lang);

    /**
     * A leading slash makes Retrofit resolve the path from the host root, replacing any path in
     * the base URL. This holds for every endpoint here. The eleven parameters map one to one to
     * query keys, in this order.
     */
    @GET("/cmp/campaigninfo")
    Observable<ADResult> getAD(@Query("accesstoken") String accesstoken,
                               @Query("appid") String appid,
                               @Query("campaignpartnerid") String campaignpartnerid,
                               @Query("subid") String subid,
                               @Query("publishertoken") String publishertoken,
                               @Query("publishername") String publishername,
                               @Query("usertoken") String usertoken,
                               @Query("deviceAndroidId") String deviceAndroidId,
                               @Query("deviceIfa") String deviceIfa,
                               @Query("publisher_type") String publisher_type,
                               @Query("format") String format);

    /**
     * Same path as getAD, called with only the access token.
     */
    @GET("/cmp/campaigninfo")
    Observable<ADResult> getTestAD(@Query("accesstoken") String accesstoken);

    /**
     * Posts the request object as JSON and expects the status envelope ADOLResult.
     */
    @POST("/recommendation")
    Observable<ADOLResult> getADOL(@Body ADOLReq req);

    /**
     * The lat and lon doubles are turned into their string form for the query.
     */
    @GET("/api/v1/weather")
    Observable<HPWeatherResult> getHPWeather(@Query("lat") double lat, @Query("lon") double lon, @Query("appid") String appid, @Query("token") String token);

    /**
     * Reverse geocoding: latlng and language go straight into the query.
     */
    @GET("/maps/api/geocode/json")
    Observable<LocationGoogleResult>  getGoogleLocation(@Query("latlng") String latandlon, @Query("language") String language);
}
