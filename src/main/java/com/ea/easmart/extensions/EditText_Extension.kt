/*
 * EditText helpers: a callback after each finished text edit, a masked digits-only input style,
 * and a length cap.
 */
package com.ea.easmart.extensions

import android.content.res.AssetManager
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText

fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // A null Editable becomes the string "null" through Kotlin's nullable toString.
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(
            s: CharSequence?, start: Int,
            count: Int, after: Int) {
        }

        override fun onTextChanged(
            s: CharSequence?, start: Int,
            before: Int, count: Int) {
        }
    })
}

fun EditText.onlyNumbers(assets: AssetManager) {
    // A digits keyboard with the password variation, so entered digits are masked.
    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
    typeface = Typeface.createFromAsset(assets, "fonts/grenze_regular.ttf")
}

fun EditText.setMaxLength(max: Int) {
    // Replaces every filter already set on the field with this single length cap.
    filters = arrayOf(InputFilter.LengthFilter(max))
}
