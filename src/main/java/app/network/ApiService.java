/*
 * Declares the HTTP endpoints as a Retrofit interface; each method returns an RxJava Observable of
 * a BaseResult wrapper whose request runs when it is subscribed. The three clients in this package
 * each create an implementation of this one interface against their own base host, so the server a
 * call reaches depends on which client's apiService it goes through. Calls needing authorization
 * take the Authorization value as an argument each time, since none of the clients' interceptors
 * adds it.
 */
package app.network;

import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.CommonData;
import com.pelnotra.app.bean.TrackInfo;
import com.pelnotra.app.bean.UserInfo;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Retrofit URL-encodes the phone value into the path, so a '/' in it cannot add a segment.
     */
    @GET("/user/password/rest/code//{phone}")
    @Headers("Content-Type: application/json")
    Observable<BaseResult> getVerifyCode(@Path("phone") String phone);

    @GET("/user/password/rest/checkCode")
    @Headers("Content-Type: application/json")
    Observable<BaseResult<CommonData>> checkVerifyCode(@Query("phone") String phone, @Query("code") String code);

    /**
     * Same endpoint as registerAccount; only the typing of the response data as UserInfo differs.
     */
    @Headers("Content-Type: application/json")
    @POST("/user/register/account")
    Observable<BaseResult<UserInfo>> registerAccountWithUser(@Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/user/register/account")
    Observable<BaseResult> registerAccount(@Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/user/password/set")
    Observable<BaseResult> setPassword(@Header("Authorization") String authorization, @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/user/password/login")
    Observable<BaseResult<UserInfo>> login(@Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/user/password/rest/passwordByOldPwd")
    Observable<BaseResult> changePasswordByOldPassword(@Header("Authorization") String authorization, @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/user/password/rest/passwordByPhone")
    Observable<BaseResult> resetPasswordByPhone(@Body RequestBody body);

    @GET("/driver/order/listRunningWaybillByDriverId")
    @Headers("Content-Type: application/json")
    Observable<BaseResult<List<CommonData>>> getRunningWaybills(@Header("Authorization") String authorization, @Query("driverId") String driverId);

    /**
     * Paths without a leading '/' are appended to the base URL's path and those with one start
     * from the host root; the base URLs here end at the root, so both forms reach the same place.
     */
    @GET("driver/personalInfo/invitationCode")
    @Headers("Content-Type: application/json")
    Observable<BaseResult> submitInvitationCode(@Header("Authorization") String authorization, @Query("invitationCode") String invitationCode);

    @Multipart
    @POST("/file/mulUpload")
    Observable<BaseResult> uploadFiles(@Header("Authorization") String authorization, @Part List<MultipartBody.Part> parts);

    /**
     * registType fills the first path segment, so this one method reaches a different endpoint for
     * each value.
     */
    @Headers("Content-Type: application/json")
    @POST("/{registType}/personalInfo/register/info")
    Observable<BaseResult> submitRegisterInfo(@Header("Authorization") String authorization, @Path("registType") String registType, @Body RequestBody body);

    @GET("carger/personalInfo/cargerCompanyInfo")
    @Headers("Content-Type: application/json")
    Observable<BaseResult> getCargerCompanyInfo(@Header("Authorization") String authorization);

    @GET("driver/personalInfo/truckInfo")
    @Headers("Content-Type: application/json")
    Observable<BaseResult> getTruckInfo(@Header("Authorization") String authorization);

    @GET("logistics/personalInfo/logisticsCompanyInfo")
    @Headers("Content-Type: application/json")
    Observable<BaseResult> getLogisticsCompanyInfo(@Header("Authorization") String authorization);

    @GET("h5/updateInfo")
    @Headers("Content-Type: application/json")
    Observable<BaseResult> getUpdateInfo();

    @Multipart
    @POST("/file/upload")
    Observable<BaseResult> uploadFile(@Header("Authorization") String authorization, @Part MultipartBody.Part part);

    /**
     * Retrofit omits any query parameter whose value is null.
     */
    @GET("gps/trajectory")
    @Headers("Content-Type: application/json")
    Observable<BaseResult<TrackInfo>> getTrajectory(@Header("Authorization") String authorization, @Query("tid") String tid, @Query("trname") String trname, @Query("userid") String userId);

    @Headers("Content-Type: application/json")
    @POST("gps/single")
    Observable<BaseResult> uploadSingleLocation(@Header("Authorization") String authorization, @Body RequestBody body);
}
