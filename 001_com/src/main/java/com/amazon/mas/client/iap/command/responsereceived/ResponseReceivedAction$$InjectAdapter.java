/*
 * Dagger binding that builds a ResponseReceivedAction. attach looks up the IAPDataStore binding
 * and the members binding of IapCommandAction, and getDependencies reports both to the graph. get
 * constructs the action with the store and then fills inherited fields through the supertype
 * binding. attach must run before get or injectMembers, because both read the fields it sets.
 */
package com.amazon.mas.client.iap.command.responsereceived;

import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.datastore.IAPDataStore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ResponseReceivedAction$$InjectAdapter extends Binding<ResponseReceivedAction> implements MembersInjector<ResponseReceivedAction>, Provider<ResponseReceivedAction> {
  private Binding<IAPDataStore> dataStore;
  private Binding<IapCommandAction> supertype;

  public ResponseReceivedAction$$InjectAdapter() {
    // The first key names the provided type and the second the members-injection key; false marks
    // the binding as not a singleton, so each get builds a new action.
    super("com.amazon.mas.client.iap.command.responsereceived.ResponseReceivedAction", "members/com.amazon.mas.client.iap.command.responsereceived.ResponseReceivedAction", false, ResponseReceivedAction.class);
  }

  @Override
  public void attach(Linker linker) {
    dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", ResponseReceivedAction.class, getClass().getClassLoader());
    // Only the parent's members key is requested, so fields injected in IapCommandAction are
    // filled while its constructor is never used here.
    supertype = (Binding<IapCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.command.IapCommandAction", ResponseReceivedAction.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(dataStore);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ResponseReceivedAction get() {
    // Constructor injection happens first; the inherited fields are filled only after the object
    // exists.
    ResponseReceivedAction result = new ResponseReceivedAction(dataStore.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ResponseReceivedAction object) {
    supertype.injectMembers(object);
  }

}
