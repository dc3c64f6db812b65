/*
 * Adapts the injected relationship service, selected by the bdnRelationshipService qualifier, to a
 * list-returning call. RelationshipExplorerService uses that call for both its direct and its
 * two-pass lookups.
 */
package com.qualabex.relationshipexplorer.server.dao;

import com.qualabex.services.relationship.spi.IRelationshipService;
import com.qualabex.services.relationship.spi.model.RelationshipItem;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RelationshipsDAO
{
    //---------------------------------------
	// Member variables
    //---------------------------------------	
    @Autowired 
    @Qualifier("bdnRelationshipService")    	
    private IRelationshipService bdnRelationshipService;

    //---------------------------------------
    // RelationshipsDAO Methods
    //---------------------------------------
    public List<RelationshipItem> getRelationshipItems(RelationshipItem[] seedItems, int levels, boolean includeRelationships)
    {
        try 
        {
            RelationshipItem[] items = 
                bdnRelationshipService.getRelationshipItems(seedItems, levels, includeRelationships);
            
            // A null array from the service is passed through as null, so callers can tell it
            // apart from an empty result.
            if (items == null)
            {
            	return null;
            }
            
            // Arrays.asList gives a fixed-size list backed by the array: elements can be read or
            // replaced, but adding or removing throws.
            return Arrays.asList(items);
        } 
        catch (Exception e) 
        {
        	// Every exception, checked or not, is rethrown wrapped as unchecked, so callers need
        	// no throws clause.
        	throw new RuntimeException(e); 
        }
    }
}
