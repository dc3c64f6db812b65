/*
 * Exercises TypeDictionaryDAO directly, without Spring. Each test binds JNDI configDir to a fresh
 * temporary folder and writes extended_types.xml there for the DAO to read. One test pins how each
 * element of a type maps to its properties; the other shows that each failure mode yields an empty
 * list rather than an exception.
 */
package com.qualabex.relationshipexplorer.server.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualabex.services.relationshipexplorer.spi.model.IDisplayStrings;
import com.qualabex.services.relationshipexplorer.spi.model.IExtendedTypeDefinition;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

public class TypeDictionaryDAOTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private SimpleNamingContextBuilder _naming;

    @Before
    public void bindConfigDir() throws Exception
    {
        // Kept in a field so a test can clear the binding later.
        _naming = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        _naming.bind("java:comp/env/configDir", _folder.getRoot().getPath());
    }

    private void writeTypes(String aXml) throws Exception
    {
        Files.write(new File(_folder.getRoot(), "extended_types.xml").toPath(), aXml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsEveryPropertyOfEachType() throws Exception
    {
        writeTypes("<types>\n"
            + "  <!-- skipped --><other id='ignored'/>\n"
            + "  <type id='server'>\n"
            + "    <group>First</group><group>Hosts</group>\n"
            + "    <icon id='v1' filename='server.svg'/><bmpIcon id='b1' filename='server.png'/>\n"
            + "    <aliases><alias id='host'/><alias/><alias id='machine'/></aliases>\n"
            + "    <localeStrings>\n"
            + "      <locale id='en_US'><label>Server</label><tooltip>A server</tooltip></locale>\n"
            + "      <locale><label>Dropped</label></locale>\n"
            + "    </localeStrings>\n"
            + "    <hideInFilter>false</hideInFilter>\n"
            + "  </type>\n"
            + "  <type id='disk'/>\n"
            + "</types>");

        // Types come back in file order; the XML comment and the non-type element produce no
        // entry.
        List<IExtendedTypeDefinition> types = new TypeDictionaryDAO().retrieveExtendedTypes();

        assertEquals(2, types.size());
        IExtendedTypeDefinition server = types.get(0);
        assertEquals("server", server.getName());
        // When group repeats, the later value is the one kept.
        assertEquals("Hosts", server.getGroup());
        assertEquals("v1", server.getVectorIcon().getId());
        assertEquals("server.svg", server.getVectorIcon().getFilename());
        assertEquals("b1", server.getBitmapIcon().getId());
        assertEquals("server.png", server.getBitmapIcon().getFilename());
        // An alias without an id is dropped, and so is a locale without an id, which leaves a
        // single locale entry.
        assertEquals(Arrays.asList("host", "machine"), server.getAliases());
        assertEquals(1, server.getLocaleMap().size());
        IDisplayStrings strings = server.getDisplayStrings("en_US");
        assertEquals("Server", strings.getLabel());
        assertEquals("A server", strings.getTooltip());
        assertTrue(server.getHideInFilter());

        IExtendedTypeDefinition disk = types.get(1);
        assertEquals("disk", disk.getName());
        // A type with no child elements still loads: missing group and icons are null, aliases are
        // an empty list, and hideInFilter defaults to false.
        assertNull(disk.getGroup());
        assertNull(disk.getVectorIcon());
        assertTrue(disk.getAliases().isEmpty());
        assertFalse(disk.getHideInFilter());
    }

    @Test
    public void errorsGiveAnEmptyList() throws Exception
    {
        // The file is missing
        assertTrue(new TypeDictionaryDAO().retrieveExtendedTypes().isEmpty());

        // The root tag is not <types>
        writeTypes("<kinds><type id='server'/></kinds>");
        assertTrue(new TypeDictionaryDAO().retrieveExtendedTypes().isEmpty());

        // configDir is not bound
        writeTypes("<types><type id='server'/></types>");
        // A valid file is written first, so the empty result below can only come from the missing
        // configDir binding.
        _naming.clear();
        assertTrue(new TypeDictionaryDAO().retrieveExtendedTypes().isEmpty());
    }
}
