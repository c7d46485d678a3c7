/*
 * Sends request models to the quick-registration API and turns the reply into a response model.
 * doCreateSubscription rejects an empty client id and runs the model's mandatory-field and format
 * checks, then calls execute. execute looks up the URL path and response class for the model's
 * runtime class in two static tables, posts the model with the client id, and parses the body with
 * Gson. Both tables are keyed by exact class, so a subclass of a registered model finds no entry
 * and fails with SupernovaException.
 */
package com.lorvidex.qr.http;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.common.model.Environment;
import com.lorvidex.common.model.Model;
import com.lorvidex.common.util.TextUtils;
import com.lorvidex.qr.model.request.CreateSubscriptionRequestModel;
import com.lorvidex.qr.model.response.CreateSubscriptionResponseModel;
import com.lorvidex.scv.common.exception.MandatoryFieldException;
import com.lorvidex.scv.common.exception.WrongDateFormatException;
import com.lorvidex.scv.common.exception.WrongEmailFormatException;
import com.lorvidex.scv.common.http.BaseClient;
import com.lorvidex.scv.common.http.SCVPostRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.IdentityHashMap;

public class QuickRegistrationClient extends BaseClient {

    /**
     * Maps each request model class to the path appended to getBaseApiUrl(). IdentityHashMap
     * compares keys by reference, which for Class objects gives the same result as equals.
     */
    private static final IdentityHashMap<Class<? extends Model>, String> sRequestPathByRequestModelClass = new IdentityHashMap<>();
    private static final IdentityHashMap<Class<? extends Model>, Class<?>> sResponseModelParserByRequestModelClass;

    static {
        sRequestPathByRequestModelClass.put(CreateSubscriptionRequestModel.class, "account/createSubscription");

        sResponseModelParserByRequestModelClass = new IdentityHashMap<>();
        sResponseModelParserByRequestModelClass.put(CreateSubscriptionRequestModel.class, CreateSubscriptionResponseModel.class);

    }

    public QuickRegistrationClient(Environment environment) {
        super(environment);
    }

    public CreateSubscriptionResponseModel doCreateSubscription(String clientId, CreateSubscriptionRequestModel createSubscriptionRequestModel) throws MandatoryFieldException, WrongEmailFormatException, WrongDateFormatException, IOException, SupernovaException {
        // The checks run in this order and the first failure throws, so nothing is sent unless the
        // client id, the mandatory fields and the formats all pass.
        if (TextUtils.isEmpty(clientId)) {
            throw new SupernovaException(
                    "'clientId' is empty. Check that you project has setup of it on AndroidManifest.xml.");
        }
        createSubscriptionRequestModel.checkMandatoryFields();
        createSubscriptionRequestModel.checkFormat();
        return execute(clientId, createSubscriptionRequestModel);
    }

    @SuppressWarnings("unchecked")
    private <T> T execute(String clientId, Model model) throws SupernovaException, IOException {
        String url = getBaseApiUrl() + getRequestPathByRequestModelClass(model.getClass());
        String serverResponse = executeAndGetResponseBody(url, clientId, model);
        // The cast is unchecked: T is inferred from the caller and never compared with the table's
        // class, so a mismatch would surface as a ClassCastException where the result is used.
        Class<T> responseClass = (Class<T>) getResponseModelParserByRequestModelClass(model.getClass());
        return new Gson().fromJson(serverResponse, responseClass);
    }

    private String executeAndGetResponseBody(String url, String clientId, Model model) throws IOException, SupernovaException {
        return new SCVPostRequest(url, clientId).withModel(model).execute().getMessage();
    }

    private String getRequestPathByRequestModelClass(Class<? extends Model> requestModelClass) throws SupernovaException {
        String requestPath = sRequestPathByRequestModelClass.get(requestModelClass);
        // TextUtils.isEmpty also covers the null returned for an unregistered class, so such a
        // model throws here before any request is made.
        if (TextUtils.isEmpty(requestPath)) {
            throw new SupernovaException("No request path defined for model class = " + requestModelClass);
        }
        return requestPath;
    }

    private Class<?> getResponseModelParserByRequestModelClass(Class<? extends Model> requestModelClass) throws SupernovaException {
        Class<?> modelParser = sResponseModelParserByRequestModelClass.get(requestModelClass);
        if (modelParser == null) {
            throw new SupernovaException("No response model parser defined for model class = " + requestModelClass);
        }
        return modelParser;
    }
}
