/*
 * Static helpers that set five dependencies on a TripleButtonsViewModel by direct field
 * assignment, one method per field. None checks for null or depends on the others, so callers may
 * run them in any order, but each must run before the view model reads that field.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription;

import app.service.SubscriptionViewModel;

import app.settings.SharedPrefs;

import app.sharing.SessionRepository;

import app.connection.ServerTimeOffsetSource;

import remoteconfig.RemoteConfigManager;

public abstract class SubscriptionDependencyInjector {
   /**
    * The field is named analytics yet takes a SessionRepository; likewise rxShared takes
    * SharedPrefs and firebaseTime takes a ServerTimeOffsetSource.
    */
   public static void injectAnalyticsDependency(TripleButtonsViewModel instance, SessionRepository sessionRepository) {
      instance.analytics = sessionRepository;
   }

   public static void injectSubscriptionsControllerDependency(TripleButtonsViewModel instance, SubscriptionViewModel subscriptionViewModel) {
      instance.subscriptionsController = subscriptionViewModel;
   }

   public static void injectRxSharedDependency(TripleButtonsViewModel instance, SharedPrefs appSettings) {
      instance.rxShared = appSettings;
   }

   public static void injectFirebaseTimeDependency(TripleButtonsViewModel instance, ServerTimeOffsetSource serverTimeOffsetSource) {
      instance.firebaseTime = serverTimeOffsetSource;
   }

   public static void injectRemoteConfigDependency(TripleButtonsViewModel instance, RemoteConfigManager remoteConfigManager) {
      instance.remoteConfig = remoteConfigManager;
   }
}
