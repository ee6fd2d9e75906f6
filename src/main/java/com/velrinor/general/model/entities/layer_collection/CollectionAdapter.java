package com.velrinor.general.model.entities.layer_collection;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrinor.general.gui.dialog.VelriNorDialog;
import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.entities.TouchAction;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.WebViewCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts parsed collection item data to list rows, building each row from the shared item view
 * descriptor.
 */
public class CollectionAdapter extends BaseAdapter {

    private final List<CollectionItemData> dataItems;
    private final CollectionItemViewDescriptor collectionItemViewDescriptor;
    final Activity activity;
    final RelativeLayout pageViewer;

    public CollectionAdapter(Activity activity, RelativeLayout pageViewer,
                             CollectionItemViewDescriptor collectionItemViewDescriptor){
        this.activity = activity;
        this.pageViewer = pageViewer;
        this.collectionItemViewDescriptor = collectionItemViewDescriptor;
        this.dataItems = new ArrayList<>();
    }

    /**
     * Decides by the {@link CollectionLayerDataType} which type to print out on the screen
     * @param data the data encapsulation
     * @param view the view to load the content into
     */
    private void loadCorrectContent(final CollectionLayerData data, final View view){
        // UNSUPPORTED_TYPE has no case and leaves the view untouched.
        switch (data.getDataType()){

            case TEXT_TYPE:
                TextView textView = null;
                // Text may sit wrapped as the first child of an OverscrollView, so that child is
                // unwrapped before setting text.
                if(view instanceof OverscrollView){
                    ViewGroup overscrollView = (ViewGroup) view;
                    View childAt = overscrollView.getChildAt(0);
                    if(childAt instanceof TextView){
                        //Cast properly
                        textView = (TextView) childAt;
                    } else {
                        LoggingUtil.logError(CollectionAdapter.class, "Child of OverscrollView is not textview");
                    }
                } else if(view instanceof TextView){
                    //Cast properly
                    textView = (TextView) view;
                } else {
                    LoggingUtil.logError(CollectionAdapter.class, "Should be a textview");
                }

                if(textView != null){
                    textView.setText(data.getContent());
                }
                break;

            // Assumes the mapped view is an ImageView; any other view, or null, fails at the cast
            // or the load.
            case IMAGE_TYPE:
                //Cast the view properly
                ImageView imageView = (ImageView) view;
                ImageLoaderManager.getInstance().loadImage(activity, data.getContent(), imageView);
                break;

            case TOUCH_ACTION_OPEN_URL_IN_APP:
                // The listener consumes every touch event and opens the web view once, when the
                // finger is lifted.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            WebViewCreator.createAndShowWebView(activity, pageViewer, data.getContent());
                        }
                        return true;
                    }
                });
                break;

            // The touch action passed below is the code that selects this value in
            // CollectionLayerDataType.getCorrectTouchType.
            case TOUCH_ACTION_OPEN_URL_IN_BROWSER:
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            VelriNorDialog.showBrowserDialog(activity,
                                    TouchAction.OPEN_URL_IN_BROWSER,
                                    data.getContent());
                        }

                        return true;
                    }
                });
                break;
        }
    }

    /**
     * Appends without clearing and without notifying the list view, so callers must call
     * notifyDataSetChanged after changes.
     */
    public void addItemDataList(List<CollectionItemData> collectionItemDataList){
        this.dataItems.addAll(collectionItemDataList);
    }

    @Override
    public int getCount() {
        return dataItems.size();
    }

    @Override
    public CollectionItemData getItem(int position) {
        return dataItems.get(position);
    }

    /**
     * indexOf uses equals, which is not overridden, so this returns the position unless the same
     * item object was added twice, in which case it returns the first index.
     */
    @Override
    public long getItemId(int position) {
        return dataItems.indexOf(getItem(position));
    }

    /**
     * Recycled rows keep their holder in the view tag; every layer view is refilled so no stale
     * data shows from an earlier position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Retrieve the view holder from the adapter.
        CollectionItemViewHolder holder;

        //If no item view exists yet, create a new one.
        if(convertView == null){
            //Create a new view holder item. (this will hold the layers views)
            holder = collectionItemViewDescriptor.createItemView(activity);
            //Retrieve the item view from the view holder
            convertView = holder.getItemView();
            //Set the viewholder as tag to the view
            convertView.setTag(holder);
        } else {
            //Reuse the view holder stored as tag of the recycled view
            holder = (CollectionItemViewHolder) convertView.getTag();
        }

        //Fill the view holder with the correct data by iterating through the data
        for(CollectionLayerData data : getItem(position).getDataOfAllLayersInItem()){
            //Receive the correct view
            View viewInsideItem = holder.getViewInsideItem(data.getId());
            //Add the correct data to the right view
            loadCorrectContent(data, viewInsideItem);
        }

        return convertView;
    }
}
