package com.zenlerel.emscontrol.emspay;

/**
 * Body of POST statistical/user-train-activity (RequestService.postUserTrainActivity); no caller
 * builds one.
 */
public class TrainHeartResult {
}
