package zalvetra.com.user.base;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the @Inject model field of a ZalveTraActivity. The components call the static injectModel
 * directly with the view model they built.
 */
public final class ZalveTraActivity_MembersInjector<VM extends ZalveTraViewModel>
    implements MembersInjector<ZalveTraActivity<VM>> {
  private final Provider<VM> modelProvider;

  public ZalveTraActivity_MembersInjector(Provider<VM> modelProvider) {
    this.modelProvider = modelProvider;
  }

  public static <VM extends ZalveTraViewModel> MembersInjector<ZalveTraActivity<VM>> create(
      Provider<VM> modelProvider) {
    return new ZalveTraActivity_MembersInjector<VM>(modelProvider);
  }

  @Override
  public void injectMembers(ZalveTraActivity<VM> instance) {
    injectModel(instance, modelProvider.get());
  }

  public static <VM extends ZalveTraViewModel> void injectModel(ZalveTraActivity<VM> instance,
      VM model) {
    instance.model = model;
  }
}
