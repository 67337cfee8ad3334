/*
 * Static helpers that write a subscription view model and a remote config manager straight into
 * fields of a SecondSubscriptionDialog. Each call only assigns, with no check for null and no
 * required order.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription;

import app.service.SubscriptionViewModel;

import remoteconfig.RemoteConfigManager;

public abstract class SecondSubscriptionDialogInjector {
   public static void injectSubscriptionsControllerDependency(SecondSubscriptionDialog instance, SubscriptionViewModel subscriptionViewModel) {
      instance.subscriptionsController = subscriptionViewModel;
   }

   public static void injectRemoteConfigDependency(SecondSubscriptionDialog instance, RemoteConfigManager remoteConfigManager) {
      instance.remoteConfig = remoteConfigManager;
   }
}
