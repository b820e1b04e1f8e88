/*
 * Shows a text view that swaps between two typefaces loaded from asset paths given in XML
 * attributes, choosing one each time the selection state changes. Both typefaces are loaded once
 * in init, so setSelected only reassigns a Typeface that is already loaded.
 */
package com.gallelio.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.gallelio.R

/**
 * A TextView that keeps a normal font and a selected font, switched by calling setSelected
 */
class MenuItemTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Stays Typeface.DEFAULT when the matching attribute is absent; init replaces it otherwise.
     */
    private var normalTypeface: Typeface = Typeface.DEFAULT;
    private var selectedTypeface: Typeface = Typeface.DEFAULT;

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuItemTextView, 0, 0)
        try {
            normalTypeface = typedArray.getString(R.styleable.MenuItemTextView_normalTypeface)
                    ?.let { Typeface.createFromAsset(context.assets, it) } ?: Typeface.DEFAULT;
            selectedTypeface = typedArray.getString(R.styleable.MenuItemTextView_selectedTypeface)
                    ?.let { Typeface.createFromAsset(context.assets, it) } ?: Typeface.DEFAULT;
        } finally {
            // Recycled in finally so the TypedArray is returned even if loading an asset throws.
            typedArray.recycle()
        }
    }

    override fun setSelected(selected: Boolean) {
        typeface = if (selected) selectedTypeface else normalTypeface
        super.setSelected(selected)
    }

}
