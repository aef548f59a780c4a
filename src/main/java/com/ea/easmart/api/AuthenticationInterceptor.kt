/*
 * Adds the stored JWT as a Bearer Authorization header to each request passing through. On a 401,
 * it renews the token once through Api.getToken with the saved uuid and password, then replays the
 * request. Calls are serialized on the interceptor instance, so a refresh finishes before the next
 * request through it begins.
 */
package com.ea.easmart.api

import com.ea.easmart.helpers.Helper
import com.ea.easmart.objects.User
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class AuthenticationInterceptor @Inject constructor(
    private val apiClient: ApiClient
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The lock is held across the network calls, so parallel requests through this instance
        // wait for each other.
        synchronized(this) {
            val originalRequest = chain.request()
            val builder = originalRequest.newBuilder()
                .addHeader("Authorization", "Bearer ${Helper.shared.jwt}")
            var request = builder.build()
            var response = chain.proceed(request)
            // A refresh happens only when both the uuid and the password are stored, and never for
            // the getToken call itself (which would refresh again without end); otherwise the 401
            // response is returned unchanged.
            if (User.shared.user?.userUuid != null && User.shared.user?.password != null &&
                !originalRequest.url.encodedPath.endsWith("auth/getToken/")) {
                if (response.code == 401) {
                    val newAccessToken = runBlocking {
                        val tokenResponse = apiClient.client.create(Api::class.java)
                            .getToken(
                                userUuid = User.shared.user?.userUuid!!,
                                password = User.shared.user?.password!!
                            ).execute()

                        tokenResponse.body()
                    }
                    // If getToken fails or returns no jwt, the old token stays in place and the
                    // request is replayed with it once.
                    newAccessToken?.jwt?.let { Helper.shared.jwt = it }
                    request = originalRequest.newBuilder()
                        .addHeader("Authorization", "Bearer ${Helper.shared.jwt}")
                        .build()
                    // The first 401 response is closed before the retry so its connection is
                    // released.
                    response.close()
                    response = chain.proceed(request)
                }
            }
            return response
        }
    }
}
