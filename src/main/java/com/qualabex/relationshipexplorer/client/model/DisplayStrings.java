/*
 * Holds the label and tooltip for one locale as a plain value object with no checks on its fields.
 * TypeDictionaryDAO builds one for each locale element it reads, and ExtendedTypeDefinition files
 * it under its locale.
 */
package com.qualabex.relationshipexplorer.client.model;

import com.qualabex.services.relationshipexplorer.spi.model.IDisplayStrings;

public class DisplayStrings
    implements IDisplayStrings
{
    //---------------------------------------
    // Member variables
    //---------------------------------------
    private String _locale;

    /**
     * Label and tooltip stay null when the locale element has no label or tooltip child, so
     * callers must allow null here.
     */
    private String _label;

    private String _tooltip;

    //---------------------------------------
    // Constructor
    //---------------------------------------
    public DisplayStrings(String locale, String label, String tooltip)
    {
        setLocale(locale);
        setLabel(label);
        setTooltip(tooltip);
    }

    //---------------------------------------
    // Accessor Methods
    //---------------------------------------
    public String getLocale()
    {
        return _locale;
    }
    public void setLocale(String locale)
    {
        _locale = locale;
    }

    public String getLabel()
    {
        return _label;
    }
    public void setLabel(String label)
    {
        _label = label;
    }

    public String getTooltip()
    {
        return _tooltip;
    }
    public void setTooltip(String tooltip)
    {
        _tooltip = tooltip;
    }
}
