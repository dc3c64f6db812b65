package com.qualabex.services.relationshipexplorer.spi.model;

/**
 * One locale's label and tooltip for a type.
 */
public interface IDisplayStrings
{
    public String getLocale();

    public String getLabel();

    public String getTooltip();
}
