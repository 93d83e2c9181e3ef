/*
 * Event with no fields; only its type tells receivers anything.
 */
package com.zenlerel.emscontrol.event;

public class ReceivedBlueDataEvent {

    public ReceivedBlueDataEvent(){

    }


}
