/*
 * Checks the user-agent interceptor: a non-ASCII character in http.agent is stripped from the
 * header, and a cleared property gives the fallback Android-Agent.
 */
package ir.dorravo.network

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test

class UserAgentInterceptorTest {

    @Test
    fun userAgentIsCleanedOrFallsBack() {
        val server = MockWebServer()
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        val client = OkHttpClient.Builder().addInterceptor(UserAgentInterceptor.instance).build()
        val request = Request.Builder().url(server.url("/")).build()

        // Changing the property between calls shows it is read per request, not fixed when the
        // client is built.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; Pixel\u2122 7)")
        client.newCall(request).execute().close()
        System.clearProperty("http.agent")
        client.newCall(request).execute().close()

        // takeRequest returns requests in arrival order, one per enqueued response.
        assertEquals("Dalvik/2.1.0 (Linux; Pixel 7)", server.takeRequest().getHeader("User-Agent"))
        assertEquals("Android-Agent", server.takeRequest().getHeader("User-Agent"))
        server.shutdown()
    }
}
