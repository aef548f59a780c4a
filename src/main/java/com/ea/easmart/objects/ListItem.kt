package com.ea.easmart.objects

import android.content.Intent
import com.ea.easmart.enums.MenuItemAction

/**
 * One row of a settings list: it either opens intent or runs menuItemAction when tapped.
 */
class ListItem(
    val title: String,
    val intent: Intent? = null,
    val menuItemAction: MenuItemAction? = null,
    val newMenuItem: Boolean = false,
    val showPremiumIcon: Boolean = false
)
