package com.rentatro.kms.core;

import java.util.HashMap;

/**
 * A module listed in assets kms/kmsPkgs.json. CoreWrapper creates it by reflection through a
 * constructor taking Context, so an implementer must declare one.
 */
public interface ModuleBaseInterface {
    String getModuleName();

    String getModuleVersion();

    // 接收 CoreWrapper.sendCoreEvent 转发的核心事件
    void sendCoreEvent(String event, HashMap<String, String> params);
}
