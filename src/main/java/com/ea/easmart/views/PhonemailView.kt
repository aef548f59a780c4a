/*
 * Login field that accepts a phone number or email. As the text changes it reports Phone or Email
 * through screenTypeUpdated and shows the dial-code button only for phone input. phoneNumber puts
 * the selected country's dial code in front of the typed digits. Assign both callbacks, and set
 * isOnlyPhoneNumber, only after onFinishInflate has bound the views.
 */
package com.ea.easmart.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.ea.easmart.R
import com.ea.easmart.enums.LoginScreenType
import com.ea.easmart.extensions.afterTextChanged
import com.ea.easmart.extensions.isValidPhoneNumber
import com.ea.easmart.managers.CountryManager
import kotlin.properties.Delegates

/**
 * 功能  登录页面的手机号输入框
 */
class PhonemailView : ConstraintLayout {
    lateinit var editText: EditText
    private lateinit var countryCodeButton: Button
    /**
     * Must be assigned before the first tap on the country button, or the click throws.
     */
    lateinit var countryButtonTapped: () -> Unit
    lateinit var screenTypeUpdated: (LoginScreenType) -> Unit

    /**
     * True shows the country code button and restricts input to digits; false hides the button
     * and takes email or phone input again.
     */
    var isOnlyPhoneNumber: Boolean by Delegates.observable(false) { _, _, onlyPhone ->
        countryCodeButton.visibility = if (onlyPhone) View.VISIBLE else View.GONE
        editText.inputType = if (onlyPhone) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    /**
     * Each read recomputes the number and may rewrite the field's text.
     */
    val phoneNumber: String
        get() = getPhone()

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_phonemail, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_phonemail, this)
    }

    /**
     * 控件从它的 inflate 资源，使用 inflate() 方法中，称为视图层次初始化后被调用。
     * 到这时，所有子视图都已经被到。
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        //国家电话区号，点击弹出列表选择国家
        countryCodeButton = findViewById(R.id.countryCodeButton)
        editText = findViewById(R.id.editText)

        countryCodeButton.setOnClickListener {
            countryButtonTapped.invoke()
        }

        editText.afterTextChanged { text ->
            //仅手机号
            if (isOnlyPhoneNumber) {
                // Phone-only mode keeps the button and input type set by isOnlyPhoneNumber and
                // reports nothing.
                return@afterTextChanged
            }

            if (text.isValidPhoneNumber) {
                countryCodeButton.visibility = View.VISIBLE
                screenTypeUpdated.invoke(LoginScreenType.Phone)
            } else {
                countryCodeButton.visibility = View.GONE
                screenTypeUpdated.invoke(LoginScreenType.Email)
            }
        }

        // Sets the initial label from the selected country.
        updateCountryCodeButton()
    }

    fun updateCountryCodeButton() {
        // Call again after the selected country changes; the label is not refreshed otherwise.
        countryCodeButton.text = CountryManager.shared.selectedCountry.dialCode
    }

    /**
     * 获取电话号码
     */
    private fun getPhone(): String {
        //获取国家区号
        var dialCode = CountryManager.shared.selectedCountry
            .dialCode.replace("+", "")
        //获取输入
        var phoneNumber = editText.text.toString().trim()

        //区号以0结尾时，去掉输入开头的0
        if (dialCode.last() == '0') {
            val firstChar = phoneNumber.firstOrNull()
            // Example: dial code "+90" gives "90", so input "0555" becomes "555" and the field is
            // rewritten to match.
            if (firstChar != null && firstChar == '0') {
                phoneNumber = phoneNumber.drop(1)
                editText.setText(phoneNumber)
            }
        }
        // With "+86" and input "13800", the result is "8613800", without a plus sign.
        return "$dialCode$phoneNumber"
    }
}
