/*
 * Holds one shared Dagger object graph in a static field; getGraph lazily builds a graph from no
 * modules when none is set, and inject routes member injection through it.
 */
package com.amazon.retailsearch.di;

import dagger.ObjectGraph;

public final class RetailSearchDaggerGraphController {

    private static volatile ObjectGraph graph = null;

    private RetailSearchDaggerGraphController() {
    }

    static void setGraph(final ObjectGraph newgraph) {
        graph = newgraph;
    }

    public static synchronized ObjectGraph getGraph() {
        if (graph == null) {
            graph = createGraph();
        }

        return graph;
    }

    /**
     * Replaces any existing graph; objects injected earlier keep the values they already received.
     */
    public static synchronized ObjectGraph createGraph(final Object... modules) {
        graph = ObjectGraph.create(modules);
        return graph;
    }

    public static synchronized void inject(final Object object) {
        getGraph().inject(object);
    }

}
