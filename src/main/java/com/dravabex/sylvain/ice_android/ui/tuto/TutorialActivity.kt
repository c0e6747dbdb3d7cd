/*
 * Shows a three-page tutorial built with Jetpack Compose: onCreate sets the themed content, and
 * TutoScreen stacks a horizontal pager, a page indicator and a done button that appears only on
 * the last page. Each page from tutorialPage shows a title, an illustration and a description,
 * plus an optional section that an outlined button expands and collapses. IllustrationAnimation
 * crossfades through several drawables, stepped by runAnimation while activityIsRunning stays
 * true; onStart sets that flag and onStop clears it. HtmlText wraps a classic TextView to render
 * HTML, and startWebIntent opens a URL in whichever app handles it.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandIn
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.ui.theme.IceTheme
import com.dravabex.sylvain.ice_android.ui.theme.defaultElevation
import com.dravabex.sylvain.ice_android.ui.theme.defaultPadding
import com.dravabex.sylvain.ice_android.ui.theme.defaultPaddingQuad
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.delay

class TutorialActivity : ComponentActivity() {

    /**
     * Shared by the lifecycle callbacks and runAnimation. The loop reads it only after each delay,
     * so clearing it in onStop ends a running illustration loop at most one delay (3000 ms) later.
     */
    private var activityIsRunning: Boolean = true

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // TutorialContent receives the activity and its result is invoked at once, inside
            // IceTheme so the theme's colors and typography apply.
            IceTheme(content = { TutorialContent(this@TutorialActivity)() })
        }
    }

    override fun onStart() {
        super.onStart()
        // Set again on every start so that loops launched after the activity returns to the
        // foreground can run.
        activityIsRunning = true
    }

    override fun onStop() {
        super.onStop()
        activityIsRunning = false
    }

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    @Composable
    fun TutoScreen() {
        Surface(color = MaterialTheme.colors.background) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TopAppBar(
                    title = { Text(text = "TUTORIAL") },
                    navigationIcon = { TutorialBackButton(this@TutorialActivity)() },
                    backgroundColor = MaterialTheme.colors.primary,
                    contentColor = Color.White
                )
                Box(Modifier.fillMaxSize()) {
                    // Pages are indexed 0 to 2. The done-button check below compares against the
                    // last index, so both must change together.
                    val pagesCount = 3
                    // With infiniteLoop false, swiping does not wrap past the first or last page.
                    val pagerState = rememberPagerState(
                        pageCount = pagesCount,
                        infiniteLoop = false,
                    )
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize(),
                        content = { page -> TutorialPages(this@TutorialActivity)(this, page) }
                    )
                    // Drawn after the pager in the Box, so the indicator floats above the pages at
                    // the bottom center; it reads the same pagerState, so it follows every swipe.
                    Surface (
                        Modifier
                            .padding(defaultPadding)
                            .align(Alignment.BottomCenter),
                        shape = RoundedCornerShape(defaultPadding),
                        color = MaterialTheme.colors.surface,
                        elevation = defaultElevation,
                        content = { TutorialPagerIndicator(pagerState)() }
                    )
                    // The package-qualified call selects the top-level AnimatedVisibility rather
                    // than the ColumnScope extension offered by the enclosing Column. The button
                    // expands in only while page 2 (the last) is current, and shrinks out when the
                    // user swipes back.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = pagerState.currentPage == 2,
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(defaultPadding),
                        enter = expandIn(),
                        exit = shrinkOut(),
                        content = { TutorialDoneButton(this@TutorialActivity)(this) }
                    )
                }
            }
        }
    }

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    @Composable
    fun DefaultPreview() {
        IceTheme {
            TutoScreen()
        }
    }

    /**
     * Tutorial page.
     *
     * @param illustrations Illustration drawables.
     * @param title Page title.
     * @param description Page description.
     * @param moreButtonText More button text.
     * @param moreText More text.
     * @param moreAction More action.
     */
    @Composable
    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    fun tutorialPage(
        illustrations: List<Int>,
        title: String,
        description: String,
        moreButtonText: String?,
        moreText: String?,
        moreAction: () -> Unit,
    ) {
        // verticalScroll lets a long description or the expanded section scroll within the page.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = defaultPadding,
                    top = 0.dp,
                    end = defaultPadding,
                    bottom = 0.dp
                )
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(modifier = Modifier.height(defaultPadding))
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h6
            )

            Spacer(modifier = Modifier.height(defaultPadding))
            IllustrationAnimation(illustrations)

            Spacer(modifier = Modifier.height(defaultPadding))
            Text(
                text = description,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )

            // A null button text drops the whole expandable section, spacers included, so moreText
            // and moreAction are then ignored.
            if (moreButtonText != null) {
                // Starts collapsed and survives recomposition, but is lost if the page leaves
                // composition.
                val moreVisible = remember { mutableStateOf(false) }
                Spacer(modifier = Modifier.height(defaultPadding))
                // Remembering the callback with moreVisible as its key keeps one toggle lambda for
                // this state object, rather than building a new one on each recomposition.
                OutlinedButton(
                    onClick = remember(moreVisible) { MoreButtonToggle(moreVisible) },
                    content = { MoreButtonContent(moreButtonText, moreVisible)(this) }
                )
                AnimatedVisibility(
                    visible = moreVisible.value,
                    content = { MoreContent(moreAction, moreText)(this) }
                )
                Spacer(modifier = Modifier.height(defaultPaddingQuad))
            }
        }
    }

    /**
     * Illustration animation.
     *
     * @param illustrations Illustration drawables.
     */
    @Composable
    fun IllustrationAnimation(illustrations: List<Int>) {
        // A single drawable is drawn statically, with no coroutine. Any other size takes the
        // animated branch, which reads illustrations[0], so an empty list fails there.
        if (illustrations.size == 1) {
            Image(
                painter = painterResource(id = illustrations[0]),
                contentDescription = null
            )
        } else {
            // Index of the drawable being shown. runAnimation writes it and Crossfade reads it, so
            // each write starts a fade.
            val illustrationIndex = remember { mutableStateOf(0) }
            val painter = painterResource(id = illustrations[0])
            // Keyed on the first drawable's painter: the coroutine restarts when that painter
            // changes and is cancelled when this composable leaves composition.
            LaunchedEffect(painter) {
                runAnimation(illustrations, illustrationIndex)
            }
            // Each fade takes 1000 ms, well within the 3000 ms step, so it ends before the next
            // index change.
            Crossfade(
                targetState = illustrationIndex.value,
                animationSpec = tween(1000),
                content = { CrossfadeIllustration(painter, illustrations)(it) }
            )
        }
    }

    /**
     * Run the animation by incrementing the index and resetting it to 0
     * when it reaches the drawable count, while the activity is running.
     *
     * @param illustrations Illustration drawables.
     * @param index Animation index.
     */
    private suspend fun runAnimation(illustrations: List<Int>, index: MutableState<Int>) {
        val delayTime = 3000L
        while (activityIsRunning) {
            delay(delayTime)
            // Wraps with modulo: with three drawables, the index goes 0, 1, 2, 0, changing every
            // 3000 ms.
            index.value = (index.value + 1) % illustrations.size
        }
    }

    /**
     * Tutorial page.
     *
     */
    @Composable
    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    @Suppress("UNUSED")
    fun PagePreview() {
        IceTheme {
            tutorialPage(
                illustrations = listOf(R.drawable.phone_tuto_1),
                title = "Step 1: Lorem Ipsum",
                description = "Description bla bla bla",
                moreButtonText = "See more",
                moreText = "More text",
                moreAction = PreviewMoreAction
            )
        }
    }

    /**
     * Intent to open the browser.
     *
     * @param url Url to open.
     */
    fun startWebIntent(url: String) {
        // Uri.parse does not validate the string. If no installed app handles ACTION_VIEW for the
        // URI, startActivity throws ActivityNotFoundException.
        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(webIntent)
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, TutorialActivity::class.java)
            context.startActivity(intent)
        }
    }
}

@Composable
fun HtmlText(text: String, modifier: Modifier = Modifier) {
    // Remembered with text as its key, so a new update lambda is built only when the text changes.
    val update = remember(text) {
        { view: TextView ->
            view.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
    }

    // factory creates the TextView once; update then sets its text, parsed from HTML in legacy
    // mode, which separates block elements with blank lines.
    AndroidView(
        factory = { context -> TextView(context) },
        modifier = modifier,
        update = update,
    )
}
