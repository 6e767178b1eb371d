package net

import app.auth.ResponseCallback
import http.HttpResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import model.NetworkError

/** Sends requests over HttpURLConnection, without following redirects itself; [redirects] holds where they lead. */
class HttpClient {
    @JvmField
    val redirects = Redirects()

    /** Sends [request] and tells [callback] of the response, or of the error. */
    fun execute(request: HttpRequest, callback: ResponseCallback, settings: RequestSettings?) {
        try {
            val connection = URL(request.url).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            if (!request.method.isNullOrEmpty()) {
                connection.requestMethod = request.method
            }
            for ((name, value) in request.headers) {
                connection.setRequestProperty(name, value)
            }
            val body = request.payload.data().toByteArray()
            if (body.isNotEmpty()) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            val code = connection.responseCode
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            val text = stream?.bufferedReader()?.use { it.readText() }
            callback.t(HttpResponse(code, connection.headerFields, text))
        } catch (e: IOException) {
            callback.x(NetworkError(-1, e.message))
        }
    }

    /** Where a request was first sent ([originUrl]) and where it was redirected to. */
    class Redirects {
        @JvmField var originUrl: String? = null
        @JvmField var redirectUrl: String? = null
    }
}
