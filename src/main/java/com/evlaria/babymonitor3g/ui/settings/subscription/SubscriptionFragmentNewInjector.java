/*
 * Static helpers that hand four dependencies to a SubscriptionFragmentNew by assigning its fields
 * directly: a Crashlytics instance, a session repository stored as auth, shared preferences stored
 * as rxShared, and a remote config manager. Each assigns without checks, so calling one twice
 * simply replaces the earlier value.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.settings.SharedPrefs;

import app.sharing.SessionRepository;

import remoteconfig.RemoteConfigManager;

public abstract class SubscriptionFragmentNewInjector {
   public static void injectCrashlyticsDependency(SubscriptionFragmentNew instance, FirebaseCrashlytics crashlytics) {
      instance.crashlytics = crashlytics;
   }

   public static void injectAuthDependency(SubscriptionFragmentNew instance, SessionRepository sessionRepository) {
      instance.auth = sessionRepository;
   }

   public static void injectRxSharedDependency(SubscriptionFragmentNew instance, SharedPrefs appSettings) {
      instance.rxShared = appSettings;
   }

   public static void injectRemoteConfigDependency(SubscriptionFragmentNew instance, RemoteConfigManager remoteConfigManager) {
      instance.remoteConfig = remoteConfigManager;
   }
}
