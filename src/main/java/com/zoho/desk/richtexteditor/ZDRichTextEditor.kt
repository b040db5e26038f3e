/*
 * Hosts a bundled editor page (editor.html) in a WebView, pushes settings and content into it as
 * JavaScript calls, and passes events from the page back to listeners. Setters only store state,
 * and setThreadContent stores the content and reloads the page. When loading finishes,
 * TicketThreadWebViewClient replays the stored state as script calls in a fixed order. The page
 * calls back through the object exposed as "deskSDK", whose methods forward to onEditListener or
 * onPageFinishedListener. Image requests that carry an "f" query parameter and target the SDK's
 * base domain, or its contacts domain, are answered from streams this class opens.
 */
package com.zoho.desk.richtexteditor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zoho.desk.core.ZDeskSdk

import java.net.URL
import java.util.regex.Pattern

import org.json.JSONObject

import responce.no.iam.com.richtexteditor.R

class ZDRichTextEditor : WebView {

    private var htmlContent = ""
    private var isHtml = true
    private var baseURL = ""
    private var externalCSS = ""
    /**
     * -1 means unset for both colours: no background is applied and no colour script is sent.
     */
    private var bgColor = -1
    private var txtColor = -1
    private var actionMode: ActionMode? = null
    private var clipboardDisabled = false
    /**
     * No-op defaults let page callbacks arrive before any listener is set without a null check.
     */
    private var onEditListener: EditorListener = object : EditorListener {
        override fun editDraft(chatId: String) {}
        override fun saveDraft(data: String) {}
        override fun reply(data: String, isDraft: Boolean) {}
        override fun onContentChanged(content: String) {}
        override fun atMentioned(key: String) {}
        override fun validateThreadContent(data: String) {}
        override fun onEnterKey() {}
    }
    private var onPageFinishedListener: OnPageFinishedListener = object : OnPageFinishedListener {
        override fun onPageFinished() {}
    }
    private var isNightModeEnabled = false
    private var hint = ""
    private var isEditable = false
    private var skipCSSOverwrite = false
    private var overrideWebStyle = false

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    /**
     * XML attributes are read only when inflated from a layout. Only the background colour takes
     * effect at once; the text colour reaches the page only through overrideWebStyle during
     * onPageFinished.
     */
    private fun init(attrs: AttributeSet?) {
        attrs?.let {
            var a = context.obtainStyledAttributes(
                attrs,
                R.styleable.ZDRichTextEditor
            )
            isNightModeEnabled = a.getBoolean(R.styleable.ZDRichTextEditor_nightMode, false)
            isEditable = a.getBoolean(R.styleable.ZDRichTextEditor_isEditable, false)
            hint = a.getString(R.styleable.ZDRichTextEditor_hint) ?: ""
            baseURL = a.getString(R.styleable.ZDRichTextEditor_baseURL) ?: ""
            bgColor = a.getColor(R.styleable.ZDRichTextEditor_bgColor, -1)
            txtColor = a.getColor(R.styleable.ZDRichTextEditor_txtColor, -1)
            overrideWebStyle = a.getBoolean(R.styleable.ZDRichTextEditor_overrideWebviewStyle, false)
            a.recycle()
        }
        if (bgColor != -1) {
            setBackgroundColor(bgColor)
        }
        // This client is what replays the stored state on every load, so replacing webViewClient
        // elsewhere would stop the editor from being set up.
        webViewClient = TicketThreadWebViewClient()
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        val webSettings = settings
        webSettings.builtInZoomControls = false
        webSettings.loadsImagesAutomatically = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.defaultTextEncodingName = UTF
        webSettings.displayZoomControls = false
        webSettings.javaScriptEnabled = true
        // The page reaches TicketThreadJSInterface under the name "deskSDK", so the scripts in
        // editor.html must use exactly this name.
        addJavascriptInterface(TicketThreadJSInterface(), "deskSDK")
    }

    fun setHint(hint: String) {
        this.hint = hint
    }

    fun enableNightMode(enableNightMode: Boolean) {
        isNightModeEnabled = enableNightMode
    }

    fun setEditable(editable: Boolean) {
        isEditable = editable
    }

    fun setOnEditListener(onEditListener: EditorListener) {
        this.onEditListener = onEditListener
    }


    /**
     * Content is not injected here. Each call reloads the asset page, which drops whatever was
     * typed, and onPageFinished later appends htmlContent.
     */
    fun setThreadContent(htmlData: String, isHtml: Boolean) {
        htmlContent = htmlData
        this.isHtml = isHtml
        loadUrl("file:///android_asset/editor.html")
    }

    /**
     * Both branches accept the "javascript:" prefix. evaluateJavascript parses it as a JavaScript
     * label, and loadUrl treats it as a script URL. No result callback is passed.
     */
    private fun loadScript(javaScript: String) {
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(javaScript, null)
        } else {
            loadUrl(javaScript)
        }
    }

    fun addMentionedAgent(agent: ZDMentionedName) {
        // The name is quoted as a JS string literal so quotes in it cannot break the script
        loadScript("javascript:setMentionedAgent(${JSONObject.quote("${agent.name}")},'${agent.zuid}')")
    }

    /**
     * The team id goes inside single quotes as it is, while the name is escaped as a JSON string
     * literal.
     */
    fun addMentionedTeam(team: ZDMentionedName) {
        loadScript("javascript:setMentionedTeam('${team.id}',${JSONObject.quote("${team.name}")})")
    }

    /**
     * param[0] is the function name and the other items are joined with commas using their
     * toString, so callers must quote strings themselves. Example: ("appendText", "\"<p>a</p>\"",
     * true) gives javascript:appendText("<p>a</p>",true). An empty call throws on param[0].
     */
    private fun jsFunctionBuilder(vararg param: Any?): String {
        val buff = StringBuilder()
        buff.append("javascript:")
        buff.append(param[0])
        buff.append("(")
        var prefix = ""
        for (i in 1 until param.size) {
            buff.append(prefix)
            buff.append(param[i])
            prefix = ","
        }
        buff.append(")")
        return buff.toString()
    }


    /**
     * Nothing is returned here because the script result is discarded. The content can only come
     * back through the page calling a deskSDK method.
     */
    fun getHtmlContent() {
        loadScript("javascript:getHtmlContent($isHtml)")
    }

    /**
     * The WebView calls these methods on its own bridge thread, not the main thread, so listener
     * callbacks arrive off the UI thread. Empty methods accept the page's calls and ignore them.
     */
    private inner class TicketThreadJSInterface {

        @JavascriptInterface
        fun editDraft(chatId: String) {

        }

        @JavascriptInterface
        fun saveDraft(data: String) {

        }

        @JavascriptInterface
        fun reply(data: String, isDraft: Boolean) {
            // Mention tags are turned into zsu tokens before the listener sees the reply.
            onEditListener.reply(parseAtMentions(data), isDraft)
        }

        @JavascriptInterface
        fun onEnterKey() {
            onEditListener.onEnterKey()
        }

        @JavascriptInterface
        fun onContentChanged(data: String) {
            onEditListener.onContentChanged(data)
        }

        @JavascriptInterface
        fun showOrHideClick() {

        }

        @JavascriptInterface
        fun atMention(key: String) {
            onEditListener.atMentioned(key)
        }

        @JavascriptInterface
        fun finishedRendering() {

        }

        @JavascriptInterface
        fun validateThreadContent(data: String) {

        }

        @JavascriptInterface
        fun contentLoaded() {
            // This fires when the page reports that its content has loaded, which is separate from
            // WebViewClient.onPageFinished.
            onPageFinishedListener.onPageFinished()
        }
    }

    inner class TicketThreadWebViewClient : WebViewClient() {

        /**
         * Mode and styling go in before appendText, and editability and the hint go after it.
         * Night mode loads editor.css whatever skipCSSOverwrite says; skipCSSOverwrite only
         * suppresses editor_white.css.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            loadScript("javascript:setIsHtml($isHtml)")
            if (isNightModeEnabled) {
                loadScript("javascript:css('editor.css')")
            } else if (!skipCSSOverwrite) {
                loadScript("javascript:css('editor_white.css')")
            }
            // Empty strings skip these calls.
            if (!TextUtils.isEmpty(baseURL)) {
                loadScript("javascript:baseURL('$baseURL')")
            }
            if (!TextUtils.isEmpty(externalCSS)) {
                loadScript("javascript:css('$externalCSS')")
            }
            if (!isHtml) {
                loadScript("javascript:makePlainText()")
            }
            if(overrideWebStyle){
                if(bgColor != -1){
                    loadScript("javascript:updateBgColor('${convertColorToHex(bgColor)}')")
                }
                if(txtColor != -1){
                    loadScript("javascript:updateTxtColor('${convertColorToHex(txtColor)}')")
                }
            }
            // JSONObject.quote turns the content into an escaped, double-quoted JS string, so
            // markup and quotes survive intact.
            loadScript(jsFunctionBuilder("appendText", JSONObject.quote(htmlContent), isHtml))
            loadScript("javascript:contentEditable($isEditable)")
            // Backslashes are doubled before quotes are escaped. Example: It's becomes 'It\'s'.
            // Doing it the other way round would double the added backslash too, and the string
            // would end early.
            loadScript("javascript:editorType('${hint.replace("\\", "\\\\").replace("'", "\\'")}')")
        }

        private fun getDomain(urlAddress: String): String {
            var domainName = ""
            try {
                val url = URL(urlAddress)
                domainName = url.protocol + "://" + url.authority
            } catch (e: Exception) {
            }
            return domainName
        }

        /**
         * Every navigation is cancelled inside the WebView and offered to an external activity
         * instead. Clearing component and selector leaves only ACTION_VIEW and the BROWSABLE
         * category to choose the handler. If nothing can handle it, the exception is swallowed and
         * the link does nothing.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                context.startActivity(intent)
            } catch (e: Exception) {
            }
            return true
        }

        /**
         * Requests are intercepted only on API 21 and later and only when an "f" query parameter
         * exists; all others load normally. Contacts requests are always labelled image/jpg, and
         * every "file" in the URL is rewritten. Example: .../file?f=a becomes
         * .../file/download?f=a.
         */
        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val filePath = request.url.toString()
                var domain = getDomain(filePath)
                val fileName = request.url.getQueryParameter("f")
                if (fileName != null) {
                    if(domain == ZDeskSdk.instance.baseUrl){
                        val extention = getImageFormat(fileName)
                        val inputStream = getInputStream(filePath)
                        WebResourceResponse("image/$extention", null, inputStream)
                    }else if (isContactUrl(domain)){
                        val inputStream = getInputStream(filePath.replace("file","file/download"))
                        WebResourceResponse("image/"+"jpg", null, inputStream)
                    }else{
                        super.shouldInterceptRequest(view, request)
                    }
                } else {
                    super.shouldInterceptRequest(view, request)
                }
            } else {
                super.shouldInterceptRequest(view, request)
            }
        }
    }

    private fun isContactUrl(domain: String): Boolean {
        return domain == ZDeskSdk.instance.baseUrl.replace("desk","contacts")
    }

    private fun parseAtMentions(content: String): String {
        val regex = "(<desk)(.*?)(</desk>)"
        var response = content
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(response)
        while (matcher.find()) {
            val mentionContent = matcher.group(2)
            val mentionContentSplit: List<String> = mentionContent.split("\"")
            var type = ""
            var id = ""
            var name = ""
            mentionContentSplit.forEachIndexed { index, s ->
                if (s.contains("id-attr")) {
                    id = mentionContentSplit.get(index + 1).trim()
                } else if (s.contains("name-attr")) {
                    name = mentionContentSplit.get(index + 1).trim()
                } else if (s.contains("type-attr")) {
                    type = mentionContentSplit.get(index + 1).trim()
                }
            }
            if (type == "AGENT") {
                response = response.replace("<desk$mentionContent</desk>", "zsu[@user:$id]zsu")
            } else if (type == "TEAM") {
                response = response.replace(
                    "<desk$mentionContent</desk>",
                    "zsu[@team:" + id + "_" + name + "]zsu"
                )
            }
        }
        return response
    }

    /**
     * Only a positive height below minimumHeight acts, and it sets the layout height to
     * minimumHeight, not to height. Posting defers the change to the UI thread, and layout params
     * must exist by then.
     */
    private fun setHeight(height: Float) {
        if (height > 0 && height < minimumHeight) {
            post {
                val layoutParams = getLayoutParams()
                layoutParams.height = minimumHeight
                setLayoutParams(layoutParams)
            }
        }
    }

    fun setOnPagefinishedListener(onPageFinishedListener: OnPageFinishedListener) {
        this.onPageFinishedListener = onPageFinishedListener
    }

    /**
     * This has effect only while night mode is off.
     */
    fun skipCSSOverwrite(skipCSSOverwrite : Boolean) {
        this.skipCSSOverwrite = skipCSSOverwrite
    }
    fun setBaseURL(url : String){
        this.baseURL = url
    }

    fun setExternalCSS(url : String){
        this.externalCSS = url
    }

    fun setFocusToContent(){
        loadScript("javascript:setFocusToContent()")
    }

    /**
     * With the clipboard disabled, the caller's callback is replaced, so the standard copy and
     * paste handling for the selection is lost.
     */
    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        val actionMode: ActionMode? =
            super.startActionMode(if (clipboardDisabled) WebViewActionModeCallback() else callback, type)
        this.actionMode = actionMode
        return actionMode
    }

    fun setClipboardDisabled(disabled : Boolean){
        clipboardDisabled = disabled
    }

    /**
     * Unlike the XML attribute, this does not repaint the view. The colour reaches the page only
     * when overrideWebStyle is on, at the next load.
     */
    fun setBgColor(color : Int){
        bgColor = color
    }

    fun setTxtColor(color : Int){
        txtColor = color
    }

    fun overrideWebViewStyle(enabled : Boolean){
        overrideWebStyle = enabled
    }

    /**
     * The menu is kept as created and taps on its items are not handled. Each prepare pass clears
     * the editor's focus, and destroying the mode clears the stored reference.
     */
    inner class WebViewActionModeCallback : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            this@ZDRichTextEditor.clearFocus()
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }


        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
        }

    }


    companion object {
        /**
         * Because this is a var, a change affects only editors initialised after it.
         */
        var UTF: String = "UTF-8"
    }
}
