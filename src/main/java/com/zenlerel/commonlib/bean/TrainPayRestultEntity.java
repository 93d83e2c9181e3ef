package com.zenlerel.commonlib.bean;

/**
 * Reply data of POST vouchers/payment (commitTrainPay); no caller reads a field of it.
 */
public class TrainPayRestultEntity {
}
