package com.velrinor.general.model.async;

import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.fragment.PageFragment;
import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.entities.CustomFunctionsManager;
import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.entities.json.PageData;
import com.velrinor.general.model.entities.json.PageLayer;
import com.velrinor.general.model.entities.json.positioning.LayerPositioning;
import com.velrinor.general.model.entities.json.positioning.LayerPositioningHelper;
import com.velrinor.general.model.entities.json.positioning.LayerPositioningHelper.ScalingDescriptor;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.util.LoggingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a page's JSON into layer descriptions off the main thread, then hands them to the
 * fragment on the main thread. Fields written in doInBackground are read in onPostExecute, which
 * AsyncTask runs after the background work completes.
 */
public class JsonToListTask extends AsyncTask<Void, Void, List<LayerJson>> {

    private final PageFragment pageFragment;
    private final JSONObject jsonPage;
    private PageData pageData;
    private List<LayerJson> layersJson;
    private final Edition edition;
    private final RelativeLayout pageViewer;
    private Page page;
    private ScalingDescriptor scalingDescriptor;
    private int heightOfPageViewer;

    public JsonToListTask(PageFragment pageFragment, JSONObject jsonPage, PageData pageData, RelativeLayout pageViewer) {
        this.pageFragment = pageFragment;
        this.jsonPage = jsonPage;
        this.pageData = pageData;
        this.pageViewer = pageViewer;
        // Created here rather than in doInBackground because the Page built later holds this same
        // list instance.
        this.layersJson = new ArrayList<>();
        this.edition = VelrinorAppLoader.getInstance().getEdition();
    }

    /**
     * Appends in place: the returned array is the same object that was passed in, so the page's
     * own layers array also gains the custom menu layers.
     */
    private JSONArray addCustomMenuLayers(JSONArray jsonArray, ArrayList<JSONObject> customMenuLayers) {
        for (JSONObject layerObject : customMenuLayers)
            jsonArray.put(layerObject);

        return jsonArray;
    }

    /**
     * A layer without canvas positioning uses the two-argument LayerJson constructor.
     */
    private void addLayerToList(PageLayer pageLayer, LayerPositioning positioning, LayerPositioning canvasPositioning) {
        LayerJson layerJson;
        if (canvasPositioning != null) {
            layerJson = new LayerJson(pageLayer, positioning, canvasPositioning);
        } else {
            layerJson = new LayerJson(pageLayer, positioning);
        }

        layersJson.add(layerJson);
    }

    /**
     * Must run before any layer is scaled, since scaleLayer reads scalingDescriptor. pageViewer
     * width and height are read here, so a viewer that has not been laid out yet yields its
     * current size.
     */
    private void calculateScalingDescriptor() {
        // Integer.valueOf throws NumberFormatException for a non-numeric app id, which the
        // JSONException handler does not catch.
        int appId = Integer.valueOf(edition.getAppId());
        boolean scalesToWidth = CustomFunctionsManager.scalesToWidth(appId);
        scalingDescriptor = LayerPositioningHelper.findScalingFactor(scalesToWidth,
                edition.getWidth(),
                edition.getHeight(),
                pageViewer.getWidth(),
                pageViewer.getHeight());

        boolean heightOverFlows = CustomFunctionsManager.pageViewerHeightOverflow(appId);

        // -1 marks that the viewer height is not overridden; otherwise it gets the scaled edition
        // height.
        heightOfPageViewer = heightOverFlows ? scalingDescriptor.getScaledEditionHeight() : -1;
    }

    /**
     * Scales the objects in place after they were put into a LayerJson, so the list entries see
     * the scaled values.
     */
    private void scaleLayer(LayerPositioning positioning, LayerPositioning canvasPositioning) {
        positioning.scale(scalingDescriptor);

        if (canvasPositioning != null)
            canvasPositioning.scale(scalingDescriptor);
    }

    @Override
    protected List<LayerJson> doInBackground(Void... voids) {

        try {
            // Get the JSONObject 'data' and the JSONArray 'layers' form the jsonPage
            JSONObject dataPage = jsonPage.getJSONObject("data");
            // A missing "data" or "layers" key throws and ends parsing before any layer is added.
            JSONArray jsonArray = jsonPage.getJSONArray("layers");

            // Add the custom menu layers to the layers array
            jsonArray = addCustomMenuLayers(jsonArray, VelrinorAppLoader.getInstance().getCustomMenuLayerList());

            // Set the page data and page
            // The page shares the layersJson list, so the layers added to it
            // later on are visible through the page as well.
            pageData = new PageData(dataPage);
            page = new Page(pageData, layersJson);

            // Determine the scaling factor that should be used to fit the
            // APs on the screens
            calculateScalingDescriptor();

            // Loop through all the layers in the JSON array
            for (int i = 0; i < jsonArray.length(); i++) {
                // Get the layer
                JSONObject currentLayer = jsonArray.getJSONObject(i);

                // Set the page layer
                PageLayer pageLayer = new PageLayer(currentLayer);

                // Set positioning for the layer and possible canvas layer
                LayerPositioning positioning = LayerPositioningHelper.getLayerPositioning(currentLayer, pageLayer);
                // May be null; addLayerToList and scaleLayer both accept that.
                LayerPositioning canvasPositioning = LayerPositioningHelper.getCanvasPositioning(currentLayer, pageLayer);

                // Add the LayerJson object to the layers list
                addLayerToList(pageLayer, positioning, canvasPositioning);

                // Scale the layer and possible canvas layer
                scaleLayer(positioning, canvasPositioning);
            }
        } catch (JSONException e) {
            // On a parse error the layers parsed so far are still returned; a failure in the loop
            // leaves a partial list.
            LoggingUtil.logError(PageFragment.class, "Error parsing json: " + e.getMessage());
        }

        return layersJson;
    }

    @Override
    protected void onCancelled(List<LayerJson> layerJsonList) {
        super.onCancelled(layerJsonList);
    }

    @Override
    protected void onPostExecute(List<LayerJson> layerJsonList) {
        super.onPostExecute(layerJsonList);

        // An empty list, whether from an error or from no layers, leaves the fragment unloaded and
        // skips pending animations.
        if (!layerJsonList.isEmpty()) {
            // Set each layer to the page
            pageFragment.layerListToView(pageData, layerJsonList, pageViewer, scalingDescriptor, heightOfPageViewer, page);

            // Set loaded to true
            pageFragment.setLoaded(true);

            // Animations requested before loading finished are run now, and the flag is cleared so
            // they run once.
            if (pageFragment.isAnimateLater()) {
                pageFragment.getEditionActivityCallback().makeLayerAnimations();
                pageFragment.setAnimateLater(false);
            }
        }
    }
}
