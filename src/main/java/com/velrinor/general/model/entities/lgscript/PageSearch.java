package com.velrinor.general.model.entities.lgscript;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.entities.CustomFunctionsManager;
import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.json.EditionIndex;
import com.velrinor.general.model.listener.EditionActivityCallback;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

import java.util.List;

/**
 * Search text
 */
public class PageSearch extends LGScriptLine {

	/**
	 * For some apps we need to search for pages using a prefix like "nr. "
	 */
	public static final String NUMBER_PREFIX = "nr. ";
	
	/**
	 * Constructor 
	 * 
	 * @param someArguments
	 * @param aPage
	 * @param aEditionActivityCallback
	 * @param aContext
	 */
	public PageSearch(String[] someArguments, Page aPage, EditionActivityCallback aEditionActivityCallback, Context aContext) {
		
		// The text is read from the edit layer now, at construction, so later typing into the
		// field is not seen when execute runs.
		super(someArguments, true);
		
		editionActivityCallback = aEditionActivityCallback;
		context = aContext;
		
		String textEditLayerId = someArguments[1];
		// This throws if the id matches no layer, or if the content view is not an EditText,
		// because the cast result is then null.
		Layer textEditLayer = aPage.getLayerById(textEditLayerId);
		View contentView = textEditLayer.getContentView();
		EditText contentViewAsEditText = contentView instanceof EditText ? (EditText) contentView : null;
		searchedText = contentViewAsEditText.getText().toString();
	}
	
	/**
	 * Execute the search
	 */
	@Override
	public void execute() {
		
		if (StringHelper.isEmpty(searchedText)) {
			
			LoggingUtil.logError(getClass(), "no text to search");
			
			showError();
		} else {
			
			// Apps with a numeric search function search with a number prefix and a trailing whitespace
			boolean useNumericSearch = CustomFunctionsManager.hasNumericSearchFunction(VelrinorAppLoader.getInstance().getAppId());
			// For example, text "12" becomes "nr. 12 ". The trailing space keeps "12" from
			// matching "nr. 120"; searchPages matches the words literally.
			String prefix = useNumericSearch ? NUMBER_PREFIX : "";
			String suffix = useNumericSearch ? " " : "";
			
			List<EditionIndex> hits = AndroidUtils.searchPages(prefix + searchedText + suffix);
			// Only the first hit is used. Other matches are ignored.
			EditionIndex firstHit = hits.isEmpty() ? null : hits.get(0);
			
			if (firstHit != null) {
				
				// page numbers start at 1, the jump takes a zero-based index
				editionActivityCallback.jumpToPage(firstHit.getPageNumber() - 1);
			} else {
				
				showError();
			}
		}
	}
	
	/**
	 * Show a dialog to tell the user something went wrong :(
	 */
	private void showError() {
		
		// The same dialog is shown for empty input and for no results.
		editionActivityCallback.showVelriNorDialog(context.getString( R.string.warning), context.getString(R.string.no_pages_found), context.getString(R.string.ok));
	}
	
	private final String searchedText;
	private final EditionActivityCallback editionActivityCallback;
	private final Context context;

}
