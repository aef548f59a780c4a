/*
 * Wraps the Material 3 Switch with the app's track and thumb colors, and adds previews for on, off
 * and disabled-on. Like the checkbox wrapper, it keeps no state. The caller owns checked and must
 * pass the new value from onCheckedChange back in. The four colors are resolved on each
 * composition before they go to SwitchDefaults.colors.
 */
package com.ea.easmart.composeviews.customviews

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import com.ea.easmart.R

/**
 * Reusable EA switch component.
 * @param checked Whether the switch is on
 * @param onCheckedChange Callback when checked state changes
 * @param modifier Modifier for the switch
 * @param enabled Whether the switch is enabled
 */
@Composable
fun EASwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // The on-track color is a fixed ARGB literal rather than a color resource, so it does not
    // change with whatever the resources define.
    val appColor = Color(0xFF65C466)
    val whiteColor = colorResource(id = R.color.white)
    val lightGrayColor = colorResource(id = R.color.lightGrayColor)
    val disabledColor = colorResource(id = R.color.appDisabledColor)
    
    // Every border is transparent, so the track fill alone marks the state. Disabled-off reuses
    // the enabled-off colors. Disabled-on shows the thumb in full disabledColor over a track of
    // the same color at half alpha.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        thumbContent = null,
        colors = SwitchDefaults.colors(
            checkedThumbColor = whiteColor,
            checkedTrackColor = appColor,
            checkedBorderColor = Color.Transparent,
            uncheckedThumbColor = whiteColor,
            uncheckedTrackColor = lightGrayColor,
            uncheckedBorderColor = Color.Transparent,
            disabledCheckedThumbColor = disabledColor,
            disabledCheckedTrackColor = disabledColor.copy(alpha = 0.5f),
            disabledCheckedBorderColor = Color.Transparent,
            disabledUncheckedThumbColor = whiteColor,
            disabledUncheckedTrackColor = lightGrayColor,
            disabledUncheckedBorderColor = Color.Transparent
        )
    )
}

@Preview(showBackground = true)
@Composable
private fun EASwitchPreviewChecked() {
    EASwitch(
        checked = true,
        onCheckedChange = {},
    )
}

@Preview(showBackground = true)
@Composable
private fun EASwitchPreviewUnchecked() {
    EASwitch(
        checked = false,
        onCheckedChange = {},
    )
}

@Preview(showBackground = true)
@Composable
private fun EASwitchPreviewDisabled() {
    EASwitch(
        checked = true,
        onCheckedChange = {},
        enabled = false
    )
}
