/*
 * Retrofit interface describing the server's POST endpoints, each path resolved against the base
 * URL given to RestClient. @Header arguments become HTTP headers and @Query arguments are appended
 * to the URL; none of the methods declares a request body. Most return the raw ResponseBody for
 * the caller to parse, while qrScan and qrInstituteLogoName are decoded by Gson into model
 * classes. A method only builds a Call; nothing is sent until execute or enqueue runs it, and one
 * Call can run once.
 */
package com.ems.simregister.restservice;

import com.ems.simregister.model.namelogo.GetNameLogo;
import com.ems.simregister.model.qrscan.QRScan;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RestService {


    //  simulation auth
    @POST("Users.svc/UsersRest/Authenticate2")
    Call<ResponseBody> userLogin(@Header("Key") String key,
                                 @Header("LicenseKey") String licenseKey,
                                 @Header("LoginId") String loginId,
                                 @Header("Password") String password,
                                 @Query("culture") String culture);


    //  user registration

    @POST("Users.svc/UsersRest/UpdateLearner")
    Call<ResponseBody> userRegistration(@Header("Key") String key,
                                      @Header("LicenseKey") String licenseKey,
                                        @Query("firstName") String firstName,
                                        @Query("lastName") String lastName,
                                        @Query("email")  String email);



    //  qr scan
    @POST("ipad")
    Call<QRScan> qrScan(@Header("Authorization-Key") String authorizationKey,
                        @Header("Authorization-Token") String authorizationToken,
                        @Header("Key") String key,
                        @Header("LicenseKey") String licenseKey,
                        @Query("ip") String ip,
                        @Query("app") String app,
                        @Query("device") String device,
                        @Query("license") String license);



    //  qrcode institute logo name
    @POST("Framework.svc/FrameworkRest/GetHomePageInfo")
    Call<GetNameLogo> qrInstituteLogoName(@Header("Key") String key,
                                                  @Header("LicenseKey") String licenseKey);



    //  get blob parameter

    @POST("Framework.svc/FrameworkRest/GetSystemParameter")
    Call<ResponseBody> getBlobParameters(@Header("key") String key,
                                         @Header("Licensekey") String licenseKey,
                                         @Query("parameterName") String parameterName);



    //  get registration screen data

    @POST("Session.svc/SessionRest/GetScheduleByNameAndDataSimRegister")
    Call<ResponseBody> getRegistrationScreenList(@Header("Key") String key,
                                                 @Header("LicenseKey") String licenseKey,
                                                 @Query("sessionName") String sessionName,
                                                 @Query("scheduleDate") String scheduleDate,
                                                 @Query("culture") String culture);





    //  get  session list

    @POST("Session.svc/SessionRest/GetUserDashboardCalendar")
    Call<ResponseBody> getSessionList(@Header("Key") String key,
                                      @Header("LicenseKey") String licenseKey,
                                      @Query("UserId") int userId,
                                      @Query("UserType") int userType,
                                      @Query("userPrivilege") int userPrivilege,
                                      @Query("Date") String date,
                                      @Query("culture") String culture);


    /**
     * Its three ints are always sent, since primitives cannot be null and so are never dropped the
     * way a null String is.
     */
    @POST("Session.svc/CourseRest/RegisterCourseParticipant")
    Call<ResponseBody> evregisterForSession(@Header("Key") String key,
                                       @Header("LicenseKey") String licenseKey,
                                            @Query("userId") int userId,
                                       @Query("id")  int id,
                                       @Query("profileId")  int profileId);


    /**
     * The Java parameter id goes out as the query parameter scheduleId, because the annotation
     * supplies the name.
     */
    @POST("Session.svc/SessionRest/RegisterScheduleParticipant")
    Call<ResponseBody> scregisterForSession(@Header("Key") String key,
                                            @Header("LicenseKey") String licenseKey,
                                            @Query("scheduleId")  int id,
                                            @Query("profileId")  int profileId);


    /**
     * messageIds travels as one String query value; Retrofit URL-encodes it but neither splits nor
     * joins it.
     */
    @POST("Framework.svc/FrameworkRest/GetMessagesByIds")
    Call<ResponseBody> getErrorMessage(@Header("Key") String key,
                                                        @Header("LicenseKey") String licenseKey,
                                                        @Query("messageIds") String messageIds,
                                                        @Query("culture") String culture);


}
