/*
 * Wraps one create-subscription call as an Action: the constructor only stores the request model,
 * client id and environment, and runAndWait later builds a client for that environment. It returns
 * the parsed response, so validation and the network call happen only when runAndWait runs.
 */
package com.lorvidex.qr.actions;

import com.lorvidex.common.model.Environment;
import com.lorvidex.energy.boost.engine.Action;
import com.lorvidex.qr.http.QuickRegistrationClient;
import com.lorvidex.qr.model.request.CreateSubscriptionRequestModel;
import com.lorvidex.qr.model.response.CreateSubscriptionResponseModel;

public class CreateSubscriptionAction extends Action<CreateSubscriptionResponseModel> {
    private CreateSubscriptionRequestModel mCreateSubscriptionRequestModel;
    private String mClientId;
    private Environment mEnvironment;

    public CreateSubscriptionAction(CreateSubscriptionRequestModel requestModel, String clientId, Environment env) {
        mCreateSubscriptionRequestModel = requestModel;
        mClientId = clientId;
        mEnvironment = env;
    }

    @Override
    public CreateSubscriptionResponseModel runAndWait() throws Exception {
        // A new client is made on each run, so no client state carries over between runs.
        QuickRegistrationClient quickRegistrationClient = new QuickRegistrationClient(mEnvironment);
        return quickRegistrationClient.doCreateSubscription(mClientId, mCreateSubscriptionRequestModel);
    }
}
