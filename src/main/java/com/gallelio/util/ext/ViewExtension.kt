/*
 * Android view helpers for visibility toggles, getting a LayoutInflater from a context or view,
 * and inflating a layout with a ViewGroup as parent. Also covers setting text color from a
 * resource id and highlighting every case-insensitive occurrence of a phrase in a TextView.
 */
package com.gallelio.util.ext

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import java.util.regex.Pattern

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

val Context.layoutInflater: LayoutInflater
    get() = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

val View.layoutInflater: LayoutInflater
    get() = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

/**
 * The group is passed as parent so the layout params come from it. With attachToRoot false by
 * default, the caller must add the returned view itself.
 */
fun ViewGroup.inflateView(
        layoutResourceId: Int,
        attachToRoot: Boolean = false
): View {
    return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            layoutResourceId,
            this,
            attachToRoot
    )
}

fun TextView.setTextColorResId(colorResourceId: Int) {
    // A null theme is passed, so theme attributes inside the color resource are not resolved.
    setTextColor(ResourcesCompat.getColor(resources, colorResourceId, null))
}

fun TextView.highlightPhrase(phrase: String, colorResourceId: Int) {

    // Spans go onto a copy of the current text while matching runs on the original, so match
    // indices line up with the copy.
    val spannableString = SpannableStringBuilder(this.text)

    // phrase is matched case-insensitively as literal text, so characters like '.' or '(' are
    // matched as themselves.
    Pattern.compile(Pattern.quote(phrase), Pattern.CASE_INSENSITIVE).matcher(this.text)
        .run {
            // Each match gets a new span, e.g. "ab" in "Ab ab" marks 0–2 and 3–5.
            while (find()) {
                spannableString.setSpan(
                    BackgroundColorSpan(ContextCompat.getColor(context, colorResourceId)),
                    start(), end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

    // Replacing the text with the spanned copy is what makes the highlights show.
    this.text = spannableString
    isClickable = false
}
