/*
 * Keeps one BehaviorSubject per operation, path, type and identity, so every caller asking with an
 * equal identifier shares the same subject. DataCache.getOrCreateEntry builds a fresh entry on
 * each lookup and keeps it only when the key is absent.
 */
package com.amazon.appflow.datastream;

import aapi.client.core.untyped.Entity;

import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.Objects;

/**
 * Cache Map to store the observableIdentifier and observable. Use an internal class ObservableIdentifier as key
 */
public class ObservableCache extends DataCache<ObservableCache.ObservableIdentifier, Subject<Entity>> {

    /**
     * A BehaviorSubject replays its latest entity to late subscribers.
     */
    @Override
    protected Subject<Entity> newEntry() {
        return BehaviorSubject.create();
    }

    /**
     * Equality and hashing both go through the colon-joined toString, so null fields compare as
     * "null". Fields that themselves contain ':' can also match, for example ("a:b","c",t,i)
     * equals ("a","b:c",t,i).
     */
    static class ObservableIdentifier {
        protected final String operationId;
        protected final String path;
        protected final String type;
        protected final String identity;

        ObservableIdentifier(String operationId, String path, String type, String identity){
            this.operationId = operationId;
            this.path = path;
            this.type = type;
            this.identity = identity;
        }

        @Override
        public String toString(){
            return String.format("%s:%s:%s:%s", this.operationId, this.path, this.type, this.identity);
        }

        @Override
        public boolean equals(Object ob){
            if (this == ob) {
                return true;
            }
            if (ob == null || getClass() != ob.getClass()) {
                return false;
            }
            return ((ObservableIdentifier)ob).toString().equals(this.toString());
        }

        @Override
        public int hashCode(){
            return Objects.hash(this.toString());
        }
    }

}
