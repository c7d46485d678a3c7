/*
 * Declares the user-account operations a Connect backend provides: create (plain or social), find,
 * update, fetch, subscribe and master data lookup. It also provides setActiveAccount, which
 * selects the account used for later authenticated requests. Each operation can fail with
 * ConnectException for backend errors or IOException for transport errors.
 */
package com.lorvidex.connectcore;

import android.accounts.Account;

import com.lorvidex.connectcore.actions.ConnectException;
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
import com.lorvidex.connectcore.scv.request.CreateAccountSocialRequest;

import java.io.IOException;

public interface UserService {

    CreateUserResponse createUser(CreateUserRequest request) throws ConnectException, IOException;

    /**
     * Implementations look a user up by email or mobile number, so callers should set at least one
     * of them.
     */
    FindUserResponse findUser(FindUserRequest request) throws ConnectException, IOException;

    /**
     * Operations that take an AuthToken act on the authenticated user's account rather than on an
     * account named in the request.
     */
    UpdateUserResponse updateUser(UpdateUserRequest request, AuthToken token) throws ConnectException, IOException;

    GetUserResponse getUser(AuthToken token) throws ConnectException, IOException;

    SubscribeResponse subscribeUser(SubscribeRequest request) throws ConnectException, IOException;

    CreateUserResponse creatUserWithSocial(final CreateAccountSocialRequest requestData, final AuthToken token) throws IOException, ConnectException;

    GetMasterDataResponse getMasterData(GetMasterDataRequest request) throws ConnectException, IOException;

    /**
     * Affects only calls made after it returns.
     */
    void setActiveAccount(Account activeAccount);
}
