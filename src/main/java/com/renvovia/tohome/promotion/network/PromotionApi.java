/*
 * A Retrofit GET for the promotion list path, resolved against the base URL and returned as a
 * coroutine Deferred.
 */
package com.renvovia.tohome.promotion.network;

import java.util.List;

import com.renvovia.tohome.promotion.PromotionEntity;

import kotlinx.coroutines.Deferred;

import retrofit2.http.GET;

public interface PromotionApi {

    @GET("api/promotion/promotions.aspx")
    Deferred<List<PromotionEntity>> getPromotions();

}
