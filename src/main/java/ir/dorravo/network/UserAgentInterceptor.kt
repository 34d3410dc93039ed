/*
 * Sets the User-Agent header on each outgoing OkHttp request, replacing any existing one, to the
 * cleaned JVM http.agent property, or to the fixed "Android-Agent" when that property is missing
 * or cleans to an empty string.
 */
package ir.dorravo.network

import ir.dorravo.core.MetrixUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class UserAgentInterceptor : Interceptor {

    companion object {
        /**
         * Shared instance; the interceptor keeps no state between calls.
         */
        val instance = UserAgentInterceptor()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        var userAgent = System.getProperty("http.agent")?.let { MetrixUtils.clean(it) }
        if (userAgent == null || userAgent.isEmpty()) {
            userAgent = "Android-Agent"
        }
        return chain.proceed(
            builder
                .header("User-Agent", userAgent)
                .build()
        )
    }

}
