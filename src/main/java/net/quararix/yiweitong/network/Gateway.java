/*
 * Builds one shared Retrofit client for the app's backend and declares each endpoint as a
 * DataService method that returns the raw response body as a String. getInstance creates the
 * client on first use. Its OkHttp interceptor runs for every request, reads the stored user and
 * WeChat profiles at that moment and adds identity and platform headers. A change of login
 * therefore shows up on the next call without rebuilding the client. Callers such as
 * UploadFragment enqueue the returned Call and parse the JSON text themselves.
 */
package net.quararix.yiweitong.network;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import net.quararix.yiweitong.YWT;
import net.quararix.yiweitong.utils.StorageUtils;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public class Gateway {

    /**
     * The annotations on each method fix the HTTP verb, path and encoding. FieldMap methods send
     * form fields, Query methods add a URL parameter, and Part methods send multipart bodies.
     * Paths start with a slash, so Retrofit resolves them against the host root.
     */
    public interface DataService {

        /**
         * Form-encoded POST; the entries of options become the form fields as given.
         */
        @POST("/myapi/register_wechat_follower")
        @FormUrlEncoded
        Call<String> registerWechatFollower(@FieldMap Map<String, String> options);

        /**
         * location goes into the query string, URL-encoded by Retrofit.
         */
        @GET("/myapi/location")
        Call<String> getLocation(@Query("location") String location);

        @FormUrlEncoded
        @POST("/myapi/update_character")
        Call<String> updateCharacter(@FieldMap Map<String, String> options);

        // 租客录入接口
        @Multipart
        @POST("/myapi/upload_tenant_info")
        Call<String> uploadInfo(@Part List<MultipartBody.Part> files);

        // 新版租客录入接口
        @Multipart
        @POST("/myapi/upload_tenant_info_v3")
        Call<String> uploadInfoV2(@Part List<MultipartBody.Part> files);

        // 按身份证号查询门牌信息
        @GET("/myapi/query_door_info")
        Call<String> getDoorInfo(@Query("idcard") String idcard);

        // 租客信息修改
        @FormUrlEncoded
        @POST("/myapi/update_tenant_info")
        Call<String> updateInfo(@FieldMap Map<String, String> options);

        /**
         * Same form POST shape as getDoorListFromGDADACOM, but under the /msapi prefix instead of
         * /myapi.
         */
        @FormUrlEncoded
        @POST("/msapi/door")
        Call<String> getDoorListFromGDADADS(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/myapi/door")
        Call<String> getDoorListFromGDADACOM(@FieldMap Map<String, String> options);

        /**
         * Form POST under the /mxapi prefix; downloadTenantDoors below follows the same shape.
         */
        @FormUrlEncoded
        @POST("/mxapi/download_switcher_info")
        Call<String> downloadLandlordDoors(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/mxapi/download_tenant_switcher_info")
        Call<String> downloadTenantDoors(@FieldMap Map<String, String> options);

        // 获取房东详情
        @GET("/myapi/query_landlord_info")
        Call<String> getLandlordInfo(@Query("id") int id);

        // 获取房东列表
        @FormUrlEncoded
        @POST("/myapi/query_landlord_list")
        Call<String> getLandlordList(@FieldMap Map<String, String> options);

        // 获取房东录入房屋列表
        @FormUrlEncoded
        @POST("/mxapi/get_room_list")
        Call<String> getLandlordRoomList(@FieldMap Map<String, String> options);

        // 获取租客详情
        @GET("/myapi/query_tenant_info_v2")
        Call<String> getTenantInfo(@Query("id") int id);

        // 锁定租客信息
        @FormUrlEncoded
        @POST("/myapi/lock_tenant_info")
        Call<String> lockTenantInfo(@FieldMap Map<String, String> options);

        // 查询租客列表接口
        @FormUrlEncoded
        @POST("/myapi/query_tenant_list_v2")
        Call<String> getTenantListV2(@FieldMap Map<String, String> options);

        // 获取住宿登记信息
        @GET("/msapi/record")
        Call<String> getCheckInInfo(@Query("id") int id);

        /**
         * The int id is sent as its decimal text in the query string.
         */
        @GET("/myapi/query_record_info_v2")
        Call<String> getRecordInfo(@Query("id") int id);

        // 查询租客住宿记录
        @FormUrlEncoded
        @POST("/myapi/query_record_list_v2")
        Call<String> getRecordList(@FieldMap Map<String, String> options);

        // 查询住宿登记列表
        @FormUrlEncoded
        @POST("/msapi/record_v2")
        Call<String> getCheckinList(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/msapi/hotel")
        Call<String> getHotelList(@FieldMap Map<String, String> options);

        // 获取房屋详情
        @FormUrlEncoded
        @POST("/myapi/query_room_info")
        Call<String> getRoomInfo(@FieldMap Map<String, String> options);

        // 获取房屋列表
        @FormUrlEncoded
        @POST("/myapi/query_room_list_v2")
        Call<String> getRoomList(@FieldMap Map<String, String> options);

        // 获取招聘信息
        @FormUrlEncoded
        @POST("/myapi/query_job_list_v2")
        Call<String> getJobList(@FieldMap Map<String, String> options);

        // 获取通知信息 ID
        @GET("/myapi/query_notice_id")
        Call<String> getNoticeID();

        // 获取通知信息
        @FormUrlEncoded
        @POST("/myapi/query_notice_info")
        Call<String> getNoticeInfo(@FieldMap Map<String, String> options);

        // 获取通知信息列表
        @FormUrlEncoded
        @POST("/myapi/query_notice_list_v2")
        Call<String> getNoticeList(@FieldMap Map<String, String> options);

        // 录入租客住宿信息
        @FormUrlEncoded
        @POST("/myapi/upload_record")
        Call<String> uploadRecord(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/mxapi/register_character_v2")
        Call<String> registerCharacter(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/mxapi/refresh_character")
        Call<String> refreshCharacter(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/mxapi/record_logined")
        Call<String> recordLogined(@FieldMap Map<String, String> options);

        /**
         * Takes no parameters, so the interceptor headers are the only request data.
         */
        @GET("/myapi/download_ads")
        Call<String> getAdsInfo();

        // 上传图片
        @Multipart
        @POST("/myapi/upload_image")
        Call<String> uploadImage(@Part MultipartBody.Part files);

        @FormUrlEncoded
        @POST("/mxapi/get_people_list")
        Call<String> getPeopleList(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/mxapi/get_people_info")
        Call<String> getPersonInfo(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/mxapi/get_app_info")
        Call<String> refreshAppInfo(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/myapi/add_job")
        Call<String> addJob(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/myapi/seek_help")
        Call<String> seekHelp(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/myapi/send_sms_code")
        Call<String> sendSMSCode(@FieldMap Map<String, String> options);
    }

    /**
     * Created on the first getInstance call and reused by every later call, so the interceptor and
     * base URL stay fixed for the life of the process.
     */
    private static DataService mDataService;

    public static DataService getInstance() {
        if (mDataService == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // Runs for every request, so the stored profiles are read fresh each time and are
            // never cached here.
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    YWT app = YWT.getInstance();
                    JSONObject userInfo = (JSONObject) StorageUtils.getUserInfo("JSONObject");
                    JSONObject wechatUserInfo = (JSONObject) StorageUtils.getWeixinInfo("JSONObject");
                    // Every value starts as an empty string, so each header is still sent, empty,
                    // when no user or WeChat profile is stored.
                    String Idcard = "";
                    String Character = "";
                    String Name = "";
                    String Openid = "";
                    String Unionid = "";
                    String Mobile = "";
                    String UserID = "";
                    // One try covers both profiles, and a missing key stops the reads at that
                    // point. A user profile without mobile, for example, still sends Idcard,
                    // Character and Name, but Mobile and UserId stay blank and the WeChat fields
                    // are never read.
                    try {
                        if (userInfo != null) {
                            Idcard = userInfo.getString("idcard");
                            Character = userInfo.getString("character");
                            Name = userInfo.getString("name");
                            Mobile = userInfo.getString("mobile");
                            UserID = userInfo.getString("ID");
                        }
                        if (wechatUserInfo != null) {
                            Openid = wechatUserInfo.getString("openid");
                            Unionid = wechatUserInfo.getString("unionid");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // header() replaces any earlier value with the same name, and the method and
                    // body are copied unchanged. Name is URL-encoded so that non-ASCII characters
                    // become percent escapes, which OkHttp accepts in a header value. The two
                    // WeChat name headers are already percent-encoded text.
                    Request request = original.newBuilder()
                            .header("Platform", "Android")
                            .header("Version", app.getVersionName())
                            .header("Wechat-App-AppID", "YOUR_WECHAT_APP_APPID")
                            .header("Wechat-Public-AppID", "YOUR_WECHAT_PUBLIC_APPID")
                            .header("Wechat-App-Name", "%e5%a3%b9%e5%be%ae%e9%80%9a")
                            .header("Wechat-Public-Name", "%e5%a3%b9%e5%be%ae%e9%80%9a")
                            .header("Idcard", Idcard)
                            .header("Character", Character)
                            .header("Openid", Openid)
                            .header("Unionid", Unionid)
                            .header("Name", URLEncoder.encode(Name))
                            .header("Mobile", Mobile)
                            .header("UserId", UserID)
                            .method(original.method(), original.body())
                            .build();
                    // Passes the rewritten request down the chain and returns the response
                    // unchanged.
                    return chain.proceed(request);
                }
            });
            OkHttpClient client = httpClient.build();
            // ScalarsConverterFactory makes Call<String> yield the raw body text; no JSON
            // conversion happens in this layer.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api-server.example/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(client)
                    .build();
            // retrofit.create returns a proxy that turns each DataService method call into an HTTP
            // request described by its annotations.
            mDataService = retrofit.create(DataService.class);
        }
        return mDataService;
    }

}
