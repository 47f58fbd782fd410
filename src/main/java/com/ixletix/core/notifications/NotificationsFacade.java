/*
 * Sends notification subscription and device requests through a service obtained from
 * RetroNotificationsRequestBuilder in the constructor. Each request is scoped by the current
 * locale's host name and enqueued asynchronously. Results from each callback are routed through
 * onValidResponse or onError to the shared ResponsePublisher, tagged with whatever setTag last
 * stored. Successful subscription adds and deletes also start a subscription sync. Subscription
 * types are read from a JSON list in shared preferences rather than the network, and
 * areNotificationsEnabled builds on that lookup.
 */
package com.ixletix.core.notifications;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.model.Subscription;
import com.ixletix.core.notifications.model.SubscriptionResponse;
import com.ixletix.core.request.authenticated.RetroNotificationsRequestBuilder;
import com.ixletix.core.sync.module.SyncAllModule;
import com.ixletix.core.util.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class NotificationsFacade implements INotificationFacade, IResponseSubscribe {
    private final ResponsePublisher responsePublisher;
    /**
     * Null until setTag is called; most callbacks then publish a null tag, and registerDevice
     * substitutes its own default.
     */
    private String TAG;
    private final RetroNotificationsRequestBuilder.NotificationsService notificationsService;


    public NotificationsFacade(ResponsePublisher responseObserver) {
        this.responsePublisher = responseObserver;
        notificationsService = new RetroNotificationsRequestBuilder().getService();
    }


    @Override
    public void getUserSubscriptions() {
        // The tag is read when the response arrives, not when the call is made, so a setTag in
        // between changes the published tag.
        notificationsService.getUserSubscriptions(CoreUtils.locale.getHostName()).enqueue(new CallbackWrapper<SubscriptionResponse>() {
            @Override
            public void onSuccessfulResponse(SubscriptionResponse response) {
                NotificationsFacade.this.onValidResponse(response, NotificationsFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable t, String errorType, String errorMessage) {
                NotificationsFacade.this.onError(t, errorType, errorMessage);
            }
        });
    }

    @Override
    public void addUserSubscription(Subscription subscription) {
        // Delegates with skipIfExisting false, so the skipIfUnsubscribed flag is left out of the
        // request.
        addUserSubscription(subscription, false);
    }

    @Override
    public void addUserSubscription(Subscription subscription, boolean skipIfExisting) {
        // A null subscription is ignored: no request is made and no callback fires.
        if (subscription == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("deliveryMethod", subscription.getDeliveryMethod());
        // Frequency is fixed at Daily for every subscription added here.
        params.put("frequency", "Daily");
        params.put("type", subscription.getType());

        // When false the key is omitted rather than sent as false.
        if (skipIfExisting) {
            params.put("skipIfUnsubscribed", "true");
        }

        notificationsService.addSubscription(CoreUtils.locale.getHostName(), params).enqueue(new CallbackWrapper<SubscriptionResponse>() {
            @Override
            public void onSuccessfulResponse(SubscriptionResponse response) {
                // Starts the subscription sync through SyncAllModule before the response is
                // published.
                SyncAllModule.doSyncSubscriptions();
                NotificationsFacade.this.onValidResponse(response, NotificationsFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable t, String errorType, String errorMessage) {
                NotificationsFacade.this.onError(t, errorType, errorMessage);
            }
        });
    }

    @Override
    public void deleteUserSubscription(final Subscription subscription) {
        // Only delivery method and type identify the subscription to remove; no frequency is sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("deliveryMethod", subscription.getDeliveryMethod());
        params.put("type", subscription.getType());

        notificationsService.deleteSubscription(CoreUtils.locale.getHostName(), params).enqueue(new CallbackWrapper<EmptyResponse.Empty>() {
            @Override
            public void onSuccessfulResponse(EmptyResponse.Empty response) {
                SyncAllModule.doSyncSubscriptions();
                NotificationsFacade.this.onValidResponse(response, NotificationsFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable t, String errorType, String errorMessage) {
                NotificationsFacade.this.onError(t, errorType, errorMessage);
            }
        });
    }

    @Override
    public void registerDevice(String deviceId) {
        // A null or empty token is ignored, with no request and no callback.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("token", deviceId);
        // sandbox is sent as a boolean on every registration, which is why the map holds Object
        // values beside the token string.
        queryParams.put("sandbox", false);

        notificationsService.registerDevice(CoreUtils.locale.getHostName(), queryParams)
                .enqueue(new CallbackWrapper<EmptyResponse.Empty>() {
                    @Override
                    public void onSuccessfulResponse(EmptyResponse.Empty response) {
                        // Falls back to the tag NotificationFacade when setTag has not been
                        // called; the other callbacks publish null in that case.
                        NotificationsFacade.this.onValidResponse(response,
                                (NotificationsFacade.this.TAG != null) ? NotificationsFacade.this.TAG : "NotificationFacade");
                    }

                    @Override
                    public void onErrorResponse(Throwable t, String errorType, String errorMessage) {
                        NotificationsFacade.this.onError(t, errorType, errorMessage);
                    }
                });
    }

    @Override
    public void deleteDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        // The device id comes first, ahead of the host name, unlike the other service calls here.
        notificationsService.deleteDevice(deviceId, CoreUtils.locale.getHostName())
                .enqueue(new CallbackWrapper<EmptyResponse.Empty>() {
                    @Override
                    public void onErrorResponse(Throwable t, String errorType, String errorMessage) {
                        NotificationsFacade.this.onError(t, errorType, errorMessage);
                    }

                    // Success is not published; for this call only errors reach the
                    // ResponsePublisher.
                    @Override
                    public void onSuccessfulResponse(EmptyResponse.Empty response) {

                    }
                });
    }

    @Override
    public void onValidResponse(Object response, String TAG) {
        responsePublisher.onCallResponse(response, TAG);
    }

    @Override
    public void onError(Throwable t, String errorType, String errorMessage) {
        responsePublisher.onErrorResponse(t, errorType, errorMessage);
    }

    /**
     * Affects every response that arrives after the call, including requests already in flight.
     */
    @Override
    public void setTag(String TAG) {
        this.TAG = TAG;
    }

    @Override
    public List<String> getUserSubscriptionTypes(boolean getOnlyPushSubscriptions) {
        // Defaults to an empty JSON array, so a missing entry yields an empty list.
        String subscriptionsFromPrefs = SharedPreferenceHelper.get("App_Tracking", "user_subscriptions", "[]");

        // Given the raw ArrayList class, Gson parses each JSON object into a LinkedTreeMap, which
        // is why entries are read by key.
        ArrayList<LinkedTreeMap<String, String>> subscriptionsList = new Gson().fromJson(subscriptionsFromPrefs, ArrayList.class);
        // Example: entries {type A, deliveryMethod Push} and {type B, deliveryMethod Email} give
        // [A] when only push is requested and [A, B] otherwise; the Push match ignores case.
        return subscriptionsList.stream()
                .filter(e -> !getOnlyPushSubscriptions || e.get("deliveryMethod").equalsIgnoreCase("Push"))
                .map(e -> e.get("type")).collect(Collectors.toList());
    }

    @Override
    public boolean areNotificationsEnabled() {
        // True when at least one stored subscription uses Push delivery; other delivery methods do
        // not count.
        return getUserSubscriptionTypes(true).size() >= 1;
    }
}
