package fenveto.onefinger.androidfree.data;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. Every server of the app (API, ads, weather, geocoding, folder
 * categories) is reached through BASE_URL, which the system property "onefinger.server" overrides.
 */
public class RetrofitFactory {

    public static final String BASE_URL = System.getProperty("onefinger.server", "http://api.example/");

    private static final Retrofit RETROFIT = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    private RetrofitFactory() {
    }

    /** Feedback, version check and weather. */
    public static <T> T createNormalService(Class<T> service) {
        return RETROFIT.create(service);
    }

    /** Ad campaigns. */
    public static <T> T createLocationService(Class<T> service) {
        return RETROFIT.create(service);
    }

    /** Ad recommendations. */
    public static <T> T createADOLService(Class<T> service) {
        return RETROFIT.create(service);
    }

    /** Weather by coordinates. */
    public static <T> T createWeatherService(Class<T> service) {
        return RETROFIT.create(service);
    }

    /** Reverse geocoding. */
    public static <T> T createGoogleLocationService(Class<T> service) {
        return RETROFIT.create(service);
    }
}
