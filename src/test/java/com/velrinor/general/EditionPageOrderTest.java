/*
 * Checks how an edition index parsed from JSON is trimmed and where its pages start. The static
 * start page position is reset by each call to changeStartPagePosition. The test builds that
 * position from one index, then builds it again from a second index. It then checks the adapter
 * over the second index, which begins with a type "100" entry.
 */
package com.velrinor.general;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.velrinor.general.model.adapter.PageViewerAdapter;
import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.json.EditionIndices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pager's pages of an edition whose index the app's own content doesn't have. */
@RunWith(RobolectricTestRunner.class)
public class EditionPageOrderTest {

	/**
	 * Builds the JSON array with ids and page numbers 1 to n. For example, index("10", "50") gives
	 * [{"id":"1","page_number":1,"page_type":"10"},{"id":"2","page_number":2,"page_type":"50"}].
	 */
	private static EditionIndices index(String... pageTypes) {
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < pageTypes.length; i++) {
			json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1).append("\",\"page_number\":").append(i + 1)
					.append(",\"page_type\":\"").append(pageTypes[i]).append("\"}");
		}
		return EditionIndices.fromJson(json.append("]").toString(), RuntimeEnvironment.getApplication());
	}

	@Test
	public void aMenuPageFirstInTheIndexIsLeftOutAndAnEditionWithoutStartPageStartsAtItsFirst() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		EditionIndices.changeStartPagePosition(index("10", "50", "30"));

		EditionIndices indices = index("100", "10", "30", "30");
		EditionIndices.changeStartPagePosition(indices);
		PageViewerAdapter adapter = new PageViewerAdapter(activity.getSupportFragmentManager(), indices);

		assertEquals(3, adapter.getCount());
		// Four entries less the leading "100" gives 3. Position 0 of the index itself now holds id
		// "2", the "10" entry.
		assertEquals("2", indices.getPage(0).getId());
		assertEquals(0, Page.START_PAGE_POSITION);
	}
}
