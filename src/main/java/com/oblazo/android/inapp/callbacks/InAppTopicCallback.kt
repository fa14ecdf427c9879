package com.oblazo.android.inapp.callbacks

import com.oblazo.android.inapp.models.InAppErrorModel

/**
 * Callback received once the InApp topics request is done
 *
 */
abstract class InAppTopicCallback {

    /**
     * Callback executed once the task is successful
     *
     * @param topicCodes topic codes
     */
    abstract fun onSuccess(topicCodes: String)

    /**
     * Callback when an error occurs during the execution of the task
     *
     * @param error InApp error model
     */
    abstract fun onError(error: InAppErrorModel)

}
