/*
 * Rewrites each outgoing OkHttp request and, for selected endpoints, signs it. intercept adds the
 * pid query parameter and the debug flags, moves certain paths to another host, then hands the
 * request to setAuthHeader. setAuthHeader always sets a User-Agent. When the URL matches a keyword
 * list and a stored user applies, it builds an HMAC-SHA1 digest over the method, path, query, body
 * and a date, and sends it in Authorization and Date headers. The user state comes from the
 * application facade in IOCContainer, and its legacy flag selects both the signing key and the
 * header format.
 */
package com.ixletix.core.request

import android.content.pm.PackageManager
import android.os.Build
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.core.login.model.UserResponse
import com.ixletix.core.util.DateUtils
import java.net.URI
import java.net.URISyntaxException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Date
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class AuthInterceptor(private val clientId: String, private val isDebug: Boolean) : Interceptor {
    private val cloudFrontPaths = arrayListOf("trendPages")

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val originalHttpUrl = request.url
        // pid is added before signing, so the signed query always includes it and rawQuery is
        // never empty later on.
        val newUrl = originalHttpUrl.newBuilder().addQueryParameter("pid", clientId)
        if (isDebug) {
            newUrl.addQueryParameter("includeStackTrace", "1")
            newUrl.addQueryParameter("authDebug", "1")
        }
        if (originalHttpUrl.pathSize > 2 && cloudFrontPaths.contains(originalHttpUrl.pathSegments[2])) {
            newUrl.host(originalHttpUrl.host.replace("api.", "www."))
        }
        // The rewritten URL is built before signing, so the digest covers the final query,
        // including pid and the debug flags.
        request = request.newBuilder().url(newUrl.build()).build()
        request = setAuthHeader(request)
        return chain.proceed(request)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun setAuthHeader(request: Request): Request {
        val builder = request.newBuilder()
        val pm = CoreUtils.appContext.packageManager
        val packageName = CoreUtils.appContext.packageName
        // A NameNotFoundException from getPackageInfo is not caught here, so it propagates out of
        // intercept.
        val packageInfo = pm.getPackageInfo(packageName, 0)

        val originalUrl = request.url
        // turn literal "%%26" and "%%3D" back into "&" and "="
        var url = originalUrl.toString()
                .replace("%%26".toRegex(), "&")
                .replace("%%3D".toRegex(), "=")
        // The unescaped string is both the URL that is sent and the input for signing, so both use
        // the same query text.
        builder.url(url)
        val httpMethod = request.method

        builder.addHeader("User-Agent", "IxleTix/" + packageInfo.versionName + " (Android; API " + Build.VERSION.SDK_INT + ")")

        // Each check is a substring test on the whole URL, including the host and the query.
        // Because && binds tighter than ||, the "fields" exclusion applies only to favorites and
        // lists.
        if (url.contains("subscriptions")
                || url.contains("favorites") && !url.contains("fields")
                || url.contains("queryAlerts")
                || url.contains("productAlerts")
                || url.contains("notifications", ignoreCase = true)
                || url.contains("users")
                || url.contains("login")
                || url.contains("lists") && !url.contains("fields")
                || url.contains("recommendations")
                || url.contains("shoppingProfiles")
                || url.contains("cookieSettings")
                || url.contains("documentVersions")
                || url.contains("partners")
                || url.contains("collective")
                || url.contains("userprivacy")
                || url.contains("achievements")
                || url.contains("auth=0")
                || url.contains("influencers")
                || url.contains("mobile/products")
                || url.contains("rewards/activate")
                || url.contains("sale/dashboard")) {
            var authToken: String? = null
            val userResponse = getUserResponse()

            // Anonymous users are always signed. Other users skip signing on "users?" URLs and on
            // login URLs that lack "refresh". If the response or its user is null, the request
            // goes out without Authorization or Date headers.
            if (userResponse != null && userResponse.user != null &&
                    (userResponse.user.isAnonymous
                            || !(url.contains("users?")
                            || url.contains("login") && !url.contains("refresh")))) {
                val uri: URI
                try {
                    uri = URI.create(url)
                } catch (e: URISyntaxException) {
                    throw IllegalArgumentException("Please check the url")
                }

                // The same date string is appended to the signed text and sent as the Date header,
                // so both sides can rebuild the input.
                val date = DateUtils.formatDate(Date())

                // The parts are joined with no separators. For example, a GET to /v1/users?pid=p
                // signs "GET/v1/users?pid=p" followed by the date.
                val stringToSign = StringBuilder()
                stringToSign.append(httpMethod)
                stringToSign.append(uri.path)
                val queryString = uri.rawQuery
                if (queryString.length > 0) {
                    stringToSign.append("?").append(uri.rawQuery)
                }

                // Any part whose content type contains "image" sets this flag. A part with no
                // content type gives the string "null" and does not set it.
                var multiPartWithImage = false
                // the sign needs to include the body, excluding multipart with images in it
                if (request.body is MultipartBody) {
                    // check parts content type
                    val mListMultipart = request.body as MultipartBody
                    for (part in mListMultipart.parts) {
                        val contentType = part.body.contentType()
                        if (contentType.toString().contains("image")) {
                            multiPartWithImage = true
                        }
                    }
                }

                // Bodies are appended only for methods other than GET and DELETE. The body is
                // written into a Buffer and decoded as UTF-8. If writing fails, signing continues
                // without the body.
                if (!httpMethod.equals("GET", ignoreCase = true) && !httpMethod.equals("DELETE", ignoreCase = true) && !multiPartWithImage) {
                    try {
                        val buffer = Buffer()
                        request.body?.writeTo(buffer)
                        stringToSign.append(String(buffer.readByteArray()))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                stringToSign.append(date)

                try {
                    // The legacy flag decides the HMAC key: the login token for legacy users,
                    // otherwise the secret token.
                    var secretOrLoginToken = if (userResponse.isLegacyAuth) userResponse.loginToken else userResponse.secretToken
                    authToken = getAuthToken(stringToSign.toString(), secretOrLoginToken)
                } catch (e: InvalidKeyException) {
                    e.printStackTrace()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }

                // The legacy format carries the login timestamp, digest, user id and version=0.
                // The other format joins the access token and the digest with "|".
                val ssoProtocol = if (userResponse.isLegacyAuth)
                    "PopSugar loginTimestamp=" + userResponse.loginTimestamp + ", digest=" + authToken + ", userId=" + userResponse.user.id + ", version=0"
                else
                    "IxleTix " + userResponse.accessToken + "|" + authToken
                builder.addHeader("Authorization", ssoProtocol)
                builder.addHeader("Date", date)
            }
        }

        return builder.build()
    }

    /**
     * Read from the application facade, whose calls publish nothing: taking the authentication
     * facade here would retag the sign-in reply that this very request is waiting for.
     */
    private fun getUserResponse(): UserResponse? {
        return (IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "AuthInterceptor") as IApplicationFacade).getUserResponse()
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeyException::class)
    private fun getAuthToken(base: String, secretToken: String): String {
        val utf8 = Charset.forName("UTF-8")
        val key = secretToken.toByteArray(utf8)
        val signingKey = SecretKeySpec(key, "HmacSHA1")

        val sha1 = Mac.getInstance("HmacSHA1")
        sha1.init(signingKey)

        sha1.update(base.toByteArray(utf8))
        return String(android.util.Base64.encode(sha1.doFinal(), android.util.Base64.NO_WRAP))
    }
}
