/*
 * Lets a fragment set its host activity's status bar color; requireActivity throws if the fragment
 * is detached.
 */
package com.ea.easmart.extensions

import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment

fun Fragment.setStatusBarColor(@ColorInt color: Int) {
    requireActivity().window.statusBarColor = color
}
