/*
 * Pairs an icon id with a file name. TypeDictionaryDAO fills both from the attributes of an icon
 * or bmpIcon element, and ExtendedTypeDefinition keeps one as its vector icon and one as its
 * bitmap icon.
 */
package com.qualabex.relationshipexplorer.client.model;

import com.qualabex.services.relationshipexplorer.spi.model.IIconDefinition;

public class IconDefinition
    implements IIconDefinition
{
    //---------------------------------------
    // Member variables
    //---------------------------------------
    private String _id;

    private String _filename;

    //---------------------------------------
    // Constructor
    //---------------------------------------
    public IconDefinition(String id, String filename)
    {
        // When the DAO builds this from a DOM element, an absent attribute arrives as an empty
        // string, not null.
        this.setId(id);
        this.setFilename(filename);
    }

    //---------------------------------------
    // Accessor Methods
    //---------------------------------------
    public String getId()
    {
        return _id;
    }
    public void setId(String id)
    {
        _id = id;
    }

    public String getFilename()
    {
        return _filename;
    }
    public void setFilename(String filename)
    {
        _filename = filename;
    }
}
