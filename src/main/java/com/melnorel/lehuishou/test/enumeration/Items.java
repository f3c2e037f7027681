/*
 * Lists the device test items in a fixed order, each pairing a display label with the simple name
 * of the activity that runs it; an empty class name marks an item with no page of its own.
 */
package com.melnorel.lehuishou.test.enumeration;

public enum Items
{
    Wifi("无线", ""), MICorBugle("麦克风和喇叭", ""), Proximity("距离传感器", "ProximityActivity"), Call("通话功能", "CallActivity"), FrontCamera("前置摄像头", "FrontCameraActivity"),
    BackCamera("后置摄像头", "BackCameraActivity"), ScreenTouch("屏幕触摸", "ScreenTouchActivity"), Fingerprint("指纹功能", "FingerprintActivity"), ScreenDisplay("屏幕显示", "ScreenDisplayActivity"),
    Charging("充电功能", "ChargingActivity"), BorderBack("边框背板", "BorderBackActivity"), ScreenLook("屏幕外观", "ScreenLookActivity"), MaintenanceRecord("拆机维修史", "MaintenanceRecordActivity"),
    IsCurving("机身是否弯曲", "IsCurvingActivity"), IsWater("受潮状况", "IsWaterActivity"), MachineColor("机身颜色", "MachineColorActivity"), General("通用", "");
    /**
     * Display label read through getName; it is separate from the built-in name(), which still
     * returns the constant's identifier such as Wifi.
     */
    private final String name;
    private final String ClassName;

    public String getName()
    {
        return name;
    }

    public String getClassName()
    {
        return ClassName;
    }

    Items(String name, String ClassName)
    {
        this.name = name;
        this.ClassName = ClassName;
    }
}
