// Stand-in for the relationship server's API model: one item and its relationships.
package com.qualabex.services.relationship.spi.model;

import java.io.Serializable;

public class RelationshipItem
{
    //---------------------------------------
    // Member variables
    //---------------------------------------
    public Serializable id;

    private Relationship[] _related;

    //---------------------------------------
    // Constructor
    //---------------------------------------
    public RelationshipItem()
    {
    }

    //---------------------------------------
    // Accessor Methods
    //---------------------------------------
    public Relationship[] getRelated()
    {
        return _related;
    }
    public void setRelated(Relationship[] related)
    {
        _related = related;
    }
}
