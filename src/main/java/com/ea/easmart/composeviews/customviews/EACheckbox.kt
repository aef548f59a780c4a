/*
 * Wraps the Material 3 Checkbox so every caller gets the app's colors, and adds three previews
 * showing it checked, unchecked and disabled. It holds no state of its own. The caller passes
 * checked and must feed the value from onCheckedChange back in, or the box will not change when
 * tapped.
 */
package com.ea.easmart.composeviews.customviews

import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import com.ea.easmart.R

/**
 * Reusable EA checkbox component.
 * @param checked Whether the checkbox is checked
 * @param onCheckedChange Callback when checked state changes
 * @param modifier Modifier for the checkbox
 * @param enabled Whether the checkbox is enabled
 */
@Composable
fun EACheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Checked and unchecked both use appColor, and both disabled states use appDisabledColor, so
    // the fill is what tells on from off. Disabling only swaps the color.
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = CheckboxDefaults.colors(
            checkedColor = colorResource(id = R.color.appColor),
            uncheckedColor = colorResource(id = R.color.appColor),
            disabledCheckedColor = colorResource(id = R.color.appDisabledColor),
            disabledUncheckedColor = colorResource(id = R.color.appDisabledColor)
        )
    )
}

@Preview(showBackground = true)
@Composable
private fun EACheckboxPreviewChecked() {
    EACheckbox(
        checked = true,
        onCheckedChange = {}
    )
}

@Preview(showBackground = true)
@Composable
private fun EACheckboxPreviewUnchecked() {
    EACheckbox(
        checked = false,
        onCheckedChange = {}
    )
}

@Preview(showBackground = true)
@Composable
private fun EACheckboxPreviewDisabled() {
    // Passing enabled = false makes this preview render the appDisabledColor branch.
    EACheckbox(
        checked = true,
        onCheckedChange = {},
        enabled = false
    )
}
