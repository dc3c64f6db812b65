// Stand-in for the relationship server: answers IRelationshipService from a plain text file, one
// relationship a line, "fromId toId" separated by white space.
package com.qualabex.services.relationship.spi;

import com.qualabex.services.relationship.spi.model.Relationship;
import com.qualabex.services.relationship.spi.model.RelationshipItem;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TextFileRelationshipService
    implements IRelationshipService
{
    //---------------------------------------
    // Member variables
    //---------------------------------------
    private String _path;

    //---------------------------------------
    // Constructor
    //---------------------------------------
    public TextFileRelationshipService(String path)
    {
        _path = path;
    }

    //---------------------------------------
    // IRelationshipService Methods
    //---------------------------------------
    /**
     * Returns the seeds, then each id reached by following at most levels relationships, in the
     * order reached, each id once. Ids compare as text. With includeRelationships, each item's
     * related holds one Relationship per line that starts at its id; otherwise it stays null.
     */
    public RelationshipItem[] getRelationshipItems(RelationshipItem[] seedItems, int levels, boolean includeRelationships)
        throws Exception
    {
        // The file is read on each call, so edits show up without a restart.
        Map<String, List<String>> targets = new HashMap<String, List<String>>();
        for (String line : Files.readAllLines(Paths.get(_path), StandardCharsets.UTF_8))
        {
            String[] ids = line.trim().split("\\s+");
            if (ids.length < 2)
            {
                continue;
            }
            targets.computeIfAbsent(ids[0], aFrom -> new ArrayList<String>()).add(ids[1]);
        }

        Map<String, RelationshipItem> reached = new LinkedHashMap<String, RelationshipItem>();
        List<String> frontier = new ArrayList<String>();
        for (RelationshipItem seed : seedItems)
        {
            reach(String.valueOf(seed.id), reached, frontier);
        }
        for (int level = 0; level < levels && !frontier.isEmpty(); level++)
        {
            List<String> next = new ArrayList<String>();
            for (String id : frontier)
            {
                for (String target : targets.getOrDefault(id, Collections.<String>emptyList()))
                {
                    reach(target, reached, next);
                }
            }
            frontier = next;
        }

        if (includeRelationships)
        {
            for (RelationshipItem item : reached.values())
            {
                List<Relationship> related = new ArrayList<Relationship>();
                for (String target : targets.getOrDefault(item.id, Collections.<String>emptyList()))
                {
                    Relationship relationship = new Relationship();
                    relationship.item = new RelationshipItem();
                    relationship.item.id = target;
                    related.add(relationship);
                }
                item.setRelated(related.toArray(new Relationship[related.size()]));
            }
        }

        return reached.values().toArray(new RelationshipItem[reached.size()]);
    }

    //---------------------------------------
    // Private Methods
    //---------------------------------------
    private void reach(String aId, Map<String, RelationshipItem> aReached, List<String> aFrontier)
    {
        if (!aReached.containsKey(aId))
        {
            RelationshipItem item = new RelationshipItem();
            item.id = aId;
            aReached.put(aId, item);
            aFrontier.add(aId);
        }
    }
}
