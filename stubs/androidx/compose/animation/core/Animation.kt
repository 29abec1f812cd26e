// Stand-in for Compose's animations: the target value at once.
package androidx.compose.animation.core

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp

class AnimationSpec(val durationMillis: Int, val delayMillis: Int)

fun tween(durationMillis: Int, delayMillis: Int = 0) = AnimationSpec(durationMillis, delayMillis)

/**
 * Holds the target at once; Compose animates toward it instead.
 */
fun animateDpAsState(targetValue: Dp, animationSpec: AnimationSpec? = null): State<Dp> = mutableStateOf(targetValue)

fun animateFloatAsState(targetValue: Float, animationSpec: AnimationSpec? = null): State<Float> = mutableStateOf(targetValue)
