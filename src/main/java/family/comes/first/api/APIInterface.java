/*
 * Declares the seven POST endpoints, with each path resolved against the base URL from
 * Client.getClient. Every call takes its headers from Client.signedParams, and all but
 * getCurrentCircle also send a JSON body, which must be the same map that was signed. Gson parses
 * the answers into RegesteredResponse, CurrentCircleResponce or LocationResponse.
 */
package family.comes.first.api;

import family.comes.first.model.LocationResponse;
import family.comes.first.model.RegesteredResponse;
import family.comes.first.model.currentcircle.CurrentCircleResponce;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Backend calls: params go as headers (with the mac), jsonmap as the JSON body.
 */
public interface APIInterface {

    @POST("register")
    Call<RegesteredResponse> register(@HeaderMap Map<String, String> params, @Body Map<String, Object> jsonmap);

    /**
     * Sends no body, so its mac covers the headers only.
     */
    @POST("getCurrentCircle")
    Call<CurrentCircleResponce> getCurrentCircle(@HeaderMap Map<String, String> params);

    @POST("getMembers")
    Call<CurrentCircleResponce> getMembers(@HeaderMap Map<String, String> params, @Body Map<String, Object> jsonmap);

    @POST("addMember")
    Call<CurrentCircleResponce> addMember(@HeaderMap Map<String, String> params, @Body Map<String, Object> jsonmap);

    @POST("deleteMember")
    Call<RegesteredResponse> deleteMember(@HeaderMap Map<String, String> params, @Body Map<String, Object> jsonmap);

    @POST("exitCircle")
    Call<RegesteredResponse> exitCircle(@HeaderMap Map<String, String> params, @Body Map<String, Object> jsonmap);

    @POST("updateLocation")
    Call<LocationResponse> updateLocation(@HeaderMap Map<String, String> params, @Body Map<String, Object> jsonmap);
}
