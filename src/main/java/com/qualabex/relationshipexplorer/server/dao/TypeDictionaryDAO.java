/*
 * Loads extended type definitions from extended_types.xml in the directory named by the JNDI entry
 * java:comp/env/configDir. retrieveExtendedTypes locates and parses the file, then walks each type
 * element under the types root. It hands each property element to a private helper that turns it
 * into a group string, an icon, an alias list or a list of display strings, and stores the result
 * on a new ExtendedTypeDefinition. Any exception along the way is logged instead of thrown, and
 * the list built so far is returned. Each call rereads the file, and the class keeps no state
 * besides its logger.
 */
package com.qualabex.relationshipexplorer.server.dao;

import com.qualabex.relationshipexplorer.client.model.DisplayStrings;
import com.qualabex.relationshipexplorer.client.model.ExtendedTypeDefinition;
import com.qualabex.relationshipexplorer.client.model.IconDefinition;
import com.qualabex.services.relationshipexplorer.spi.model.IDisplayStrings;
import com.qualabex.services.relationshipexplorer.spi.model.IExtendedTypeDefinition;
import com.qualabex.services.relationshipexplorer.spi.model.IIconDefinition;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TypeDictionaryDAO
{
    //---------------------------------------
    // Constants
    //---------------------------------------
	private final static String EXTENDEDTYPES_CONFIG_FILENAME = "extended_types.xml";
	
	/**
	 * Expected layout: a types root holding type elements, each with an id attribute and optional
	 * group, icon, bmpIcon, aliases, localeStrings and hideInFilter children.
	 */
	private final static String XML_TYPE = "type";
	private final static String XML_TYPES = "types";
	
	private final static String XML_TYPE_ID = "id";
	private final static String XML_GROUP = "group";
	
	private final static String XML_LOCALESTRINGS = "localeStrings";
	private final static String XML_LOCALE = "locale";
	private final static String XML_LOCALE_ID = "id";
	private final static String XML_LOCALE_LABEL = "label";
	private final static String XML_LOCALE_TOOLTIP = "tooltip";
	
	private final static String XML_ICON = "icon";
	private final static String XML_ICONBITMAP = "bmpIcon";
	private final static String XML_ICON_ID = "id";
	private final static String XML_ICON_FILENAME = "filename";
	
	private final static String XML_ALIASES = "aliases";
	private final static String XML_ALIAS = "alias";
	private final static String XML_ALIAS_ID = "id";
		
	private final static String XML_HIDE_IN_FILTER = "hideInFilter";
	
	//---------------------------------------
    // Member variables
    //---------------------------------------
	protected Logger _logger = LoggerFactory.getLogger(getClass());
	
	//---------------------------------------
	// Public Methods
	//---------------------------------------	
	public TypeDictionaryDAO()
	{
	}
	
	/**
	 * Reads the extended_types.xml file and converts the content into
	 * a list of ExtendedTypeDefinition objects to return to the client.
	 * 
	 * @return a List containing all the ExtendedTypeDefinition objects
	 *         read from the file.
	 */
	public List<IExtendedTypeDefinition> retrieveExtendedTypes()
	{
	    // Created before the try, so every early return and the catch path hand back this same
	    // list, whether empty or partly filled.
	    List<IExtendedTypeDefinition> extendedTypes = new ArrayList<IExtendedTypeDefinition>();
	    
	    try 
	    {
	    	Context ctx = new InitialContext();
            
            // Looking up an unbound name throws NamingException, which lands in the catch below.
            // The null check only covers an entry bound to null.
            Object configDirObj = ctx.lookup("java:comp/env/configDir");
            
            if (configDirObj == null)
            {
            	_logger.error("Read Extended Types: environment property, configDir, is not defined");
            	return extendedTypes;
            }
            
            // A binding that is not a String makes this cast throw ClassCastException, which the
            // outer catch also handles.
            String configDir = (String)configDirObj;            
            File source = new File(configDir, EXTENDEDTYPES_CONFIG_FILENAME);
	        
	        // Missing and unreadable files are told apart only to log a clearer message. Both
	        // return the empty list.
	        if (!source.exists())
	        {
	        	_logger.error("Read Extended Types: {} does not exist", source.getAbsolutePath());
	            return extendedTypes;
	        }
	        else if (!source.canRead())
	        {
	        	_logger.error("Read Extended Types: {} is not readable", source.getAbsolutePath());
	            return extendedTypes;
	        }
	                
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        // Neither a DTD nor a schema is checked, so the tag-name tests below are the only
	        // structure checks.
	        factory.setValidating(false); 
	        // Do not resolve external entities
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        factory.setExpandEntityReferences(false);
	        
	        Document doc;
	        // The stream is opened before the inner try, so the finally closes it whether parsing
	        // succeeds or throws. A failure to open it goes straight to the outer catch.
	        FileInputStream fis = new FileInputStream(source.getAbsolutePath()); 

	        try
	        {
	            DocumentBuilder parser = factory.newDocumentBuilder();
	            doc = parser.parse(fis);
	        }
	        finally
	        {
	            fis.close();
	        }
	
	        Element root = doc.getDocumentElement();

	        // A wrong root tag is thrown as a plain Exception so the same catch logs it, and no
	        // types are read.
	        if (!root.getTagName().equals(XML_TYPES))
        	{
	        	throw new Exception("Missing root tag named '" + XML_TYPES + "'");
        	}
	        	
	        // Build each type from extended_types.xml
	        NodeList nodes = root.getChildNodes();
	        
            // Only direct children of the root are scanned. Whitespace text, comments and any
            // element not named type are skipped, so type elements nested deeper are never seen.
            for (int n=0; n < nodes.getLength(); n++)
            {
            	Node typeNode = nodes.item(n);
            	
            	if ((typeNode.getNodeType() != Node.ELEMENT_NODE) 
            	 || (!((Element)typeNode).getTagName().equals(XML_TYPE)))
            	{
            		continue;
            	}
            	
            	// A type with no id attribute gets an empty string as its name and is still added.
            	String typeId = ((Element)typeNode).getAttribute(XML_TYPE_ID);
            	
            	_logger.debug("Parsing new type: {}", typeId);
            	
            	ExtendedTypeDefinition extendedType = new ExtendedTypeDefinition(typeId);
            	// The type is added before its properties are read, so if anything later throws,
            	// this partly filled type stays in the returned list.
            	extendedTypes.add(extendedType);
  
            	// Read each property within a type
            	NodeList typeProperties = typeNode.getChildNodes();
            	            	
            	// Properties may come in any order. A repeated group, icon or bmpIcon overwrites
            	// the earlier value, while repeated aliases or localeStrings blocks add to what is
            	// already there. Unknown tags are ignored.
            	for (int p=0; p < typeProperties.getLength(); p++)
            	{
            		Node propNode = typeProperties.item(p);
            		
            		if (propNode.getNodeType() != Node.ELEMENT_NODE)
            		{
            			continue;
            		}
            		
            		Element propEle = (Element)propNode;
            		String tagName = propEle.getTagName();
            		
            		if (tagName.equals(XML_GROUP))
	            	{
            			// An empty group element has no child, so the group becomes null.
            			String group = getGroup(propEle);
	            		extendedType.setGroup(group);
	            		
	            		_logger.debug("     Set group to: {}", group);
	            	}
	            	else if (tagName.equals(XML_ICON))
	            	{
	            		extendedType.setVectorIcon(getIcon(propEle));
	            		
	            		_logger.debug("     Set Vector Icon");
	            	}
	            	else if (tagName.equals(XML_ICONBITMAP))
	            	{
	            		extendedType.setBitmapIcon(getIcon(propEle));
	            		
	            		_logger.debug("     Set Bitmap Icon");
	            	}
	            	else if (tagName.equals(XML_ALIASES))
	            	{
	            		// Read all the Alias items
	            		List<String> aliases = getAliases(propEle);
	            		// An alias element without an id yields an empty string, which addAlias
	            		// drops even though it is still logged below.
	            		for (String alias : aliases)
	            		{
	            			extendedType.addAlias(alias);
	            			
	            			_logger.debug("     Adding alias: {}", alias);
	            		}
	            	} 
	            	else if (tagName.equals(XML_LOCALESTRINGS))
	            	{
	            		// Read all the Display String items
	            		List<IDisplayStrings> localeStrings = getLocaleStrings(propEle);
	            		// An entry without a locale id is dropped by addDisplayString. A later
	            		// entry for the same locale replaces an earlier one, even across separate
	            		// localeStrings blocks.
	            		for (IDisplayStrings ds : localeStrings)
	            		{
	            			extendedType.addDisplayString(ds);

	            			_logger.debug("     Adding locale strings for locale: '{}'.", ds.getLocale());
	            			_logger.debug("          Label: {}", ds.getLabel());
	            			_logger.debug("          Tooltip:{}", ds.getTooltip());
	            		}
	            	}
	            	else if (tagName.equals(XML_HIDE_IN_FILTER))
	            	{
	            		// Presence alone sets the flag. The element's text and attributes are
	            		// never read, so hideInFilter containing false still hides the type.
	            		extendedType.setHideInFilter(true);
	            		
	            		_logger.debug("     Set Hide In Filter to true");	            		
	            	}	                
            	}
            }
	    }
        catch (Exception e) 
        {
        	// Logs the cause with its stack trace. The method still returns whatever types were
        	// built before the failure.
        	_logger.error("An error was encountered reading from " + EXTENDEDTYPES_CONFIG_FILENAME + ".\nNo extended type information will be available for this session.", e);
        }
        
        return extendedTypes;
    }
	
	//---------------------------------------
	// Private Methods
	//---------------------------------------
	private String getChildTextValue(Element aParent)
	{
		// Reads only the first child and returns its value when it is a text node, else null. For
		// example, <label>Hello</label> gives Hello, <label/> gives null, and
		// <label><!--c-->Hello</label> gives null because the first child is a comment.
		// Surrounding whitespace is kept.
		String value = null;
		
		NodeList children = aParent.getChildNodes();
	
		if (children.getLength() > 0)
		{
			Node kid = children.item(0);
			
			if (kid.getNodeType() == Node.TEXT_NODE)
			{
				value = kid.getNodeValue();
			}			
		}
		
		return value;
	}
		
	private String getGroup(Element aGroupEle)
	{
		return getChildTextValue(aGroupEle);
	}
	
	private IIconDefinition getIcon(Element aIconEle)
	{
		// Absent attributes come back as empty strings, so an icon object is created for every
		// icon element, even an empty one.
		return new IconDefinition(aIconEle.getAttribute(XML_ICON_ID), 
								  aIconEle.getAttribute(XML_ICON_FILENAME));
	}
	
	private List<String> getAliases(Element aAliasesEle)
	{
	    List<String> aliases = new ArrayList<String>();
		NodeList children = aAliasesEle.getChildNodes();
		// Only alias elements directly inside aliases count, in document order. Each one
		// contributes its id attribute, which is empty if missing.
		for (int n=0; n < children.getLength(); n++)
		{
			Node aliasNode = children.item(n);
			
			if ((aliasNode.getNodeType() == Node.ELEMENT_NODE)
			 && (((Element)aliasNode).getTagName().equals(XML_ALIAS)))
			{
				aliases.add(((Element)aliasNode).getAttribute(XML_ALIAS_ID));
			}
		}
	    
		return aliases;
	}

	private IDisplayStrings getDisplayStringsForLocale(Element aLocaleEle)
	{
		// Label and tooltip stay null when their elements are absent. If either appears twice, the
		// last one wins.
		String label = null;
		String tooltip = null;
		
		// A missing id gives an empty locale, which ExtendedTypeDefinition then refuses to store.
		String locale = aLocaleEle.getAttribute(XML_LOCALE_ID);

		NodeList children = aLocaleEle.getChildNodes();
		
		for (int n=0; n < children.getLength(); n++)
		{
			Node localeNode = children.item(n);
			if (localeNode.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			
			Element ele = (Element)localeNode;
			String tagName = ele.getTagName();
			
			if (tagName.equals(XML_LOCALE_LABEL))
			{
				label = getChildTextValue(ele);
			}
			else if (tagName.equals(XML_LOCALE_TOOLTIP))
			{
				tooltip = getChildTextValue(ele);
			}
		}
		
		return new DisplayStrings(locale, label, tooltip);
	}
	
	private List<IDisplayStrings> getLocaleStrings(Element aLocaleStringsEle)
	{
		List<IDisplayStrings> localeStrings = new ArrayList<IDisplayStrings>();
		
		NodeList children = aLocaleStringsEle.getChildNodes();
		
		// Only locale elements directly under localeStrings are read, in document order. Each
		// becomes one DisplayStrings, even if its locale repeats an earlier one.
		for (int n=0; n < children.getLength(); n++)
		{
			Node localeNode = children.item(n);
			if ((localeNode.getNodeType() == Node.ELEMENT_NODE) 
				&& (((Element)localeNode).getTagName().equals(XML_LOCALE)))
			{
				localeStrings.add(getDisplayStringsForLocale((Element)localeNode));				
			}
		}
		
		return localeStrings;
	}
}
