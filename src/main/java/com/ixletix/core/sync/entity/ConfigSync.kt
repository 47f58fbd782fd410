/*
 * Refreshes the shared app configuration for the current locale: doSync starts an asynchronous
 * request and, on success, replaces CoreUtils.appConfig with the response. Failures are ignored,
 * so any earlier config stays in place.
 */
package com.ixletix.core.sync.entity

import com.ixletix.core.CallbackWrapper
import com.ixletix.core.CoreUtils
import com.ixletix.core.login.model.UserResponse
import com.ixletix.core.model.AppConfig
import com.ixletix.core.request.authenticated.RetroAppConfigRequestBuilder
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder
import com.ixletix.core.sync.GenericSync

class ConfigSync(
    retroSyncRequestBuilder: RetroSyncRequestBuilder,
    userResponse: UserResponse
) : GenericSync(userResponse, retroSyncRequestBuilder) {
    override fun doSync() {
        // Without a locale no request is made and the config is left as it was.
        if (CoreUtils.locale != null) {
            RetroAppConfigRequestBuilder().getService().getAppConfig(
                CoreUtils.locale.local
            ).enqueue(object : CallbackWrapper<AppConfig>() {
                public override fun onSuccessfulResponse(response: AppConfig) {
                    CoreUtils.appConfig = response
                }

                // Empty on purpose in effect: errors neither clear nor change the stored config.
                public override fun onErrorResponse(
                    t: Throwable?,
                    title: String?,
                    message: String
                ) {
                }
            })
        }
    }
}
