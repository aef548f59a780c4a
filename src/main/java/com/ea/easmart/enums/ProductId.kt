package com.ea.easmart.enums

/**
 * Play product ids: one consumable (three more users on a device) and the two subscriptions.
 */
enum class ProductId(val value: String) {
    /**
     * The value has to match the Play product id exactly.
     */
    ConsumableTreeUsers("consumable_three_users"),
    RemoveAllAdsMonthly("remove_all_ads_monthly"),
    RemoveAllAdsYearly("remove_all_ads_yearly")
}
