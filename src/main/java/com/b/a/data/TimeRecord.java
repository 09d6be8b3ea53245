/*
 * A model that stores a start time and an end time as longs.
 */
package com.b.a.data;

import model.base.BaseModel;

public class TimeRecord extends BaseModel {
    public long startTime;
    public long endTime;
}
