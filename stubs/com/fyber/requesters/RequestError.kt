// Replaces the core library, which can't be had here.
package com.fyber.requesters

enum class RequestError(val description: String) {
    SDK_NOT_STARTED("The SDK was not started"),
    NULL_CONTEXT_REFERENCE("No context to request with"),
    SECURITY_TOKEN_NOT_PROVIDED("No security token to sign the request")
}
