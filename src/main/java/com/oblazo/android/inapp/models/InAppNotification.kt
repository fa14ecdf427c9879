/*
 * Displays an in-app's contentUrl, either in the caller's WebView or in a new WebView inside a
 * PopupWindow. Both paths call onSuccess right after starting the load, even when nothing was
 * loaded or shown. The pop-up path also makes the caller's close icon dismiss the window and
 * record a permanent dismissal through ShowInAppUtils.
 */
package com.oblazo.android.inapp.models

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.PopupWindow
import com.oblazo.android.inapp.Utils.ShowInAppUtils
import com.oblazo.android.inapp.callbacks.ShowInAppCallback

/**
 * Shows an in-app's content, in the caller's WebView or in a pop-up.
 */
object InAppNotification {

    /**
     * Loads the in-app's content in [webView].
     */
    @JvmStatic
    fun showInApp(context: Context, webView: WebView?, inApp: InApp, show: ShowInAppCallback?) {
        inApp.properties.contentUrl?.let { webView?.loadUrl(it) }
        show?.onSuccess(inApp)
    }

    /**
     * Shows the in-app's content in a pop-up over [view], with [closeIcon] unless
     * [closeIconDisabled]. The close icon closes the pop-up and records the dismissal of a
     * dismiss-forever in-app.
     */
    @JvmStatic
    fun showPopUp(context: Context, view: View?, inApp: InApp, closeIcon: ImageButton?, closeIconDisabled: Boolean, show: ShowInAppCallback?) {
        val content = FrameLayout(context)
        val webView = WebView(context)
        inApp.properties.contentUrl?.let { webView.loadUrl(it) }
        content.addView(webView)
        // Sizes of 0 or less mean wrap content. For example, width 300 and height 0 give a window
        // 300 pixels wide that wraps its height.
        val width = inApp.schema.width.takeIf { it > 0 } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val height = inApp.schema.height.takeIf { it > 0 } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val popUp = PopupWindow(content, width, height)
        if (closeIcon != null && !closeIconDisabled) {
            (closeIcon.parent as? ViewGroup)?.removeView(closeIcon)
            // The icon is added after the WebView, so the FrameLayout draws it on top, in the
            // top-end corner.
            content.addView(closeIcon, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            closeIcon.setOnClickListener {
                popUp.dismiss()
                // Only dismiss-forever in-apps are recorded, and later checks then report
                // didDismissForever.
                if (inApp.properties.dismissForever) ShowInAppUtils.addDismissForever(context, inApp)
            }
        }
        // With no anchor view the pop-up is never shown, yet onSuccess still runs.
        view?.let { popUp.showAtLocation(it, Gravity.CENTER, 0, 0) }
        show?.onSuccess(inApp)
    }
}
