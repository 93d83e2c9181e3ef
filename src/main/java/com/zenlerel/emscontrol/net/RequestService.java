/*
 * Retrofit interface mapping each method to a backend REST call; the paths have no leading slash,
 * so they resolve relative to the base URL that HttpMethod gives Retrofit. Every method except
 * getVersionUpDate expects its reply wrapped in HttpResult, and a raw HttpResult leaves the data
 * field untyped for Gson. Bodies are written and replies parsed with HttpMethod's shared Gson.
 */
package com.zenlerel.emscontrol.net;

import com.zenlerel.commonlib.bean.EMSPayRestultEntity;
import com.zenlerel.commonlib.bean.TrainPayStatusEntity;
import com.zenlerel.commonlib.bean.TrainResultCommitEntity;
import com.zenlerel.commonlib.bean.TrainResultResponseEntity;
import com.zenlerel.commonlib.bean.UpLoadApkEntity;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.emscontrol.EmsConfigEntity;
import com.zenlerel.emscontrol.emspay.EmsCouponEntity;
import com.zenlerel.emscontrol.emspay.EmsPayEntity;
import com.zenlerel.emscontrol.emspay.TrainHeartResult;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface RequestService {

    @GET("users/smsreg")
    Observable<HttpResult> smsreg(@Query("phone") String phone);

    /**
     * getEmsList and getUserEmsConfig declare the same GET request with the same parameter types.
     */
    @GET("users/{id}/emsconfig")
    Observable<HttpResult<EmsConfigEntity>> getEmsList(@Path("id") String id, @QueryMap HashMap<String, Object> option);

    /**
     * Two path placeholders are filled from the id and emsconfigId arguments; the map becomes the
     * JSON body.
     */
    @POST("users/{id}/emsconfig/{emsconfigId}/user-train")
    Observable<HttpResult> bindTrainEms(@Path("id") String id, @Path("emsconfigId") String emsconfigId, @Body HashMap<String, Object> option);

    @POST("users/{id}/emsconfig")
    Observable<HttpResult> createEmsConfig(@Path("id") String id, @Body EmsConfigEntity.EmsParamObject emsParamObject);

    @PUT("users/{id}/emsconfig/{emsconfigId}")
    Observable<HttpResult> putEmsConfig(@Path("id") String id, @Path("emsconfigId") String emsconfigId, @Body EmsConfigEntity.EmsParamObject emsParamObject);

    @DELETE("users/{id}/emsconfig/{emsconfigId}")
    Observable<HttpResult> deleteEmsConfig(@Path("id") String id, @Path("emsconfigId") String emsconfigId);

    @GET("users/{id}/emsconfig")
    Observable<HttpResult<EmsConfigEntity>> getUserEmsConfig(@Path("id") String id, @QueryMap HashMap<String, Object> option);

    /**
     * Query parameters come entirely from the map, so an empty map sends the bare path.
     */
    @GET("vouchers/account")
    Observable<HttpResult<EmsCouponEntity>> getEmsCoupon(@QueryMap HashMap<String, Object> option);

    @POST("vouchers/payment")
    Observable<HttpResult> payEms(@Body EmsPayEntity emsPayEntity);

    /**
     * GET and POST share this path: the GET reads payment status from query parameters, while
     * endEmsTrain posts a JSON body.
     */
    @GET("vouchers/payment/status")
    Observable<HttpResult<EMSPayRestultEntity>> getTrainPayStatus(@QueryMap HashMap<String, Object> option);

    @POST("vouchers/payment/status")
    Observable<HttpResult> endEmsTrain(@Body HashMap<String, Object> option);

    /**
     * postUserTrainActivity and commitTrainResult POST to the same path; only commitTrainResult
     * types the reply data.
     */
    @POST("statistical/user-train-activity")
    Observable<HttpResult> postUserTrainActivity(@Body TrainHeartResult option);

    @POST("statistical/user-train-activity")
    Observable<HttpResult<TrainResultResponseEntity>> commitTrainResult(@Body TrainResultCommitEntity commitEntity);


    /**
     * Declared as PUT; the wrapper in HttpMethod is named postDeviceConnectStatus.
     */
    @PUT("ems/connect")
    Observable<HttpResult<EmsConnectReponseStatus>> postDeviceConnectStatus(@Body EmsConnectStatus emsConnectStatus);

    /**
     * Reply is parsed straight into UpLoadApkEntity with no HttpResult envelope, so no code field
     * is checked.
     */
    @GET("platform_system_param")
    Observable<UpLoadApkEntity> getVersionUpDate();

    /**
     * Same path as payEms but with a TrainPayStatusEntity body.
     */
    @POST("vouchers/payment")
    Observable<HttpResult> commitTrainPay(@Body TrainPayStatusEntity trainPayStatusEntity);
}
