// Stand-in for the lists server (README: Stand-ins): the customer's lists live on a server that can't be
// had here, so this keeps them in memory and answers each call as that server would, on the main thread.
package com.amazon.mShop.listsService;

import android.os.Handler;
import android.os.Looper;

import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.AddListItemsResponse;
import com.amazon.rio.j2me.client.services.mShop.AddListItemsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.BasicProductInfo;
import com.amazon.rio.j2me.client.services.mShop.ClearListResponse;
import com.amazon.rio.j2me.client.services.mShop.ClearListResponseListener;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponse;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponseListener;
import com.amazon.rio.j2me.client.services.mShop.GetListListsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ListItem;
import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.rio.j2me.client.services.mShop.MoveListItemsResponse;
import com.amazon.rio.j2me.client.services.mShop.MoveListItemsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.RemoveListItemsResponse;
import com.amazon.rio.j2me.client.services.mShop.RemoveListItemsResponseListener;
import com.amazon.windowshop.fling.wishlist.InvalidListIdException;
import com.amazon.windowshop.fling.wishlist.callback.GetWishListItemsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The customer's lists, in memory. The first list created is the default one; items stand newest first;
 * moving an item that the target list already holds answers error code 1 and leaves it where it is;
 * removing an item that is gone already succeeds.
 */
public class LocalListsService implements ListsService {

    /** The code of a move whose product the target list holds already. */
    static final int ERROR_CODE_DUPLICATE = 1;

    private final Map<String, StoredList> mLists = new LinkedHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mNextId = 1;
    private int mVersion;

    @Override
    public void getLists(final GetListListsResponseListener listener) {
        final List<ListList> lists = new ArrayList<ListList>();
        for (final StoredList list : mLists.values()) {
            lists.add(list.describe());
        }
        answer("getLists", new Answer() {
            @Override
            public void run(final ServiceCall call) {
                listener.completed(lists, call);
            }
        });
    }

    @Override
    public void getListItems(final String listId, final int pageNumber, final int pageSize,
            final GetWishListItemsCallback callback) {
        final StoredList list = mLists.get(listId);
        answer("getListItems", new Answer() {
            @Override
            public void run(final ServiceCall call) {
                if (list == null) {
                    callback.error(new InvalidListIdException(), call);
                    return;
                }
                final int from = Math.min(Math.max(pageNumber - 1, 0) * pageSize, list.mItems.size());
                final int to = Math.min(from + pageSize, list.mItems.size());
                callback.completed(call, list.describe(), new ArrayList<ListItem>(list.mItems.subList(from, to)),
                        list.mItems.size(), mVersion);
            }
        });
    }

    @Override
    public void createList(final String title, final boolean isPrivate, final boolean isSearchable,
            final int subType, final CreateListResponseListener listener) {
        final StoredList list = new StoredList(nextId(), title, mLists.isEmpty(), isPrivate);
        mLists.put(list.mId, list);
        mVersion++;
        final ListList created = list.describe();
        answer("createList", new Answer() {
            @Override
            public void run(final ServiceCall call) {
                listener.completed(new CreateListResponse() {
                    @Override
                    public ListList getList() {
                        return created;
                    }
                }, call);
            }
        });
    }

    @Override
    public void addItems(final List<String> asins, final String listId, final AddListItemsResponseListener listener) {
        final StoredList list = mLists.get(listId);
        final List<ListItem> added = new ArrayList<ListItem>();
        if (list != null) {
            for (final String asin : asins) {
                added.add(new StoredItem(nextId(), asin));
            }
            final List<ListItem> newestFirst = new ArrayList<ListItem>(added);
            Collections.reverse(newestFirst);
            list.mItems.addAll(0, newestFirst);
            mVersion++;
        }
        answer("addItems", new Answer() {
            @Override
            public void run(final ServiceCall call) {
                if (list == null) {
                    listener.error(new InvalidListIdException(), call);
                } else {
                    listener.completed(new AddListItemsResponse() {
                        @Override
                        public List<ListItem> getAddedItems() {
                            return added;
                        }
                    }, call);
                }
            }
        });
    }

    @Override
    public void removeItem(final String listItemId, final String listId, final RemoveListItemsResponseListener listener) {
        final StoredList list = mLists.get(listId);
        if (list != null && list.take(listItemId) != null) {
            mVersion++;
        }
        answer("removeItem", new Answer() {
            @Override
            public void run(final ServiceCall call) {
                if (list == null) {
                    listener.error(new InvalidListIdException(), call);
                } else {
                    listener.completed(new RemoveListItemsResponse(), call);
                }
            }
        });
    }

    @Override
    public void clearList(final String listId, final ClearListResponseListener listener) {
        final StoredList list = mLists.get(listId);
        if (list != null) {
            list.mItems.clear();
            mVersion++;
        }
        answer("clearList", new Answer() {
            @Override
            public void run(final ServiceCall call) {
                if (list == null) {
                    listener.error(new InvalidListIdException(), call);
                } else {
                    listener.completed(new ClearListResponse(), call);
                }
            }
        });
    }

    @Override
    public void moveItem(final String listItemId, final String fromListId, final String toListId,
            final MoveListItemsResponseListener listener) {
        final StoredList from = mLists.get(fromListId);
        final StoredList to = mLists.get(toListId);
        int errorCode = 0;
        if (from != null && to != null) {
            final StoredItem item = from.find(listItemId);
            if (item != null && to.holds(item.getBasicProduct().getAsin())) {
                errorCode = ERROR_CODE_DUPLICATE;
            } else if (item != null) {
                from.take(listItemId);
                to.mItems.add(0, item);
                mVersion++;
            }
        }
        final Integer code = errorCode;
        answer("moveItem", new Answer() {
            @Override
            public void run(final ServiceCall call) {
                if (from == null || to == null) {
                    listener.error(new InvalidListIdException(), call);
                } else {
                    listener.completed(new MoveListItemsResponse() {
                        @Override
                        public Integer getErrorCode() {
                            return code;
                        }
                    }, call);
                }
            }
        });
    }

    private String nextId() {
        return String.valueOf(mNextId++);
    }

    private interface Answer {
        void run(ServiceCall call);
    }

    private void answer(final String method, final Answer answer) {
        final ServiceCall call = new ServiceCall() {
            @Override
            public String getMethod() {
                return method;
            }
        };
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                answer.run(call);
            }
        });
    }

    /** One list and its items, newest first. */
    private static final class StoredList {
        final String mId;
        final String mTitle;
        final boolean mDefault;
        final boolean mPrivate;
        final List<ListItem> mItems = new ArrayList<ListItem>();

        StoredList(final String id, final String title, final boolean isDefault, final boolean isPrivate) {
            mId = id;
            mTitle = title;
            mDefault = isDefault;
            mPrivate = isPrivate;
        }

        ListList describe() {
            final ListList list = new ListList() {
                @Override
                public Boolean getIsPrivate() {
                    return mPrivate;
                }
            };
            list.setListId(mId);
            list.setListTitle(mTitle);
            list.setIsDefault(mDefault);
            return list;
        }

        StoredItem find(final String listItemId) {
            for (final ListItem item : mItems) {
                if (item.getListItemId().equals(listItemId)) {
                    return (StoredItem) item;
                }
            }
            return null;
        }

        boolean holds(final String asin) {
            for (final ListItem item : mItems) {
                if (asin.equals(item.getBasicProduct().getAsin())) {
                    return true;
                }
            }
            return false;
        }

        StoredItem take(final String listItemId) {
            for (final Iterator<ListItem> it = mItems.iterator(); it.hasNext();) {
                final ListItem item = it.next();
                if (item.getListItemId().equals(listItemId)) {
                    it.remove();
                    return (StoredItem) item;
                }
            }
            return null;
        }
    }

    /** An item of a list: a product by its ASIN. */
    private static final class StoredItem extends ListItem {
        private final String mListItemId;
        private final BasicProductInfo mProduct;

        StoredItem(final String listItemId, final String asin) {
            mListItemId = listItemId;
            mProduct = new BasicProductInfo() {
                @Override
                public String getAsin() {
                    return asin;
                }
            };
        }

        @Override
        public String getListItemId() {
            return mListItemId;
        }

        @Override
        public BasicProductInfo getBasicProduct() {
            return mProduct;
        }
    }
}
