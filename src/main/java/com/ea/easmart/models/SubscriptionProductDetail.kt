/*
 * Holds a product's id, display name and display price as plain strings.
 */
package com.ea.easmart.models

data class SubscriptionProductDetail(
    val productId: String,
    val displayName: String,
    val displayPrice: String
)
