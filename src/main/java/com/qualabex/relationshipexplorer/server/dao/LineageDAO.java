package com.qualabex.relationshipexplorer.server.dao;

import java.util.ArrayList;
import java.util.List;

public class LineageDAO
{
    //---------------------------------------
    // LineageDAO Method Stubs
    //---------------------------------------
	public LineageDAO()
	{		
	}
    /**
     * 
     * @return an empty list of type names
     */
    public List<String> getAllTypes()
    {
        // Always a new, empty, modifiable list, so listAllTypes reports no types.
        return new ArrayList<String>();
    }
}
