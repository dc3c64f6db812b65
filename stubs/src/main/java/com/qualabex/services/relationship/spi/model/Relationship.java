// Stand-in for the relationship server's API model: one relationship to another item.
package com.qualabex.services.relationship.spi.model;

public class Relationship
{
    //---------------------------------------
    // Member variables
    //---------------------------------------
    public RelationshipItem item;
}
