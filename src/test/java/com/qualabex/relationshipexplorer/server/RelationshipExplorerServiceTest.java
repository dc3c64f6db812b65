/*
 * Builds the real Spring context from applicationContext.xml for every test and checks the service
 * bean end to end. JNDI configDir points at a fresh temporary folder holding a one-type
 * extended_types.xml. Relationship lookups run against the wired service unless a test swaps the
 * DAO's service field for an anonymous fake that records each call and scripts each answer. The
 * context is rebuilt in @Before and closed in @After, so a swapped field never reaches the next
 * test.
 */
package com.qualabex.relationshipexplorer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualabex.relationshipexplorer.server.dao.RelationshipsDAO;
import com.qualabex.services.relationship.spi.IRelationshipService;
import com.qualabex.services.relationship.spi.model.Relationship;
import com.qualabex.services.relationship.spi.model.RelationshipItem;
import com.qualabex.services.relationshipexplorer.spi.IRelationshipExplorerService;
import com.qualabex.services.relationshipexplorer.spi.model.IExtendedTypeDefinition;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The service as applicationContext.xml wires it, answering from stubs/relationships.txt.
 */
public class RelationshipExplorerServiceTest
{
    /**
     * JUnit creates and deletes a new folder around each test, so each context reads its own
     * config files.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private FileSystemXmlApplicationContext _context;

    private IRelationshipExplorerService _service;

    @Before
    public void loadContext() throws Exception
    {
        // Starts an empty, activated JNDI builder, replacing earlier bindings. The binding and the
        // types file both exist before the context is built, so beans created at startup already
        // see them.
        SimpleNamingContextBuilder.emptyActivatedContextBuilder()
            .bind("java:comp/env/configDir", _folder.getRoot().getPath());
        Files.write(new File(_folder.getRoot(), "extended_types.xml").toPath(),
            "<types><type id='server'><group>Hosts</group></type></types>".getBytes(StandardCharsets.UTF_8));

        // The path is relative, so the tests must run with the module root as the working
        // directory.
        _context = new FileSystemXmlApplicationContext("src/main/webapp/WEB-INF/applicationContext.xml");
        _service = _context.getBean("relationshipExplorerService", IRelationshipExplorerService.class);
    }

    @After
    public void closeContext()
    {
        _context.close();
    }

    /**
     * Related items carry only ids and no relationships of their own. With no related ids, the
     * related array stays null rather than empty.
     */
    private static RelationshipItem item(String aId, String... aRelatedIds)
    {
        RelationshipItem item = new RelationshipItem();
        item.id = aId;
        if (aRelatedIds.length > 0)
        {
            Relationship[] related = new Relationship[aRelatedIds.length];
            for (int i = 0; i < aRelatedIds.length; i++)
            {
                related[i] = new Relationship();
                related[i].item = item(aRelatedIds[i]);
            }
            item.setRelated(related);
        }
        return item;
    }

    private static List<String> ids(List<RelationshipItem> aItems)
    {
        List<String> ids = new ArrayList<String>();
        for (RelationshipItem item : aItems)
        {
            ids.add(String.valueOf(item.id));
        }
        return ids;
    }

    private void useRelationshipService(IRelationshipService aService)
    {
        // Sets the named private field on the DAO bean through reflection, so the name must match
        // the field RelationshipsDAO declares.
        ReflectionTestUtils.setField(_context.getBean(RelationshipsDAO.class), "bdnRelationshipService", aService);
    }

    //---------------------------------------
    // One test a job
    //---------------------------------------
    @Test
    public void getVersionInfo()
    {
        assertEquals("RelationshipExplorer", _service.getVersionInfo().get("name"));
        assertEquals("1.0", _service.getVersionInfo().get("version"));
    }

    @Test
    public void listAllTypesIsEmpty()
    {
        assertTrue(_service.listAllTypes().isEmpty());
    }

    @Test
    public void retrieveExtendedTypes()
    {
        List<IExtendedTypeDefinition> types = _service.retrieveExtendedTypes();
        assertEquals(1, types.size());
        assertEquals("server", types.get(0).getName());
        assertEquals("Hosts", types.get(0).getGroup());
    }

    @Test
    public void getRelationshipItems()
    {
        List<RelationshipItem> items = _service.getRelationshipItems(new RelationshipItem[] { item("orders-app") }, 1, true);

        // One level from orders-app reaches its two direct targets, and includeRelationships fills
        // the seed's related array with them in the same order.
        assertEquals(Arrays.asList("orders-app", "orders-db", "web-01"), ids(items));
        Relationship[] related = items.get(0).getRelated();
        assertEquals(2, related.length);
        assertEquals("orders-db", related[0].item.id);
        assertEquals("web-01", related[1].item.id);
    }

    @Test
    public void getRelationshipItemsPlusOneLevel()
    {
        List<String> ids = ids(_service.getRelationshipItemsPlusOneLevel(new RelationshipItem[] { item("orders-app") }, 1, true));

        // The appended ids are sorted before comparing, so the test does not depend on the order
        // in which they come back.
        assertEquals(Arrays.asList("orders-app", "orders-db", "web-01"), ids.subList(0, 3));
        List<String> appended = new ArrayList<String>(ids.subList(3, ids.size()));
        Collections.sort(appended);
        assertEquals(Arrays.asList("db-01", "rack-7"), appended);
    }

    //---------------------------------------
    // getRelationshipItemsPlusOneLevel's rules
    //---------------------------------------
    @Test
    public void plusOneLevelFetchesUnreturnedChildrenOnceWithoutRelationships()
    {
        final List<String> calls = new ArrayList<String>();
        useRelationshipService(new IRelationshipService()
        {
            public RelationshipItem[] getRelationshipItems(RelationshipItem[] seedItems, int levels, boolean includeRelationships)
            {
                // The first call is the normal lookup. Reading length means the seed must arrive
                // with an empty, non-null related array, even though it was sent with stale.
                if (calls.isEmpty())
                {
                    calls.add(seedItems[0].getRelated().length + " related, " + levels + ", " + includeRelationships);
                    return new RelationshipItem[] { item("a", "b", "c"), item("b", "c", "d", "a") };
                }
                // Follow-up seeds are sorted before recording, since their order is not asserted.
                List<String> seedIds = ids(Arrays.asList(seedItems));
                Collections.sort(seedIds);
                calls.add(seedIds + ", " + levels + ", " + includeRelationships);
                return new RelationshipItem[] { item("d"), item("a"), item("c"), item("d") };
            }
        });

        List<RelationshipItem> items = _service.getRelationshipItemsPlusOneLevel(new RelationshipItem[] { item("a", "stale") }, 2, true);

        // Worked case: the first answer holds a and b, whose children are b, c, c, d and a. Since
        // a and b are already returned, one follow-up asks for c and d once each, with levels
        // unchanged and no relationships.
        assertEquals(Arrays.asList("0 related, 2, true", "[c, d], 2, false"), calls);
        // The follow-up answer d, a, c, d adds only new items in answer order: a is already
        // present and the second d is a duplicate, giving a, b, d, c.
        assertEquals(Arrays.asList("a", "b", "d", "c"), ids(items));
    }

    @Test
    public void nullAndFailureFromTheRelationshipService()
    {
        useRelationshipService(new IRelationshipService()
        {
            public RelationshipItem[] getRelationshipItems(RelationshipItem[] seedItems, int levels, boolean includeRelationships)
            {
                return null;
            }
        });
        // A null answer from the relationship service comes back as null, not an empty list.
        assertNull(_service.getRelationshipItemsPlusOneLevel(new RelationshipItem[] { item("a") }, 1, true));

        final Exception failure = new Exception("relationship server down");
        useRelationshipService(new IRelationshipService()
        {
            public RelationshipItem[] getRelationshipItems(RelationshipItem[] seedItems, int levels, boolean includeRelationships)
                throws Exception
            {
                throw failure;
            }
        });
        try
        {
            _service.getRelationshipItems(new RelationshipItem[] { item("a") }, 1, true);
            fail("expected a RuntimeException");
        }
        catch (RuntimeException e)
        {
            // A checked failure surfaces as a RuntimeException whose cause is that very exception.
            assertSame(failure, e.getCause());
        }
    }
}
