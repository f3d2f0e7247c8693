/*
 * Fills an AppBarServiceImpl's provider list from injection providers: create or the constructor
 * stores one Provider for each app bar kind, and injectMembers later calls get() on each and
 * appends the result to the instance's mProviders. Nothing is resolved until injectMembers runs,
 * so the instance receives whatever those Provider objects return at that moment. The calls append
 * rather than replace, so a second injectMembers on the same instance adds the six providers
 * again.
 */
package com.amazon.mShop.chrome.appbar;

import com.amazon.mShop.chrome.appbar.providers.CartSubnavAppBarProvider;
import com.amazon.mShop.chrome.appbar.providers.ListAppBarProvider;
import com.amazon.mShop.chrome.appbar.providers.PackardAppBarProvider;
import com.amazon.mShop.chrome.appbar.providers.PantrySubnavAppBarProvider;
import com.amazon.mShop.chrome.appbar.providers.SBDSubNavAppBarProvider;
import com.amazon.mShop.chrome.appbar.providers.StrategicSubnavAppBarProvider;
import com.amazon.mShop.chrome.appbar.providers.SubnavAppBarProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Hands an AppBarServiceImpl the app bar providers of the graph, in the order their bars stack.
 * The Packard provider is taken but not added: the service keeps its own, which it adds and
 * removes by page, so adding the graph's one too would show the Packard bar twice.
 */
public final class AppBarServiceImpl_MembersInjector implements MembersInjector<AppBarServiceImpl> {
  /**
   * These are held as Provider objects rather than instances, so no app bar provider is built
   * while the injector is only being constructed.
   */
  private final Provider<SubnavAppBarProvider> subnavAppBarProvider;
  private final Provider<StrategicSubnavAppBarProvider> strategicSubnavAppBarProvider;
  private final Provider<CartSubnavAppBarProvider> cartSubnavAppBarProvider;
  private final Provider<SBDSubNavAppBarProvider> sBDSubNavAppBarProvider;
  private final Provider<ListAppBarProvider> listAppBarProvider;
  private final Provider<PantrySubnavAppBarProvider> pantrySubnavAppBarProvider;

  /**
   * The first parameter is accepted so that the signature covers every provider, but no field
   * keeps it, so this class never resolves it.
   */
  public AppBarServiceImpl_MembersInjector(
      Provider<PackardAppBarProvider> packardAppBarProvider,
      Provider<SubnavAppBarProvider> subnavAppBarProvider,
      Provider<StrategicSubnavAppBarProvider> strategicSubnavAppBarProvider,
      Provider<CartSubnavAppBarProvider> cartSubnavAppBarProvider,
      Provider<SBDSubNavAppBarProvider> sBDSubNavAppBarProvider,
      Provider<ListAppBarProvider> listAppBarProvider,
      Provider<PantrySubnavAppBarProvider> pantrySubnavAppBarProvider) {
    this.subnavAppBarProvider = subnavAppBarProvider;
    this.strategicSubnavAppBarProvider = strategicSubnavAppBarProvider;
    this.cartSubnavAppBarProvider = cartSubnavAppBarProvider;
    this.sBDSubNavAppBarProvider = sBDSubNavAppBarProvider;
    this.listAppBarProvider = listAppBarProvider;
    this.pantrySubnavAppBarProvider = pantrySubnavAppBarProvider;
  }

  /**
   * Forwards all seven arguments unchanged and in the same order; each parameter has a different
   * type, so a misordered call fails to compile.
   */
  public static MembersInjector<AppBarServiceImpl> create(
      Provider<PackardAppBarProvider> packardAppBarProvider,
      Provider<SubnavAppBarProvider> subnavAppBarProvider,
      Provider<StrategicSubnavAppBarProvider> strategicSubnavAppBarProvider,
      Provider<CartSubnavAppBarProvider> cartSubnavAppBarProvider,
      Provider<SBDSubNavAppBarProvider> sBDSubNavAppBarProvider,
      Provider<ListAppBarProvider> listAppBarProvider,
      Provider<PantrySubnavAppBarProvider> pantrySubnavAppBarProvider) {
    return new AppBarServiceImpl_MembersInjector(packardAppBarProvider, subnavAppBarProvider,
        strategicSubnavAppBarProvider, cartSubnavAppBarProvider, sBDSubNavAppBarProvider,
        listAppBarProvider, pantrySubnavAppBarProvider);
  }

  @Override
  public void injectMembers(AppBarServiceImpl instance) {
    // Fails fast with an explicit message before touching mProviders, instead of a bare exception
    // from the field access.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are appended as subnav, strategic, cart, shop-by-department, list, Pantry,
    // after any entries mProviders already holds; reordering these lines changes the order of the
    // bars.
    instance.mProviders.add(subnavAppBarProvider.get());
    instance.mProviders.add(strategicSubnavAppBarProvider.get());
    instance.mProviders.add(cartSubnavAppBarProvider.get());
    instance.mProviders.add(sBDSubNavAppBarProvider.get());
    instance.mProviders.add(listAppBarProvider.get());
    instance.mProviders.add(pantrySubnavAppBarProvider.get());
  }
}
