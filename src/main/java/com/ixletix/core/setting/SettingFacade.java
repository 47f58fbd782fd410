/*
 * Sends account-settings requests through one authenticated service and routes each callback into
 * onValidResponse or onError. A successful User or UserResponse is written back into the
 * application facade's stored user response before it goes to the shared ResponsePublisher with
 * this facade's tag, so later calls to getUserResponse see the update. The password and profile
 * methods read the stored user response for the user id, so a user response with a user must
 * already be present. setTag should be called before any request, because every callback passes
 * TAG along and onValidResponse compares the tag it receives against it.
 */
package com.ixletix.core.setting;

import android.text.TextUtils;

import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.CookieResponse;
import com.ixletix.core.model.User;
import com.ixletix.core.request.authenticated.RetroAuthenticatedRequestBuilder;
import com.ixletix.core.util.Tracking;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingFacade implements ISettingFacade, IResponseSubscribe {
    /**
     * Set only by setTag and attached to every published response; it stays null until setTag
     * runs.
     */
    private String TAG;
    private final ResponsePublisher responsePublisher;
    private final RetroAuthenticatedRequestBuilder.AuthenticatedService authenticatedService;
    private final IApplicationFacade applicationFacade;

    public SettingFacade(IApplicationFacade applicationFacade, ResponsePublisher responseObserver) {
        responsePublisher = responseObserver;
        this.applicationFacade = applicationFacade;
        // The service is built once per facade and shared by all request methods.
        authenticatedService = new RetroAuthenticatedRequestBuilder().getService();
    }

    @Override
    public void changePassword(String oldPass, String newPass, String rePass) {
        UserResponse userResponse = applicationFacade.getUserResponse();

        HashMap<String, String> params = new HashMap<>();

        // Legacy-auth accounts use the older endpoint, which takes the handle and host name and
        // answers with a bare User; other accounts use the v3 endpoint, keyed only by user id,
        // which returns a full UserResponse.
        if (userResponse.isLegacyAuth())  {
            params.put("handle", userResponse.user.getHandle());
            params.put("currentPassword", oldPass);
            params.put("newPasswordConfirm", newPass);
            params.put("password", rePass);

            authenticatedService.changePassword(String.valueOf(userResponse.user.getId()), CoreUtils.locale.getHostName(), params).enqueue(new CallbackWrapper<User>() {
                @Override
                public void onSuccessfulResponse(User user) {
                    onValidResponse(user, TAG);
                }

                @Override
                public void onErrorResponse(Throwable t, String code, String message) {
                    onError(t, code, message);
                }
            });
        } else {
            // The v3 request carries only the current password and rePass; newPass is not sent on
            // this path.
            params.put("currentPassword", oldPass);
            params.put("password", rePass);

            authenticatedService.changeV3Password(String.valueOf(userResponse.user.getId()), params).enqueue(new CallbackWrapper<UserResponse>() {
                @Override
                public void onSuccessfulResponse(UserResponse userResponse) {
                    onValidResponse(userResponse, TAG);
                }

                @Override
                public void onErrorResponse(Throwable t, String code, String message) {
                    onError(t, code, message);
                }
            });
        }
    }

    @Override
    public void updateUserProfile(final String description, final String username, final String lastName, final String firstName, final String email) {
        UserResponse userResponse = applicationFacade.getUserResponse();

        HashMap<String, String> params = new HashMap<>();
        params.put("description", description);
        params.put("handle", username);
        params.put("lastName", lastName);
        params.put("firstName", firstName);
        // A null or empty email is left out of the map, so the request has no email field instead
        // of an empty one.
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }

        authenticatedService.updateProfile(String.valueOf(userResponse.user.getId()), CoreUtils.locale.getHostName(), params).enqueue(new CallbackWrapper<User>() {
            @Override
            public void onSuccessfulResponse(User user) {
                onValidResponse(user, TAG);
            }

            @Override
            public void onErrorResponse(Throwable t, String code, String message) {
                onError(t, code, message);
            }
        });
    }

    @Override
    public void updateUserProfile(String preferredCategorySlug) {
        UserResponse userResponse = applicationFacade.getUserResponse();

        HashMap<String, String> params = new HashMap<>();
        // The slug goes under the preferredCategoryId key, and this overload changes only that one
        // field.
        params.put("preferredCategoryId", preferredCategorySlug);
        authenticatedService.updateProfile(String.valueOf(userResponse.user.getId()), CoreUtils.locale.getHostName(), params).enqueue(new CallbackWrapper<User>() {
            @Override
            public void onSuccessfulResponse(User user) {
                onValidResponse(user, TAG);
            }

            @Override
            public void onErrorResponse(Throwable t, String code, String message) {
                // Before the usual error forwarding, the failure is logged as an Impression user
                // event of type setPreferredCategoryIDFailed, with title and message added only
                // when non-empty; for example, code 400 with an empty message logs just type and
                // title=400.
                HashMap<String, String> info = new HashMap<>();
                info.put("type", "setPreferredCategoryIDFailed");
                if(!TextUtils.isEmpty(code)) info.put("title", code);
                if(!TextUtils.isEmpty(message)) info.put("message", message);
                Tracking.logUserEvent("Impression", info);

                onError(t, code, message);
            }
        });
    }

    @Override
    public void getCookieSettings() {
        // Cookie calls need only the host name, not the stored user.
        authenticatedService.getCookieSettings(CoreUtils.locale.getHostName()).enqueue(new CallbackWrapper<CookieResponse>() {
            @Override
            public void onSuccessfulResponse(CookieResponse cookieResponse) {
                onValidResponse(cookieResponse, TAG);
            }

            @Override
            public void onErrorResponse(Throwable t, String code, String message) {
                onError(t, code, message);
            }
        });
    }

    @Override
    public void setCookieSettingsAll() {
        // Builds a one-element list holding ALL and reuses setCookieSettings, so it shares the
        // same request and callback path.
        ArrayList<String> types = new ArrayList<>();
        types.add("ALL");
        setCookieSettings(types);
    }

    @Override
    public void setCookieSettings(ArrayList<String> types) {

        // An empty list becomes [ESSENTIAL] by adding to the caller's own list, so the caller sees
        // that change too; a null list throws here.
        if(types.size() == 0)
            types.add("ESSENTIAL");

        HashMap<String, Object> parameters = new HashMap<>();
        // The map is typed Object so the list itself, not a string, becomes the types parameter.
        parameters.put("types", types);

        authenticatedService.setCookieSettings(CoreUtils.locale.getHostName(), parameters).enqueue(new CallbackWrapper<CookieResponse>() {
            @Override
            public void onSuccessfulResponse(CookieResponse cookieResponse) {
                onValidResponse(cookieResponse, TAG);
            }

            @Override
            public void onErrorResponse(Throwable t, String code, String message) {
                onError(t, code, message);
            }
        });
    }

    @Override
    public UserResponse getUserResponse() {
        // Reads straight from the application facade, so it reflects any user written back by
        // onValidResponse.
        return applicationFacade.getUserResponse();
    }

    @Override
    public void onValidResponse(Object data, String tag) {
        // Only handle responses addressed to this facade's tag
        if (!tag.equals(TAG)) {
            return;
        }

        // A bare User, from the legacy password change or a profile update, replaces only the user
        // field of the stored response and keeps its other fields; a UserResponse, from the v3
        // password change, replaces the stored response whole.
        if (data instanceof User) {
            User user = (User) data;

            // also update current user response
            UserResponse userResponse = applicationFacade.getUserResponse();
            userResponse.user = user;
            applicationFacade.updateUserResponse(userResponse);

        } else if (data instanceof UserResponse) {

            UserResponse userResponse = (UserResponse) data;
            applicationFacade.updateUserResponse(userResponse);
        }

        // Cookie responses and any other types skip the write-back and are published unchanged.
        responsePublisher.onCallResponse(data, TAG);
    }

    @Override
    public void onError(Throwable throwable, String code, String message) {
        // Errors skip the tag check and reach the publisher without any tag.
        responsePublisher.onErrorResponse(throwable, code, message);
    }

    @Override
    public void setTag(String tag) {
        this.TAG = tag;
    }
}
