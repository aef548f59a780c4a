/*
 * Draws the app's full-width, rounded Compose button, which shows either a title or a spinner. The
 * enabled and loading flags combine into one enabled state, and the click handler checks the same
 * condition again. Three previews show the enabled, disabled and loading looks.
 */
package com.ea.easmart.composeviews.customviews

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ea.easmart.R

@Composable
fun EAButton(
    @StringRes titleResId: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    isLoading: Boolean = false,
    fontSize: Int = 18
) {
    // A disabled Button uses disabledContainerColor, so a loading button shows appDisabledColor
    // whatever this value is.
    val containerColor = if (isEnabled) colorResource(R.color.appColor) else colorResource(R.color.appDisabledColor)
    val buttonShape = RoundedCornerShape(8.dp)
    val padding = 4.dp
    val height = 44.dp
    // Loading blocks interaction: isEnabled=true with isLoading=true gives false, so the button is
    // disabled while the spinner shows.
    val actualEnabled = isEnabled && !isLoading

    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = containerColor,
        contentColor = Color.White,
        disabledContainerColor = colorResource(R.color.appDisabledColor),
        disabledContentColor = Color.White
    )

    // The click lambda repeats the enabled check, so onClick cannot run while the button is
    // loading or disabled, even if a click reaches it.
    Button(
        onClick = {
            if (isEnabled && !isLoading) onClick()
        },
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = height)
            .padding(vertical = padding),
        enabled = actualEnabled,
        shape = buttonShape,
        colors = buttonColors
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            if (isLoading) {
                // The spinner replaces the title, and its 8dp padding sits inside the 44dp minimum
                // height.
                CircularProgressIndicator(
                    modifier = Modifier.padding(8.dp),
                    color = Color.White
                )
            } else {
                // The text is white in both the enabled and disabled states; fontSize is an Int
                // converted to sp, so the default 18 gives 18.sp.
                val text = stringResource(id = titleResId)
                Text(
                    text = text,
                    color = Color.White,
                    fontSize = fontSize.sp,
                    fontFamily = FontFamily(Font(R.font.grenze_regular)),
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}

/**
 * The three previews cover the enabled state, the disabled state with isEnabled false, and the
 * loading state.
 */
@Preview(showBackground = true)
@Composable
private fun EAButtonPreviewEnabled() {
    EAButton(
        titleResId = R.string.save,
        onClick = { },
        isEnabled = true,
        isLoading = false
    )
}

@Preview(showBackground = true)
@Composable
private fun EAButtonPreviewDisabled() {
    EAButton(
        titleResId = R.string.purchase,
        onClick = { },
        isEnabled = false,
        isLoading = false
    )
}

@Preview(showBackground = true)
@Composable
private fun EAButtonPreviewLoading() {
    EAButton(
        titleResId = R.string.save,
        onClick = { },
        isEnabled = true,
        isLoading = true
    )
}
