package com.renvovia.tohome.promotion.source

import com.renvovia.tohome.promotion.model2.PromotionDisplay
import com.renvovia.tohome.promotion.network.ResultWrapper

/**
 * Where the promotion screen gets its rows from.
 */
interface PromotionSource {

    /**
     * A suspending call, so it runs from a coroutine. The rows come wrapped in ResultWrapper.
     */
    suspend fun getPromotion(): ResultWrapper<List<PromotionDisplay>>
}
