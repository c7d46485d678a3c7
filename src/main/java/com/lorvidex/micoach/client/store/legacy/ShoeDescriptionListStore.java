/*
 * Stores ShoeDescription objects through the generic list store under a fixed file name, starting
 * from an empty list, and looks shoes up by id.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ShoeDescriptionListStore extends GenericObjectListStore<ShoeDescription> {

    /* File name of the shoe description list store */
    private static final String kShoeDescriptionListStoreName = "shoe_descrip_list.dat";

    @Inject
    public ShoeDescriptionListStore(FilePathProvider client) {
        super(client, kShoeDescriptionListStoreName, new ArrayList<ShoeDescription>());
    }

    @Override
    public ShoeDescription createObject() {
        // Returns a new empty ShoeDescription on each call.
        return new ShoeDescription();
    }

    public ShoeDescription findShoeByID(int shoeID) {
        ShoeDescription sd = null;

        List<ShoeDescription> objList = getObjectList();

        for (int idx = 0; idx < objList.size(); idx++) {
            ShoeDescription descrip = objList.get(idx);
            // A linear scan that skips null elements and returns the first shoe with a matching
            // id, or null when no shoe matches or the list is empty.
            if (descrip != null && descrip.getShoeId() == shoeID) {
                sd = descrip;
                break;
            }
        }

        return sd;
    }

}
