package zalvetra.com.user.base;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the @Inject model field of a ZalveTraFragment. The components call the static injectModel
 * directly with the view model they built.
 */
public final class ZalveTraFragment_MembersInjector<VM extends ZalveTraViewModel>
    implements MembersInjector<ZalveTraFragment<VM>> {
  private final Provider<VM> modelProvider;

  public ZalveTraFragment_MembersInjector(Provider<VM> modelProvider) {
    this.modelProvider = modelProvider;
  }

  public static <VM extends ZalveTraViewModel> MembersInjector<ZalveTraFragment<VM>> create(
      Provider<VM> modelProvider) {
    return new ZalveTraFragment_MembersInjector<VM>(modelProvider);
  }

  @Override
  public void injectMembers(ZalveTraFragment<VM> instance) {
    injectModel(instance, modelProvider.get());
  }

  public static <VM extends ZalveTraViewModel> void injectModel(ZalveTraFragment<VM> instance,
      VM model) {
    instance.model = model;
  }
}
