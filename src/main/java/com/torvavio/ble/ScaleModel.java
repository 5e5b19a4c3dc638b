package com.torvavio.ble;

/**
 * The model of a scale: the one cached for its MAC, else the one its name gives. measureMethod 2
 * marks a model that measures weight only.
 */
class ScaleModel {

    String modelName;

    int measureMethod;

    String internalModel;

    static ScaleModel findModel(String name, String key) {
        ScaleModel m = new ScaleModel();
        m.internalModel = key != null ? key : (name == null ? "" : name);
        m.modelName = m.internalModel;
        m.measureMethod = 1;
        return m;
    }
}
