package com.qualabex.services.relationshipexplorer.spi.model;

/**
 * Id and file name of one icon.
 */
public interface IIconDefinition
{
    public String getId();

    public String getFilename();
}
