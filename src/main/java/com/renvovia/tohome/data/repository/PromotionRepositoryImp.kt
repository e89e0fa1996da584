/*
 * Fetches promotions from PromotionApi, converts them first with PromotionMapper and then with the
 * injected PromotionRepository's toDisplayList, and returns the display list wrapped in
 * ResultWrapper.Success.
 */
package com.renvovia.tohome.data.repository

import com.renvovia.tohome.promotion.network.PromotionApi
import com.renvovia.tohome.promotion.network.ResultWrapper
import com.renvovia.tohome.promotion.mapping.PromotionMapper
import com.renvovia.tohome.promotion.source.PromotionSource
import com.renvovia.tohome.promotion.repository.PromotionRepository
import com.renvovia.tohome.promotion.model2.PromotionDisplay

class PromotionRepositoryImp(
    private val promotionService: PromotionApi,
    private val promotionDisplayMapper: PromotionRepository
) :
    PromotionSource {

    override suspend fun getPromotion(): ResultWrapper<List<PromotionDisplay>> {

        try {
            // The call suspends at await until the response arrives.
            val promotions = promotionService.getPromotions().await()
            return ResultWrapper.Success(
                promotionDisplayMapper.toDisplayList(
                    PromotionMapper().toPromotions(promotions)
                )
            )
        } catch (e: Exception) {
            // A failure in the request or in either mapping step is returned as Failure rather
            // than thrown to the caller.
            return ResultWrapper.Failure(e)
        }
    }
}
