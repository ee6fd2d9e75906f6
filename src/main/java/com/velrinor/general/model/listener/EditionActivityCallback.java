/*
 * Operations the edition screen offers its helpers: show, hide and animate the container and menu
 * icons, ask which menus, search box and page index are visible, show a dialog, move between pages
 * by position, relative offset or history, refresh the pages and return to the kiosk.
 */
package com.velrinor.general.model.listener;

import android.view.animation.Animation;

public interface EditionActivityCallback {

	public void showContainer(boolean show);

	public void animateContainer(Animation anim);

	public void showMenuIcons();

	public void hideSearchBoxViews();

	public void hideMenuIcons();

	public boolean isBoxSearchVisible();

	public boolean isPageIndexVisible();

	public boolean isMenuInvisible();

	public boolean isBtnIndexVisible();

	public void showVelriNorDialog(String title, String text, String button);

	public boolean jumpBackToPageInHistory();

	public void jumpToPageRelativeToCurrentPosition(int diff);

	public void jumpToPage(int position);
	
	public void scrollToPosition(int position);

	public void updatePages();
	
	public void goBackToKiosk();
	
	public void makeLayerAnimations();
	
	public int getCurrentPageIndex();
}
