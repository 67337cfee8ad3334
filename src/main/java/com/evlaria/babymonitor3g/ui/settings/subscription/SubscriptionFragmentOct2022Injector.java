/*
 * Static helpers that give the subscription fragment in this package four dependencies by writing
 * its fields directly: a Crashlytics instance, a session repository as auth, shared preferences as
 * rxShared, and a remote config manager. No call validates its argument, and the calls are
 * independent, so any order works.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.settings.SharedPrefs;

import app.sharing.SessionRepository;

import remoteconfig.RemoteConfigManager;

public abstract class SubscriptionFragmentOct2022Injector {
   public static void injectCrashlyticsDependency(SubscriptionFragmentOct2022 instance, FirebaseCrashlytics crashlytics) {
      instance.crashlytics = crashlytics;
   }

   public static void injectAuthDependency(SubscriptionFragmentOct2022 instance, SessionRepository sessionRepository) {
      instance.auth = sessionRepository;
   }

   public static void injectRxSharedDependency(SubscriptionFragmentOct2022 instance, SharedPrefs appSettings) {
      instance.rxShared = appSettings;
   }

   public static void injectRemoteConfigDependency(SubscriptionFragmentOct2022 instance, RemoteConfigManager remoteConfigManager) {
      instance.remoteConfig = remoteConfigManager;
   }
}
