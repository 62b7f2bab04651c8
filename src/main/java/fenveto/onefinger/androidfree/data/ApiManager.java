/*
 * Static entry points for every remote call the app makes. Each method asks RetrofitFactory for an
 * ApiManagerService built by one of several factory methods, then forwards its arguments to the
 * matching interface method. Callers get the resulting rx Observable back unchanged. Feedback,
 * update and IP weather calls use the normal service. Campaign calls use the location service.
 * Recommendations, coordinate weather and geocoding each have their own factory method.
 */
package fenveto.onefinger.androidfree.data;

import java.util.Random;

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

import rx.Observable;

public class ApiManager {
    /**
     * Sends the feedback object as a request body. feedbackGet sends the same two values as query
     * parameters instead.
     */
    public static Observable<FeedbackResult> feedbackPost(FeedbackApi api) {
        return RetrofitFactory.createNormalService(ApiManagerService.class).feedbackPost(api);
    }

    public static Observable<FeedbackResult> feedbackGet(String feedbackType, String feedbackText) {
        return RetrofitFactory.createNormalService(ApiManagerService.class).feedbackGet(feedbackType, feedbackText);
    }

    public static Observable<UpdateResult<UpdateBean>> updateVersion(String name) {
        return RetrofitFactory.createNormalService(ApiManagerService.class).updateVersion(name);
    }

    public static Observable<WeatherResult> getWeather(String ip, String lang) {
        return RetrofitFactory.createNormalService(ApiManagerService.class).getWeather(ip, lang);
    }

    /**
     * Passes null for the app id, partner id, user token and both device ids. Retrofit leaves a
     * null query value out of the URL, so those parameters are not sent.
     */
    public static Observable<ADResult> getADShuffle() {
        // The subid is built fresh on each call from the current millis, a dash and a random float
        // in [0, 1). For example, millis 1000 and float 0.25 give "1000-0.25".
        return RetrofitFactory.createLocationService(ApiManagerService.class).getAD("YOUR_ACCESS_TOKEN", null,
                null, System.currentTimeMillis() + "-" + new Random().nextFloat(), "home_shuffle", "shuffle", null, null, null,
                "app", "in_content");

    }

    /**
     * Same request as getADShuffle; only the publishertoken and publishername values differ.
     */
    public static Observable<ADResult> getADApp() {
        // The subid is rebuilt here as well, so two calls never share one value unless the millis
        // and the float both match.
        return RetrofitFactory.createLocationService(ApiManagerService.class).getAD("YOUR_ACCESS_TOKEN", null,
                null, System.currentTimeMillis() + "-" + new Random().nextFloat(), "home_store", "appStore", null, null, null,
                "app", "in_content");
    }

    /**
     * The request object is posted as the body, through a separate factory method from the other
     * campaign calls.
     */
    public static Observable<ADOLResult> getADOL(ADOLReq req) {
        return RetrofitFactory.createADOLService(ApiManagerService.class).getADOL(req);
    }

    /**
     * Only the access token is sent, to the same campaign path that getAD uses.
     */
    public static Observable<ADResult> getTestAD() {
        return RetrofitFactory.createLocationService(ApiManagerService.class).getTestAD("YOUR_ACCESS_TOKEN");
    }

    /**
     * The app id and token are fixed strings appended as query values after the coordinates.
     */
    public static Observable<HPWeatherResult> getHPWeather(double lat, double lon) {
        return RetrofitFactory.createWeatherService(ApiManagerService.class).getHPWeather(lat, lon, "YOUR_APP_ID", "YOUR_API_TOKEN");
    }

    /**
     * latlng is passed through as one string, so the caller must format both coordinates into it.
     */
    public static Observable<LocationGoogleResult> getGoogleLocation(String latlng, String language) {
        return RetrofitFactory.createGoogleLocationService(ApiManagerService.class).getGoogleLocation(latlng, language);
    }
}
