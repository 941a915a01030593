/*
 * Groups one command type with four operations, the same pieces the sensor overload of
 * SKBProtocolAction.makePayloadData takes as separate arguments.
 */
package com.pelriza.hband.BLE.DataStructure;

public class SensorOperationTable {
    private static final String TAG_CLASS = SensorOperationTable.class.getSimpleName() + "> ";

    public SensorCommandType mCmdType = new SensorCommandType();
    public SensorOperation mOperation1 = new SensorOperation();
    public SensorOperation mOperation2 = new SensorOperation();
    public SensorOperation mOperation3 = new SensorOperation();
    public SensorOperation mOperation4 = new SensorOperation();

    public SensorOperationTable() {}
}
