/*
 * Full-screen translucent dialog that tells whether the page the edition pager is showing is
 * bookmarked, with a single OK button that closes it.
 */
package com.velrinor.general.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.entities.json.EditionIndex;
import com.velrinor.hp1112.R;

public class BookmarkDialog extends Dialog implements View.OnClickListener {
	
	public BookmarkDialog(Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.custom_dialog);
		
		TextView title = (TextView) findViewById(R.id.title);
		TextView message = (TextView) findViewById(R.id.message);
		Button button = (Button) findViewById(R.id.dialogButtonOK);
		
		title.setText(R.string.bookmark_title);
		// Reads the static EditionActivity.pager, so the pager must exist before this dialog is
		// created. The text reflects the page's state at this moment: a bookmarked page gives the
		// added message, any other page the deleted one.
		EditionIndex currentPage = VelrinorAppLoader.getInstance().getEditionIndices().getPage(EditionActivity.pager.getCurrentItem());
		message.setText(VelrinorAppLoader.getInstance().getEditionIndices().isBookmark(currentPage.getPageNumber()) ? R.string.bookmark_added : R.string.bookmark_deleted);
		button.setText(R.string.ok);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}
}
