/*
 * Orders a resource tree in place. Each sub-resource list is sorted by descending order and then
 * each child is visited in turn. A node whose list is null is left alone.
 */
package com.elnoren.mobile.resource;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders each folder's items as the user sees them, highest order first.
 */
public class ResourceTreeHelper {

    public static void sortResources(Resource parent) {
        List<Resource> subs = parent.getSubResource();
        if (subs == null) {
            return;
        }
        Collections.sort(subs, new Comparator<Resource>() {
            @Override
            public int compare(Resource a, Resource b) {
                // Reversing the operands gives descending order. For example, with orders 3 and 7,
                // compare(3, 7) is 4, so 7 comes first.
                return b.getOrder() - a.getOrder();
            }
        });
        for (Resource sub : subs) {
            sortResources(sub);
        }
    }
}
