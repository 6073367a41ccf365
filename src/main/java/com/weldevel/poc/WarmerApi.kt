/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions, which suspend until the
 * body is converted to the return type. Paths lack a leading slash, so they resolve against the
 * base URL. Non-2xx replies throw instead of returning.
 */
package com.weldevel.poc

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface WarmerApi {
  @GET("api/app-version")
  suspend fun appVersion(): AppVersionResponse

  @POST("api/login")
  suspend fun login(@Body request: LoginRequest): UserProfileResponse

  @POST("api/logout")
  suspend fun logout(@Body request: LogoutRequest): UserResponse

  @POST("api/signup")
  suspend fun signup(@Body request: RegisterRequest): UserResponse

  /**
   * Sends the same RegisterRequest shape as signup; only the path differs.
   */
  @POST("api/registerOrUpdate")
  suspend fun registerOrUpdate(@Body request: RegisterRequest): UserResponse

  /**
   * Start and check share one request and response type, so both steps of verification send the
   * same shape.
   */
  @POST("api/phone/start-verification")
  suspend fun startPhoneVerification(
    @Body request: PhoneVerificationRequest
  ): PhoneVerificationResponse

  @POST("api/phone/check-verification")
  suspend fun checkPhoneVerification(
    @Body request: PhoneVerificationRequest
  ): PhoneVerificationResponse

  /**
   * userId fills the path segment and deviceId goes in the query string; check and seeMeMessages
   * work the same way.
   */
  @GET("api/users/{userId}")
  suspend fun getUser(
    @Path("userId") userId: String,
    @Query("deviceId") deviceId: String
  ): UserProfileResponse

  @POST("api/location")
  suspend fun updateLocation(@Body request: LocationUpdateRequest): UserResponse

  @GET("api/check/{userId}")
  suspend fun check(
    @Path("userId") userId: String,
    @Query("deviceId") deviceId: String
  ): CheckResponse

  @POST("api/see-me")
  suspend fun seeMe(@Body request: SeeMeRequest): SeeMeResponse

  @GET("api/see-me/{userId}")
  suspend fun seeMeMessages(
    @Path("userId") userId: String,
    @Query("deviceId") deviceId: String
  ): SeeMeMessagesResponse

  @POST("api/dismiss")
  suspend fun dismiss(@Body request: DismissRequest): DismissResponse
}
