/*
 * Declares the notification operations a facade offers on top of the base facade: loading, adding
 * and deleting subscriptions, registering and removing a device token, and reading stored
 * subscription types.
 */
package com.ixletix.core.notifications;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.model.Subscription;

import java.util.List;

public interface INotificationFacade extends IBaseFacade {

    void getUserSubscriptions();

    void addUserSubscription(Subscription subscription);

    void deleteUserSubscription(Subscription subscription);

    void addUserSubscription(Subscription subscription, boolean skipIfExisting);

    void registerDevice(String token);

    void deleteDevice(String token);

    List<String> getUserSubscriptionTypes(boolean onlyPushNotifications);

    boolean areNotificationsEnabled();
}
