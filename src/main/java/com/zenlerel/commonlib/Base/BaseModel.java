package com.zenlerel.commonlib.Base;

/**
 * Marker for the model side of a contract; BaseActivity creates the concrete model from its
 * second type argument.
 */
public interface BaseModel {
}
