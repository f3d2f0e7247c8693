package com.amazon.mcc.resources.service.updates.json;

import com.amazon.mcc.resources.db.ResourceType;
import com.amazon.mcc.resources.db.ResourceVariation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The resource variations of a manifest, in its order.
 */
public class ResourceDescriptor {

    private final List<ResourceVariation> resources;

    public ResourceDescriptor(final List<ResourceVariation> resources) {
        this.resources = Collections.unmodifiableList(resources);
    }

    public List<ResourceVariation> getAllResources() {
        return resources;
    }

    /**
     * @return the variations of the given type, in a new list
     */
    public List<ResourceVariation> getResources(final ResourceType type) {
        final List<ResourceVariation> found = new ArrayList<ResourceVariation>();
        for (final ResourceVariation resource : resources) {
            if (resource.getType() == type) {
                found.add(resource);
            }
        }
        return found;
    }
}
