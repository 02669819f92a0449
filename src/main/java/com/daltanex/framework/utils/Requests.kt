/*
 * Runs a single HTTP or HTTPS request described by the mutable fields of a Requests object, either
 * on the calling thread or on a shared thread pool. execute() picks http() or https() by url
 * prefix. Each of those builds the url with query parameters, applies the settings and POST body
 * to an HttpURLConnection, and reads the result in getResponse(). A 301 or 302 loops back through
 * autoExecute with the same object. Every failure is folded into a Response rather than thrown.
 */
package com.daltanex.framework.utils

import android.net.Uri
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import java.util.concurrent.Executors
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

/**
 * description: 网络请求工具类
 */
class Requests {
    companion object {
        private const val TAG = "Requests"
        private const val HTTPS_SCHEME = "https"
        private const val HTTP_SCHEME = "http"
        const val POST = "POST"
        const val GET = "GET"
        private const val ERROR_CODE = -1
        private const val CONNECT_TIMEOUT = 6000
        private const val READ_TIMEOUT = 10000
        private const val MAX_REDIRECTS = 20
        /**
         * Shared by all Requests instances and sized to the processor count. With 4 cores, a fifth
         * concurrent async request waits in the pool's queue.
         */
        private val executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
        /**
         * Built once when the companion loads. SSLContext.init with nulls makes JSSE use its
         * default key managers, trust managers and random source; each new Requests starts with
         * this factory unless the caller replaces it.
         */
        private val DEFAULT_SSL_SOCKET_FACTORY: SSLSocketFactory = defaultSSLSocketFactory()
        private val DEFAULT_HOSTNAME_VERIFIER: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

        private fun defaultSSLSocketFactory(): SSLSocketFactory {
            val sslcontext = SSLContext.getInstance("SSL")
            sslcontext.init(null, null, null)
            return sslcontext.socketFactory
        }
    }

    /**
     * requests url
     */
    var url: String = ""

    /**
     * requests query parameters.
     * if url have parameters, will be append. like `len, key, len1, key1`.
     */
    var queryParameters = HashMap<String, String>()

    /**
     * http method
     */
    var method: String = GET

    /**
     * connect timeout. default 6000 ms
     */
    var connectTimeOut = CONNECT_TIMEOUT

    /**
     * read timeout. default 10000 ms
     */
    var readTimeOut = READ_TIMEOUT

    /**
     * whether use caches
     */
    var useCaches = false

    /**
     * http headers
     */
    var headers = HashMap<String, String>()

    /**
     * http params
     */
    var params = ""

    /**
     * follow redirect or not
     */
    var followRedirect = false

    /**
     * just for https, default = [DEFAULT_SSL_SOCKET_FACTORY]
     */
    var sslSocketFactory: SSLSocketFactory = DEFAULT_SSL_SOCKET_FACTORY

    /**
     * just for https, default = [DEFAULT_HOSTNAME_VERIFIER]
     */
    var hostnameVerifier: HostnameVerifier = DEFAULT_HOSTNAME_VERIFIER

    /**
     * redirects followed so far
     */
    private var redirects = 0

    /**
     * Both methods run on a pool thread, not on the thread that called execute(callback).
     */
    interface ResponseCallback {
        /**
         * if [Response.code] equals 200(success), will be invoke.
         * if this method crash will be caught by [Thread.UncaughtExceptionHandler] .
         */
        fun onSuccess(response: String)

        /**
         * if [Response.code] is not 200(fail), will be invoke.
         */
        fun onError(code: Int, msg: String)
    }

    /**
     * Starts in a failed state with code -1 and a generic message, so a Response whose fields are
     * never set still reads as an error.
     */
    class Response {
        /**
         * [HttpURLConnection.getResponseCode]
         */
        var code: Int = ERROR_CODE

        /**
         * [HttpURLConnection.getResponseMessage]
         */
        var msg: String = "网络异常，请稍后重试。"

        /**
         * response，only [code] is 200, this param will have value.
         */
        var result: String = ""

        /**
         * @return true if it has success, [code] is 200.
         */
        fun isSuc(): Boolean = code == HttpURLConnection.HTTP_OK

        override fun toString(): String {
            return "Response(code=$code, msg='$msg', result='$result')"
        }
    }

    /**
     * sync request
     */
    fun execute(): Response {
        // Any Exception here, such as a bad scheme or method, a timeout, a read error or too many
        // redirects, becomes a Response with code -1 and the exception's message.
        val response = try {
            autoExecute(this)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "error:${e.message}")
            Response().apply {
                code = ERROR_CODE
                msg = e.message ?: "未知错误，请稍后重试。"
            }
        }
        return response
    }

    /**
     * async request
     */
    fun execute(callback: ResponseCallback) {
        // The fields of this object are read on the pool thread, so they should not be changed
        // after this call until the callback runs.
        executor.execute {
            val response = execute()
            if (response.isSuc()) callback.onSuccess(response.result)
            else callback.onError(response.code, response.msg)
        }
    }

    @Throws(Exception::class)
    private fun autoExecute(request: Requests): Response {
        // The prefix test ignores case and checks https first, since every https url also starts
        // with http.
        return if (request.url.startsWith(HTTPS_SCHEME, true)) https(request)
        else if (request.url.startsWith(HTTP_SCHEME, true)) http(request)
        else throw RuntimeException("url must be start with $HTTP_SCHEME or $HTTPS_SCHEME...")
    }

    /**
     * Every setting and header must be applied before the body is written, because opening the
     * output stream starts the request and later setters throw IllegalStateException.
     */
    @Throws(Exception::class)
    private fun generateURLConnection(conn: HttpURLConnection, request: Requests) {
        // input and output
        when (request.method) {
            // The method is compared exactly, so a lower-case "post" reaches the else branch and
            // the request fails with code -1.
            POST -> {
                conn.doInput = true
                conn.doOutput = true
            }
            GET -> {
                conn.doInput = true
                conn.doOutput = false
            }
            else -> throw RuntimeException("method only support $GET or $POST.")
        }
        // method
        conn.requestMethod = request.method
        Logger.i(TAG, "method:${request.method}")
        // timeout
        conn.connectTimeout = request.connectTimeOut
        conn.readTimeout = request.readTimeOut
        // cached
        conn.useCaches = request.useCaches
        // follow redirect
        conn.instanceFollowRedirects = request.followRedirect
        // headers
        for ((key, value) in request.headers) {
            conn.setRequestProperty(key, value)
        }
        Logger.i(TAG, "headers:$headers")
        // params
        if (request.method == POST && request.params.isNotEmpty()) {
            Logger.i(TAG, "params:$params")
            // The body is written as UTF-8 only for POST with non-empty params, and use closes the
            // stream afterwards. No Content-Type is added here, so callers supply it in headers.
            conn.outputStream.use { os ->
                os.write(request.params.toByteArray(Charsets.UTF_8))
            }
        }
    }
    @Throws(Exception::class)
    private fun generateUrl(request: Requests): String {
        // Pairs are appended after any query already in the url and encoded by Uri.Builder. For
        // example, url a?x=1 with {y=2} gives a?x=1&y=2. HashMap iteration decides the order of
        // the added pairs.
        val builder = Uri.parse(request.url).buildUpon()
        for ((key, value) in request.queryParameters) {
            builder.appendQueryParameter(key, value)
        }
        Logger.i(TAG, "url:$url")
        return builder.toString()
    }

    /**
     * Only 200 counts as success. Other 2xx codes such as 201 or 204 come back as failures
     * carrying the server's message.
     */
    private fun getResponse(conn: HttpURLConnection, request: Requests): Response {
        val code = conn.responseCode
        if (code == HttpURLConnection.HTTP_OK) {
            val result = conn.inputStream.stream2String()
            Logger.i(TAG, "result:$result")
            return Response().apply {
                this.code = code
                this.result = result
            }
        } else if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
            // On 301 or 302 the request's url is overwritten with Location, resolved against it,
            // and the whole request runs again, query parameters included, at most MAX_REDIRECTS
            // times; this Requests object keeps the new url afterwards.
            val location = conn.getHeaderField("Location")
            return if (!location.isNullOrEmpty()) {
                // The counter lives on this Requests object and is incremented before the check,
                // so the 21st redirect throws.
                if (++request.redirects > MAX_REDIRECTS) throw ProtocolException("redirected more than $MAX_REDIRECTS times.")
                request.url = URL(URL(request.url), location).toString()
                autoExecute(request)
            } else {
                Response().apply {
                    this.code = code
                    this.msg = "the address is redirected, but the url is empty."
                }
            }
        } else {
            val msg = conn.responseMessage
            Logger.e(TAG, "network error code:$code msg:$msg")
            return Response().apply {
                this.code = code
                this.msg = msg
            }
        }
    }

    @Throws(Exception::class)
    private fun http(request: Requests): Response {
        val url = generateUrl(request)
        // The redirect recursion inside getResponse runs while this connection is still open. The
        // finally block disconnects it once the nested call returns or throws.
        val conn = URL(url).openConnection() as HttpURLConnection
        generateURLConnection(conn, request)
        conn.connect()
        try {
            return getResponse(conn, request)
        } finally {
            try { conn.disconnect() } catch (ignore: Exception) {}
        }
    }

    @Throws(Exception::class)
    private fun https(request: Requests): Response {
        val url = generateUrl(request)
        val conn = URL(url).openConnection() as HttpsURLConnection
        // The socket factory and hostname verifier are used during the handshake, so they must be
        // set before connect().
        conn.sslSocketFactory = request.sslSocketFactory
        conn.hostnameVerifier = request.hostnameVerifier

        generateURLConnection(conn, request)
        conn.connect()
        try {
            return getResponse(conn, request)
        } finally {
            try { conn.disconnect() } catch (ignore: Exception) {}
        }
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". A read error is thrown on, so
     * execute() reports it as a failure.
     */
    private fun InputStream.stream2String(): String {
        return try {
            // The stream is closed by use after all lines are read and before they are joined.
            use {
                it.bufferedReader().readLines()
            }.let {
                val builder = StringBuilder()
                for (string in it) {
                    builder.append(string)
                }
                builder.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

}
