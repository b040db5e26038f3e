/*
 * Renders a round agent avatar inside a ConstraintLayout. It shows a photo loaded from a URL, the
 * initials of a name, or a placeholder image, and can draw a tinted ring around it. Construction
 * reads the XML attributes, inflates the circular_agent layout through a theme wrapper, binds its
 * child views and calls loadView once. The public properties are plain fields with no setters that
 * redraw. loadView reruns on every requestLayout, so that call is what applies changed values.
 */
package com.zoho.desk.image

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.model.GlideUrl

class ZDCircularAgentPicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private var agentImage: ImageView? = null
    private var stroke: ImageView? = null
    private var agentName: TextView? = null
    private var teamNames: TextView? = null
    private var team: ImageView? = null
    /**
     * photoUrl, glideUrl and name together choose the branch that loadView takes. placeHolder is
     * the drawable used when there is no photo.
     */
    var photoUrl: String? = null
    var name: String? = null
    var glideUrl: GlideUrl? = null
    var placeHolder: Int? = null
    var strokeColor: Int = Color.BLACK
    /**
     * loadView applies this flag last, so it decides the ring's final visibility even after
     * setStroke calls made inside a branch.
     */
    var strokeVisibility: Boolean = false
    var showNameWithImage: Boolean = false

    init {
        init(context, attrs, defStyleAttr)
    }

    private fun clear() {
        photoUrl = null
        name = null
        glideUrl = null
        placeHolder = null
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Resets the content fields before any attributes are read, so a view built without attrs
        // starts with every content field null.
        clear()
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.ZDCircularAgentPicView,
                    defStyleAttr,
                    R.style.circularimageview
                )
            name = typedArray.getString(R.styleable.ZDCircularAgentPicView_name)
            photoUrl = typedArray.getString(R.styleable.ZDCircularAgentPicView_photoUrl)
            // getResourceId returns 0 when the attribute is missing, so a view built from XML ends
            // up with placeHolder 0 rather than null.
            placeHolder = typedArray.getResourceId(R.styleable.ZDCircularAgentPicView_placeHolder, 0)
            strokeColor = typedArray.getColor(R.styleable.ZDCircularAgentPicView_strokeCircleColor, Color.BLACK)
            strokeVisibility = typedArray.getBoolean(R.styleable.ZDCircularAgentPicView_strokeVisibility, false)
            showNameWithImage = typedArray.getBoolean(R.styleable.ZDCircularAgentPicView_showNameWithImage, false)
            typedArray.recycle()
        }
        // Fall back to the default style when no style attribute is given
        val styleId = if(attrs?.styleAttribute == 0) {
            R.style.circularimageview
        } else {
            attrs?.styleAttribute ?: R.style.circularimageview
        }
        val themeContextWrapper = ContextThemeWrapper(context, styleId)

        // Inflates with attachToRoot false and then calls addView, which leaves the inflated root
        // as the single child of this view.
        val view = LayoutInflater.from(context).cloneInContext(themeContextWrapper).inflate(R.layout.circular_agent, this, false)
        addView(view)
        agentImage = view.findViewById(R.id.assignee)
        stroke = view.findViewById(R.id.assignee_ring)
        agentName = view.findViewById(R.id.assignee_name)
        loadView()
    }

    private fun loadView() {
        // With no photo and no name, the placeholder is shown. setImageResource(0) leaves the
        // image empty.
        if (photoUrl == null && glideUrl == null && name == null) {
            agentImage?.apply {
                visibility = View.VISIBLE
                setImageResource(placeHolder ?: 0)
            }
            agentImage?.visibility = View.VISIBLE
            agentName?.visibility = View.GONE
            teamNames?.visibility = View.GONE
            team?.visibility = View.GONE
        } else {
            // With a name but no photo, the initials are shown. The placeholder image appears
            // under them only when showNameWithImage is true.
            if (photoUrl == null && glideUrl == null) {
                setStroke(true)
                agentImage?.apply {
                    this.visibility = if(showNameWithImage) {
                        setImageResource(placeHolder ?: 0)
                        setStroke(false)
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                agentName?.visibility = View.VISIBLE
                agentName?.text = getInitialChar(this.name ?: "")
            } else {
                // A glideUrl takes priority over photoUrl when both are set.
                agentImage?.setGlideImage(glideUrl ?: photoUrl, true, false)
                agentImage?.visibility = View.VISIBLE
                agentName?.visibility = View.GONE
            }
            team?.visibility = View.GONE
            teamNames?.visibility = View.GONE
        }
        setStroke(strokeVisibility)
        invalidate()
    }

    private fun setStroke(visibility: Boolean) {

        stroke?.apply {
            this.visibility = if(visibility) {
                // SRC_IN keeps the ring drawable's shape but fills it with strokeColor.
                setColorFilter(strokeColor, PorterDuff.Mode.SRC_IN)
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Every layout request rebuilds the content from the current properties before delegating to
     * the superclass.
     */
    override fun requestLayout() {
        invalidate()
        loadView()
        super.requestLayout()
    }
}
