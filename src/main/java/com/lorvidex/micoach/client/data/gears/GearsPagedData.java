/*
 * Concrete paged list of GearDescription items, adding nothing to AbstractPagedData, used as
 * GearsProvider's data type.
 */
package com.lorvidex.micoach.client.data.gears;

import com.lorvidex.micoach.client.data.AbstractPagedData;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;

public class GearsPagedData extends AbstractPagedData<GearDescription> {

    /**
     * Instantiates a new gears paged data.
     */
    public GearsPagedData() {
        super();
    }

}
