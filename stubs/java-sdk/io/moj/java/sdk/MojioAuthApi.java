/*
 * Stand-in for the vendor client library io.moj.java.sdk (identity (OAuth2 and account) API); written from the app's calls.
 */
package io.moj.java.sdk;

import io.moj.java.sdk.model.request.ForgotPasswordRequest;
import io.moj.java.sdk.model.request.RegistrationRequest;
import io.moj.java.sdk.model.request.ResetPasswordRequest;
import io.moj.java.sdk.model.response.AuthResponse;
import io.moj.java.sdk.model.response.RegistrationResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * OAuth2 token grants and account requests; paths relative to the environment's accounts
 * (identity) URL plus "/". Account requests carry the client's Basic authorization.
 */
public interface MojioAuthApi {

    @FormUrlEncoded
    @POST("oauth2/token")
    Call<AuthResponse> login(@Field("grant_type") String grantType, @Field("username") String username,
                             @Field("password") String password, @Field("client_id") String clientId,
                             @Field("client_secret") String clientSecret, @Field("scope") String scope);

    @FormUrlEncoded
    @POST("oauth2/token")
    Call<AuthResponse> refresh(@Field("grant_type") String grantType, @Field("refresh_token") String refreshToken,
                               @Field("client_id") String clientId, @Field("client_secret") String clientSecret,
                               @Field("device_id") String deviceId);

    @POST("account/signup")
    Call<RegistrationResponse> register(@Header("Authorization") String authorization, @Body RegistrationRequest request);

    @POST("account/forgot-password")
    Call<RegistrationResponse> forgotPassword(@Header("Authorization") String authorization, @Body ForgotPasswordRequest request);

    @POST("account/reset-password")
    Call<RegistrationResponse> resetPassword(@Header("Authorization") String authorization, @Body ResetPasswordRequest request);
}
