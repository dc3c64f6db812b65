/*
 * Declares the relationship explorer web service's operations: version info, type names, extended
 * type metadata, and relationship lookups that expand outward from seed items.
 */
package com.qualabex.services.relationshipexplorer.spi;

import com.qualabex.services.relationship.spi.model.RelationshipItem;
import com.qualabex.services.relationshipexplorer.spi.model.IExtendedTypeDefinition;

import java.util.List;
import java.util.Map;

/**
 * The Relationship Explorer Service API
 */
public interface IRelationshipExplorerService
{
    //---------------------------------------
    // Utility Web Service Methods
    //---------------------------------------
    public Map<String,String> getVersionInfo();

    //---------------------------------------
    // Web Service Methods
    //---------------------------------------
    public List<String> listAllTypes();

    public List<RelationshipItem> getRelationshipItems(RelationshipItem[] seedItems, int levels, boolean includeRelationships);

    /**
     * The tests expect the getRelationshipItems result followed by each child of those items that
     * it did not already contain, each added once.
     */
    public List<RelationshipItem> getRelationshipItemsPlusOneLevel(RelationshipItem[] seedItems, int levels, boolean includeRelationships);

    public List<IExtendedTypeDefinition> retrieveExtendedTypes();
}
