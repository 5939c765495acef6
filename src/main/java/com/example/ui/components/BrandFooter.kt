/*
 * Renders a full-width credit card whose centered text names two brands, each shown as a tappable,
 * underlined link. All six strings come from resources, so the wording and URLs can change without
 * touching code. The colors come from LocalCardColors. The annotated text is built first. It is
 * then placed under a thin three-color gradient strip inside a bordered, rounded surface.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.LocalCardColors

@Composable
fun BrandFooter(modifier: Modifier = Modifier) {
    val cardColors = LocalCardColors.current
    val uriHandler = LocalUriHandler.current
    // The prefix, the middle text and both names are joined with single spaces, giving "prefix
    // name1 middle name2". Resource strings that carry their own leading or trailing spaces would
    // produce doubled gaps.
    val prefix = stringResource(R.string.footer_prefix)
    val friendsBuddyName = stringResource(R.string.footer_brand_friendsbuddy)
    val middle = stringResource(R.string.footer_middle)
    val wbmsName = stringResource(R.string.footer_brand_wbms)
    val friendsBuddyUrl = stringResource(R.string.footer_url_friendsbuddy)
    val wbmsUrl = stringResource(R.string.footer_url_wbms)

    // One link style is shared by both brand links, so they always look alike: semibold,
    // underlined and in the theme's brandLink color.
    val linkStyle = TextLinkStyles(
        style = SpanStyle(
            color = cardColors.brandLink,
            fontWeight = FontWeight.SemiBold,
            textDecoration = TextDecoration.Underline,
        ),
    )

    val creditText = buildAnnotatedString {
        append(prefix)
        append(" ")
        // Only the brand name appended inside this block carries the link. The surrounding prefix
        // and spaces stay plain, untappable text.
        withLink(
            LinkAnnotation.Url(
                url = friendsBuddyUrl,
                styles = linkStyle,
            ) {
                // Supplying a click listener replaces the default link handling, so the URL is
                // opened here explicitly. runCatching swallows any exception openUri throws, such
                // as when no app can handle the URL, so a tap never crashes the screen.
                runCatching { uriHandler.openUri(friendsBuddyUrl) }
            },
        ) {
            append(friendsBuddyName)
        }
        append(" ")
        append(middle)
        append(" ")
        withLink(
            LinkAnnotation.Url(
                url = wbmsUrl,
                styles = linkStyle,
            ) {
                // This is the same guarded open for the second link, using the same URL that the
                // annotation carries.
                runCatching { uriHandler.openUri(wbmsUrl) }
            },
        ) {
            append(wbmsName)
        }
    }

    // One shape instance feeds both the border and the Surface, so the outline follows the same
    // 16dp corners as the fill.
    val shape = RoundedCornerShape(16.dp)
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .testTag("brand_footer")
            .border(width = 1.dp, color = cardColors.cardBorder, shape = shape),
        shape = shape,
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 3dp strip clips only its top corners to 16dp, matching the card's rounded top
            // while leaving its bottom edge square against the text.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .background(
                        brush = Brush.horizontalGradient(
                            listOf(
                                cardColors.playableAccent,
                                cardColors.royalGold,
                                cardColors.suitRed,
                            ),
                        ),
                    ),
            )
            // The 18sp line height over 12sp type leaves room when long names wrap onto a second
            // centered line.
            Text(
                text = creditText,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelMedium.copy(
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                ),
            )
        }
    }
}
