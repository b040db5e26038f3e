/*
 * Measuring and placing run the same line-breaking pass over the children that are not GONE.
 * onMeasure breaks the lines to size the view, and onLayout breaks them again from the measured
 * widths and the final bounds, then places each line. The two passes must wrap at the same points,
 * so a change to the wrap test in one belongs in the other too. Both passes cast every child's
 * params to MarginLayoutParams, and the layout-params overrides at the end make sure that children
 * added to this view have that type.
 */
package com.zoho.desk.autoalignlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Lays its visible children out left to right, vertically centred in their line, and starts a new
 * line when the next child does not fit. Children's margins are honoured.
 */
class ZDAutoAlignLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no width limit, every child stays on one line. Otherwise the room for content is
        // the given width less the horizontal padding.
        val maxWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A line ends only when it already holds a child, so a child wider than the room still
            // gets a line of its own and no empty line comes before it. For example, with room 100
            // and a line already 70 wide, a next child of 40 gives 110 > 100, so it starts a new
            // line.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                width = maxOf(width, lineWidth)
                height += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += childWidth
            lineHeight = maxOf(lineHeight, childHeight)
        }
        // The loop never closes the last line, so that line is counted here.
        width = maxOf(width, lineWidth) + paddingLeft + paddingRight
        height += lineHeight + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        val lines = ArrayList<ArrayList<View>>()
        var line = ArrayList<View>()
        var x = paddingLeft
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            if (line.isNotEmpty() && x + childWidth > maxRight) {
                lines.add(line)
                line = ArrayList()
                x = paddingLeft
            }
            line.add(child)
            x += childWidth
        }
        if (line.isNotEmpty()) lines.add(line)
        var y = paddingTop
        for (views in lines) {
            val lineHeight = views.maxOf { it.measuredHeight + (it.layoutParams as MarginLayoutParams).let { lp -> lp.topMargin + lp.bottomMargin } }
            var left = paddingLeft
            for (child in views) {
                val lp = child.layoutParams as MarginLayoutParams
                val top = y + lp.topMargin + (lineHeight - child.measuredHeight - lp.topMargin - lp.bottomMargin) / 2
                left += lp.leftMargin
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
                left += child.measuredWidth + lp.rightMargin
            }
            y += lineHeight
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
