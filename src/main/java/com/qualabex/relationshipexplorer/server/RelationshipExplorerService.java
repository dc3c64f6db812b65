package com.qualabex.relationshipexplorer.server;

import com.qualabex.relationshipexplorer.server.dao.LineageDAO;
import com.qualabex.relationshipexplorer.server.dao.RelationshipsDAO;
import com.qualabex.relationshipexplorer.server.dao.TypeDictionaryDAO;
import com.qualabex.services.relationship.spi.model.Relationship;
import com.qualabex.services.relationship.spi.model.RelationshipItem;
import com.qualabex.services.relationshipexplorer.spi.IRelationshipExplorerService;
import com.qualabex.services.relationshipexplorer.spi.model.IExtendedTypeDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implements the Relationship Explorer Service API
 */
public class RelationshipExplorerService 
	implements IRelationshipExplorerService
{
	//---------------------------------------
	// Member variables
    //---------------------------------------	
    @Autowired
    private LineageDAO _lineageDAO;

    @Autowired
    private RelationshipsDAO _relationshipsDAO;

    @Autowired
    private TypeDictionaryDAO _typeDictionaryDAO;
    
	//---------------------------------------
    // Utility Web Service Methods
    //---------------------------------------
	
	/**
	 * Returns the name and version of this service.
	 * @return Map<String,String> - name/value pair indicating name of service and version number
	 */
    public Map<String,String> getVersionInfo()
    {
    	Map<String,String> map = new HashMap<String,String>();
    	map.put("name","RelationshipExplorer");
    	map.put("version","1.0");
    	
    	return map;    	
    }
    
    //---------------------------------------
    // Web Service Methods
    //---------------------------------------
    public List<String> listAllTypes()
    {
        return _lineageDAO.getAllTypes();
    }
        
    public List<RelationshipItem> getRelationshipItems(RelationshipItem[] seedItems, int levels, boolean includeRelationships)
    {
        return _relationshipsDAO.getRelationshipItems(seedItems, levels, includeRelationships);
    }
    
    /**
     * Returns the seeds' items plus one more step. Items referenced by first-result relationships
     * but not returned themselves are fetched in a second call, without their own relationships.
     * First-call items come first, in service order.
     */
    public List<RelationshipItem> getRelationshipItemsPlusOneLevel(RelationshipItem[] seedItems, int levels, boolean includeRelationships)
    {
    	List<RelationshipItem> masterList = new ArrayList<RelationshipItem>();  
    	
		// Initialize the related objects to empty
    	for (int i=0; i < seedItems.length; i++)
    	{
			// This changes the caller's seed objects. Any related relationships they carried are
			// cleared before the first call.
			seedItems[i].setRelated(new Relationship[0]);  // set default Relationships to empty    	
    	}
    	
    	// First time call the service
        List<RelationshipItem> firstLevelItems = _relationshipsDAO.getRelationshipItems(seedItems, levels, includeRelationships);        
        // A null from the service is passed through as null, not as an empty list.
        if (firstLevelItems == null)
        {
        	return firstLevelItems; // Nothing returned.. so just return it. caller can deal with it.
        }
        
        // Initialize the master list with the result from the first call
        masterList.addAll(firstLevelItems);
        
        // Track all the items in master list by id
        Map<Serializable, RelationshipItem> masterListMap = new HashMap<Serializable, RelationshipItem>();
        for (int i=0; i < firstLevelItems.size(); i++)
        {
        	RelationshipItem firstLevelItem = firstLevelItems.get(i);
        	masterListMap.put(firstLevelItem.id,firstLevelItem);
        }
        
        // Keep track of the referenced children items of the 1st level that are not in the master list
    	Map<Serializable, RelationshipItem> relatedRelationships = new HashMap<Serializable, RelationshipItem>();
        for (int i=0; i < firstLevelItems.size(); i++)
        {
        	Relationship[] related = firstLevelItems.get(i).getRelated();
        	
        	if (related == null)
        	{
        		continue;
        	}
        	
            for (int j=0; j < related.length; j++)
            {
            	Relationship relatedRelationship = related[j]; 
            	// Children are keyed by id, so a child referenced by several first-level items is
            	// requested only once.
            	if (!masterListMap.containsKey(relatedRelationship.item.id) 		// if not already in masterList
            	    && !relatedRelationships.containsKey(relatedRelationship.item.id)) // and not already in the tracking list
            	{
            		// Save all the children relationships not in the master list       
            		relatedRelationships.put(relatedRelationship.item.id, relatedRelationship.item);
            	}
            }
        }
    
        // Now get all the related and add to master list
        if (relatedRelationships.size() > 0)
        {
            // Collect all items from the related relationships list;
        	RelationshipItem[] relatedThings = relatedRelationships.values().toArray(new RelationshipItem[relatedRelationships.size()]);
	
	        // Retrieve all the related goodies by hitting the service again
	        List<RelationshipItem> newRelatedItems = _relationshipsDAO.getRelationshipItems(relatedThings, levels, false /*NOT the child relationships*/);	        
	        // The second call reuses levels but forces includeRelationships off. A null result
	        // leaves the first-level list as the answer.
	        if (newRelatedItems != null)
	        {	        
		        // Append the secondary call's results to the master list
		        for (int i=0; i < newRelatedItems.size(); i++)
		        {
		        	RelationshipItem relatedItem = newRelatedItems.get(i);
		        	// The second result may repeat items already held, or repeat ids within
		        	// itself. Adding each new id to the map keeps it once.
		        	if (!masterListMap.containsKey(relatedItem.id)) // if not already in master list
		        	{
		        		masterList.add(relatedItem); 	// ... add it
		        		masterListMap.put(relatedItem.id, relatedItem);
		        	}
		        }
	        }
        }
        		
        // Return all the relationshipItems expected
        return masterList;
    }   

    public List<IExtendedTypeDefinition> retrieveExtendedTypes()
    {
    	return _typeDictionaryDAO.retrieveExtendedTypes();
    }
}
