/*
 * Describes one extended type: its name, an optional group, vector and bitmap icons, aliases,
 * display strings per locale, and a flag that hides it from a filter. TypeDictionaryDAO creates it
 * from a name, then adds aliases and display strings one at a time and sets the other properties.
 * The add methods skip empty input, while the setters store whatever they are given.
 */
package com.qualabex.relationshipexplorer.client.model;

import com.qualabex.services.relationshipexplorer.spi.model.IDisplayStrings;
import com.qualabex.services.relationshipexplorer.spi.model.IExtendedTypeDefinition;
import com.qualabex.services.relationshipexplorer.spi.model.IIconDefinition;

import flex.messaging.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtendedTypeDefinition
    implements IExtendedTypeDefinition
{
    //---------------------------------------
    // Member variables
    //---------------------------------------
    private String _name;

    private String _group;

    /**
     * Keyed by locale id. A second entry for the same locale replaces the first.
     */
    private Map<String, IDisplayStrings> _displayStrings;

    private IIconDefinition _vectorIcon;

    private IIconDefinition _bitmapIcon;

    private List<String> _aliases;

    /**
     * Defaults to false. The DAO sets it to true whenever a hideInFilter element is present,
     * whatever that element contains.
     */
    private boolean _hideInFilter;
    
    //---------------------------------------
    // Constructor
    //---------------------------------------
    public ExtendedTypeDefinition(String name)
    {
        this.setName(name);
        this.setGroup(null);
        this.setVectorIcon(null);
        this.setBitmapIcon(null);
        // Both collections start empty rather than null, so the add methods can append straight
        // away.
        this._displayStrings = new HashMap<String, IDisplayStrings>();
        this._aliases = new ArrayList<String>();
        this.setHideInFilter(false);
    }

    //---------------------------------------
    // Accessor Methods
    //---------------------------------------
    public String getName()
    {
        return _name;
    }
    public void setName(String name)
    {
        _name = name;
    }

    public String getGroup()
    {
        return _group;
    }
    public void setGroup(String groupName)
    {
        _group = groupName;
    }

    public void addDisplayString(IDisplayStrings ds)
    {
        // Entries with a null or empty locale are dropped, because the locale is the map key.
        if (ds != null && !StringUtils.isEmpty(ds.getLocale()))
        {
            _displayStrings.put(ds.getLocale(), ds);
        }
    }

    public IDisplayStrings getDisplayStrings(String locale)
    {
        return _displayStrings.get(locale);
    }

    /**
     * Returns the live map, not a copy, so a caller's changes show up in getDisplayStrings.
     */
    public Map<String, IDisplayStrings> getLocaleMap()
    {
        return _displayStrings;
    }
    
    /**
     * Adopts the given map as is. Passing null would make the next addDisplayString or
     * getDisplayStrings throw NullPointerException.
     */
    public void setLocaleMap(Map<String, IDisplayStrings> localeMap)
    {
        this._displayStrings = localeMap;
    }
    
    public IIconDefinition getVectorIcon()
    {
        return _vectorIcon;
    }
    public void setVectorIcon(IIconDefinition icon)
    {
        _vectorIcon = icon;
    }

    public IIconDefinition getBitmapIcon()
    {
        return _bitmapIcon;
    }
    public void setBitmapIcon(IIconDefinition icon)
    {
        _bitmapIcon = icon;
    }

    public void addAlias(String alias)
    {
        // Null or empty aliases are skipped. Duplicates are kept, because the list is never
        // checked.
        if (!StringUtils.isEmpty(alias))
        {
            _aliases.add(alias);
        }
    }

    public List<String> getAliases()
    {
        return _aliases;
    }
    public void setAliases(List<String> aliases)
    {
        this._aliases = aliases;
    }
    
    public boolean getHideInFilter()
    {
        return _hideInFilter;
    }
    public void setHideInFilter(boolean flag)
    {
        _hideInFilter = flag;
    }
}
