package com.evlaria.babymonitor3g.ui.main

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import app.binding.ImageTextBinding
import extensions.setImageViewResource
import app.res.StyleableIds

class RoleButton(context: Context, attributeSet: AttributeSet) :
    CardView(context, attributeSet) {

    private lateinit var binding: ImageTextBinding

    private var quickLaunch = false

    init {
        // The binding must exist before setAttrs writes the title, description and icon into its
        // views.
        initBinding()
        setAttrs(attributeSet)
    }

    private fun initBinding() {
        binding = ImageTextBinding.inflate(LayoutInflater.from(context), this)
    }

    /* Quick launch underlines the title */
    fun setQuickLaunch(isQuickLaunch: Boolean) {
        this.quickLaunch = isQuickLaunch
        // Enabling ORs underline into the current flags; disabling replaces all flags with
        // LINEAR_TEXT_FLAG, not just clearing the underline.
        binding.tvTitle.paintFlags = if (isQuickLaunch) binding.tvTitle.paintFlags or
                Paint.UNDERLINE_TEXT_FLAG else Paint.LINEAR_TEXT_FLAG
    }

    private fun setAttrs(attrs: AttributeSet) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.roleButton, 0, 0
        )
        try {
            binding.tvTitle.text = typedArray.getText(StyleableIds.roleButtonTitle)
            binding.tvDescription.text = typedArray.getText(StyleableIds.roleButtonDescription)
            setQuickLaunch(typedArray.getBoolean(StyleableIds.roleButtonQuickLaunch, false))
            // -1 marks a missing icon attribute; the layout's icon is then left as is.
            typedArray.getResourceId(StyleableIds.roleButtonIcon, -1).let { imageId ->
                if (imageId != -1) binding.ivIcon.setImageViewResource(imageId)
            }
        } finally {
            // Released even when a read throws.
            typedArray.recycle()
        }
    }
}
