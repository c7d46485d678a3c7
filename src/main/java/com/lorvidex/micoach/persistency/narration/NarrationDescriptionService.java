/*
 * Contract for looking up narration descriptions by narration id, either one field at a time or as
 * a whole, and for listing narrations for a language, on top of the generic entity list
 * operations.
 */
package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.persistency.EntityListService;

import java.util.Date;
import java.util.List;

public interface NarrationDescriptionService extends EntityListService<NarrationDescription> {

	public String findLanguage(int id);

	public NarrationDescription findNarrationDescriptionById(int id);

	public String findName(int id);

	public Date findUpdateTime(int id);

	public String findFileUrl(int narrationId);

	public List<NarrationDescription> findNarrations(String language);
}
