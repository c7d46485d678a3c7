package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.persistency.EntityListService;

/**
 * Keeps the "about" tips texts.
 */
public interface AboutTipsService extends EntityListService<AboutTipsContent> {
}
