// Stand-in for the relationship server's API, which this service calls but does not own.
package com.qualabex.services.relationship.spi;

import com.qualabex.services.relationship.spi.model.RelationshipItem;

/**
 * Returns the items reached from the seeds by following at most levels relationships.
 */
public interface IRelationshipService
{
    public RelationshipItem[] getRelationshipItems(RelationshipItem[] seedItems, int levels, boolean includeRelationships)
        throws Exception;
}
