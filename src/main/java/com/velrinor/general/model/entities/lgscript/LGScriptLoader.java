/*
 * Process-wide singleton holding the state that script lines share: the macros, the skip flag,
 * counter and map used for IF blocks, an initial string, and a map from layers to their
 * ImageViews. Its state lasts across scripts unless callers reset it through the setters.
 */
package com.velrinor.general.model.entities.lgscript;

import android.graphics.Rect;
import android.widget.ImageView;

import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.lgscript.macro.Macros;

import java.util.HashMap;
import java.util.Map;

public class LGScriptLoader {
    private static volatile LGScriptLoader instance;
    private String initialString;
    private Macros macros;
    private HashMap<String, Rect> originsMap;
    private HashMap<Layer, ImageView> imageViewHashMap;
    /**
     * Whether the current line's execute is suppressed; set by condition lines and by
     * LGScriptLine.skip.
     */
    private boolean skipStatement;
    /**
     * Depth of IF blocks opened while skipping.
     */
    private int skipCounter;
    /**
     * Depth to skip flag; read when an ENDIF closes a nested block.
     */
    private HashMap<Integer, Boolean> skipMap;

    /**
     * Starts with empty macros and nothing skipped.
     */
    private LGScriptLoader() {
        macros = Macros.createEmptyMacros();
        setSkipStatement(false);
        skipCounter = 0;
        skipMap = new HashMap<>();
        originsMap = new HashMap<>();
        imageViewHashMap = new HashMap<>();
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls get one instance.
     */
    public synchronized static LGScriptLoader getInstance() {
        if (instance == null) {
            instance = new LGScriptLoader();
        }
        return instance;
    }

    /**
     * Linear scan matching each layer's page-layer id; null when no layer matches.
     */
    public ImageView getImageView(String layerId) {
        ImageView imageView = null;
        for (Map.Entry<Layer, ImageView> entry : imageViewHashMap.entrySet()) {
            Layer key = entry.getKey();
            ImageView value = entry.getValue();
            if (layerId.equals(key.getPageLayer().getId())) {
                imageView = value;
                break;
            }
        }
        return imageView;
    }

    public String getInitialString() {
        return initialString;
    }

    public Macros getMacros() {
        return macros;
    }

    public int getSkipCounter() {
        return skipCounter;
    }

    public HashMap<Integer, Boolean> getSkipMap() {
        return skipMap;
    }

    public boolean isSkipStatement() {
        return skipStatement;
    }

    public void setImageView(Layer layer, ImageView imageView) {
        imageViewHashMap.put(layer, imageView);
    }

    public void setInitialString(String initialString) {
        this.initialString = initialString;
    }

    public void setMacros(Macros macros) {
        this.macros = macros;
    }

    public void setSkipCounter(int skipCounter) {
        this.skipCounter = skipCounter;
    }

    public void setSkipMap(HashMap<Integer, Boolean> skipMap) {
        this.skipMap = skipMap;
    }

    public void setSkipStatement(boolean skipStatement) {
        this.skipStatement = skipStatement;
    }

}
