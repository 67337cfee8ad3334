/*
 * Card view that inflates an image-and-text layout into itself and fills it from XML attributes:
 * title, subtitle, an optional icon and an initial quick-launch flag. MainFragment later toggles
 * the flag through setQuickLaunch, which underlines the title.
 */
package com.evlaria.babymonitor3g.ui.main

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import app.binding.ImageTextBinding
import app.ui.extensions.setImageViewResource
import app.res.StyleableIds

class RoleButton(context: Context, attributeSet: AttributeSet) :
    CardView(context, attributeSet) {

    private lateinit var binding: ImageTextBinding

    private var quickLaunch = false

    init {
        // initBinding must run first because setAttrs writes into the binding's views.
        initBinding()
        setAttrs(attributeSet)
    }

    private fun initBinding() {
        // Passing this as the parent attaches the inflated views directly to the card.
        binding = ImageTextBinding.inflate(LayoutInflater.from(context), this)
    }

    /* Quick launch underlines the title */
    fun setQuickLaunch(isQuickLaunch: Boolean) {
        this.quickLaunch = isQuickLaunch
        // Enabling ORs underline into the current flags; disabling clears just the underline.
        binding.titleText.paintFlags = if (isQuickLaunch) binding.titleText.paintFlags or
                Paint.UNDERLINE_TEXT_FLAG else binding.titleText.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
    }

    private fun setAttrs(attrs: AttributeSet) {
        // With zero default style attribute and resource, values come only from the XML attributes
        // and the theme.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.roleButton, 0, 0
        )
        try {
            binding.titleText.text = typedArray.getText(StyleableIds.roleButtonTitle)
            binding.subtitleText.text = typedArray.getText(StyleableIds.roleButtonDescription)
            setQuickLaunch(typedArray.getBoolean(StyleableIds.roleButtonQuickLaunch, false))
            // -1 marks a missing icon attribute, and in that case the layout's own image stays.
            typedArray.getResourceId(StyleableIds.roleButtonIcon, -1).let { imageId ->
                if (imageId != -1) binding.imageView.setImageViewResource(imageId)
            }
        } finally {
            // Runs in finally, so the TypedArray is recycled even if one of the setters throws.
            typedArray.recycle()
        }
    }
}
