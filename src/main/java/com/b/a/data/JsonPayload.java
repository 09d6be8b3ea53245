package com.b.a.data;

import model.base.BaseModel;

import org.json.JSONObject;

/**
 * JSON payload class declaring the {@link JSONObject}
 * parameters
 */
public class JsonPayload extends BaseModel {
    boolean enabled;
    int type;
    int code;
    public JSONObject json;
}
