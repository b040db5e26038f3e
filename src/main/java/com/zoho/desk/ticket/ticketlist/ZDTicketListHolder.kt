/*
 * Fills one row of the ticket list with a ZDTicket's data and forwards taps on the row to an
 * optional callback. loadData is the entry point: it stores the ticket in _mTicketMeta, which
 * every private helper reads, so it must run before any helper or click. Each helper then sets the
 * text, icon, colour and visibility of its part of the row. The assignee and team avatars are set
 * inside the callback passed to buildUrl, which supplies the auth token for the photo request.
 */
package com.zoho.desk.ticket.ticketlist

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.zoho.desk.autoalignlayout.ZDAutoAlignLayout
import com.zoho.desk.image.ZDCircularAgentPicView
import com.zoho.desk.provider.tickets.ZDLastThread
import com.zoho.desk.provider.tickets.ZDTicket
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.utils.convertDateStringToMillis
import com.zoho.desk.ticket.utils.getChannelIcon
import com.zoho.desk.ticket.utils.getFormattedDate
import com.zoho.desk.ticket.utils.getInitialChar
import com.zoho.desk.ticket.utils.isCustomChannel
import com.zoho.desk.ticket.utils.isDue
import com.zoho.desk.ticket.utils.renderDueDate
import com.zoho.desksdkui.util.buildUrl

/**
 * orgId decides whether avatar requests carry an orgId header. callback may be null, in which case
 * a tap only updates the row's read styling.
 */
class ZDTicketListHolder(_itemView: View,private var orgId : String,private var callback: ZDTicketListFragment.Companion.ZDTicketListInterface?): RecyclerView.ViewHolder(_itemView) {

    /**
     * Set only in loadData; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _mTicketMeta : ZDTicket
    /**
     * Views are looked up once per holder and reused when the row is recycled, so each helper sets
     * both the shown and hidden state; otherwise a row would keep the previous ticket's state.
     */
    private val subject = itemView.findViewById<TextView>(R.id.subject)
    private val ticketNumber = itemView.findViewById<TextView>(R.id.ticket_number)
    private val createdDate = itemView.findViewById<TextView>(R.id.created_date)
    private val channelIcon = itemView.findViewById<ImageView>(R.id.channel_icon)
    private val channelName = itemView.findViewById<TextView>(R.id.channel_name)
    private val contactName = itemView.findViewById<TextView>(R.id.contact_name)
    private val dueDate = itemView.findViewById<TextView>(R.id.due_date)
    private val status = itemView.findViewById<TextView>(R.id.status)
    private val sentiment = itemView.findViewById<ImageView>(R.id.sentiment)
    private val blueprint = itemView.findViewById<ImageView>(R.id.blueprint)
    private val row_3 = itemView.findViewById<ZDAutoAlignLayout>(R.id.row_3)
    private val premiumUser = itemView.findViewById<ImageView>(R.id.premium_user)
    private val premiumSpace = itemView.findViewById<Space>(R.id.premium_space)
    private val dueIcon = itemView.findViewById<ImageView>(R.id.due_icon)
    private val dueDateDot = itemView.findViewById<TextView>(R.id.due_date_dot)
    private val assignee = itemView.findViewById<ZDCircularAgentPicView>(R.id.assignee)
    private val team = itemView.findViewById<ZDCircularAgentPicView>(R.id.team)
    /**
     * Binds a ticket to the row; called again with a different ticket whenever the holder is
     * recycled.
     */
    fun loadData(_ticketMeta : ZDTicket){
        _mTicketMeta  = _ticketMeta
        ticketNumber.setText("#"+_ticketMeta.getTicketNumber())
        createdDate.setText(getFormattedDate(_mTicketMeta.getCreatedTime()))
        setSubject(_mTicketMeta.getSubject())
        loadAssignee()
        contactName()
        channelLogo(_mTicketMeta.getLastThread() , _mTicketMeta.getChannel())
        sentiment()
        blueprint()
        date()
        status()
        // The listener is replaced on every bind and reads the field rather than the parameter, so
        // it always acts on the ticket bound last.
        itemView.setOnClickListener {
            _mTicketMeta.setRead(true)
            // Re-rendering the subject right after setRead(true) switches it to the read font
            // without waiting for a rebind.
            setSubject(_mTicketMeta.getSubject())
            callback?.onClick(_mTicketMeta)
        }
        // row_3 is asked to lay out again after the helpers above have changed the visibility of
        // its children.
        row_3.requestLayout()
    }
    /**
     * Read tickets use roboto and unread ones roboto_medium. If loading the font throws, the
     * fallback uses the system typeface (NORMAL or BOLD) and also sets the text colour, which the
     * font path leaves unchanged.
     */
    private fun setSubject(_subject : String?){
        subject.setText(_subject)
        try {
            subject.typeface =
                ResourcesCompat.getFont(
                    subject.context, if(_mTicketMeta.isRead())
                        R.font.roboto else R.font.roboto_medium)
        } catch (e: Exception) {
            if(_mTicketMeta.isRead()){
                subject.setTextColor(ContextCompat.getColor(subject.context, R.color.zd_text_primary))
                subject.setTypeface(null,Typeface.NORMAL)
            }else if(!_mTicketMeta.isRead()){
                subject.setTypeface(null,Typeface.BOLD)
                subject.setTextColor(ContextCompat.getColor(subject.context, R.color.zd_text_secondary))
            }
        }
    }

    /**
     * Built-in channels show an icon, while custom channels show the channel's initial instead.
     * INVISIBLE rather than GONE keeps the hidden view's space, so the row does not shift between
     * the two cases.
     */
    private fun channelLogo(_lastThread: ZDLastThread? , _channel: String?) {
        if(!_channel.isCustomChannel()){
            channelName.visibility = View.INVISIBLE
            channelIcon.visibility = View.VISIBLE
            // The channel is taken from the last thread if present, then from the ticket, then
            // defaults to "other". Missing thread flags default to false and the direction
            // defaults to "".
            getChannelIcon(channelIcon,_lastThread?.getChannel() ?: _channel ?: "other",
                _lastThread?.isDraft() ?: false, _lastThread?.isForward() ?: false,_lastThread?.getDirection() ?: "")
        }else{
            channelName.visibility = View.VISIBLE
            channelIcon.visibility = View.INVISIBLE
            if(!_channel.isNullOrEmpty() && !_channel.isNullOrBlank()){
                channelName.setText(getInitialChar(_channel))
            }
        }

    }

    /**
     * Handles three cases: an assignee (with the team shown beside it), only a team (shown in the
     * assignee slot), or neither (an unassigned placeholder).
     */
    private fun loadAssignee() {
        assignee.showNameWithImage = false
        if (_mTicketMeta.getAssignee() != null){
            // All assignee and team updates in this branch happen inside this callback, using the
            // token it supplies.
            buildUrl(true) { token ->

                assignee.placeHolder = R.drawable.z_ch_unassigned
                // A photo request is built only when both a photo URL and a token exist; otherwise
                // any old image is cleared and the stroke is shown.
                if (_mTicketMeta.getAssignee()?.getPhotoURL() != null &&  token != null) {
                    // With an org id the photo is fetched from the download endpoint along with the org header
                    val profileUrl = if (orgId.isNotEmpty()) {
                        GlideUrl(
                            _mTicketMeta.getAssignee()?.getPhotoURL()?.replace("file", "file/download"), LazyHeaders.Builder().addHeader("Authorization", token).addHeader("orgId",orgId).build()
                        )
                    } else {
                        GlideUrl(
                            _mTicketMeta.getAssignee()?.getPhotoURL(), LazyHeaders.Builder().addHeader("Authorization", token).build()
                        )
                    }
                    assignee.glideUrl = profileUrl
                    assignee.strokeVisibility = false
                } else {
                    assignee.photoUrl = null
                    assignee.glideUrl = null
                    assignee.strokeVisibility = true
                }

                // Both name parts are trimmed and joined, then the result is trimmed again, so
                // first " Ana " and a null last name give "Ana".
                assignee.name = ((_mTicketMeta.getAssignee()?.getFirstName()?.trim() ?: "") + " " + (_mTicketMeta.getAssignee()?.getLastName()?.trim() ?: "")).trim()
               if(_mTicketMeta.getTeam() != null){
                   team.showNameWithImage = true
                   team.visibility = View.VISIBLE
                   loadCircularView(team, R.drawable.ic_teams_logo, _mTicketMeta.getTeam()?.getName() ?: "")
               }else{
                   team.visibility = View.GONE
                }
                assignee.requestLayout()
                team.requestLayout()
            }
        }else {
            // With no assignee but a team, the team name and logo appear in the assignee view, and
            // the separate team view is hidden.
            if(_mTicketMeta.getTeam() != null){
                assignee.showNameWithImage = true
                assigneePhotoDetails(null, null, false, _mTicketMeta.getTeam()?.getName() ?: "", View.GONE,R.drawable.ic_teams_logo)
            }
            else {
                assigneePhotoDetails(null, null, false, null, View.GONE,R.drawable.z_ch_unassigned)
            }
        }

    }

    /**
     * Sets every avatar field in one call, so nothing left over from a previously bound ticket
     * survives.
     */
    private fun assigneePhotoDetails(photoUrl : String?, glideUrl : GlideUrl?, strokeVisible : Boolean, name : String?, teamVisible : Int,placeHolder : Int){
        assignee.photoUrl = photoUrl
        assignee.glideUrl = glideUrl
        assignee.strokeVisibility = strokeVisible
        assignee.name = name
        team.visibility = teamVisible
        assignee.placeHolder = placeHolder
        assignee.requestLayout()
        team.requestLayout()
    }

    /**
     * Sets only the placeholder and name; the caller handles visibility.
     */
    private fun loadCircularView(view: ZDCircularAgentPicView, placeHolder : Int, name : String){
        view.placeHolder = placeHolder
        view.name = name
    }

    /**
     * Any non-null value other than "POSITIVE" or "NEGATIVE", such as "NEUTRAL" or "", shows the
     * neutral icon. Only null hides the icon.
     */
    private fun sentiment() {
        when (_mTicketMeta.getSentiment()) {
            "POSITIVE" -> {
                sentiment.visibility = View.VISIBLE
                sentiment.setImageResource(R.drawable.zd_ic_positive)
            }
            "NEGATIVE" -> {
                sentiment.visibility = View.VISIBLE
                sentiment.setImageResource(R.drawable.zd_ic_negative)
            }
            null -> {
                sentiment.visibility = View.GONE
            }
            else -> {
                sentiment.visibility = View.VISIBLE
                sentiment.setImageResource(R.drawable.zd_ic_neutral)
            }
        }
    }

    /**
     * The blueprint icon depends only on whether a blueprint exists, not on its contents.
     */
    private fun blueprint() {
        if (_mTicketMeta.getBlueprint() != null) {
            blueprint.visibility = View.VISIBLE
        } else {
            blueprint.visibility = View.GONE
        }
    }

    private fun date() {
        // The due marker appears only for open tickets that have a due date for which isDue
        // returns true. The dot, text and icon are always toggled together.
        if(_mTicketMeta.getDueDate() != null && isDue(convertDateStringToMillis(_mTicketMeta.getDueDate()!!)) && _mTicketMeta.getClosedTime() == null){
            dueDateDot.visibility = View.VISIBLE
            dueDate.visibility = View.VISIBLE
            dueIcon.visibility = View.VISIBLE
            dueDate.setText(renderDueDate(_mTicketMeta.getDueDate()!!))
        }else{
            dueDateDot.visibility = View.GONE
            dueDate.visibility = View.GONE
            dueIcon.visibility = View.GONE
        }
    }

    /**
     * Colour index 0 means closed and 1 means on hold; closed is checked first, so it wins when
     * both times are set. Index 3 means there is no due date or isDue returns false, and index 2
     * means due and still open.
     */
    private fun status() {
        status.setText(_mTicketMeta.getStatus())
        val colorPallet = status.resources.obtainTypedArray(R.array.zd_status_color)
        if (_mTicketMeta.getClosedTime() != null) {
            status.setTextColor(colorPallet.getColor(0, 0))
        } else if (_mTicketMeta.getOnholdTime() != null) {
            status.setTextColor(colorPallet.getColor(1, 0))
        } else if (_mTicketMeta.getDueDate() == null || !isDue(convertDateStringToMillis(_mTicketMeta.getDueDate() ?: ""))) {
            status.setTextColor(colorPallet.getColor(3, 0))
        } else {
            if(_mTicketMeta.getClosedTime() == null){
                status.setTextColor(colorPallet.getColor(2, 0))
            }else{
                status.setTextColor(colorPallet.getColor(3, 0))
            }
        }
        colorPallet.recycle()
    }
    /**
     * Hides the name and the premium badge when there is no contact. The joined name is trimmed,
     * so a null first name with last name "Lee" shows "Lee".
     */
    private fun contactName(){
        if (_mTicketMeta.getContact() != null) {
            contactName.setText(((_mTicketMeta.getContact()?.getFirstName() ?: "") + " " + (_mTicketMeta.getContact()?.getLastName() ?: "")).trim())

            contactName.visibility = View.VISIBLE
            // Only the exact type string "Paid user" shows the premium icon and its spacer.
            if (_mTicketMeta.getContact()?.getType() == "Paid user") {
                premiumUser.visibility = View.VISIBLE
                premiumSpace.visibility = View.VISIBLE
            } else {
                premiumUser.visibility = View.GONE
                premiumSpace.visibility = View.GONE
            }
        }else{
            contactName.visibility = View.GONE
            premiumUser.visibility = View.GONE
            premiumSpace.visibility = View.GONE
        }
    }
}
