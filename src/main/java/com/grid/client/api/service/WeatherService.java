/*
 * Declares one Retrofit GET call to place/v2/search that passes its six arguments as query
 * parameters and emits the parsed WeatherResponse through an RxJava Observable.
 */
package com.grid.client.api.service;

import com.grid.client.api.response.WeatherResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface WeatherService {
    @GET("place/v2/search")
    Observable<WeatherResponse> getNearByUnit(@Query("sn") String sn, @Query("timestamp") String timestamp,
                                              @Query("query") String query, @Query("bounds") String bounds,
                                              @Query("output") String output, @Query("ak") String ak);
}
