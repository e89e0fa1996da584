package com.renvovia.tohome.presentation.promotion

import androidx.lifecycle.MutableLiveData
import com.renvovia.tohome.base.BaseViewModel
import com.renvovia.tohome.promotion.network.ResultWrapper
import com.renvovia.tohome.promotion.source.PromotionSource
import com.renvovia.tohome.promotion.model2.PromotionDisplay
import com.renvovia.tohome.promotion.model2.PromotionItemDisplay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PromotionViewModel(
    private val promotionRepository: PromotionSource
) : BaseViewModel() {

    val promotions: MutableLiveData<List<PromotionDisplay>> = MutableLiveData()

    val promotionType: MutableLiveData<String> = MutableLiveData()

    val link: MutableLiveData<String> = MutableLiveData()

    fun updateDisplay(display: PromotionItemDisplay) {
        when {
            // Only one field is set per call: a non-empty promotionType wins and link stays as
            // it was; with both empty nothing changes. Each value reaches the observers once and is
            // then cleared (they skip null), so a view made later doesn't open it again.
            display.promotionType.isNotEmpty() -> { promotionType.value = display.promotionType; promotionType.value = null }
            display.link.isNotEmpty() -> { link.value = display.link; link.value = null }
        }
    }

    fun loadPromotion() {

        refreshState.value = true
        launch {
            // The repository call runs on the IO dispatcher, and the result is handled back on the
            // launch context where LiveData values are set.
            val result = withContext(Dispatchers.IO) {
                promotionRepository.getPromotion()
            }
            when (result) {
                is ResultWrapper.Success -> {
                    refreshState.value = false
                    // An empty list leaves promotions unchanged and sets loadingState to true
                    // instead.
                    if (result.data.isEmpty()) loadingState.value = true else promotions.value = result.data
                }

                is ResultWrapper.Failure -> {
                    refreshState.value = false
                    // The message may be null, which clears any earlier error text.
                    errorMessage.value = result.exception.message
                }
            }
        }
    }
}
