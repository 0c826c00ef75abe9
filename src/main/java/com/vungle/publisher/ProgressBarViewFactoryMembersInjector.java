package com.vungle.publisher;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} that injects the fields of {@link ProgressBarView.ProgressBarViewFactory},
 * as PrivacyViewFactoryMembersInjector does for the privacy view's factory.
 */
public final class ProgressBarViewFactoryMembersInjector implements MembersInjector<ProgressBarView.ProgressBarViewFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<ScreenUtils> clockProvider;

  public ProgressBarViewFactoryMembersInjector(Provider<Context> contextProvider, Provider<ScreenUtils> clockProvider) {
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
  }

  public static MembersInjector<ProgressBarView.ProgressBarViewFactory> create(Provider<Context> contextProvider, Provider<ScreenUtils> clockProvider) {
    return new ProgressBarViewFactoryMembersInjector(contextProvider, clockProvider);
  }

  @Override
  public void injectMembers(ProgressBarView.ProgressBarViewFactory instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.context = this.contextProvider.get();
    instance.clock = this.clockProvider.get();
  }
}
