/*
 * Builds the query string for an InApp topics request and returns the request itself as a
 * BaseRequest.
 */
package com.oblazo.android.inapp.api.request

import android.content.Context
import com.oblazo.android.commons.api.requests.BaseRequest

internal class InAppTopicRequest(context: Context) : BaseRequest(context) {

    fun getTopics(): BaseRequest {
        params = createQueryString()
        return this
    }

    /**
     * Always yields limit=10&page=0, the first page of ten.
     */
    private fun createQueryString(): String {
        var params = ""
        params += "limit=10&"
        params += "page=0"
        return params
    }
}
