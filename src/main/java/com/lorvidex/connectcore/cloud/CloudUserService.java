/*
 * Implements the user service against the cloud REST API. Each supported operation maps its
 * request object to a cloud request, runs the matching CloudAPI call synchronously on the calling
 * thread, and turns the reply into the shared response type. A non-2xx reply becomes a
 * ConnectCloudException, and I/O failures from execute() propagate as IOException. Instances come
 * only from the Builder, whose settings feed a CloudClientFactory once at construction; the
 * resulting API proxy and the default source are then reused by later calls.
 */
package com.lorvidex.connectcore.cloud;

import android.accounts.Account;
import android.content.Context;
import android.util.Log;

import com.lorvidex.connectcore.UserService;
import com.lorvidex.connectcore.actions.ConnectException;
import com.lorvidex.connectcore.actions.ConnectResponse;
import com.lorvidex.connectcore.actions.CreateUserRequest;
import com.lorvidex.connectcore.actions.CreateUserResponse;
import com.lorvidex.connectcore.actions.FindUserRequest;
import com.lorvidex.connectcore.actions.FindUserResponse;
import com.lorvidex.connectcore.actions.GetMasterDataRequest;
import com.lorvidex.connectcore.actions.GetMasterDataResponse;
import com.lorvidex.connectcore.actions.GetUserResponse;
import com.lorvidex.connectcore.actions.SubscribeRequest;
import com.lorvidex.connectcore.actions.SubscribeResponse;
import com.lorvidex.connectcore.actions.UpdateUserRequest;
import com.lorvidex.connectcore.actions.UpdateUserResponse;
import com.lorvidex.connectcore.auth.AuthToken;
import com.lorvidex.connectcore.cloud.request.CreateAccountCloudRequest;
import com.lorvidex.connectcore.cloud.request.GetUserCloudRequest;
import com.lorvidex.connectcore.cloud.request.UpdateUserCloudRequest;
import com.lorvidex.connectcore.cloud.response.GetUserCloudResponse;
import com.lorvidex.connectcore.scv.model.SocialApplication;
import com.lorvidex.connectcore.scv.model.SocialApplications;
import com.lorvidex.connectcore.scv.request.CreateAccountSocialRequest;
import com.lorvidex.merger.Merge;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;

public class CloudUserService implements UserService{

  private static final String TAG = "CloudUserService";
  /**
   * Retrofit proxy built once in the constructor; every network call in this class goes through
   * it.
   */
  private com.lorvidex.connectcore.cloud.CloudAPI mApi;
  /**
   * Default source id, used by createUser when the request carries none.
   */
  private String mSource;

  /**
   * If the factory throws, the exception is rethrown as an IllegalStateException.
   */
  private CloudUserService(Builder __builder) {

    try {
      mSource = __builder.mSource;
      // The client id and secret are null if their builder setters were never called; the factory
      // receives them as they are.
      CloudClientFactory factory = new CloudClientFactory(__builder.mContext, __builder.mClientId, __builder.mClientSecret);
      // A logging interceptor is attached only when a level was set; otherwise the factory's
      // logging interceptor is left unset here.
      if(__builder.mLoggingLevel != null) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(__builder.mLoggingLevel);
        factory.setLoggingInterceptor(logging);
      }
      mApi = factory.build();
    } catch (IOException e) {
      throw new IllegalStateException("Could not create cloud client", e);
    } catch (CertificateException e) {
      throw new IllegalStateException("Could not create cloud client", e);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException("Could not create cloud client", e);
    } catch (KeyStoreException e) {
      throw new IllegalStateException("Could not create cloud client", e);
    } catch (KeyManagementException e) {
      throw new IllegalStateException("Could not create cloud client", e);
    }
  }

  @Override
  public CreateUserResponse createUser(CreateUserRequest request) throws ConnectException, IOException {

    // The first constructor argument is a fixed data-controller value and is not taken from the
    // request.
    CreateAccountCloudRequest newRequest = new CreateAccountCloudRequest("patata", request.getEmail(), request.getPassword());
    // A source id on the request wins, and only a null one falls back to the builder's source. For
    // example, a null request source with builder source "app" sends "app".
    newRequest.setFirstName(request.getFirstName())
      .setLastName(request.getLastName())
      .setSourceId(request.getSourceId() == null? mSource : request.getSourceId())
      .setDateOfBirth(request.getDateOfBirth())
      .setMinAgeConfirmation(request.getMinAgeConfirmation())
      .setPhoneNumber(request.getMobileNumber());

    Log.w(TAG, "Scopes are ignored until its implemented at cloud environment!");

    // Because this is a raw Class, the result of toResponse is cast back to CreateUserResponse.
    Class res = CreateUserResponse.class;

    Response response = mApi.createUser(newRequest).execute();
    // toResponse throws ConnectCloudException when the reply is not successful.
    return (CreateUserResponse)toResponse(res, response);
  }

  @Override
  public FindUserResponse findUser(FindUserRequest request) throws IOException, ConnectException {
    Response response = mApi.findUser(request.getEmail(), request.getMobileNumber()).execute();

    if(!response.isSuccessful()) {
      throw new ConnectCloudException(response);
    }

    return toResponse(FindUserResponse.class, response);
  }

  /**
   * Converts a successful Retrofit reply into an instance of __result. The body is the single
   * source object handed to Merge, and the raw reply is then attached through setResponse. A
   * non-2xx status throws ConnectCloudException before the body is read.
   */
  private <T extends ConnectResponse> T toResponse(Class<T> __result, Response __response) throws ConnectException {

    ArrayList<Object> response = new ArrayList<>();

    if(!__response.isSuccessful()) {
      throw new ConnectCloudException(__response);
    }

    response.add(__response.body());

    T resp = new Merge().with(__result, response.toArray(new Object[response.size()]));
    resp.setResponse(__response);

    return resp;
  }

  @Override
  public GetUserResponse getUser(AuthToken token) throws IOException, ConnectException {

    // The default scope asks for email, phoneNumber, dateOfBirth, firstName and lastName, sent as
    // one comma-separated query value.
    GetUserCloudRequest getUserCloudRequest = new GetUserCloudRequest();
    final Response<GetUserCloudResponse> cloudResponse = mApi.getUser(getUserCloudRequest.getScope(), token).execute();

    if (!cloudResponse.isSuccessful()) {
      throw new ConnectCloudException(cloudResponse);
    }

    // Merge builds the response from the body, while the social applications are parsed separately
    // below.
    final GetUserResponse response = new Merge().with(GetUserResponse.class, cloudResponse.body());

    // Each entry has the form "<name>:<id>"
    String[] socialApplicationsInfo = cloudResponse.body().getSocialApplications();
    if (socialApplicationsInfo != null && socialApplicationsInfo.length > 0) {
      SocialApplications socialApplications = new SocialApplications();
      for (String socialApplicationInfo : socialApplicationsInfo) {
        // The entry "net:42" gives the name "net" and the id "42". Anything after a second colon
        // is ignored, and an entry with no colon makes part[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] part = socialApplicationInfo.split(":");
        socialApplications.add(new SocialApplication(part[0], part[1]));
      }

      // This is set only when at least one entry exists.
      response.setSocialApplications(socialApplications);
    }

    response.setResponse(cloudResponse);
    return response;
  }

  @Override
  public UpdateUserResponse updateUser(UpdateUserRequest __request, AuthToken token) throws ConnectException, IOException {

    UpdateUserCloudRequest cloudRequest = new UpdateUserCloudRequest(__request.getEmail());
    // The data controller is the same fixed value that createUser sends and is not taken from
    // __request.
    cloudRequest.setFirstName(__request.getFirstName())
            .setLastName(__request.getLastName())
            .setMobileNumber(__request.getMobileNumber())
            .setDateOfBirth(__request.getDateOfBith())
            .setDataController("patata");

    Response<UpdateUserResponse> response = mApi.updateUser(cloudRequest, token).execute();

    // The failure check happens here, so toResponse only sees successful replies.
    if(!response.isSuccessful()) {
      throw new ConnectCloudException(response);
    }

    return toResponse(UpdateUserResponse.class, response);
  }

  @Override
  public SubscribeResponse subscribeUser(SubscribeRequest __request) throws ConnectException, IOException {
    return null;
  }

  @Override
  public CreateUserResponse creatUserWithSocial(CreateAccountSocialRequest mRequestData, AuthToken accessToken) {
    Log.e(TAG, "Not implemented yet");
    return null;
  }

  @Override
  public GetMasterDataResponse getMasterData(GetMasterDataRequest __request) throws ConnectException, IOException {
    Log.w("CloudService:", "getMasterData call against SCV_PROD");
    return null;
  }

  @Override
  public void setActiveAccount(Account account) {

  }

  /**
   * Collects settings for the private constructor, which reads these package-private fields
   * directly. Any value that is never set stays null and is passed on as null.
   */
  public static final class Builder {

    Context mContext;
    String mClientId;
    String mClientSecret;
    HttpLoggingInterceptor.Level mLoggingLevel;
    String mSource;

    public Builder(Context __context) {
      mContext = __context;
    }



    public Builder setClientId(String __clientId) {
      this.mClientId = __clientId;
      return this;
    }

    public Builder setClientSecret(String __clientSecret) {
      this.mClientSecret = __clientSecret;
      return this;
    }

    public Builder setLoggingLevel(HttpLoggingInterceptor.Level __level) {
      this.mLoggingLevel = __level;
      return this;
    }

    public Builder setSource(String __source) {
      this.mSource = __source;
      return this;
    }

    /**
     * Each call creates a new client and throws IllegalStateException if the client factory fails.
     */
    public CloudUserService build() {
      return new CloudUserService(this);
    }
  }
}
