/*
 * Mutable push button model with a label, an optional action and an optional topic array, all null
 * by default.
 */
package com.oblazo.android.commons.models

/**
 * Clase de botón de push
 *
 */
open class CorePushButton {
    var action: CorePushAction? = null

    var label: String? = null

    var topics: Array<String>? = null

    companion object {
        const val BUTTONS = "buttons"
        const val LABEL = "label"
        const val ACTION = "action"
        const val TOPICS = "topics"
    }
}
