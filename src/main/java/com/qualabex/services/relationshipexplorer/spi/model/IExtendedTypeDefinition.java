/*
 * Holds the display metadata read for one type name, including strings looked up by locale, and
 * the icons and aliases used to present it.
 */
package com.qualabex.services.relationshipexplorer.spi.model;

import java.util.List;
import java.util.Map;

/**
 * Display metadata for one type name.
 */
public interface IExtendedTypeDefinition
{
    public String getName();

    public String getGroup();

    public IDisplayStrings getDisplayStrings(String locale);

    public Map<String, IDisplayStrings> getLocaleMap();

    public IIconDefinition getVectorIcon();

    public IIconDefinition getBitmapIcon();

    public List<String> getAliases();

    public boolean getHideInFilter();
}
