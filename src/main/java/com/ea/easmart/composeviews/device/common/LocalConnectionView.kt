/*
 * Draws a full-width, rounded, shadowed button that calls onTapped, with a centred localized label
 * and a white info icon at the end. The icon sits in its own transparent inner button, which calls
 * onInfoTapped, so the row carries two separate tap targets with two callbacks.
 */
package com.ea.easmart.composeviews.device.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ea.easmart.R

@Composable
fun LocalConnectionView(
    onTapped: () -> Unit,
    onInfoTapped: () -> Unit,
    containerColor: Color = colorResource(id = R.color.matteOrange),
) {
    // This one value sets both the corner radius and the shadow elevation, so changing it changes
    // both.
    val cornerRadiusDp = 10f

    // The 20dp padding comes before the shadow in the modifier chain, so the shadow and rounded
    // shape are drawn inside that outer margin. heightIn caps the button at 40dp tall.
    Button(
        onClick = onTapped,
        shape = RoundedCornerShape(cornerRadiusDp.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor
        ),
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
            .shadow(elevation = cornerRadiusDp.dp, shape = RoundedCornerShape(cornerRadiusDp.dp))
            .heightIn(max = 40.dp)
    ) {
        // The two equal-weight spacers split the leftover width evenly. The label is therefore
        // centred in the space left after the icon button, not across the full width.
        Row(modifier = Modifier.fillMaxWidth().padding(0.dp), verticalAlignment = Alignment.CenterVertically) {
            Spacer(Modifier.weight(1f))
            Text(
                stringResource(id = R.string.connect_to_device_wifi),
                color = Color.White,
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.grenze_regular)),
                fontWeight = FontWeight.Normal
            )
            Spacer(Modifier.weight(1f))
            // A transparent container and zero content padding leave only the icon visible, while
            // the inner button still handles its own click.
            Button(
                onClick = onInfoTapped,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                // With a null contentDescription, screen readers announce no label for this icon.
                Image(
                    painter = painterResource(id = R.mipmap.info),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .padding(0.dp),
                    colorFilter = ColorFilter.tint(Color.White)
                )
            }
        }
    }
}

/**
 * The preview passes no-op callbacks and uses the default matteOrange container colour.
 */
@Preview(showBackground = true)
@Composable
fun PreviewLocalConnectionView() {
    LocalConnectionView(onTapped = {}, onInfoTapped = {})
}
