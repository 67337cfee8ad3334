/*
 * Supplies the ExecutorService from AppModule.createExecutor, through get() or the static
 * provideExecutorService.
 */
package app.di;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ExecutorServiceFactory implements Provider {
  private final AppModule module;

  public ExecutorServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    return provideExecutorService(module);
  }

  public static ExecutorServiceFactory create(AppModule module) {
    return new ExecutorServiceFactory(module);
  }

  /**
   * Nothing is cached: each call invokes createExecutor again, so whether callers share one
   * executor depends on the module. A null result throws a NullPointerException.
   */
  public static ExecutorService provideExecutorService(AppModule instance) {
    return Preconditions.checkNotNull(instance.createExecutor());
  }
}
