/*
 * Declares the Retrofit endpoints of the backend. Each method maps to a relative POST path, which
 * is resolved against the base URL of whichever Retrofit instance creates the interface. Each
 * returns an unexecuted Call that the caller runs with execute or enqueue. Methods marked
 * @FormUrlEncoded send their @Field parameters as a form body, with Int values written as decimal
 * text and null values left out; the few unmarked methods post with no fields.
 * AuthenticationInterceptor also calls getToken directly to renew the JWT after a 401, and
 * BaseCallback is a Callback these Calls can be enqueued with.
 */
package com.ea.easmart.api

import com.ea.easmart.models.BaseResponse
import com.ea.easmart.models.CheckForUpdatesAllResponse
import com.ea.easmart.models.CheckForUpdatesResponse
import com.ea.easmart.models.CheckVersionResponse
import com.ea.easmart.models.DeviceConfigurationsGetConfigurationsResponse
import com.ea.easmart.models.DeviceGetAllResponse
import com.ea.easmart.models.DeviceGetUsersResponse
import com.ea.easmart.models.GetTokenResponse
import com.ea.easmart.models.LogResponse
import com.ea.easmart.models.LoginResponse
import com.ea.easmart.models.NotificationSettingsResponse
import com.ea.easmart.models.ScheduleCommandsResponse
import com.ea.easmart.models.ScheduleResponse
import com.ea.easmart.models.SubscriptionGetExpiryDateResponse
import com.ea.easmart.models.SubscriptionResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface Api {
        /**
         * Unlike the other calls, the device and app details go as request headers and only
         * userUuid goes in the form body; the User-Agent passed here is set for this one request.
         */
        @FormUrlEncoded
        @POST("app/checkUsers/")
        fun appCheckUsers(
            @Header("Device-Name") deviceName: String,
            @Header("Device-Model") deviceModel: String,
            @Header("Device-Version") deviceVersion: String,
            @Header("App-Version") appVersion: String,
            @Header("User-Agent") userAgent: String,
            @Header("Notification-Token") notificationToken: String,
            @Field("userUuid") userUuid: String
        ): Call<BaseResponse>

        /**
         * Takes no arguments and posts no fields, so the whole answer comes back in
         * CheckVersionResponse.
         */
        @POST("app/checkVersion/")
        fun appCheckVersion(
        ): Call<CheckVersionResponse>

        /**
         * Pairs the apple identifier with a password and reads the reply only as BaseResponse, so
         * the caller gets no account data back.
         */
        @FormUrlEncoded
        @POST("auth/apple/delete/")
        fun appleDelete(
            @Field("apple") apple: String,
            @Field("password") password: String
        ): Call<BaseResponse>

        /**
         * Every field is a non-null String, so a caller without an email or name must still pass
         * some string for it.
         */
        @FormUrlEncoded
        @POST("auth/apple/login/")
        fun appleLogin(
            @Field("apple") apple: String,
            @Field("password") password: String,
            @Field("email") email: String,
            @Field("name") name: String,
            @Field("surname") surname: String
        ): Call<LoginResponse>

        /**
         * Email-and-password counterpart of appleDelete, googleDelete and phoneDelete, each of
         * which posts to its own auth path.
         */
        @FormUrlEncoded
        @POST("auth/delete/")
        fun delete(
            @Field("email") email: String,
            @Field("password") password: String
        ): Call<BaseResponse>

        /**
         * Identifies the device only by deviceKey, the same key that most device, schedule, log
         * and notification calls below carry as a field.
         */
        @FormUrlEncoded
        @POST("device/add/")
        fun deviceAdd(
            @Field("deviceKey") deviceKey: String
        ): Call<BaseResponse>

        /**
         * emailOrPhone is one free-text field, so either form of contact goes through the same
         * parameter.
         */
        @FormUrlEncoded
        @POST("device/auth/addUser/")
        fun deviceAddUser(
            @Field("deviceKey") deviceKey: String,
            @Field("emailOrPhone") emailOrPhone: String
        ): Call<BaseResponse>

        @FormUrlEncoded
        @POST("device/changeName/")
        fun deviceChangeName(
            @Field("deviceKey") deviceKey: String,
            @Field("deviceName") deviceName: String
        ): Call<BaseResponse>

        /**
         * Checks a single device by key, while deviceCheckForUpdatesAll below takes no key and is
         * read into its own response type.
         */
        @FormUrlEncoded
        @POST("device/checkForUpdates/")
        fun deviceCheckForUpdates(
            @Field("deviceKey") deviceKey: String
        ): Call<CheckForUpdatesResponse>

        @POST("device/checkForUpdatesAll/")
        fun deviceCheckForUpdatesAll(
        ): Call<CheckForUpdatesAllResponse>

        /**
         * The Kotlin name drops the Detailed part of the path, so search by path when tracing this
         * endpoint.
         */
        @FormUrlEncoded
        @POST("device/configurations/getDetailedConfigurations/")
        fun deviceConfigurationsGetConfigurations(
            @Field("deviceKey") deviceKey: String
        ): Call<DeviceConfigurationsGetConfigurationsResponse>

        /**
         * colors is a single string field, so any list of colors must be serialized by the caller
         * before this call; the same holds for setFlowColors and setSequentialColors.
         */
        @FormUrlEncoded
        @POST("device/configurations/setBreathColors/")
        fun deviceConfigurationsSetBreathColors(
            @Field("deviceKey") deviceKey: String,
            @Field("colors") colors: String
        ): Call<BaseResponse>

        /**
         * buttonNumber is typed String rather than Int, so the caller formats the number itself.
         */
        @FormUrlEncoded
        @POST("device/configurations/setButtonTitle/")
        fun deviceConfigurationsSetButtonTitle(
            @Field("deviceKey") deviceKey: String,
            @Field("buttonNumber") buttonNumber: String,
            @Field("buttonTitle") buttonTitle: String
        ): Call<BaseResponse>

        @FormUrlEncoded
        @POST("device/configurations/setFlowColors/")
        fun deviceConfigurationsSetFlowColors(
            @Field("deviceKey") deviceKey: String,
            @Field("colors") colors: String
        ): Call<BaseResponse>

        @FormUrlEncoded
        @POST("device/configurations/setSequentialColors/")
        fun deviceConfigurationsSetSequentialColors(
            @Field("deviceKey") deviceKey: String,
            @Field("colors") colors: String
        ): Call<BaseResponse>

        @FormUrlEncoded
        @POST("device/configurations/setState/")
        fun deviceConfigurationsSetState(
            @Field("deviceKey") deviceKey: String,
            @Field("state") state: String
        ): Call<BaseResponse>

        /**
         * A null time is left out of the body, so only the slot passed in is changed.
         */
        @FormUrlEncoded
        @POST("device/configurations/setTime/")
        fun deviceConfigurationsSetTime(
            @Field("deviceKey") deviceKey: String,
            @Field("time1") time1: String?,
            @Field("time2") time2: String?
        ): Call<BaseResponse>

        @FormUrlEncoded
        @POST("device/configurations/setWiFiPassword/")
        fun deviceConfigurationsSetWiFiPassword(
            @Field("deviceKey") deviceKey: String,
            @Field("wifiPassword") wifiPassword: String
        ): Call<BaseResponse>

        /**
         * Takes no deviceKey, unlike the per-device calls around it.
         */
        @POST("device/getAll/")
        fun deviceGetAll(
        ): Call<DeviceGetAllResponse>

        /**
         * Shares the device/auth/ prefix with addUser, removeUser and updatePlan.
         */
        @FormUrlEncoded
        @POST("device/auth/getUsers/")
        fun deviceGetUsers(
            @Field("deviceKey") deviceKey: String
        ): Call<DeviceGetUsersResponse>

        /**
         * Removes a user by userUuid, whereas deviceAddUser names the user by email or phone.
         */
        @FormUrlEncoded
        @POST("device/auth/removeUser/")
        fun deviceRemoveUser(
            @Field("deviceKey") deviceKey: String,
            @Field("userUuid") userUuid: String
        ): Call<BaseResponse>

        @FormUrlEncoded
        @POST("device/auth/updatePlan/")
        fun deviceUpdatePlan(
            @Field("deviceKey") deviceKey: String
        ): Call<BaseResponse>

        @FormUrlEncoded
        @POST("auth/forgotPassword/")
        fun forgotPassword(
            @Field("email") email: String
        ): Call<BaseResponse>

        /**
         * AuthenticationInterceptor calls this synchronously with the stored uuid and password,
         * and it skips its own refresh for any path ending in auth/getToken/. If this path
         * changed, a 401 from getToken would start another getToken.
         */
        @FormUrlEncoded
        @POST("auth/getToken/")
        fun getToken(
            @Field("userUuid") userUuid: String,
            @Field("password") password: String,
        ): Call<GetTokenResponse>

        @FormUrlEncoded
        @POST("auth/google/delete/")
        fun googleDelete(
            @Field("google") google: String,
            @Field("password") password: String
        ): Call<BaseResponse>

        /**
         * Unlike appleLogin, this sends no email field.
         */
        @FormUrlEncoded
        @POST("auth/google/login/")
        fun googleLogin(
            @Field("google") google: String,
            @Field("password") password: String,
            @Field("name") name: String,
            @Field("surname") surname: String
        ): Call<LoginResponse>

        @FormUrlEncoded
        @POST("auth/login/")
        fun login(
            @Field("email") email: String,
            @Field("password") password: String
        ): Call<LoginResponse>

        /**
         * Carries userUuid and deviceKey together with the message text in one form body.
         */
        @FormUrlEncoded
        @POST("logs/add/")
        fun logsAdd(
            @Field("userUuid") userUuid: String,
            @Field("deviceKey") deviceKey: String,
            @Field("message") message: String
        ): Call<BaseResponse>

        /**
         * page is an Int written as decimal text, so page 2 is sent as page=2.
         */
        @FormUrlEncoded
        @POST("logs/get/")
        fun logsGet(
            @Field("deviceKey") deviceKey: String,
            @Field("page") page: Int
        ): Call<LogResponse>

        /**
         * deviceType is sent as a number next to the target deviceKey and the raw message string;
         * schedulesCommandsGet takes the same Int deviceType.
         */
        @FormUrlEncoded
        @POST("mqtt/publish/")
        fun mqttPublish(
            @Field("deviceType") deviceType: Int,
            @Field("deviceKey") deviceKey: String,
            @Field("message") message: String
        ): Call<BaseResponse>

        @FormUrlEncoded
        @POST("notificationsettings/get/")
        fun notificationSettingsGet(
            @Field("deviceKey") deviceKey: String
        ): Call<NotificationSettingsResponse>

        /**
         * notificationTypes is one string, so a set of types must be encoded by the caller.
         */
        @FormUrlEncoded
        @POST("notificationsettings/update/")
        fun notificationSettingsUpdate(
            @Field("deviceKey") deviceKey: String,
            @Field("notificationTypes") notificationTypes: String
        ): Call<BaseResponse>

        @FormUrlEncoded
        @POST("auth/phone/delete/")
        fun phoneDelete(
            @Field("phone") phone: String,
            @Field("password") password: String
        ): Call<BaseResponse>

        @FormUrlEncoded
        @POST("auth/phone/login/")
        fun phoneLogin(
            @Field("phone") phone: String,
            @Field("password") password: String
        ): Call<LoginResponse>

        /**
         * Sends both password and password2, and this interface does not compare them itself.
         */
        @FormUrlEncoded
        @POST("auth/phone/register/")
        fun phoneRegister(
            @Field("phone") phone: String,
            @Field("password") password: String,
            @Field("password2") password2: String
        ): Call<BaseResponse>

        /**
         * Returns LoginResponse like phoneLogin, though it posts to the sms path.
         */
        @FormUrlEncoded
        @POST("auth/phone/sms/")
        fun phoneSms(
            @Field("phone") phone: String,
            @Field("password") password: String
        ): Call<LoginResponse>

        /**
         * Reads the reply only as BaseResponse; resendActivationEmail below takes the same email
         * on its own.
         */
        @FormUrlEncoded
        @POST("auth/register/")
        fun register(
            @Field("email") email: String,
            @Field("password") password: String
        ): Call<BaseResponse>

        @FormUrlEncoded
        @POST("auth/resendActivationEmail/")
        fun resendActivationEmail(
            @Field("email") email: String
        ): Call<BaseResponse>

        /**
         * deviceKey, commandId and notification are required. hour, minute, days and
         * oneTimeDateTime default to null and are then left out of the form body, so a named call
         * that passes only hour and minute sends five fields.
         */
        @FormUrlEncoded
        @POST("schedules/add/")
        fun schedulesAdd(
            @Field("deviceKey") deviceKey: String,
            @Field("commandId") commandId: Int,
            @Field("hour") hour: Int? = null,
            @Field("minute") minute: Int? = null,
            @Field("days") days: String? = null,
            @Field("oneTimeDateTime") oneTimeDateTime: String? = null,
            @Field("notification") notification: Int
        ): Call<BaseResponse>

        /**
         * Takes a deviceType rather than a deviceKey.
         */
        @FormUrlEncoded
        @POST("schedules/commands/get/")
        fun schedulesCommandsGet(
            @Field("deviceType") deviceType: Int
        ): Call<ScheduleCommandsResponse>

        /**
         * Both deviceKey and scheduleId are sent, so the caller needs the device's key as well as
         * the schedule's id.
         */
        @FormUrlEncoded
        @POST("schedules/delete/")
        fun schedulesDelete(
            @Field("deviceKey") deviceKey: String,
            @Field("scheduleId") scheduleId: Int
        ): Call<BaseResponse>

        @FormUrlEncoded
        @POST("schedules/get/")
        fun schedulesGet(
            @Field("deviceKey") deviceKey: String
        ): Call<ScheduleResponse>

        /**
         * Only deviceKey and scheduleId are required. Every other field defaults to null and is
         * then dropped, so a call passing just enabled = 0 sends three fields and leaves the rest
         * out of the request.
         */
        @FormUrlEncoded
        @POST("schedules/update/")
        fun schedulesUpdate(
            @Field("deviceKey") deviceKey: String,
            @Field("scheduleId") scheduleId: Int,
            @Field("enabled") enabled: Int? = null,
            @Field("commandId") commandId: Int? = null,
            @Field("hour") hour: Int? = null,
            @Field("minute") minute: Int? = null,
            @Field("days") days: String? = null,
            @Field("oneTimeDateTime") oneTimeDateTime: String? = null,
            @Field("notification") notification: Int? = null
        ): Call<BaseResponse>

        /**
         * expiryDate is sent as caller-formatted text, and nothing here parses or checks it.
         */
        @FormUrlEncoded
        @POST("subscriptions/add/")
        fun subscriptionsAdd(
            @Field("subscriptionKey") subscriptionKey: String,
            @Field("transactionId") transactionId: String,
            @Field("expiryDate") expiryDate: String
        ): Call<BaseResponse>

        @POST("subscriptions/get/")
        fun subscriptionsGet(
        ): Call<SubscriptionResponse>

        /**
         * Sends the subscriptionKey together with a purchaseToken and reads the answer as
         * SubscriptionGetExpiryDateResponse.
         */
        @FormUrlEncoded
        @POST("subscriptions/getExpiryDate/")
        fun subscriptionsGetExpiryDate(
            @Field("subscriptionKey") subscriptionKey: String,
            @Field("purchaseToken") purchaseToken: String
        ): Call<SubscriptionGetExpiryDateResponse>

        /**
         * Carries no user id; only the new name and surname are in the form body.
         */
        @FormUrlEncoded
        @POST("user/changeName/")
        fun userChangeName(
            @Field("name") name: String,
            @Field("surname") surname: String
        ): Call<BaseResponse>

        /**
         * Sends a single password field and no current password.
         */
        @FormUrlEncoded
        @POST("user/changePassword/")
        fun userChangePassword(
            @Field("password") password: String
        ): Call<BaseResponse>
}
