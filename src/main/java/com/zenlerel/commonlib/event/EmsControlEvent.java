/*
 * Declares an empty event class with no fields or methods.
 */
package com.zenlerel.commonlib.event;

public class EmsControlEvent {

}
