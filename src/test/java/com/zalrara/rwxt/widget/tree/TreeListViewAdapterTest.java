/*
 * Builds TreeListAdapter over five nodes linked only by id and parent id. It then checks the
 * children, parents and levels the adapter fills in, which rows each default expand level shows,
 * and how clicks by position on the ListView open and close branches. Each adapter() call replaces
 * nodes, so the node checks refer to the adapter built last.
 */
package com.zalrara.rwxt.widget.tree;

import android.content.Context;
import android.widget.ListView;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.adapter.TreeListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class TreeListViewAdapterTest extends AppTest {

    private final Context cxt = RuntimeEnvironment.getApplication();
    private final ListView tree = new ListView(cxt);
    private List<Node> nodes;

    /** Roots 1 and 5; 1 holds 2 and 4, 2 holds 3; parents first, as TaskTreeActivity adds them. */
    private TreeListAdapter adapter(int expandLevel) {
        nodes = new ArrayList<>();
        String[] ids = {"1", "2", "3", "4", "5"};
        // A parent id of "0" marks a root.
        String[] pIds = {"0", "1", "2", "1", "0"};
        for (int i = 0; i < ids.length; i++) {
            Node n = new Node();
            n.setId(ids[i]);
            n.setpId(pIds[i]);
            nodes.add(n);
        }
        return new TreeListAdapter(tree, cxt, nodes, expandLevel, R.mipmap.ic_tree_open, R.mipmap.ic_tree_closed);
    }

    /** The ids of the shown rows. */
    private static String shown(TreeListAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(((Node) adapter.getItem(i)).getId());
        }
        return sb.toString();
    }

    private void tap(int row) {
        // No row view is passed, so the toggle works from the position alone.
        tree.performItemClick(null, row, row);
    }

    @Test
    public void linksByIdOpensToTheDefaultLevelAndTogglesOnTap() {
        // Expand level 0 shows the roots only.
        assertEquals("15", shown(adapter(0)));
        TreeListAdapter adapter = adapter(1);
        assertEquals(Arrays.asList(nodes.get(1), nodes.get(3)), nodes.get(0).getChildren());
        assertEquals(nodes.get(1), nodes.get(2).getParent());
        // Levels count from 0 at the roots: node 1 is 0, node 2 is 1, node 3 is 2.
        assertEquals(2, nodes.get(2).getLevel());
        assertEquals("1245", shown(adapter)); // level 0 open, 2 closed

        tap(1);
        // Row 1 is node 2; opening it shows node 3 under it.
        assertEquals("12345", shown(adapter));
        tap(0); // closing 1 hides all its descendants, though 2 is open
        assertEquals("15", shown(adapter));
        tap(0);
        // Reopening node 1 brings back node 3 too, since node 2 stayed open.
        assertEquals("12345", shown(adapter));
        tap(3); // a leaf
        assertEquals("12345", shown(adapter));
    }
}
